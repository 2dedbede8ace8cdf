/*
 * Multi-purpose helper whose context, attributes and data slots mean different things per kind: as
 * a provider it builds transport components or schedulers, it reads and writes events in a SQLite
 * store, builds form widgets for MainActivity, and resolves styled attributes from a TypedArray.
 * To store, run() logs, runs a kind-6 instance inside EventStore.inTransaction, whose
 * apply() default branch inserts the context, event row, payload chunks and metadata, and then
 * asks the work scheduler to schedule the context. Reading goes the other way: a kind-5 instance
 * walks a cursor and appends rebuilt EventRecord objects to a shared list. Each method must be used
 * with the constructor that fills the slots it casts.
 */
package app.transport;

import com.google.android.datatransport.runtime.time.WallTimeClock;
import com.google.android.datatransport.runtime.time.UptimeClock;
import app.ui.MainActionRunnable;
import app.ui.IconView;
import app.ui.ZeroIntSupplier;

import app.transport2.TransportRuntime;
import app.transport2.PersistenceScheduler;

import app.analytics.model.TypefaceApplier;
import app.profile.UiAction;

import javax.inject.Provider;
import inject.ContextHolderRef;
import guard.GuardedSection;
import eventstore.StoreFunction;
import eventstore.EventStore;
import eventstore.EventStoreConfig;
import eventstore.CursorReaders;
import encoding.Encoding;
import encoding.PayloadTransformer;
import scheduling.EventUploader;
import scheduling.StartupScheduler;
import scheduling.SchedulerConfig;
import scheduling.ContextScheduler;
import priority.PriorityMapping;
import collection.LruMap;
import resources.ResourcesHelper;
import resources.FontFamilyEntry;
import resources.FontFamilyParser;
import typeface.TypefaceLoader;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlevo.mvp.MainActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParserException;

import compat.ThemedResources;

public final class EventStoreHelper implements Provider, GuardedSection, StoreFunction {

    public final int kind;
    /**
     * Types of these three slots depend on kind; each method casts them to what its branch
     * expects.
     */
    public Object context;
    public Object attributes;
    public Object data;
    /** ML Kit logging: the stage and record that TransportTaskRunnable kind 1 writes and reads. */
    public Object stage;
    public Object target;

    /**
     * Kind 5 reader: each row read from a cursor is appended to entries and tagged with
     * backendContext.
     */
    public EventStoreHelper(EventStore eventStore, ArrayList entries, BackendContext backendContext) {
        this.kind = 5;
        this.context = eventStore;
        this.data = entries;
        this.attributes = backendContext;
    }

    public EventStoreHelper(MainActivity mainActivity, app.ui.TowelStore towelHolder) {
        this.kind = 2;
        this.data = new ZeroIntSupplier();
        this.context = mainActivity;
        this.attributes = towelHolder;
    }

    /**
     * Kind 9 wraps a TypedArray; recycleAttributes should come last, since the array cannot be
     * read after recycling.
     */
    public EventStoreHelper(Context context, TypedArray typedArray) {
        this.kind = 9;
        this.context = context;
        this.attributes = typedArray;
    }

    public EventStoreHelper(Object context, Object attributes, Object data, int kind) {
        this.kind = kind;
        this.context = context;
        this.attributes = attributes;
        this.data = data;
    }

    public EventStoreHelper(int kind) {
        this.kind = kind;
    }

    /**
     * Throws for SDK 29 and above, letting callers guard code limited to older releases.
     */
    public static void checkApiLevelBelow29() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            throw new UnsupportedClassVersionError("This function can only be used for API Level < 29.");
        }
    }

    @Override
    public Object get() {
        // Kind 1 builds TransportComponents from three providers plus fresh wall-time and uptime clocks;
        // every other kind builds a ContextScheduler, so the slots must then hold a context
        // holder, a store provider and a config provider.
        switch (this.kind) {
            case 1:
                WallTimeClock eventClock = new WallTimeClock();
                UptimeClock uptimeClock = new UptimeClock();
                PersistenceScheduler persistenceScheduler = (PersistenceScheduler) ((Provider) this.context).get();
                EventUploader uploader = (EventUploader) ((Provider) this.attributes).get();
                StartupScheduler startupScheduler = (StartupScheduler) ((app.ui.TowelStore) this.data).get();
                return new TransportComponents(eventClock, uptimeClock, persistenceScheduler, uploader, startupScheduler);
            default:
                Context context = (Context) ((ContextHolderRef) this.context).instance;
                EventStore eventStorage = (EventStore) ((Provider) this.attributes).get();
                SchedulerConfig schedulerConfig = (SchedulerConfig) ((Provider) this.data).get();
                return new ContextScheduler(context, eventStorage, schedulerConfig);
        }
    }

    @Override
    public Object apply(Object input) {
        switch (this.kind) {
            case 5:
                Cursor cursor = (Cursor) input;
                Encoding defaultEncoding = EventStore.defaultEncoding;
                // Columns are read by position, so the query must select id, transport name, event
                // time, uptime, encoding, inline payload, code and inline flag in that order.
                while (cursor.moveToNext()) {
                    long eventId = cursor.getLong(0);
                    boolean inline = cursor.getInt(7) != 0;
                    EventBuilder builder = new EventBuilder();
                    builder.metadata = new HashMap();
                    String transportName = cursor.getString(1);
                    // A null transport name throws and abandons the remaining rows; entries
                    // already appended stay in the list.
                    if (transportName == null) {
                        throw new NullPointerException("Null transportName");
                    }
                    builder.transportName = transportName;
                    builder.eventMillis = cursor.getLong(2);
                    builder.uptimeMillis = cursor.getLong(3);
                    if (inline) {
                        String encodingName = cursor.getString(4);
                        // A null encoding name falls back to the store's default encoding.
                        builder.payload = new EncodedBytes(encodingName == null ? EventStore.defaultEncoding : new Encoding(encodingName), cursor.getBlob(5));
                    } else {
                        // Payload is not inline; read it from its stored chunks.
                        String encodingName = cursor.getString(4);
                        // Chunks are queried ordered by sequence_num so they come back in the
                        // order they were written.
                        builder.payload = new EncodedBytes(encodingName == null ? EventStore.defaultEncoding : new Encoding(encodingName), (byte[]) EventStore.tryWithCursor(((EventStore) this.context).getDatabase().query("event_payloads", new String[]{"bytes"}, "event_id = ?", new String[]{String.valueOf(eventId)}, null, null, "sequence_num"), CursorReaders.bytesReader));
                    }
                    // The code column may be NULL, and then builder.code stays unset.
                    if (!cursor.isNull(6)) {
                        builder.code = Integer.valueOf(cursor.getInt(6));
                    }
                    EventRecord eventRecord = builder.build();
                    ((ArrayList) this.data).add(new EventRecord(eventId, (BackendContext) this.attributes, eventRecord));
                }
                return null;
            default:
                SQLiteDatabase database = (SQLiteDatabase) input;
                Encoding fallbackEncoding = EventStore.defaultEncoding;
                EventStore eventStore = (EventStore) this.context;
                // Size = page_size × page_count; for example 4096-byte pages × 250 pages =
                // 1,024,000 bytes. At or above maxStorageBytes nothing is written and -1 is
                // returned.
                long pageCount = eventStore.getDatabase().compileStatement("PRAGMA page_count").simpleQueryForLong();
                long databaseSize = eventStore.getDatabase().compileStatement("PRAGMA page_size").simpleQueryForLong() * pageCount;
                EventStoreConfig storeConfig = eventStore.config;
                if (databaseSize >= storeConfig.maxStorageBytes) {
                    return -1L;
                }
                BackendContext backendContext = (BackendContext) this.attributes;
                // Reuses the transport_contexts row already found for this backendContext; otherwise
                // a new row is inserted with next_request_ms 0 and any extras Base64-encoded.
                Long existingContextId = EventStore.getTransportContextId(database, backendContext);
                long contextId;
                if (existingContextId != null) {
                    contextId = existingContextId.longValue();
                } else {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("backend_name", backendContext.backendName);
                    contentValues.put("priority", Integer.valueOf(PriorityMapping.toValue(backendContext.priority)));
                    contentValues.put("next_request_ms", (Integer) 0);
                    byte[] extras = backendContext.extras;
                    if (extras != null) {
                        contentValues.put("extras", Base64.encodeToString(extras, Base64.DEFAULT));
                    }
                    contextId = database.insert("transport_contexts", null, contentValues);
                }
                EventRecord eventRecord = (EventRecord) this.data;
                EncodedBytes payload = eventRecord.payload;
                byte[] bytes = payload.bytes;
                // Payloads no larger than maxBlobBytesPerRow are stored inline; larger ones leave
                // an empty payload column and go to event_payloads instead.
                boolean inline = bytes.length <= storeConfig.maxBlobBytesPerRow;
                ContentValues eventValues = new ContentValues();
                eventValues.put("context_id", Long.valueOf(contextId));
                eventValues.put("transport_name", eventRecord.transportName);
                eventValues.put("timestamp_ms", Long.valueOf(eventRecord.eventMillis));
                eventValues.put("uptime_ms", Long.valueOf(eventRecord.uptimeMillis));
                eventValues.put("payload_encoding", payload.encoding.name);
                eventValues.put("code", eventRecord.code);
                eventValues.put("num_attempts", (Integer) 0);
                eventValues.put("inline", Boolean.valueOf(inline));
                eventValues.put("payload", inline ? bytes : new byte[0]);
                // The new row id links payload chunks and metadata rows to this event.
                long eventId = database.insert("events", null, eventValues);
                if (!inline) {
                    // Large payloads are split into numbered rows of at most chunkSize bytes.
                    int chunkSize = storeConfig.maxBlobBytesPerRow;
                    // Example: 2500 bytes with chunkSize 1000 gives chunkCount 3, with ranges
                    // [0,1000), [1000,2000), [2000,2500) written as sequence_num 1 to 3.
                    int chunkCount = (int) Math.ceil((double) bytes.length / chunkSize);
                    for (int chunk = 1; chunk <= chunkCount; chunk++) {
                        byte[] chunkBytes = Arrays.copyOfRange(bytes, (chunk - 1) * chunkSize, Math.min(chunk * chunkSize, bytes.length));
                        ContentValues chunkValues = new ContentValues();
                        chunkValues.put("event_id", Long.valueOf(eventId));
                        chunkValues.put("sequence_num", Integer.valueOf(chunk));
                        chunkValues.put("bytes", chunkBytes);
                        database.insert("event_payloads", null, chunkValues);
                    }
                }
                // Each metadata entry becomes one event_metadata row; keys and values must be
                // Strings or the casts throw.
                for (Iterator iterator = Collections.unmodifiableMap(eventRecord.metadata).entrySet().iterator(); iterator.hasNext();) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    ContentValues metadataValues = new ContentValues();
                    metadataValues.put("event_id", Long.valueOf(eventId));
                    metadataValues.put("name", (String) entry.getKey());
                    metadataValues.put("value", (String) entry.getValue());
                    database.insert("event_metadata", null, metadataValues);
                }
                return Long.valueOf(eventId);
        }
    }

    /**
     * Only encodings contained in the set held in context are accepted; any other throws
     * IllegalArgumentException listing the supported set.
     */
    public final MlEventLogger createTransportEncoder(Encoding encoding, PayloadTransformer payloadTransformer) {
        Set set = (Set) this.context;
        if (set.contains(encoding)) {
            return new MlEventLogger((BackendContext) this.attributes, encoding, payloadTransformer, (TransportComponents) this.data);
        }
        throw new IllegalArgumentException(String.format("%s is not supported byt this factory. Supported encodings are: %s.", encoding, set));
    }

    /**
     * Creates and saves the count while holding the towel holder's lock so concurrent writers cannot
     * interleave, then runs the follow-up action only if saving succeeded; any Exception shows a
     * dialog with its message instead.
     */
    public final void recordCount(String spotId, String method, int sheets, MainActionRunnable mainActionRunnable) {
        try {
            app.ui.TowelStore towelHolder = (app.ui.TowelStore) this.attributes;
            synchronized (towelHolder) {
                ((app.towel.TowelStore) towelHolder.store).createTowel(spotId, method, sheets, System.currentTimeMillis());
                towelHolder.save();
            }
            mainActionRunnable.run();
        } catch (Exception e) {
            new AlertDialog.Builder((MainActivity) this.context).setTitle("Could not save count").setMessage(e.getMessage()).setPositiveButton("OK", null).show();
        }
    }

    public final int dpToPx(float dp) {
        // Rounds dp × density; for example 8 dp at density 2.75 gives 22 px.
        return Math.round(dp * ((MainActivity) this.context).getResources().getDisplayMetrics().density);
    }

    /**
     * Adds a bold label, then a single-line EditText whose hint and initial text are both value,
     * spanning the parent's width at 52 dp tall.
     */
    public final EditText createLabeledEditText(LinearLayout parent, String label, String description, String value) {
        TextView labelView = createTextView(label, 13, false);
        labelView.setGravity(Gravity.LEFT);
        labelView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        labelView.setPadding(0, dpToPx(8.0f), 0, dpToPx(6.0f));
        parent.addView(labelView);
        EditText editText = new EditText((MainActivity) this.context);
        editText.setSingleLine(true);
        editText.setTextSize(15.0f);
        editText.setHint(value);
        editText.setText(value);
        editText.setContentDescription(description);
        editText.setPadding(dpToPx(12.0f), dpToPx(10.0f), dpToPx(12.0f), dpToPx(10.0f));
        editText.setBackground(createRoundedBackground(-1, -3877178, 11));
        parent.addView(editText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(52.0f)));
        return editText;
    }

    /**
     * Row is focusable and clickable with label as its description, while the icon and text are
     * marked not important for accessibility, so screen readers announce the row as one item.
     */
    public final LinearLayout createIconLabelRow(String label, String iconKey) {
        MainActivity mainActivity = (MainActivity) this.context;
        LinearLayout linearLayout = new LinearLayout(mainActivity);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.setFocusable(true);
        linearLayout.setClickable(true);
        linearLayout.setContentDescription(label);
        IconView iconView = new IconView((Context) mainActivity, iconKey);
        iconView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        iconView.setBackground(createRoundedBackground(-11225200, -12608392, 40));
        linearLayout.addView(iconView, new LinearLayout.LayoutParams(dpToPx(56.0f), dpToPx(56.0f)));
        TextView labelView = createTextView(label, 16, false);
        labelView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        labelView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, dpToPx(56.0f));
        layoutParams.leftMargin = dpToPx(10.0f);
        linearLayout.addView(labelView, layoutParams);
        return linearLayout;
    }

    /**
     * A strokeColor of 0 means no border; any other value draws a 2 dp stroke. radiusDp is
     * converted to pixels.
     */
    public final GradientDrawable createRoundedBackground(int fillColor, int strokeColor, int radiusDp) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(fillColor);
        gradientDrawable.setCornerRadius(dpToPx(radiusDp));
        if (strokeColor != 0) {
            gradientDrawable.setStroke(dpToPx(2.0f), strokeColor);
        }
        return gradientDrawable;
    }

    /**
     * If the lettering asset fails to load, the default typeface is used, so the text view is
     * still created.
     */
    public final TextView createTextView(String text, int sizeSp, boolean useLetteringFont) {
        MainActivity mainActivity = (MainActivity) this.context;
        TextView textView = new TextView(mainActivity);
        textView.setText(text);
        textView.setTextColor(-15123658);
        textView.setTextSize(sizeSp);
        textView.setGravity(Gravity.CENTER);
        Typeface typeface = Typeface.DEFAULT;
        if (useLetteringFont) {
            try {
                typeface = Typeface.createFromAsset(mainActivity.getAssets(), "flick-dry-lettering.ttf");
            } catch (Exception unused) {
                typeface = Typeface.DEFAULT;
            }
        }
        textView.setTypeface(typeface);
        textView.setIncludeFontPadding(false);
        return textView;
    }

    /**
     * Prefers loading by resource id through ThemedResources; without an id it falls back to the
     * TypedArray's own drawable.
     */
    public Drawable resolveDrawable(int index) {
        TypedArray typedArray = (TypedArray) this.attributes;
        if (typedArray.hasValue(index)) {
            int resourceId = typedArray.getResourceId(index, 0);
            if (resourceId != 0) {
                return ThemedResources.getDrawable((Context) this.context, resourceId);
            }
        }
        return typedArray.getDrawable(index);
    }

    /**
     * Falls back to the TypedArray's own list when there is no resource id or ThemedResources
     * returns null.
     */
    public ColorStateList resolveColorStateList(int index) {
        TypedArray typedArray = (TypedArray) this.attributes;
        ColorStateList colorStateList = null;
        if (typedArray.hasValue(index)) {
            int resourceId = typedArray.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList themed = ThemedResources.getColorStateList((Context) this.context, resourceId);
                if (themed != null) {
                    colorStateList = themed;
                }
            }
        }
        return colorStateList != null ? colorStateList : typedArray.getColorStateList(index);
    }

    /**
     * Returns null for no font resource or a restricted context. A res/ path is looked up in the
     * typeface cache first, and a hit is posted to the applier on the main thread and returned;
     * otherwise an .xml path is parsed as a font family and a single file is loaded and cached.
     * Paths outside res/ and every failure call notifyOnMainThread and return null.
     */
    public Typeface loadFont(int index, int style, TypefaceApplier typefaceApplier) {
        int resourceId = ((TypedArray) this.attributes).getResourceId(index, 0);
        if (resourceId == 0) {
            return null;
        }
        // The TypedValue is created once and kept in data for reuse on later calls.
        if (this.data == null) {
            this.data = new TypedValue();
        }
        TypedValue typedValue = (TypedValue) this.data;
        ThreadLocal threadLocal = ResourcesHelper.tempValue;
        Context context = (Context) this.context;
        if (context.isRestricted()) {
            return null;
        }
        Resources resources = context.getResources();
        resources.getValue(resourceId, typedValue, true);
        CharSequence charSequence = typedValue.string;
        // A font resource must resolve to a string path; without one the resource is not a font.
        if (charSequence == null) {
            throw new Resources.NotFoundException("Resource \"" + resources.getResourceName(resourceId) + "\" (" + Integer.toHexString(resourceId) + ") is not a Font: " + typedValue);
        }
        String path = charSequence.toString();
        if (!path.startsWith("res/")) {
            typefaceApplier.notifyOnMainThread();
            return null;
        }
        int assetCookie = typedValue.assetCookie;
        LruMap typefaceCache = TypefaceLoader.cache;
        Typeface typeface = (Typeface) typefaceCache.get(TypefaceLoader.cacheKey(resources, resourceId, path, assetCookie, style));
        if (typeface != null) {
            new Handler(Looper.getMainLooper()).post(new UiAction(7, typefaceApplier, typeface));
            return typeface;
        }
        try {
            if (path.toLowerCase().endsWith(".xml")) {
                FontFamilyEntry familyEntry = FontFamilyParser.parse(resources.getXml(resourceId), resources);
                if (familyEntry == null) {
                    Log.e("ResourcesCompat", "Failed to find font-family tag");
                    typefaceApplier.notifyOnMainThread();
                    return null;
                }
                return TypefaceLoader.createFromFamily(context, familyEntry, resources, resourceId, path, typedValue.assetCookie, style, typefaceApplier);
            }
            Typeface loaded = TypefaceLoader.impl.createFromFontFile(context, resources, resourceId, path, style);
            if (loaded != null) {
                // Only successful loads are cached, so a failed file is tried again on the next
                // call.
                typefaceCache.put(TypefaceLoader.cacheKey(resources, resourceId, path, typedValue.assetCookie, style), loaded);
            }
            if (loaded != null) {
                new Handler(Looper.getMainLooper()).post(new UiAction(7, typefaceApplier, loaded));
            } else {
                typefaceApplier.notifyOnMainThread();
            }
            return loaded;
        } catch (XmlPullParserException e) {
            Log.e("ResourcesCompat", "Failed to parse xml resource ".concat(path), e);
        } catch (IOException e) {
            Log.e("ResourcesCompat", "Failed to read xml resource ".concat(path), e);
        }
        typefaceApplier.notifyOnMainThread();
        return null;
    }

    public void recycleAttributes() {
        ((TypedArray) this.attributes).recycle();
    }

    public static EventStoreHelper obtainStyled(Context context, AttributeSet attributeSet, int[] attrs, int defStyleAttr) {
        // defStyleRes 0 means values come only from the attribute set and defStyleAttr.
        return new EventStoreHelper(context, context.obtainStyledAttributes(attributeSet, attrs, defStyleAttr, 0));
    }

    @Override
    public Object run() {
        TransportRuntime transportRuntime = (TransportRuntime) this.context;
        EventStore eventStore = transportRuntime.eventStore;
        eventStore.getClass();
        BackendContext backendContext = (BackendContext) this.attributes;
        EventRecord eventRecord = (EventRecord) this.data;
        Log.d("TransportRuntime." + "SQLiteEventStore", "Storing event with priority=" + backendContext.priority + ", name=" + eventRecord.transportName + " for destination " + backendContext.backendName);
        ((Long) eventStore.inTransaction(new EventStoreHelper(eventStore, backendContext, eventRecord, 6))).getClass();
        transportRuntime.scheduler.schedule(backendContext, 1, false);
        return null;
    }
}
