/*
 * Dispatches one of several UI and startup actions chosen by kind, casting target and argument to
 * the types that kind expects, so a mismatched pair fails with ClassCastException. Actions can
 * chain: kind 2 runs another UiAction passed as its argument, and kind 5 builds a kind-6 action
 * when its callable fails.
 */
package app.profile;

import app.analytics.model.TowelCount;
import app.analytics.model.TypefaceApplier;
import app.ui.ActivityPostRunnable;
import app.ui.HistoryController;
import app.ui.DialogChoiceListener;
import app.ui.DryerEditScreen;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.ScrollView;

import androidx.core.os.HandlerCompat;
import androidx.profileinstaller.ProfileInstallerInitializer;

import com.garlevo.mvp.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.Callable;

public final class UiAction implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public UiAction(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ((ProfileInstallerInitializer) target).getClass();
                int sdkInt = Build.VERSION.SDK_INT;
                // From SDK 28 HandlerCompat.createAsync supplies the handler; below that a plain
                // main-looper Handler is used.
                Handler handler = sdkInt >= Build.VERSION_CODES.P ? HandlerCompat.createAsync(Looper.getMainLooper()) : new Handler(Looper.getMainLooper());
                // Delay the install by 5 to 6 seconds.
                int random = new Random().nextInt(Math.max(1000, 1));
                // nextInt(1000) yields 0 to 999, so a draw of 250 posts the mode-0 installer after
                // 5250 ms.
                handler.postDelayed(new BackgroundInstaller((Context) argument, 0), random + 5000);
                return;
            case 1:
                HistoryController history = (HistoryController) target;
                history.getClass();
                TowelCount towelCount = (TowelCount) argument;
                // Any kind other than "FLICK" is labelled Direct-dry, and only a count of exactly
                // 1 uses the singular; the US locale keeps month names in English. Confirming
                // hands the same screen and count to DialogChoiceListener.
                new AlertDialog.Builder(history.activity).setTitle("Delete count?").setMessage("Delete " + (towelCount.method.equals("FLICK") ? "Flick-dry" : "Direct-dry") + " \u00b7 " + (towelCount.sheets == 1 ? "1 sheet" : towelCount.sheets + " sheets") + " \u00b7 " + new SimpleDateFormat("MMM d, HH:mm", Locale.US).format(new Date(towelCount.countedAt)) + "?").setNegativeButton("Cancel", null).setPositiveButton("Delete", new DialogChoiceListener(1, history, towelCount)).show();
                return;
            case 2:
                DryerEditScreen dryerEditScreen = (DryerEditScreen) target;
                // A busy screen ignores the request entirely, so neither the reset nor the chained
                // action runs.
                if (dryerEditScreen.busy) {
                    return;
                }
                dryerEditScreen.dispose();
                ((UiAction) argument).run();
                return;
            case 3:
                MainActivity mainActivity = (MainActivity) target;
                // The identity comparison against the one-element array keeps a setup screen that
                // has since been replaced from finishing the current one.
                if (mainActivity.dryerSetup == ((DryerEditScreen[]) argument)[0]) {
                    mainActivity.finishDryerSetup("");
                    return;
                }
                return;
            case 4:
                int scrollOffset = ((MainActivity) target).scrollOffset;
                ((ScrollView) argument).scrollTo(0, scrollOffset);
                return;
            case 5:
                Callable callable = (Callable) argument;
                MainActivity activity = (MainActivity) target;
                activity.getClass();
                Runnable onMainThread;
                try {
                    // The callable runs on this thread, and its returned Runnable, or the kind-6
                    // error action on any exception, is what gets posted to the activity's
                    // handler.
                    onMainThread = (Runnable) callable.call();
                } catch (Exception e) {
                    onMainThread = new UiAction(6, activity, e.getMessage());
                }
                activity.handler.post(new ActivityPostRunnable(activity, onMainThread, 0));
                return;
            case 6:
                MainActivity owner = (MainActivity) target;
                owner.getClass();
                // A null exception message shows as "Sharing unavailable: null".
                owner.showMessage("Sharing unavailable: " + ((String) argument));
                return;
            default:
                TypefaceApplier typefaceApplier = (TypefaceApplier) target;
                typefaceApplier.applyTypeface((Typeface) argument);
                return;
        }
    }
}
