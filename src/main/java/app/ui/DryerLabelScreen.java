/*
 * The measurements tab: a three-step guide that labels a recorded run (choose the run, choose what
 * happened, assign the physical dryer and save), and the dryer list with its search, details and
 * edit dialogs. The view tree is built in code, and render() rebuilds it from the fields below after
 * every change; only the two dryer lists are refilled in place while the user types. While
 * shouldRefresh() holds, TaskRunnable kind 1 animates the step header every 50 ms.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.analytics.model.MeasurementStore;
import app.analytics.model.PhysicalDryer;
import app.analytics.model.SessionRecord;
import app.transport.TaskRunnable;

import com.garlevo.mvp.MainActivity;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

/**
 * All guide state lives in the mutable fields below, and the views are throwaway. render discards
 * the whole tree each time, so saveRow and the three step arrays point at live views only until
 * the next render.
 */
public final class DryerLabelScreen extends ScrollView {
    public final MainActivity activity;
    public final Context context;
    /** The study store: runs and dryers are read under its lock. */
    public final LayoutHelper holder;
    /** The store labels are written to; the same holder, locked around canSave and the save. */
    public final LayoutHelper runStore;
    /**
     * Bound to the main looper, so posted refresh ticks run on the UI thread. stopRefresh clears
     * everything queued on this handler, not only those ticks.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /** Runs after a label is saved, and after a dryer edit is saved. */
    public final Runnable onSaved, callbacks;
    /**
     * Null until a run is chosen. Steps 1 and 2 of render dereference it, so step must stay 0
     * while it is null.
     */
    public SessionRecord selectedRun;
    /** 0 choose the run, 1 choose what happened, 2 assign the dryer and save. */
    public int step;
    /** A review option of MeasurementStore, or "" for none. */
    public String selectedChoice = "";
    /**
     * Seeded from the run's note in selectRun and updated by the lambda on the note field, so
     * typed text survives the re-render that rebuilds that field.
     */
    public String notes = "";
    /** The dryer chosen in step 2, looked up by render() from assignedDryerId; null keeps the run's own. */
    public PhysicalDryer assignedDryer;
    /**
     * When true, render ends after the step header with the new-measurement hint instead of a step
     * body; resetInputs clears it.
     */
    public boolean measuring;
    /**
     * Id of the dryer picked in step 2, "" for none; render resolves it through requireDryer on
     * every pass of step 2.
     */
    public String assignedDryerId = "";
    /**
     * Set from the remove-assignment box. With no other dryer picked, it makes canSave see an
     * empty dryer id, so only the invalid option can then be saved.
     */
    public boolean assignmentRemoved;
    /**
     * Switches render to the dryer list; resetState clears it, resetInputs does not.
     */
    public boolean dryerListMode;
    /**
     * Both search texts are kept here because render rebuilds the search fields and refills them
     * from these values.
     */
    public String dryerQuery = "";
    public String assignSearchText = "";
    /**
     * Set only in step 2 of render and reset to null at the start of every render.
     */
    public ViewGroup saveRow;
    /**
     * Filled by the loop in render and cleared at its start, so a non-null stepViews[0] means the
     * step header exists, which shouldRefresh requires.
     */
    public final View[] stepViews = new View[3];
    public final TextView[] stepTextViews = new TextView[3];
    public final View[] stepIndicators = new View[3];
    /** runSelected: the tab is showing; active: the guide still cycles its steps by itself. */
    public boolean runSelected, active, disposed;
    public int cycleMillis, cycleStep;

    /**
     * holder serves as both the read store and runStore, so locking either locks the same object.
     * Nothing is drawn until the first render call.
     */
    public DryerLabelScreen(MainActivity activity, LayoutHelper holder, Runnable onSaved, Runnable callbacks) {
        super(activity);
        this.activity = activity;
        this.context = activity;
        this.holder = holder;
        this.runStore = holder;
        this.onSaved = onSaved;
        this.callbacks = callbacks;
        // Stretches the content to at least the viewport height when it is shorter.
        setFillViewport(true);
        setBackgroundColor(0xffedf6f2);
    }

    /**
     * Must run on the UI thread, as it replaces child views. The towel and dryer-list branches
     * return before scheduleRefresh, and the cleared stepViews keep shouldRefresh false there.
     */
    public void render() {
        removeAllViews();
        // Cleared first so nothing holds views from the discarded tree once it is replaced.
        saveRow = null;
        Arrays.fill(stepViews, null);
        Arrays.fill(stepTextViews, null);
        Arrays.fill(stepIndicators, null);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setPadding(dp(20), dp(10), dp(20), dp(12));
        addView(column);
        if (activity.towelMode) {
            addText(column, "Paper towels", 24, true);
            // The count panel is cached in activity.countBar and may still sit in the last render.
            View panel = (View) new SpotPanelSupplier(activity).get();
            // The cached panel can still be attached to the previous column; a view with a parent
            // cannot be added again, so it is detached first.
            if (panel.getParent() != null) ((ViewGroup) panel.getParent()).removeView(panel);
            column.addView(panel);
            addButton(column, "Hand-dryer mode", new TutorialActionRunnable(this, 3));
            return;
        }
        if (dryerListMode) {
            addText(column, "Physical dryers", 24, true);
            LinearLayout list = new LinearLayout(context);
            list.setOrientation(LinearLayout.VERTICAL);
            EditText search = new EditText(context);
            search.setHint("Search dryers");
            search.setSingleLine(true);
            search.setText(dryerQuery);
            column.addView(search);
            column.addView(list);
            fillDryerList(list);
            // Added after setText, so restoring dryerQuery does not fire the watcher; later typing
            // refills only this list in place.
            search.addTextChangedListener(new InputWatcher(this, list, 0));
            addButton(column, "Add a hand dryer", new TutorialActionRunnable(this, 2));
            addButton(column, "Back to runs", new TutorialActionRunnable(this, 6));
            return;
        }
        LinearLayout top = new LinearLayout(context);
        column.addView(top);
        // The title gets weight 2 and each of the two buttons weight 1, since addButton gives
        // weight 1 in a horizontal row: the title takes half the width, each button a quarter.
        addText(top, "Label a run", 24, true).setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2));
        // addButton sets a listener with a null action; the listener set here replaces it at once.
        addButton(top, "Dryers", null).setOnClickListener(new DispatchClickListener(6, this));
        addButton(top, "Paper towels", null).setOnClickListener(new SettingClickListener(this, true, 2));
        LinearLayout steps = new LinearLayout(context);
        column.addView(steps);
        String[] stepNames = {"1 Run", "2 Label", "3 Dryer"};
        int[] icons = {0, 3, 1};
        // Each step column gets weight 1, so the three share the row width equally.
        for (int i = 0; i < 3; i++) {
            LinearLayout stepView = new LinearLayout(context);
            stepView.setOrientation(LinearLayout.VERTICAL);
            stepView.setGravity(Gravity.CENTER_HORIZONTAL);
            stepView.setPadding(dp(4), dp(6), dp(4), dp(6));
            stepView.addView(new SheetIconView(this, icons[i], 2), new LinearLayout.LayoutParams(dp(44), dp(44)));
            TextView stepText = addText(stepView, stepNames[i], 11, true);
            stepText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            stepText.setPadding(dp(8), dp(2), dp(8), dp(2));
            View indicator = new View(context);
            stepView.addView(indicator, new LinearLayout.LayoutParams(dp(5), dp(5)));
            LinearLayout.LayoutParams stepParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            stepParams.setMargins(dp(3), dp(6), dp(3), dp(6));
            steps.addView(stepView, stepParams);
            stepViews[i] = stepView;
            stepTextViews[i] = stepText;
            stepIndicators[i] = indicator;
        }
        if (measuring) {
            addText(column, "New measurement", 17, true);
            addText(column, "On Home, tap Time a hand-dryer run. The saved run is listed here to label.", 13, false);
            addButton(column, "Back", new TutorialActionRunnable(this, 6));
            // The measuring path keeps the header animation running, though it shows no step body.
            scheduleRefresh(true);
            return;
        }
        LinearLayout title = new LinearLayout(context);
        title.setGravity(Gravity.CENTER_VERTICAL);
        column.addView(title);
        // The icon type follows the step, so steps 0, 1 and 2 use types 1, 2 and 3.
        title.addView(new SheetIconView(this, step + 1, 3), new LinearLayout.LayoutParams(dp(24), dp(24)));
        addText(title, step == 0 ? "Choose a recorded run" : step == 1 ? "What happened in this run?" : "Which physical dryer was it?", 17, true)
                .setPadding(dp(8), 0, 0, 0);
        // The store stays locked while the step body is built, so run rows and their dryer lookups
        // all come from one state of the store.
        synchronized (holder) {
            MeasurementStore store = (MeasurementStore) holder.store;
            if (step == 0) {
                ArrayList<SessionRecord> runs = store.getMeasurements();
                // Tested on the full list, before removeIf narrows it.
                if (runs.stream().anyMatch(new SheetPredicate(this, 1))) {
                    addText(column, "A run is being recorded. It is listed here once it is saved.", 12, false);
                }
                runs.removeIf(new SheetPredicate(this, 0));
                // Reversed, so the run the store returns last is shown at the top.
                Collections.reverse(runs);
                for (SessionRecord run : runs) {
                    // Compared by id, not by reference, because selectedRun may be a different
                    // object from the one in this freshly read list.
                    boolean selected = selectedRun != null && selectedRun.id.equals(run.id);
                    LinearLayout row = new LinearLayout(context);
                    row.setGravity(Gravity.CENTER_VERTICAL);
                    row.setPadding(dp(12), dp(6), dp(6), dp(6));
                    row.setBackground(roundedBackground(selected ? 0xffe1ebcf : 0xfffafff6, selected ? 0xff245a46 : 0xffc7d9cb));
                    row.setSelected(selected);
                    row.setOnClickListener(new RunnableClickListener(new SheetTask(this, run, 1), 0));
                    // Null when the run's dryer id has no stored dryer; the row then says "No
                    // dryer".
                    PhysicalDryer dryer = store.dryers.get(run.dryerId);
                    // Locale.US keeps a dot as the decimal separator on any device, so 12.34 s is
                    // shown as "12.3 s".
                    addText(row, DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new Date(run.createdAt))
                            + String.format(Locale.US, " · %.1f s\n", run.getDurationSeconds()) + run.getStatusLabel()
                            + " · " + (dryer == null ? "No dryer" : dryer.nickname), 13, selected)
                            .setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 3));
                    addButton(row, "Details", new SheetTask(this, run, 0));
                    LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    rowParams.topMargin = dp(8);
                    column.addView(row, rowParams);
                }
                // Checked after filtering, so the hint also appears when every stored run was
                // removed by the predicate.
                if (runs.isEmpty()) {
                    addText(column, "No recorded runs yet. Time a run on Home, then label it here.", 13, false);
                }
                LinearLayout buttons = new LinearLayout(context);
                column.addView(buttons);
                addButton(buttons, "New measurement", new TutorialActionRunnable(this, 5));
                // Next stays disabled until a run is selected.
                addButton(buttons, "Next", new TutorialActionRunnable(this, 4)).setEnabled(selectedRun != null);
            } else if (step == 1) {
                addText(column, "Run " + shortId(selectedRun.id) + String.format(Locale.US, " · %.1f s", selectedRun.getDurationSeconds()), 13, false);
                addButton(column, "Run details", new TutorialActionRunnable(this, 1));
                // Only indices 1 to 4 of reviewOptions are offered. Index 4 is the option canSave
                // accepts without a dryer, and it gets its own action instead of ShareRunnable.
                for (int i = 1; i <= 4; i++) {
                    String option = MeasurementStore.reviewOptions[i];
                    // Ticks an option only when selectedChoice holds exactly its text; selectRun
                    // fills it from the run's status label.
                    boolean chosen = option.equals(selectedChoice);
                    // Hyphens become spaces only in the caption; the option value keeps them.
                    View optionButton = addButton(column, (chosen ? "✓ " : "") + option.replace('-', ' '),
                            i == 4 ? new TutorialActionRunnable(this, 7) : new ShareRunnable(this, chosen, option));
                    optionButton.setSelected(chosen);
                }
                LinearLayout buttons = new LinearLayout(context);
                column.addView(buttons);
                addButton(buttons, "Back", new TutorialActionRunnable(this, 6));
                // Next stays disabled until a choice is made.
                addButton(buttons, "Next", new TutorialActionRunnable(this, 8)).setEnabled(!selectedChoice.isEmpty());
            } else {
                // Re-resolved on every render, so assignedDryer always matches the dryer the list
                // shows as ticked.
                assignedDryer = assignedDryerId.isEmpty() ? null : store.requireDryer(assignedDryerId);
                PhysicalDryer current = store.dryers.get(selectedRun.dryerId);
                // The remove box is offered only when no other dryer is picked and the run has a
                // stored dryer, since picking a dryer already drops the run's own.
                if (assignedDryer == null && current != null) {
                    addText(column, "Assigned now: " + current.nickname, 13, false);
                    CheckBox remove = new CheckBox(context);
                    remove.setText("Remove this assignment");
                    remove.setChecked(assignmentRemoved);
                    remove.setOnCheckedChangeListener(new CheckedChangeListener(1, this));
                    column.addView(remove);
                }
                EditText search = new EditText(context);
                search.setHint("Search dryers");
                search.setSingleLine(true);
                search.setText(assignSearchText);
                column.addView(search);
                LinearLayout list = new LinearLayout(context);
                list.setOrientation(LinearLayout.VERTICAL);
                column.addView(list);
                fillAssignList(list);
                // Attached after setText for the same reason as the dryer-list search.
                search.addTextChangedListener(new InputWatcher(this, list, 1));
                addButton(column, "Add a hand dryer", new TutorialActionRunnable(this, 2));
                EditText note = new EditText(context);
                note.setHint("Note · optional");
                note.setText(notes);
                // The lambda captures this render's note field and copies each edit into notes.
                note.addTextChangedListener(new SearchTextWatcher(0, (Runnable) () -> notes = note.getText().toString()));
                column.addView(note);
                LinearLayout row = new LinearLayout(context);
                row.setGravity(Gravity.CENTER_VERTICAL);
                FrameLayout badge = new FrameLayout(context);
                badge.addView(new SheetIconView(this, 1, 0));
                row.addView(badge, new LinearLayout.LayoutParams(dp(44), dp(44)));
                addButton(row, "Save label", new TutorialActionRunnable(this, 0));
                column.addView(row);
                // Kept so the remove box's listener can restyle the save row without a full
                // render.
                saveRow = row;
                // Styles the row for canSave() the same way the remove box does when it changes.
                new CheckedChangeListener(1, this).onCheckedChanged(null, assignmentRemoved);
                addButton(column, "Back", new TutorialActionRunnable(this, 6));
            }
        }
        // Reached by all three steps; the towel, list and measuring paths return earlier.
        scheduleRefresh(true);
    }

    /**
     * Clears the guide's inputs but keeps dryer-list mode and its query; resetState also clears
     * those.
     */
    public void resetInputs() {
        selectedRun = null;
        step = 0;
        selectedChoice = "";
        notes = "";
        assignedDryer = null;
        measuring = false;
        assignedDryerId = "";
        assignmentRemoved = false;
        assignSearchText = "";
    }

    public void resetState() {
        resetInputs();
        dryerListMode = false;
        dryerQuery = "";
    }

    /** Stops the guide from cycling its steps by itself once the user acts. */
    public void stopTimer() {
        active = false;
    }

    /**
     * At step 0 it resets all state, which also leaves dryer-list mode.
     */
    public void goBack() {
        stopTimer();
        if (step > 0) {
            step--;
        } else {
            resetState();
        }
        render();
    }

    public void stopRefresh() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Always cancels what is queued before posting, so repeated renders do not stack ticks; false
     * only cancels.
     */
    public void scheduleRefresh(boolean on) {
        stopRefresh();
        if (on && shouldRefresh()) {
            handler.post(new TaskRunnable(1, this));
        }
    }

    /**
     * No ticks while the tab is hidden, the screen is disposed, the activity is paused, dryer
     * setup is open or no step header was built.
     */
    public boolean shouldRefresh() {
        return runSelected && !disposed && activity.resumed && activity.dryerSetup == null && stepViews[0] != null;
    }

    /**
     * The mode flag is changed first so the render that follows picks the matching layout.
     */
    public void switchMode(boolean towels) {
        new SettingClickListener(activity, towels, 3).onClick(this);
        render();
    }

    /** Shows a run's details; its button selects the run for labelling. */
    public void chooseRun(String id) {
        // Any failure, such as an id not in the store, is caught and shown as a message instead of
        // a dialog.
        synchronized (holder) {
            try {
                MeasurementStore store = (MeasurementStore) holder.store;
                SessionRecord run = store.getMeasurement(id);
                PhysicalDryer dryer = store.dryers.get(run.dryerId);
                LinearLayout layout = new LinearLayout(activity);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setPadding(dp(20), dp(10), dp(20), dp(10));
                addText(layout, DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new Date(run.createdAt))
                        + String.format(Locale.US, " · %.1f s", run.getDurationSeconds()), 13, false);
                addText(layout, run.getStatusLabel() + " · " + (dryer == null ? "No dryer" : dryer.nickname + " · " + shortId(dryer.id)), 13, false);
                addText(layout, run.reason, 12, false);
                AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle("Run " + shortId(id)).setView(layout)
                        .setNegativeButton("Close", null);
                // Only complete runs get the button that starts labelling.
                if (isComplete(run)) {
                    builder.setPositiveButton("Label this run", new ActionClickListener(this, id, 0));
                }
                builder.show();
            } catch (Exception e) {
                showError(e);
            }
        }
    }

    /**
     * Jumps straight to step 1, since the run is already chosen.
     */
    public void selectRunById(String id) {
        synchronized (holder) {
            try {
                selectRun(((MeasurementStore) holder.store).getMeasurement(id));
                step = 1;
                render();
            } catch (Exception e) {
                showError(e);
            }
        }
    }

    /**
     * Inputs are reset first so nothing from a previously chosen run carries over. An UNREVIEWED
     * run starts with no choice, which keeps Next disabled.
     */
    public void selectRun(SessionRecord run) {
        stopTimer();
        resetInputs();
        selectedRun = run;
        notes = run.note;
        selectedChoice = run.status.equals("UNREVIEWED") ? "" : run.getStatusLabel();
    }

    /** A dryer is needed unless the run is marked invalid, as MeasurementStore.reviewMeasurement requires. */
    public boolean canSave() {
        // For example, at step 2 with a choice made, no dryer picked and no removal, a run with
        // dryer id "abc" gives "abc" and can be saved; with removal checked the id is "" and only
        // reviewOptions[4] can be saved.
        if (selectedRun == null || step != 2 || selectedChoice.isEmpty()) {
            return false;
        }
        String dryerId = assignedDryer != null ? assignedDryer.id : hidesRunName() ? "" : selectedRun.dryerId;
        return !dryerId.isEmpty() || selectedChoice.equals(MeasurementStore.reviewOptions[4]);
    }

    /** The run's own dryer is not kept when it is removed or another dryer is chosen. */
    public boolean hidesRunName() {
        return assignmentRemoved || assignedDryer != null;
    }

    public void showEditDialog(String dryerId) {
        try {
            PhysicalDryer dryer;
            synchronized (holder) {
                // Only the read is locked; the dialog is built outside the lock from this snapshot
                // of the dryer.
                dryer = ((MeasurementStore) holder.store).requireDryer(dryerId);
            }
            LinearLayout layout = new LinearLayout(activity);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setPadding(dp(20), dp(10), dp(20), dp(10));
            String[] hints = {"Nickname", "Manufacturer", "Model"};
            String[] values = {dryer.nickname, dryer.brand, dryer.model};
            EditText[] fields = new EditText[3];
            for (int i = 0; i < 3; i++) {
                fields[i] = new EditText(activity);
                fields[i].setHint(hints[i]);
                fields[i].setSingleLine(true);
                fields[i].setText(values[i]);
                layout.addView(fields[i]);
            }
            AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("Edit dryer").setView(layout)
                    .setPositiveButton("Save", null).setNegativeButton("Cancel", null).create();
            dialog.setOnShowListener(new DialogShowListener(this, dialog, fields[0], fields[1], fields[2], dryerId));
            dialog.show();
        } catch (Exception e) {
            showError(e);
        }
    }

    public void showError(Exception e) {
        activity.showMessage(e.getMessage());
    }

    public void fillDryerList(LinearLayout list) {
        list.removeAllViews();
        // Trimmed and lowercased with Locale.ROOT, so case matching does not depend on the device
        // language; an empty query matches every dryer, since every string contains "".
        String query = dryerQuery.trim().toLowerCase(Locale.ROOT);
        synchronized (holder) {
            for (PhysicalDryer dryer : ((MeasurementStore) holder.store).getDryers()) {
                // The searched text joins nickname, short id and description, so " Acme " finds a
                // dryer whose brand is "ACME".
                if (!(dryer.nickname + " " + shortId(dryer.id) + " " + describeDryer(dryer)).toLowerCase(Locale.ROOT).contains(query)) {
                    continue;
                }
                LinearLayout row = new LinearLayout(context);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setPadding(dp(12), dp(6), dp(6), dp(6));
                row.setBackground(roundedBackground(0xfffafff6, 0xffc7d9cb));
                row.setOnClickListener(new RunnableClickListener(new DryerDetailsRunnable(this, dryer, 1), 0));
                addText(row, dryer.nickname + "\n" + describeDryer(dryer), 13, false).setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 3));
                addButton(row, "Edit", new DryerDetailsRunnable(this, dryer, 0));
                list.addView(row);
            }
        }
        // The empty message is added only when the filter left no rows.
        if (list.getChildCount() == 0) {
            addText(list, "No dryers found.", 13, false);
        }
    }

    public void fillAssignList(LinearLayout list) {
        list.removeAllViews();
        String query = assignSearchText.trim().toLowerCase(Locale.ROOT);
        synchronized (holder) {
            for (PhysicalDryer dryer : ((MeasurementStore) holder.store).getDryers()) {
                if (!(dryer.nickname + " " + shortId(dryer.id) + " " + describeDryer(dryer)).toLowerCase(Locale.ROOT).contains(query)) {
                    continue;
                }
                // The ticked dryer is the one whose id matches assignedDryerId, the same id render
                // resolves for canSave.
                boolean chosen = dryer.id.equals(assignedDryerId);
                View button = addButton(list, (chosen ? "✓ " : "") + dryer.nickname + " · " + describeDryer(dryer), new DryerDetailsRunnable(this, dryer, 2));
                button.setSelected(chosen);
                button.setBackground(roundedBackground(chosen ? 0xffe1ebcf : 0xfffafff6, chosen ? 0xff245a46 : 0xffafc5ac));
            }
        }
        if (list.getChildCount() == 0) {
            addText(list, "No dryers found. Add a hand dryer first.", 13, false);
        }
    }

    public String describeDryer(PhysicalDryer dryer) {
        // Brand and model are trimmed and joined, so brand "Acme " with an empty model gives
        // "Acme".
        String makeModel = (dryer.brand.trim() + " " + dryer.model.trim()).trim();
        // Watts are shown only for a known basis: 1399.6 W with basis RATED adds " · 1400 W
        // rated".
        return (makeModel.isEmpty() ? "Make and model not set" : makeModel)
                + (dryer.basis.equals("UNKNOWN") ? "" : " · " + Math.round(dryer.watts) + " W " + dryer.basis.toLowerCase(Locale.ROOT));
    }

    public int dp(int value) {
        // Converts dp to pixels and rounds, so 12 dp at density 2.75 gives 33 px.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /** A stroke of 0 draws no outline. */
    public Drawable roundedBackground(int fill, int stroke) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(fill);
        background.setCornerRadius(dp(12));
        if (stroke != 0) {
            background.setStroke(dp(1), stroke);
        }
        return background;
    }

    public TextView addText(LinearLayout parent, String value, int size, boolean bold) {
        TextView text = new TextView(context);
        text.setText(value);
        text.setTextSize(size);
        // Bold text is also drawn in the darker colour.
        text.setTextColor(bold ? 0xff193b36 : 0xff63796f);
        text.setPadding(0, dp(4), 0, dp(4));
        if (bold) text.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        parent.addView(text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return text;
    }

    public View addButton(LinearLayout parent, String caption, Runnable action) {
        Button button = new Button(context);
        button.setText(caption);
        button.setAllCaps(false);
        button.setTextColor(0xff193b36);
        button.setTextSize(12);
        button.setBackground(roundedBackground(0xfffafff6, 0xffafc5ac));
        // In a row the buttons share the width; in a column a button fills it.
        LinearLayout.LayoutParams params = parent.getOrientation() == LinearLayout.HORIZONTAL
                ? new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1) : new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(dp(3), dp(4), dp(3), dp(4));
        parent.addView(button, params);
        button.setOnClickListener(new RunnableClickListener(action, 0));
        return button;
    }

    public static boolean isComplete(SessionRecord run) {
        return run.state.equals("COMPLETE");
    }

    public static String shortId(String id) {
        // Keeps the first 8 characters; ids of 8 or fewer are returned whole.
        return id.length() > 8 ? id.substring(0, 8) : id;
    }

    /** The towel panel's "+ Add spot" view under root, or null. */
    public static View findAddSpotView(View root) {
        // Searches depth first, checking a view before its children, and returns the first view
        // whose content description is exactly "Add towel spot".
        if (root.getContentDescription() != null && root.getContentDescription().toString().equals("Add towel spot")) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findAddSpotView(((ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
