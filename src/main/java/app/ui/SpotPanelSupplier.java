/*
 * Builds the towel-count panel for the activity, or returns the one it cached. get() first settles
 * which spot is selected. It then builds a key from the spot list and returns the cached panel
 * when the key is unchanged. Otherwise it builds a new vertical layout through the notebook panel
 * controller: a spot row, a direct/flick mode toggle, a large sheet counter with +1 and undo
 * buttons, and a save button, or an empty-state card when no spots are stored. One-element arrays
 * hold the count and the mode, so every handler built here gets the same holder.
 */
package app.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.analytics.model.TowelCount;
import app.analytics.model.TowelSpot;
import app.transport.EventStoreHelper;

import com.garlevo.mvp.MainActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.function.Supplier;

public final class SpotPanelSupplier implements Supplier {

  public final MainActivity activity;

  public SpotPanelSupplier(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public Object get() {
    ArrayList<TowelSpot> spots = ((app.towel.TowelStore) activity.towelHolder.store).listSpots();
    // If lastSpot no longer matches any stored spot id, it falls back to the first spot. With no
    // spots it is left unchanged; a null lastSpot simply never matches.
    boolean found = false;
    for (TowelSpot s : spots) {
      if (s.id.equals(activity.lastSpot)) {
        found = true;
      }
    }
    if (!found && !spots.isEmpty()) {
      activity.lastSpot = spots.get(0).id;
    }
    // Cache key made of the selected id, the spot count, then each id:label pair. For example,
    // lastSpot s1 with one spot labelled Sink gives s1|1|s1:Sink. Stored counts are not part of
    // the key, so new counts alone leave the cached panel in place.
    String signature = activity.lastSpot + "|" + spots.size();
    for (TowelSpot s : spots) {
      signature = signature + "|" + s.id + ":" + s.nickname;
    }
    if (activity.countBar != null && signature.equals(activity.countSignature)) {
      return activity.countBar;
    }
    // The key is stored before the build and countBar is set to the new layout at the end. The two
    // must change together for the check above to hold.
    activity.countSignature = signature;
    EventStoreHelper notebook = activity.formHelper;
    String preferredSpot = activity.lastSpot;
    MainActionRunnable addSpot = new MainActionRunnable(activity, 3);
    MeasurementActionConsumer chooseSpot = new MeasurementActionConsumer(activity, 0);
    MainActionRunnable afterSave = new MainActionRunnable(activity, 4);
    MainActivity host = (MainActivity) notebook.context;
    LinearLayout layout = new LinearLayout(host);
    layout.setOrientation(LinearLayout.VERTICAL);
    // Default count source for when no spot exists; the branch below replaces it.
    notebook.data = new ZeroIntSupplier();
    TowelStore source = (TowelStore) notebook.attributes;
    ArrayList<TowelSpot> known = ((app.towel.TowelStore) source.store).listSpots();
    if (!known.isEmpty()) {
      // Uses the activity's lastSpot when it is among the known spots, otherwise the first spot.
      String spotId = known.get(0).id;
      for (TowelSpot s : known) {
        if (s.id.equals(preferredSpot)) {
          spotId = s.id;
        }
      }
      // One-element array, so the same count holder can be passed to the count source, the +1,
      // undo and save handlers. It starts at zero on every rebuild.
      int[] count = {0};
      // Tallies the stored counts for this spot by mode. For example, three DIRECT and two others
      // give FLICK, while a tie or no counts at all give DIRECT.
      Iterator iterator = ((app.towel.TowelStore) source.store).towelsFor(spotId).iterator();
      int directCount = 0;
      int otherCount = 0;
      while (iterator.hasNext()) {
        if (((TowelCount) iterator.next()).method.equals("DIRECT")) {
          directCount++;
        } else {
          otherCount++;
        }
      }
      // Starts in flick mode when direct entries outnumber the others for this spot.
      String[] mode = {otherCount < directCount ? "FLICK" : "DIRECT"};
      notebook.data = new ArrayIntSupplier(count);

      LinearLayout spotRow = new LinearLayout(host);
      spotRow.setGravity(Gravity.CENTER_VERTICAL);
      spotRow.setBaselineAligned(false);
      LinearLayout.LayoutParams spotRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      spotRowParams.topMargin = notebook.dpToPx(12.0F);
      layout.addView(spotRow, spotRowParams);
      // The down-arrow suffix is added only when there is more than one spot to choose from.
      TextView spotLabel = notebook.createTextView(((app.towel.TowelStore) source.store).requireSpot(spotId).nickname.concat(known.size() > 1 ? "  \u25be" : ""), 16, false);
      float density = spotLabel.getResources().getDisplayMetrics().density;
      spotLabel.setCompoundDrawables(new SlotDrawable(18, density), null, null, null);
      spotLabel.setCompoundDrawablePadding(Math.round(density * 8.0F));
      spotLabel.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
      spotLabel.setContentDescription("Choose towel spot, ".concat(((app.towel.TowelStore) source.store).requireSpot(spotId).nickname));
      spotLabel.setBackground(notebook.createRoundedBackground(-1, -3877178, 24));
      spotLabel.setPadding(notebook.dpToPx(12.0F), 0, notebook.dpToPx(12.0F), 0);
      spotLabel.setFocusable(true);
      spotLabel.setSingleLine(true);
      spotLabel.setEllipsize(TextUtils.TruncateAt.END);
      // Zero width with weight 1 lets the label take whatever space the add button leaves. The
      // single line with an end ellipsis keeps long spot names from wrapping.
      spotRow.addView(spotLabel, new LinearLayout.LayoutParams(0, notebook.dpToPx(48.0F), 1.0F));
      spotLabel.setOnClickListener(new MultiClickListener(3, notebook, chooseSpot));
      TextView addSpotButton = notebook.createTextView("+ Add spot", 15, false);
      addSpotButton.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
      addSpotButton.setContentDescription("Add towel spot");
      addSpotButton.setBackground(notebook.createRoundedBackground(-1, -12608392, 24));
      addSpotButton.setPadding(notebook.dpToPx(14.0F), 0, notebook.dpToPx(14.0F), 0);
      addSpotButton.setFocusable(true);
      addSpotButton.setOnClickListener(new MainActionClickListener(addSpot, 1));
      LinearLayout.LayoutParams addSpotParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, notebook.dpToPx(48.0F));
      addSpotParams.leftMargin = notebook.dpToPx(10.0F);
      spotRow.addView(addSpotButton, addSpotParams);

      LinearLayout modeRow = new LinearLayout(host);
      modeRow.setPadding(notebook.dpToPx(4.0F), notebook.dpToPx(4.0F), notebook.dpToPx(4.0F), notebook.dpToPx(4.0F));
      modeRow.setBackground(notebook.createRoundedBackground(-1577240, 0, 28));
      View directButton = notebook.createTextView("Direct-dry", 15, false);
      View flickButton = notebook.createTextView("Flick-dry", 15, false);
      modeRow.addView(directButton, new LinearLayout.LayoutParams(0, notebook.dpToPx(48.0F), 1.0F));
      modeRow.addView(flickButton, new LinearLayout.LayoutParams(0, notebook.dpToPx(48.0F), 1.0F));
      LinearLayout.LayoutParams modeRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      modeRowParams.topMargin = notebook.dpToPx(12.0F);
      layout.addView(modeRow, modeRowParams);
      // Both toggle buttons, the refresh and the save handler get the same mode array. The refresh
      // is run once here at build time, not only after clicks.
      BackgroundTaskRunnable refreshMode = new BackgroundTaskRunnable(notebook, directButton, mode, flickButton, 2);
      directButton.setOnClickListener(new DirectFlickClickListener(mode, refreshMode, 0));
      flickButton.setOnClickListener(new DirectFlickClickListener(mode, refreshMode, 1));
      refreshMode.run();

      LinearLayout counterColumn = new LinearLayout(host);
      counterColumn.setOrientation(LinearLayout.VERTICAL);
      counterColumn.setGravity(Gravity.CENTER);
      layout.addView(counterColumn, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
      SheetIconView counter = new SheetIconView(host, 4);
      counter.paint.setTextSize(host.getResources().getDisplayMetrics().scaledDensity * 110.0F);
      TextView unitLabel = notebook.createTextView("sheets", 20, false);
      TextView addSheetButton = notebook.createTextView("+1 sheet", 28, true);
      float buttonDensity = host.getResources().getDisplayMetrics().density;
      addSheetButton.setCompoundDrawables(null, new SlotDrawable(48, buttonDensity), null, null);
      addSheetButton.setCompoundDrawablePadding(Math.round(buttonDensity * 6.0F));
      counterColumn.addView(counter, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, notebook.dpToPx(124.0F)));
      counterColumn.addView(unitLabel);
      addSheetButton.setBackground(notebook.createRoundedBackground(-11225200, -12608392, 120));
      addSheetButton.setContentDescription("Add one sheet");
      addSheetButton.setFocusable(true);
      LinearLayout.LayoutParams addSheetParams = new LinearLayout.LayoutParams(notebook.dpToPx(204.0F), notebook.dpToPx(204.0F));
      addSheetParams.topMargin = notebook.dpToPx(16.0F);
      counterColumn.addView(addSheetButton, addSheetParams);
      TextView undoButton = notebook.createTextView("Undo", 16, false);
      undoButton.setContentDescription("Undo one sheet");
      // Undo starts disabled. The color list picks the first color while enabled and the second
      // otherwise, because the empty state set matches any state.
      undoButton.setEnabled(false);
      undoButton.setTextColor(new ColorStateList(new int[][] {{android.R.attr.state_enabled}, new int[0]},
          new int[] {-15123658, 1712929590}));
      // The +1 and undo handlers receive the same count array, counter view, unit label and undo
      // button.
      addSheetButton.setOnClickListener(new ClickActionListener(count, undoButton, counter, unitLabel, addSheetButton, 1));
      undoButton.setOnClickListener(new ClickHandler(count, undoButton, counter, unitLabel, 1));

      LinearLayout actionRow = new LinearLayout(host);
      actionRow.setGravity(Gravity.CENTER_VERTICAL);
      LinearLayout.LayoutParams actionRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, notebook.dpToPx(64.0F));
      actionRowParams.topMargin = notebook.dpToPx(16.0F);
      layout.addView(actionRow, actionRowParams);
      actionRow.addView(undoButton, new LinearLayout.LayoutParams(0, notebook.dpToPx(56.0F), 1.0F));
      View saveButton = notebook.createIconLabelRow("Save count", "check");
      actionRow.addView(saveButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, notebook.dpToPx(64.0F)));
      // Save uses the spotId and mode array fixed at build time, plus the after-save action.
      saveButton.setOnClickListener(new ClickActionListener(notebook, count, spotId, mode, afterSave, 2));
    } else {
      // Built only when no spots are stored. Its button runs the same add-spot action as the spot
      // row's add button, with a different second argument.
      LinearLayout emptyCard = new LinearLayout(host);
      emptyCard.setOrientation(LinearLayout.VERTICAL);
      emptyCard.setGravity(Gravity.CENTER);
      emptyCard.setPadding(notebook.dpToPx(20.0F), notebook.dpToPx(28.0F), notebook.dpToPx(20.0F), notebook.dpToPx(24.0F));
      emptyCard.setBackground(notebook.createRoundedBackground(-1, -3877178, 22));
      LinearLayout.LayoutParams emptyCardParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      emptyCardParams.topMargin = notebook.dpToPx(14.0F);
      layout.addView(emptyCard, emptyCardParams);
      View glyph = new IconView((Context) host, "paper");
      glyph.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
      emptyCard.addView(glyph, new LinearLayout.LayoutParams(notebook.dpToPx(64.0F), notebook.dpToPx(64.0F)));
      TextView title = notebook.createTextView("No towel spots yet", 20, false);
      title.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
      title.setPadding(0, notebook.dpToPx(8.0F), 0, notebook.dpToPx(6.0F));
      emptyCard.addView(title);
      TextView hint = notebook.createTextView("Add the paper-towel spot you use, then count sheets.", 14, false);
      hint.setTextColor(-10717857);
      emptyCard.addView(hint);
      View addFirstSpot = notebook.createIconLabelRow("+ Add a towel spot", "plus");
      LinearLayout.LayoutParams addFirstSpotParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      addFirstSpotParams.topMargin = notebook.dpToPx(18.0F);
      addFirstSpotParams.gravity = Gravity.CENTER_HORIZONTAL;
      emptyCard.addView(addFirstSpot, addFirstSpotParams);
      addFirstSpot.setOnClickListener(new MainActionClickListener(addSpot, 0));
    }
    // Cached together with countSignature, so the next get() with an unchanged key returns this
    // same layout.
    activity.countBar = layout;
    return layout;
  }
}
