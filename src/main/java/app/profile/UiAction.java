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

    @Override // java.lang.Runnable
    public final void run() {
        Object localTarget = this.target;
        Object localArg = this.argument;
        switch (this.kind) {
            case 0:
                ((ProfileInstallerInitializer) localTarget).getClass();
                int sdkInt = Build.VERSION.SDK_INT;
                // From SDK 28 HandlerCompat.createAsync supplies the handler; below that a plain
                // main-looper Handler is used.
                Handler handler = sdkInt >= 28 ? HandlerCompat.createAsync(Looper.getMainLooper()) : new Handler(Looper.getMainLooper());
                // Delay the install by 5 to 6 seconds.
                int random = new Random().nextInt(Math.max(1000, 1));
                // nextInt(1000) yields 0 to 999, so a draw of 250 posts the mode-0 installer after
                // 5250 ms.
                handler.postDelayed(new BackgroundInstaller((Context) localArg, 0), random + 5000);
                return;
            case 1:
                HistoryController deleteConfirmation = (HistoryController) localTarget;
                deleteConfirmation.getClass();
                TowelCount towelCount = (TowelCount) localArg;
                // Any kind other than "FLICK" is labelled Direct-dry, and only a count of exactly
                // 1 uses the singular; the US locale keeps month names in English. Confirming
                // hands the same screen and count to DialogChoiceListener.
                new AlertDialog.Builder(deleteConfirmation.activity).setTitle("Delete count?").setMessage("Delete " + (towelCount.kind.equals("FLICK") ? "Flick-dry" : "Direct-dry") + " \u00b7 " + (towelCount.count == 1 ? "1 sheet" : towelCount.count + " sheets") + " \u00b7 " + new SimpleDateFormat("MMM d, HH:mm", Locale.US).format(new Date(towelCount.repeat)) + "?").setNegativeButton("Cancel", null).setPositiveButton("Delete", new DialogChoiceListener(1, deleteConfirmation, towelCount)).show();
                return;
            case 2:
                DryerEditScreen dryerEditScreen = (DryerEditScreen) localTarget;
                // A busy screen ignores the request entirely, so neither the reset nor the chained
                // action runs.
                if (dryerEditScreen.busy) {
                    return;
                }
                dryerEditScreen.dispose();
                ((UiAction) localArg).run();
                return;
            case 3:
                MainActivity mainActivity = (MainActivity) localTarget;
                // The identity comparison against the one-element array keeps a setup screen that
                // has since been replaced from finishing the current one.
                if (mainActivity.dryerSetup == ((DryerEditScreen[]) localArg)[0]) {
                    mainActivity.finishDryerSetup("");
                    return;
                }
                return;
            case 4:
                int scrollOffset = ((MainActivity) localTarget).scrollOffset;
                ((ScrollView) localArg).scrollTo(0, scrollOffset);
                return;
            case 5:
                Callable callable = (Callable) localArg;
                int i = MainActivity.PREFS_MODE;
                MainActivity mainActivity2 = (MainActivity) localTarget;
                mainActivity2.getClass();
                Runnable onMainThread;
                try {
                    // The callable runs on this thread, and its returned Runnable, or the kind-6
                    // error action on any exception, is what gets posted to the activity's
                    // handler.
                    onMainThread = (Runnable) callable.call();
                } catch (Exception e) {
                    String message = e.getMessage();
                    onMainThread = new UiAction(6, mainActivity2, message);
                }
                mainActivity2.handler.post(new ActivityPostRunnable(mainActivity2, onMainThread, 0));
                return;
            case 6:
                int i2 = MainActivity.PREFS_MODE;
                MainActivity mainActivity3 = (MainActivity) localTarget;
                mainActivity3.getClass();
                // A null exception message shows as "Sharing unavailable: null".
                mainActivity3.showMessage("Sharing unavailable: " + ((String) localArg));
                return;
            default:
                TypefaceApplier typefaceApplier = (TypefaceApplier) localTarget;
                typefaceApplier.applyTypeface((Typeface) localArg);
                return;
        }
    }
}
