/*
 * Runnable with two jobs selected by kind, which keeps its four constructor arguments in shared
 * Object fields. Kind 0 closes a menu entry's parent and then performs a submenu item's action on
 * a menu model. Kind 1 fills a SystemInfo from an EventLogger's settings, the system locales
 * and a model name, attaches it to a validated request and passes the request to the logger's
 * consumer.
 */
package ui.widget;

import android.content.res.Resources;
import android.os.LocaleList;

import java.util.Arrays;
import java.util.Locale;

import app.shared.EventLogger;
import app.shared.SystemInfo;
import telemetry.StringChecks;

import reporting.EventDetails;
import reporting.FrozenArrayList;
import reporting.FrozenList;
import reporting.ModelOptions;

import app.analytics.model.ValidatedRequest;
import app.towel.TowelStore;
import support.LogRequest;

import app.tasks.TowelStoreHolder;
import host.SubmenuHoverCallback;
import app.locale.ConfigurationLocales;
import app.locale.LocaleListWrapper;
import app.locale.LocaleSet;
import com.google.android.gms.common.internal.Preconditions;

public final class TaskRunnable implements Runnable {
    public final int kind;

    public final Object owner;

    public final Object item;

    public final Object args;

    public final Object data;

    /**
     * Kind 1 keeps the arguments in order: reporter, request, event details, caller id.
     */
    public TaskRunnable(EventLogger logger, ValidatedRequest request, EventDetails details, String callerId) {
        kind = 1;
        this.owner = logger;
        item = request;
        args = details;
        data = callerId;
    }

    /**
     * Kind 0 stores the arguments rotated: the hover callback in data, the entry in owner, the menu
     * item in item and the menu model in args; run casts them back in that mapping.
     */
    public TaskRunnable(SubmenuHoverCallback hoverCallback, MenuItemEntry entry, MenuItemModel menuItem, MenuModel menu) {
        kind = 0;
        this.data = hoverCallback;
        this.owner = entry;
        this.item = menuItem;
        this.args = menu;
    }

    @Override
    public final void run() {
        Locale locale;
        int index = 0;
        int count = 0;
        switch (kind) {
            case 0: {
                MenuItemEntry entry = (MenuItemEntry) owner;
                if (entry != null) {
                    SubmenuHoverCallback hoverCallback = (SubmenuHoverCallback) data;
                    hoverCallback.menuPopup.closing = true;
                    entry.parent.close(false);
                    hoverCallback.menuPopup.closing = false;
                }
                MenuItemModel menuItem = (MenuItemModel) this.item;
                // The item action, with flag 4, runs only for an enabled item that has a submenu;
                // otherwise the menu just closes.
                if (menuItem.isEnabled() && menuItem.hasSubMenu()) {
                    ((MenuModel) args).performItemAction(menuItem, null, 4);
                }
                return;
            }
            default: {
                EventLogger logger = (EventLogger) this.owner;
                ValidatedRequest request = (ValidatedRequest) this.item;
                EventDetails details = (EventDetails) this.args;
                String callerId = (String) this.data;
                logger.getClass();
                LogRequest builder = (LogRequest) request.primary;
                // The details are set on the request's event builder before the system info is
                // built.
                builder.details = details;
                ModelOptions options = (ModelOptions) builder.options;
                String name;
                // The options' model name is used only when options exist and the name is
                // non-empty; otherwise it is "NA".
                if (options != null && !StringChecks.isNullOrEmpty(name = options.name)) {
                    Preconditions.checkNotEmpty(name);
                } else {
                    name = "NA";
                }
                SystemInfo systemInfo = new SystemInfo();
                systemInfo.appName = logger.appName;
                systemInfo.appVersion = logger.appVersion;
                FrozenList cached;
                // Language tags are built once under the class lock and kept in
                // EventLogger.languages, so later runs reuse the cached list.
                synchronized (EventLogger.class) {
                    cached = EventLogger.languages;
                    if (cached == null) {
                        LocaleList list = ConfigurationLocales.getLocales(Resources.getSystem().getConfiguration());
                        LocaleSet locales = new LocaleSet(new LocaleListWrapper(list));
                        // Tags collect in an array that starts with four slots and grows as
                        // needed; count tracks how many slots are filled and becomes the frozen
                        // list's size.
                        Object[] tags = new Object[4];
                        while (index < locales.wrapper.list.size()) {
                            locale = locales.wrapper.list.get(index);
                            TowelStore store = TowelStoreHolder.instance;
                            String tag = locale.toLanguageTag();
                            tag.getClass();
                            int next = count + 1;
                            int length = tags.length;
                            if (length < next) {
                                // grow by half, or to the next power of two if that is still too small
                                int capacity = length + (length >> 1) + 1;
                                // With length 4 and a fifth tag, capacity becomes 4 + 2 + 1 = 7,
                                // which fits; the power-of-two branch applies only when that sum
                                // is still below next.
                                if (capacity < next) {
                                    int highestOneBit = Integer.highestOneBit(count);
                                    capacity = highestOneBit + highestOneBit;
                                }
                                // A negative capacity means the sum overflowed int, so it is
                                // clamped to Integer.MAX_VALUE.
                                if (capacity < 0) {
                                    capacity = Integer.MAX_VALUE;
                                }
                                tags = Arrays.copyOf(tags, capacity);
                            }
                            tags[count] = tag;
                            index++;
                            count = next;
                        }
                        cached = FrozenArrayList.fromArray(tags, count);
                        EventLogger.languages = cached;
                    }
                }
                systemInfo.languages = cached;
                systemInfo.enabled = true;
                systemInfo.modelName = name;
                systemInfo.libraryName = callerId;
                // An explicit version override wins over the reporter's default version.
                systemInfo.installationId = logger.idOverride.isPresent() ? (String) logger.idOverride.get() : logger.idProvider.fetch();
                systemInfo.limit = 10;
                systemInfo.mode = logger.mode;
                // The request carries the finished system info as its data before the transport
                // sends it.
                builder.systemInfo = systemInfo;
                logger.consumer.accept(request);
                return;
            }
        }
    }
}
