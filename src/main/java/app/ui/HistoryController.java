/*
 * The analysis tab. refresh() rebuilds it from the study store: the sub-tabs, the filters, the
 * filtered run list with its selection and export consent, the summary with its charts and
 * statistics, and, in towel mode, the towel counts of one spot. Every change of filters or
 * selection clears consentGiven, so consent always covers the selection on screen.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import app.analytics.model.Comparison;
import app.analytics.model.FlickDryExport;
import app.analytics.model.MatchedSetSummary;
import app.analytics.model.MeasurementStore;
import app.analytics.model.PhysicalDryer;
import app.analytics.model.SessionRecord;
import app.analytics.model.TowelCount;
import app.analytics.model.TowelSpot;
import app.analytics.model.TypefaceApplier;
import app.profile.UiAction;

import com.garlevo.mvp.MainActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

/**
 * Renders the analysis tab into one vertical column inside a ScrollView, and refresh() empties and
 * rebuilds that column on every call. View state is kept in public fields: filters, tab,
 * selection, consent and mode flags. Click listeners receive this controller, and often a numeric
 * code, so they can change those fields and act on it. The store reference is read under the
 * holder's lock and then filtered through FlickDryExport. The Summary, Runs and Towels content is
 * drawn by separate add methods that each append to column. Run details, spot choice and export
 * leave through dialogs and consumer objects.
 */
public final class HistoryController {
    public final MainActivity activity;
    public final LayoutHelper analyticsRepo;
    public final TowelStore towelRepo;
    public final ScrollView view;
    private final LinearLayout column;
    /**
     * Assigned the holder's store object itself rather than a copy, so later reads outside the
     * lock see the live store. ExportSummaryTask works from a reparsed snapshot instead.
     */
    public MeasurementStore dataset;
    /**
     * Result of the last filter pass. It is emptied whenever filtering throws.
     */
    public List<SessionRecord> runs = Collections.emptyList();
    /**
     * A LinkedHashSet ignores duplicate ids and keeps the order in which runs were selected.
     */
    public final Set<String> selectedRunIds = new LinkedHashSet<>();
    /**
     * "all" matches index 0 of the dryer spinner's id list built in addFilters.
     */
    public String dryerFilter = "all";
    public String scopeFilter = "all";
    public String fromDate = "";
    public String throughDate = "";
    /**
     * Reset at the start of each refresh. A non-empty value is shown to the user and keeps the
     * Export ZIP button disabled.
     */
    public String loadError = "";
    /**
     * Only "Towels" and "Summary" are tested; any other value renders the run list.
     */
    public String tab = "Summary";
    public boolean consentGiven;
    public boolean selectionMode;
    public boolean filtersVisible;
    public boolean towelMode;

    public HistoryController(MainActivity activity) {
        this.activity = activity;
        this.analyticsRepo = activity.storeHolder;
        this.towelRepo = activity.towelHolder;
        // Read once from the activity's private preferences, defaulting to false when the key is
        // absent.
        this.towelMode = activity.getPreferences(Context.MODE_PRIVATE).getBoolean("analytics.towels", false);
        this.view = new ScrollView(activity);
        this.column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        view.addView(column);
    }

    /**
     * Keeps the first eight characters, so a 36-character id becomes 8 characters and "abc" stays
     * "abc".
     */
    public static String shortId(String id) {
        return id.length() > 8 ? id.substring(0, 8) : id;
    }

    /**
     * A new formatter is built on each call. It uses the default time zone and English month names
     * from Locale.US.
     */
    public static String formatTimestamp(long millis) {
        return new SimpleDateFormat("MMM d, yyyy HH:mm", Locale.US).format(new Date(millis));
    }

    /** Display name of a condition label, as charts.svg names them. */
    public static String dryingLabel(String label) {
        // Only these two labels are renamed; every other label passes through unchanged.
        return "Flick-dry-6-times".equals(label) ? "Legacy condition" : "Flick-dry-12-times".equals(label) ? "Flick-dry" : label;
    }

    public int dp(int value) {
        return activity.dp(value);
    }

    public TextView addText(LinearLayout layout, String text, int sp, boolean bold) {
        TextView textView = new TextView(activity);
        textView.setText(text);
        textView.setTextSize(sp);
        textView.setTextColor(0xff193b36);
        textView.setTypeface(Typeface.DEFAULT, bold ? Typeface.BOLD : Typeface.NORMAL);
        textView.setPadding(0, dp(4), 0, dp(4));
        layout.addView(textView);
        return textView;
    }

    private Button addButton(LinearLayout layout, String text, android.view.View.OnClickListener listener) {
        Button button = new Button(activity);
        button.setText(text);
        button.setAllCaps(false);
        button.setOnClickListener(listener);
        layout.addView(button);
        return button;
    }

    /**
     * The steps run in a fixed order: take the store reference, filter it, then rebuild every view
     * from the fields.
     */
    public void refresh() {
        // The lock covers only the reference read. Filtering and drawing happen after it is
        // released.
        synchronized (analyticsRepo) {
            dataset = (MeasurementStore) analyticsRepo.store;
        }
        loadError = "";
        try {
            runs = FlickDryExport.filterMeasurements(dataset, dryerFilter, scopeFilter, fromDate, throughDate, TimeZone.getDefault());
        } catch (IllegalArgumentException e) {
            runs = Collections.emptyList();
            loadError = e.getMessage();
        }
        column.removeAllViews();
        addText(column, "Analysis", 22, true);
        LinearLayout tabs = new LinearLayout(activity);
        column.addView(tabs);
        for (String name : towelMode ? new String[]{"Summary", "Runs", "Towels"} : new String[]{"Summary", "Runs"}) {
            // The button whose name equals tab is marked selected, and MultiClickListener is given
            // the tab name.
            addButton(tabs, name, new MultiClickListener(1, this, name)).setSelected(name.equals(tab));
        }
        // The listener receives the inverted flag, which is the value the toggle should switch to.
        addButton(column, towelMode ? "Hide paper towels" : "Show paper towels", new SettingClickListener(this, !towelMode, 0));
        // The Towels tab returns early, so neither the filters nor loadError are drawn there.
        if (tab.equals("Towels")) {
            addTowels();
            return;
        }
        addButton(column, filtersVisible ? "Hide filters" : "Filters", new ToggleClickListener(this, 0));
        if (filtersVisible) addFilters();
        if (!loadError.isEmpty()) addText(column, loadError, 13, true);
        if (tab.equals("Summary")) addSummary();
        else addRuns();
    }

    private void addFilters() {
        // Id and name lists are built in parallel, so spinner position i maps to id i. Scopes put
        // "all" at 0 and "everyday" at 1.
        ArrayList<String> dryerIds = new ArrayList<>();
        ArrayList<String> dryerNames = new ArrayList<>();
        ArrayList<String> scopeIds = new ArrayList<>();
        ArrayList<String> scopeNames = new ArrayList<>();
        dryerIds.add("all");
        dryerNames.add("All dryers");
        scopeIds.add("all");
        scopeNames.add("All scopes");
        scopeIds.add("everyday");
        scopeNames.add("Everyday (no comparison set)");
        for (PhysicalDryer dryer : dataset.getDryers()) {
            dryerIds.add(dryer.id);
            dryerNames.add(dryer.nickname);
        }
        for (Comparison comparison : dataset.comparisons.values()) {
            scopeIds.add(comparison.id);
            scopeNames.add(comparison.label + " [" + shortId(comparison.id) + "]");
        }
        // indexOf gives -1 when the current filter id is no longer listed, and addSpinner clamps
        // that to position 0, the "all" entry.
        Spinner dryerSpinner = addSpinner(dryerNames, dryerIds.indexOf(dryerFilter));
        Spinner scopeSpinner = addSpinner(scopeNames, scopeIds.indexOf(scopeFilter));
        EditText fromEdit = addDate("From (YYYY-MM-DD)", fromDate);
        EditText toEdit = addDate("Through (YYYY-MM-DD)", throughDate);
        LinearLayout row = new LinearLayout(activity);
        column.addView(row);
        // DeferredUpdate receives the id lists and the widgets, so on Apply it can map the chosen
        // spinner positions and typed dates back to filter values.
        addButton(row, "Apply", new DispatchClickListener(8, new DeferredUpdate(this, dryerIds, dryerSpinner, scopeIds, scopeSpinner, fromEdit, toEdit)));
        addButton(row, "Reset", new DispatchClickListener(0, new ActionRunnable(this, 8)));
    }

    private Spinner addSpinner(ArrayList<String> names, int selected) {
        Spinner spinner = new Spinner(activity);
        spinner.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_spinner_dropdown_item, names));
        spinner.setSelection(Math.max(0, selected));
        column.addView(spinner);
        return spinner;
    }

    private EditText addDate(String hint, String value) {
        EditText edit = new EditText(activity);
        edit.setHint(hint);
        edit.setText(value);
        edit.setSingleLine(true);
        column.addView(edit);
        return edit;
    }

    private void addSummary() {
        TypefaceApplier summary;
        try {
            // Only the ids of the runs currently listed are summarized, so the summary follows the
            // active filters.
            summary = FlickDryExport.summarize(dataset, FlickDryExport.collectUuids(runs));
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException from summarizing shows its message in place of the
            // summary and stops drawing the rest.
            addText(column, e.getMessage(), 13, true);
            return;
        }
        addText(column, runs.size() + " runs listed · " + summary.style + " eligible", 14, false);
        addExpander("Exclusions", new StatusConsumer(0, this, summary));
        // A style value of 0 is printed as zero eligible above, and here adds the prompt and the
        // button that opens a timing run.
        if (summary.style == 0) {
            addText(column, "No eligible Direct-dry and Flick-dry runs yet.", 13, false);
            addButton(column, "Time a hand-dryer run", new DispatchClickListener(0, new ActionRunnable(this, 1)));
        }
        for (MatchedSetSummary group : (List<MatchedSetSummary>) summary.request) {
            addText(column, group.nickname + " · " + group.scope + (group.comparisonId.isEmpty() ? "" : " [" + shortId(group.comparisonId) + "]"), 16, true);
            // Each matched set gets three charts, one for each mode 0, 1 and 2.
            for (int mode = 0; mode < 3; mode++) column.addView(new DryTimeChartView(activity, group, mode));
            // The consumer gets 0 when the first comparison has no medianDiff and 1 otherwise.
            addExpander("Statistics", new SummaryRowsConsumer(this, group, group.comparisons.get(0).medianDiff == null ? 0 : 1));
        }
    }

    private void addExpander(String title, java.util.function.Consumer<LinearLayout> rows) {
        LinearLayout rowLayout = new LinearLayout(activity);
        rowLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout header = new LinearLayout(activity);
        // The button is created without a listener, because ClickHandler needs a reference to the
        // button and is attached once the button exists.
        Button button = addButton(header, title, null);
        header.addView(new StatusIconView2(this, activity), new LinearLayout.LayoutParams(dp(28), dp(28)));
        button.setOnClickListener(new ClickHandler(this, rowLayout, rows, button, 0));
        rowLayout.addView(header);
        column.addView(rowLayout);
    }

    private void addRuns() {
        LinearLayout actions = new LinearLayout(activity);
        column.addView(actions);
        if (!selectionMode) {
            addButton(actions, "Select runs", new ToggleClickListener(this, 1));
        } else {
            addButton(actions, "All listed", new DispatchClickListener(0, new ActionRunnable(this, 2)));
            addButton(actions, "Clear", new DispatchClickListener(0, new ActionRunnable(this, 3)));
            addButton(actions, "Done", new DispatchClickListener(0, new ActionRunnable(this, 7)));
        }
        if (runs.isEmpty()) addText(column, "No runs match.", 13, false);
        for (SessionRecord run : runs) {
            LinearLayout row = new LinearLayout(activity);
            column.addView(row);
            if (selectionMode) {
                CheckBox box = new CheckBox(activity);
                // Each checkbox starts from selectedRunIds, so ticks survive a rebuild.
                box.setChecked(selectedRunIds.contains(run.id));
                box.setOnCheckedChangeListener(new CheckChangeListener(this, run, 0));
                row.addView(box);
            }
            TextView text = addText(row, dryingLabel(run.getStatusLabel()) + " · " + String.format(Locale.US, "%.1f s", run.getDurationSeconds()) + " · " + formatTimestamp(run.createdAt), 14, false);
            text.setOnClickListener(new MultiClickListener(0, this, run));
        }
        // Outside selection mode, only the run list is drawn, with no count, summary or export
        // controls.
        if (!selectionMode) return;
        addText(column, selectedRunIds.size() + " selected", 13, true);
        addButton(column, "Selected summary", new DispatchClickListener(0, new ActionRunnable(this, 4)));
        CheckBox consent = new CheckBox(activity);
        consent.setText("I consent to prepare a ZIP of the selected runs");
        // The checked state is set before the listener is attached below, so restoring
        // consentGiven does not fire the listener.
        consent.setChecked(consentGiven);
        column.addView(consent);
        Button export = addButton(column, "Export ZIP", new DispatchClickListener(0, new ActionRunnable(this, 5)));
        // Export needs all three conditions: consent given, at least one run selected, and no
        // filter error.
        export.setEnabled(consentGiven && !selectedRunIds.isEmpty() && loadError.isEmpty());
        // The listener receives the export button so it can respond to changes in the consent box.
        consent.setOnCheckedChangeListener(new CheckChangeListener(this, export, 1));
    }

    public void selectAllRuns() {
        // Consent is cleared along with the mode change, so it must be given again for the new
        // selection.
        selectionMode = true;
        consentGiven = false;
        refresh();
    }

    public void exportSelection(boolean email) {
        // The live selection set is passed on together with the email flag.
        new PreviewSelectionConsumer(activity).accept(selectedRunIds, email);
    }

    public void showRunDetails(String id) {
        SessionRecord run = dataset.getMeasurement(id);
        // The dryer nickname is shown only when its id is in the dryers map; otherwise the dialog
        // shows "Unassigned".
        String dryer = dataset.dryers.containsKey(run.dryerId) ? dataset.requireDryer(run.dryerId).nickname : "Unassigned";
        new AlertDialog.Builder(activity).setTitle("Run [" + shortId(id) + "]")
                .setMessage(dryingLabel(run.getStatusLabel()) + "\n" + String.format(Locale.US, "%.2f s", run.getDurationSeconds())
                        + "\nRecorded " + formatTimestamp(run.createdAt) + "\nDryer: " + dryer + "\nState: " + run.state + " · revision " + run.revision)
                .setPositiveButton("Review", (dialog, which) -> new MeasurementActionConsumer(activity, 1).accept(id))
                .setNegativeButton("Delete", new DeleteRunDialogListener(this, run, 0))
                .setNeutralButton("Close", null).show();
    }

    private void addTowels() {
        app.towel.TowelStore ledger;
        synchronized (towelRepo) {
            // As in refresh, only the reference read happens under the lock.
            ledger = (app.towel.TowelStore) towelRepo.store;
        }
        ArrayList<TowelSpot> spots = ledger.listSpots();
        if (spots.isEmpty()) {
            addText(column, "No towel spots yet.", 13, false);
            return;
        }
        String last = activity.getPreferences(Context.MODE_PRIVATE).getString("towel.last_spot", "");
        // The first spot is the default. The loop then switches to the spot whose id matches the
        // one saved in preferences.
        TowelSpot spot = spots.get(0);
        for (TowelSpot candidate : spots) if (candidate.id.equals(last)) spot = candidate;
        addText(column, "Spot: " + spot.nickname, 16, true);
        addButton(column, "Choose spot", new RunnableClickListener(new ListTaskRunnable(this, spots, 0), 0));
        ArrayList<TowelCount> counts = ledger.towelsFor(spot.id);
        counts.sort(new MultiComparator(0));
        for (TowelCount count : counts) {
            // Any method other than "FLICK" is shown as Direct-dry, and the count is pluralized,
            // so 1 gives "1 sheet" and 3 gives "3 sheets".
            TextView text = addText(column, ("FLICK".equals(count.method) ? "Flick-dry" : "Direct-dry") + " · " + count.sheets + (count.sheets == 1 ? " sheet" : " sheets") + " · " + formatTimestamp(count.countedAt), 14, false);
            text.setOnClickListener(new RunnableClickListener(new UiAction(1, this, count), 0));
        }
    }

    public void showTowelSpotPicker(ArrayList spots) {
        // The names array follows the order of spots, so the chosen item index also indexes spots
        // inside DialogChoiceListener.
        String[] names = new String[spots.size()];
        for (int i = 0; i < names.length; i++) names[i] = ((TowelSpot) spots.get(i)).nickname;
        new AlertDialog.Builder(activity).setTitle("Choose a towel spot").setItems(names, new DialogChoiceListener(0, this, spots)).show();
    }
}
