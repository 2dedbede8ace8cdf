/*
 * Builds the app's whole screen in code: a FrameLayout root holding a header column with a TabHost
 * for the home, runs and analysis pages, with overlays added on top for the intro, coach marks,
 * microphone rationale, new-spot form and dryer form. Timing moves through the permissionPending,
 * launchPending and stopping flags. refreshState reconciles these flags with MeasurementService's
 * static fields and redraws the timer, button and hint from them. Reads of the shared
 * MeasurementStore lock storeHolder. Each overlay, once added, is made the only child of
 * rootLayout that accessibility services see, until it is removed.
 */
package com.garlevo.mvp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import app.analytics.model.MeasurementStore;
import app.common.ActivityHolder;
import app.profile.UiAction;
import app.transport.EventStoreHelper;
import app.transport.TaskRunnable;
import app.ui.BrandHeaderView;
import app.ui.ClickHandler;
import app.ui.CoachOverlay;
import app.ui.DialogButtonClickListener;
import app.ui.IntroScreen;
import app.ui.DryerEditScreen;
import app.ui.DryerLabelScreen;
import app.ui.ExportThreadFactory;
import app.ui.HistoryController;
import app.ui.LayoutHelper;
import app.ui.MainActionClickListener;
import app.ui.MainActionRunnable;
import app.ui.MainClickListener;
import app.ui.MeasurementActionConsumer;
import app.ui.PermissionCancelListener;
import app.ui.PrivacyDialogListener;
import app.ui.ResultPanel;
import app.ui.SettingClickListener;
import app.ui.StatusConsumer;
import app.ui.StatusIconView2;
import app.ui.TabChangeHandler;
import app.ui.TabContentProvider;
import app.ui.TowelSpotUpdater;
import app.ui.TowelStore;
import app.ui.TutorialOverlay;
import app.ui.WindowInsetsListener;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.flickdry.save.R;

/** The app's single screen: tabs "home", "measurements" and "analysis" over one root layout. */
public class MainActivity extends Activity {

    // ---- lifecycle / threading
    public Handler handler;
    /**
     * Set in onResume and cleared in onPause; refreshHomeTab and finishDryerSetup read it so
     * foreground-only work stops while paused.
     */
    public boolean resumed;
    public boolean destroyed;
    public boolean busy;
    /**
     * Run once at the next onResume and cleared before it runs.
     */
    public Runnable pendingAction;
    /**
     * Posted to handler on each resume and removed on each pause.
     */
    TaskRunnable refreshTask;
    /**
     * Created on the first runInBackground call; its single thread runs tasks one after another,
     * and onDestroy shuts it down.
     */
    ExecutorService exportExecutor;

    // ---- layout
    public ViewGroup rootLayout;
    public TextView progressText;
    public TabHost tabHost;
    /**
     * Compared with "home" and "measurements" to decide what runs on resume, on leaving the dryer
     * form and in the loop view.
     */
    public String currentTab = "home";
    /**
     * Index 0 is the hand-dryer tab and index 1 the paper-towel tab; refreshModeButtons selects
     * index 1 exactly when towelMode is true.
     */
    public TextView[] modeTabs = new TextView[2];
    public ResultPanel resultPanel;
    /**
     * The new-spot form while it is shown; removeOverlay takes it down and resets this to null.
     */
    public View overlay;
    /**
     * The labeling screen's scroll position, saved when the dryer form replaces it.
     */
    public int scrollOffset;

    // ---- intro / coach marks
    public IntroScreen intro;
    public TutorialOverlay coachOverlay;

    // ---- timing
    public View micRationaleOverlay;
    /**
     * Set when the rationale is shown. Cleared on a grant, on a later toggleTiming call, or by
     * refreshState once nothing is left to answer the prompt.
     */
    public boolean permissionPending;
    /**
     * 10 while Android's permission request is open, 0 otherwise; canStartTiming needs 0.
     */
    public int permissionRequest;
    /**
     * True from sending the start intent until MeasurementService.startCount moves past
     * launchCount.
     */
    public boolean launchPending;
    /**
     * True from sending the cancel intent until refreshState sees the service no longer running.
     */
    public boolean stopping;
    public boolean suspended;
    /**
     * dryerId and setId come back from preferences and go out as extras with each start intent.
     */
    public String dryerId = "";
    public String setId = "";
    long launchCount; // MeasurementService.startCount when the start was sent
    AlertDialog permissionDialog;
    Object shownRuns; // storeHolder.typeface (the last saved store text) the data views show

    // ---- towel mode
    public boolean towelMode;
    public String lastSpot;
    public LinearLayout countBar;
    public String countSignature;

    // ---- controllers and stores
    public DryerLabelScreen labelingController;
    public HistoryController analyticsController;
    public DryerEditScreen dryerSetup;
    /**
     * A shared instance from getInstance; it is also the lock for every MeasurementStore access in
     * this class.
     */
    public LayoutHelper storeHolder;
    public TowelStore towelHolder;
    public EventStoreHelper formHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bound to the main looper, so refreshTask and the UiAction posts run on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        refreshTask = new TaskRunnable(2, this);
        // The holders are created before any view, because the labeling screen takes storeHolder
        // and formHelper takes towelHolder.
        storeHolder = LayoutHelper.getInstance(this);
        towelHolder = TowelStore.getInstance(this);
        formHelper = new EventStoreHelper(this, towelHolder);
        // Activity-scoped preferences; finishIntro writes intro_seen to the same file, so the
        // check below sees it on the next start.
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        towelMode = prefs.getBoolean("home.towels", false);
        dryerId = prefs.getString("dryer", "");
        setId = prefs.getString("set", "");
        lastSpot = prefs.getString("towel.last_spot", null);

        // A FrameLayout, so each overlay added later covers the whole column.
        rootLayout = new FrameLayout(this);
        rootLayout.setBackgroundColor(0xffeff7f2);
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setOnApplyWindowInsetsListener(new WindowInsetsListener(this, 2));
        rootLayout.addView(column, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        column.addView(new BrandHeaderView(this), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        progressText = new TextView(this);
        progressText.setTextColor(0xff173f31);
        // Hidden until runInBackground sets a message and shows it.
        progressText.setVisibility(View.GONE);
        column.addView(progressText);

        // Home tab: the mode switch is ResultPanel's header row.
        LinearLayout modeRow = new LinearLayout(this);
        modeRow.setGravity(Gravity.CENTER_VERTICAL);
        String[] modeNames = {"Hand dryer", "Paper towels"};
        for (int i = 0; i < 2; i++) {
            modeTabs[i] = new TextView(this);
            modeTabs[i].setText(modeNames[i]);
            modeTabs[i].setTextSize(15);
            modeTabs[i].setTextColor(0xff173f31);
            modeTabs[i].setGravity(Gravity.CENTER);
            // The second argument is true only for the paper-towel tab (i == 1).
            modeTabs[i].setOnClickListener(new SettingClickListener(this, i == 1, 3));
            // Weight 1 on both tabs splits the row into equal halves, 44 dp tall, with an 8 dp gap
            // before the second.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, dp(44), 1f);
            if (i == 1) lp.leftMargin = dp(8);
            modeRow.addView(modeTabs[i], lp);
        }
        // Called once towelMode has been read from preferences, so the restored mode starts out
        // highlighted.
        refreshModeButtons();
        LinearLayout homeTab = new LinearLayout(this);
        homeTab.setOrientation(LinearLayout.VERTICAL);
        CoachOverlay watchIntro = new CoachOverlay(this, 0);
        resultPanel = new ResultPanel(this, homeTab, modeRow, watchIntro, new CoachOverlay(this, 1), new CoachOverlay(this, 2), watchIntro);
        // Tapping the running timer stops the run (the button only starts one).
        resultPanel.timingBox.setOnClickListener(new MainClickListener(this, 1));
        resultPanel.timingBox.setContentDescription("Stop timing");

        LinearLayout measurementsTab = new LinearLayout(this);
        measurementsTab.setOrientation(LinearLayout.VERTICAL);
        labelingController = new DryerLabelScreen(this, storeHolder, new MainActionRunnable(this, 6), new MainActionRunnable(this, 6));
        measurementsTab.addView(labelingController, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        LinearLayout analysisTab = new LinearLayout(this);
        analysisTab.setOrientation(LinearLayout.VERTICAL);
        analysisTab.setPadding(dp(16), dp(12), dp(16), dp(12));
        analyticsController = new HistoryController(this);
        analysisTab.addView(analyticsController.view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        LinearLayout info = new LinearLayout(this);
        info.setOrientation(LinearLayout.VERTICAL);
        // A separate LayoutHelper built on the info column, not the shared storeHolder instance.
        LayoutHelper infoRows = new LayoutHelper(info, this);
        // The second PrivacyDialogListener argument, 0, 1 or 2, tells the three rows apart.
        infoRows.createActionRow(info, "Our website", "sample-project.example", "globe").setOnClickListener(new PrivacyDialogListener(infoRows, 0));
        infoRows.createActionRow(info, "Instagram", "@sampleproject", "instagram").setOnClickListener(new PrivacyDialogListener(infoRows, 1));
        infoRows.createActionRow(info, getString(R.string.privacy_title), getString(R.string.privacy_effective), "lock").setOnClickListener(new PrivacyDialogListener(infoRows, 2));
        analysisTab.addView(info, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // TabHost.setup needs the tab widget and content frame under their platform ids; only the
        // attribute constructor gives label indicators their layout.
        tabHost = new TabHost(this, null);
        LinearLayout tabColumn = new LinearLayout(this);
        tabColumn.setOrientation(LinearLayout.VERTICAL);
        FrameLayout tabContent = new FrameLayout(this);
        tabContent.setId(android.R.id.tabcontent);
        tabColumn.addView(tabContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        TabWidget tabs = new TabWidget(this);
        tabs.setId(android.R.id.tabs);
        tabColumn.addView(tabs, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        tabHost.addView(tabColumn, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        tabHost.setup();
        String[] tags = {"home", "measurements", "analysis"};
        String[] labels = {"Home", "Runs", "Analysis"};
        ViewGroup[] pages = {homeTab, measurementsTab, analysisTab};
        // Order matters: index 1 is the "measurements" tab, whose indicator the coach overlay
        // points at below.
        for (int i = 0; i < 3; i++) {
            tabHost.addTab(tabHost.newTabSpec(tags[i]).setIndicator(labels[i]).setContent(new TabContentProvider(pages[i])));
        }
        // Set after the tabs exist, so adding the first tab, which makes it current, does not call
        // the handler.
        tabHost.setOnTabChangedListener(new TabChangeHandler(this));
        column.addView(tabHost, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(rootLayout);

        // Coach marks on the Runs tab and the timing button, until they have been stepped through.
        if (!prefs.getBoolean("coach_seen", false)) {
            coachOverlay = new TutorialOverlay(this, tabs.getChildTabViewAt(1), resultPanel.timeButton, new CoachOverlay(this, 1));
            rootLayout.addView(coachOverlay, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            setAccessibleOnly(coachOverlay);
        }
        // The full intro (stage 0) on the first start.
        if (!prefs.getBoolean("intro_seen", false)) {
            showIntro(0);
        }
        refreshHomeTab();
        // The launch intent may already be a review request.
        openReview(getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // The field is cleared before the action runs, so an action that stores a new
        // pendingAction is not lost.
        if (pendingAction != null) {
            Runnable action = pendingAction;
            pendingAction = null;
            action.run();
        }
        handler.post(refreshTask);
        // The labeling screen refreshes only while the runs tab is showing and no dryer form
        // covers it.
        labelingController.scheduleRefresh("measurements".equals(currentTab) && dryerSetup == null);
        refreshHomeTab();
        // Picks up any start or stop the service made while the activity was paused.
        refreshState();
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        handler.removeCallbacks(refreshTask);
        labelingController.scheduleRefresh(false);
        // resumed is now false, so this turns the loop view off.
        refreshHomeTab();
    }

    @Override
    protected void onDestroy() {
        // Set first, so code that checks destroyed sees it during the teardown below.
        destroyed = true;
        labelingController.disposed = true;
        if (dryerSetup != null) dryerSetup.dispose();
        if (exportExecutor != null) exportExecutor.shutdownNow();
        // A null token drops every pending post, including refreshTask and any queued UiAction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    // ---- intro
    public void showIntro(int stage) {
        // The stage number is passed on unchanged; onCreate uses 0 for the full intro.
        intro = new IntroScreen(this, stage, new ActivityHolder(this));
        rootLayout.addView(intro, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setAccessibleOnly(intro);
        refreshHomeTab();
    }

    // Skip passes false and Get started true; either way the intro counts as seen.
    public static void finishIntro(MainActivity act, boolean completed) {
        act.rootLayout.removeView(act.intro);
        act.intro = null;
        act.getPreferences(MODE_PRIVATE).edit().putBoolean("intro_seen", true).apply();
        // Accessibility goes back to coachOverlay if it exists. When it is null, every child of
        // rootLayout gets accessibility back.
        act.setAccessibleOnly(act.coachOverlay);
        act.refreshHomeTab();
    }

    // Hides every rootLayout child but top from accessibility services; null gives all back.
    void setAccessibleOnly(View top) {
        // For example, with column, coachOverlay and intro as children and top = intro, the first
        // two become NO_HIDE_DESCENDANTS and intro stays AUTO.
        for (int i = 0; i < rootLayout.getChildCount(); i++) {
            View child = rootLayout.getChildAt(i);
            child.setImportantForAccessibility(top == null || child == top ? View.IMPORTANT_FOR_ACCESSIBILITY_AUTO : View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        }
    }

    // ---- timing
    public void toggleTiming() {
        // Four cases in order: stop a running or launching run, drop a pending prompt, ask for the
        // microphone, or start.
        if (MeasurementService.running || launchPending) {
            // refreshState clears stopping once the service no longer runs.
            stopping = true;
            launchPending = false;
            startService(new Intent(this, MeasurementService.class).setAction("org.flickdry.save.CANCEL"));
        } else if (permissionPending) {
            permissionPending = false;
        } else if (checkSelfPermission("android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED) {
            // The rationale comes first; its button (MainClickListener mode 2) asks Android.
            permissionPending = true;
            // Clickable, so taps don't fall through to the tabs beneath.
            LinearLayout panel = createColumn();
            panel.setGravity(Gravity.CENTER);
            panel.setBackgroundColor(0xfffffefa);
            panel.setClickable(true);
            panel.addView(new StatusIconView2(this, this), new LinearLayout.LayoutParams(dp(72), dp(72)));
            addBodyText(panel, getString(R.string.privacy_microphone_heading) + "\n\n"
                    + getString(R.string.privacy_microphone));
            Button allow = new Button(this);
            allow.setText("Continue");
            allow.setOnClickListener(new MainClickListener(this, 2));
            panel.addView(allow);
            micRationaleOverlay = panel;
            rootLayout.addView(panel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            setAccessibleOnly(panel);
        } else {
            String suggested;
            // suggestLabel reads the shared store, so it runs under the same lock as the review
            // save.
            synchronized (storeHolder) {
                try {
                    suggested = ((MeasurementStore) storeHolder.store).suggestLabel(setId);
                } catch (RuntimeException e) {
                    suggested = ""; // the service reports a set it cannot use
                }
            }
            launchPending = true;
            // refreshState compares this snapshot with MeasurementService.startCount to see that
            // the service took the start.
            launchCount = MeasurementService.startCount;
            startForegroundService(new Intent(this, MeasurementService.class).putExtra("dryer", dryerId).putExtra("set", setId)
                    .putExtra("suggested", suggested).putExtra("phone", Build.MANUFACTURER + " " + Build.MODEL));
        }
        // Redraws the button and timer for the flags just changed in whichever branch ran.
        refreshState();
    }

    public boolean canStartTiming() {
        // Every condition must hold; for example, an open permission request (permissionRequest
        // 10) keeps the button disabled even after the service stops.
        return !permissionPending && !launchPending && !MeasurementService.running && !stopping && permissionRequest == 0;
    }

    public void onPermissionDialogConfirmed() {
        permissionRequest = 10;
        // Request code 10 is the one onRequestPermissionsResult accepts.
        requestPermissions(new String[]{"android.permission.RECORD_AUDIO"}, 10);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for other request codes are ignored.
        if (requestCode != 10) return;
        permissionRequest = 0;
        // Android can return an empty grantResults when the request is interrupted, so the length
        // is checked first.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            permissionPending = false;
            // With the permission granted and pendingcleared, this call takes the start branch
            // unless a run is already going or launching.
            toggleTiming();
            return;
        }
        // The DialogButtonClickListener modes are 0 for Try again, 1 for Not now and 2 for Open
        // settings.
        permissionDialog = new AlertDialog.Builder(this).setTitle("Microphone needed")
                .setMessage("Timing a hand-dryer run needs the microphone. No sound is recorded or saved.")
                .setPositiveButton("Try again", new DialogButtonClickListener(0, this))
                .setNegativeButton("Not now", new DialogButtonClickListener(1, this))
                .setNeutralButton("Open settings", new DialogButtonClickListener(2, this))
                .setOnCancelListener(new PermissionCancelListener(this)).show();
    }

    public void refreshState() {
        boolean running = MeasurementService.running;
        // The service has taken the start once its start count moves on.
        if (launchPending && MeasurementService.startCount != launchCount) launchPending = false;
        if (stopping && !running) stopping = false;
        // Back from Settings (dialog mode 2) no overlay, request or dialog is left to end the prompt.
        if (permissionPending && permissionRequest == 0 && micRationaleOverlay == null
                && permissionDialog != null && !permissionDialog.isShowing()) permissionPending = false;
        resultPanel.timingBox.setVisibility(running ? View.VISIBLE : View.GONE);
        // Elapsed time comes from elapsedRealtime, so it keeps counting through sleep; a stopped
        // service shows 0:00.
        long seconds = running ? (SystemClock.elapsedRealtime() - MeasurementService.startTime) / 1000 : 0;
        // Example: 125 s gives 125 / 60 = 2 and 125 % 60 = 5, which is below 10, so the text is
        // "2" + ":0" + "5" = "2:05".
        resultPanel.timeText.setText(seconds / 60 + (seconds % 60 < 10 ? ":0" : ":") + seconds % 60);
        resultPanel.timeButton.setEnabled(canStartTiming());
        // A non-empty service status replaces the default privacy hint.
        resultPanel.timingHint.setText(MeasurementService.statusMessage.isEmpty()
                ? "Microphone only while timing \u00b7 audio never saved" : MeasurementService.statusMessage);
    }

    public void refreshRunsIfChanged() {
        // LayoutHelper.save() leaves a new text in typeface, also when the service saved a run.
        if (suspended || storeHolder.typeface == shownRuns) return;
        shownRuns = storeHolder.typeface;
        refreshAll();
        refreshAnalytics();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        openReview(intent);
    }

    // The "results" notification opens the review of the run it announces.
    void openReview(Intent intent) {
        // Both the REVIEW action and a measurement_id extra are needed; any other intent is
        // ignored.
        if ("org.flickdry.save.REVIEW".equals(intent.getAction()) && intent.getStringExtra("measurement_id") != null) {
            new MeasurementActionConsumer(this, 1).accept(intent.getStringExtra("measurement_id"));
        }
    }

    // ---- data views
    public void refreshAll() {
        labelingController.render();
    }

    public void refreshAnalytics() {
        if (analyticsController != null) analyticsController.refresh();
    }

    // No view shows the chosen comparison set; the refreshes that follow its clearing redraw the runs.
    public void refreshComparison() {
    }

    public void runInBackground(String message, Callable task) {
        // A second call while busy is dropped, not queued.
        if (busy) return;
        busy = true;
        progressText.setText(message);
        progressText.setVisibility(View.VISIBLE);
        if (exportExecutor == null) exportExecutor = Executors.newSingleThreadExecutor(new ExportThreadFactory());
        exportExecutor.execute(new UiAction(5, this, task));
    }

    // ---- home
    public void refreshHomeTab() {
        resultPanel.setTowelMode(towelMode);
        // The loop view is active only with the activity resumed, the home tab showing and no
        // intro open.
        resultPanel.loopView.setActive(resumed && "home".equals(currentTab) && intro == null);
    }

    public void refreshModeButtons() {
        for (int i = 0; i < 2; i++) {
            TextView tab = modeTabs[i];
            // Example: with towelMode true, i = 1 is selected and bold, and i = 0 is plain.
            tab.setSelected((i == 1) == towelMode);
            tab.setTypeface(Typeface.DEFAULT, tab.isSelected() ? Typeface.BOLD : Typeface.NORMAL);
            tab.setBackground(modeButtonBackground(tab.isSelected()));
        }
    }

    public Drawable modeButtonBackground(boolean selected) {
        GradientDrawable shape = new GradientDrawable();
        // Selected uses the lime fill with a dark stroke; unselected uses the off-white fill with
        // a pale stroke; both are 22 dp round.
        shape.setColor(selected ? 0xffc8f04a : 0xfffffefa);
        shape.setCornerRadius(dp(22));
        shape.setStroke(dp(1), selected ? 0xff173f31 : 0xffc4d6ca);
        return shape;
    }

    public void selectHandDryerMode() {
        labelingController.switchMode(false);
    }

    // ---- towel mode
    // The Runs tab in towel mode shows the count panel, or its card for adding a first spot.
    public void showRunsOrPrompt() {
        // The tab switches first, then the labeling screen changes to towel mode.
        tabHost.setCurrentTabByTag("measurements");
        labelingController.switchMode(true);
    }

    public void refreshTowelSection() {
        labelingController.render();
    }

    public void removeOverlay() {
        if (overlay == null) return;
        rootLayout.removeView(overlay);
        overlay = null;
        // Accessibility goes back to the coach overlay, or to every child when there is none.
        setAccessibleOnly(coachOverlay);
    }

    public void showNewSpotForm() {
        LinearLayout form = createColumn();
        form.setBackgroundColor(0xfffffefa);
        form.setClickable(true);
        form.addView(formHelper.createTextView("New towel spot", 22, false));
        EditText name = formHelper.createLabeledEditText(form, "Spot name", "Towel spot name", "");
        EditText note = formHelper.createLabeledEditText(form, "Location note", "Towel spot location", "");
        View save = formHelper.createIconLabelRow("Save spot", "check");
        // TowelSpotUpdater is told whether the form was opened from the runs tab.
        save.setOnClickListener(new ClickHandler(formHelper, name, note, new TowelSpotUpdater(this, "measurements".equals(currentTab)), 2));
        form.addView(save);
        Button cancel = new Button(this);
        cancel.setText("Cancel");
        // MainActionClickListener runs its action whatever the kind, so the 0 has no effect.
        cancel.setOnClickListener(new MainActionClickListener(new MainActionRunnable(this, 2), 0));
        form.addView(cancel);
        // Stored so removeOverlay can find and remove the form.
        overlay = form;
        rootLayout.addView(form, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setAccessibleOnly(form);
    }

    // Opens the "New hand dryer" form in place of the labeling screen (TutorialActionRunnable
    // calls this by name).
    private void o() {
        // At most one dryer form is open at a time; a second call does nothing.
        if (dryerSetup != null) return;
        tabHost.setCurrentTabByTag("measurements");
        // A one-element array lets StatusConsumer and UiAction reach the screen that is built with
        // them.
        DryerEditScreen[] screen = new DryerEditScreen[1];
        screen[0] = new DryerEditScreen(this, storeHolder, new StatusConsumer(1, this, screen), new UiAction(3, this, screen));
        dryerSetup = screen[0];
        scrollOffset = labelingController.getScrollY();
        // Refresh stops while the labeling screen is hidden; it is hidden rather than removed, so
        // it keeps its state.
        labelingController.scheduleRefresh(false);
        labelingController.setVisibility(View.GONE);
        ((ViewGroup) labelingController.getParent()).addView(dryerSetup);
    }

    // ---- dryer setup
    // "" after a cancel; otherwise the saved form's message.
    public void finishDryerSetup(String status) {
        // The form is disposed before its view is removed and the field cleared.
        dryerSetup.dispose();
        ((ViewGroup) dryerSetup.getParent()).removeView(dryerSetup);
        dryerSetup = null;
        labelingController.setVisibility(View.VISIBLE);
        if (!status.isEmpty()) Toast.makeText(this, status, Toast.LENGTH_SHORT).show();
        refreshAll();
        // Refresh restarts only while resumed on the runs tab, the same rule as in onResume.
        labelingController.scheduleRefresh(resumed && "measurements".equals(currentTab));
        handler.post(new UiAction(4, this, labelingController));
    }

    // Camera and picker results belong to the open dryer form.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that arrive when no dryer form is open are dropped.
        if (dryerSetup != null) dryerSetup.onActivityResult(requestCode, resultCode, data);
    }

    // ---- dialogs and helpers
    public void showMessage(String message) {
        // A null listener lets OK just dismiss the dialog.
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton("OK", null).show();
    }

    public int dp(int value) {
        // Example: at density 2.75, dp(44) = round(121.0) = 121 px and dp(8) = 22 px.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public LinearLayout createColumn() {
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        // 20 dp at the sides and 12 dp at the top and bottom, shared by the rationale panel and
        // the spot form.
        column.setPadding(dp(20), dp(12), dp(20), dp(12));
        return column;
    }

    public void addBodyText(LinearLayout column, String text) {
        TextView body = new TextView(this);
        body.setText(text);
        body.setTextSize(15);
        body.setPadding(0, dp(6), 0, dp(6));
        column.addView(body);
    }

    public Spinner addSpinner(LinearLayout column, String label, String[] items, int selected) {
        addBodyText(column, label);
        Spinner spinner = new Spinner(this);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // -1, a value missing from items, keeps the first entry.
        if (selected >= 0) spinner.setSelection(selected);
        column.addView(spinner);
        return spinner;
    }

    public EditText addEditText(LinearLayout column, String label, String value) {
        // The label goes above the field, using the same body text style as addSpinner.
        addBodyText(column, label);
        EditText edit = new EditText(this);
        edit.setText(value);
        column.addView(edit);
        return edit;
    }
}
