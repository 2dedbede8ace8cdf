/*
 * Click handler whose kind picks the action: kinds 0 and 1 each pass a fixed web address to the
 * LayoutHelper's openUrl, and any other kind builds and shows a privacy sheet entirely in code.
 * The sheet is a vertical LinearLayout with a header row (logo, title, close button), a subtitle
 * built from the privacy_effective string, and a ScrollView of eight topic cards whose headings
 * and bodies come from string resources. The layout goes into an AlertDialog, the close button
 * gets a DispatchClickListener bound to that dialog, and the dialog's window is restyled after
 * show().
 */
package app.ui;

import android.app.AlertDialog;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garlevo.mvp.MainActivity;

import org.flickdry.save.R;

import compat.ViewTagSetter;
import app.util.DensityUtil;

public final class PrivacyDialogListener implements View.OnClickListener {
   /**
    * Chooses the branch in onClick; 0 and 1 open a link, every other value builds the privacy
    * dialog.
    */
   public final int kind;
   public final LayoutHelper helper;

   public PrivacyDialogListener(LayoutHelper helper, int kind) {
      this.kind = kind;
      this.helper = helper;
   }

   @Override
   public final void onClick(View view) {
      switch(this.kind) {
      case 0:
         helper.openUrl("https://sample-project.example/");
         return;
      case 1:
         helper.openUrl("https://www.instagram.com/sampleproject/");
         return;
      default:
         // The cast requires the helper's activity to be a MainActivity; any other Activity throws
         // ClassCastException before any view is built.
         MainActivity activity = (MainActivity)helper.file;
         LinearLayout root = new LinearLayout(activity);
         // Header, subtitle and scroll area stack top to bottom in the order of the addView calls.
         root.setOrientation(LinearLayout.VERTICAL);
         root.setBackground(DensityUtil.roundedRect(activity, -1181966, 0, 0));
         root.setPadding(DensityUtil.dp(activity, 20.0F), DensityUtil.dp(activity, 12.0F), DensityUtil.dp(activity, 20.0F), DensityUtil.dp(activity, 12.0F));
         root.setOnApplyWindowInsetsListener(new InsetsPaddingListener(root, activity));
         LinearLayout header = new LinearLayout(activity);
         header.setGravity(Gravity.CENTER_VERTICAL);
         ImageView logo = new ImageView(activity);
         logo.setImageResource(R.mipmap.ic_flick_launcher);
         logo.setScaleType(ImageView.ScaleType.FIT_CENTER);
         // Screen readers skip the logo and land on the title text beside it.
         logo.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
         header.addView(logo, new LinearLayout.LayoutParams(DensityUtil.dp(activity, 38.0F), DensityUtil.dp(activity, 38.0F)));
         View title = DensityUtil.label(activity, activity.getString(R.string.privacy_title), 29, true);
         title.setContentDescription(activity.getString(R.string.privacy_title));
         // Width 0 with weight 1 gives the title all space left between the 38dp logo and the 48dp
         // close button.
         LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F);
         titleParams.leftMargin = DensityUtil.dp(activity, 12.0F);
         header.addView(title, titleParams);
         View closeButton = new IconView2(activity, 6);
         closeButton.setContentDescription(activity.getString(R.string.privacy_close));
         closeButton.setClickable(true);
         closeButton.setFocusable(true);
         closeButton.setBackground(DensityUtil.roundedRect(activity, -262, -3877178, 25));
         header.addView(closeButton, new LinearLayout.LayoutParams(DensityUtil.dp(activity, 48.0F), DensityUtil.dp(activity, 48.0F)));
         root.addView(header, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp(activity, 52.0F)));
         String effective = activity.getString(R.string.privacy_effective);
         // keep only the part before the middle dot (U+00B7)
         int dotIndex = effective.indexOf(183);
         // Only the text before the first middle dot is kept, so "A · B" becomes "A · 8 topics ·
         // scroll for all"; with no dot the whole string is used untrimmed.
         TextView subtitle = DensityUtil.label(activity,
               (dotIndex >= 0 ? effective.substring(0, dotIndex).trim() : effective)
               + " \u00b7 8 topics \u00b7 scroll for all", 13, false);
         subtitle.setTextColor(-10060944);
         LinearLayout.LayoutParams subtitleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
         subtitleParams.topMargin = DensityUtil.dp(activity, 5.0F);
         subtitleParams.bottomMargin = DensityUtil.dp(activity, 8.0F);
         root.addView(subtitle, subtitleParams);
         ScrollView scroller = new ScrollView(activity);
         // With fillViewport off, the sections keep their wrapped height instead of stretching to
         // the scroller's height.
         scroller.setFillViewport(false);
         scroller.setVerticalScrollBarEnabled(false);
         scroller.setClipToPadding(false);
         LinearLayout sections = new LinearLayout(activity);
         sections.setOrientation(LinearLayout.VERTICAL);
         sections.setPadding(0, DensityUtil.dp(activity, 2.0F), 0, DensityUtil.dp(activity, 18.0F));
         scroller.addView(sections, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
         // heading and body string for each topic
         int[][] topics = {{R.string.privacy_washroom_heading, R.string.privacy_washroom},
               {R.string.privacy_microphone_heading, R.string.privacy_microphone},
               {R.string.privacy_local_heading, R.string.privacy_local},
               {R.string.privacy_photos_heading, R.string.privacy_photos},
               {R.string.privacy_network_heading, R.string.privacy_network},
               {R.string.privacy_export_heading, R.string.privacy_export},
               {R.string.privacy_delete_heading, R.string.privacy_delete},
               {R.string.privacy_youth_heading, R.string.privacy_youth}};
         // The bound 8 must match the rows of topics and the "8 topics" text in the subtitle;
         // adding a topic means changing all three.
         for (int i = 0; i < 8; i++) {
            LinearLayout section = new LinearLayout(activity);
            section.setOrientation(LinearLayout.VERTICAL);
            section.setPadding(DensityUtil.dp(activity, 16.0F), DensityUtil.dp(activity, 14.0F), DensityUtil.dp(activity, 16.0F),
                  DensityUtil.dp(activity, 15.0F));
            // The first card gets its own fill, stroke colour and corner value so it stands out
            // from the other seven.
            section.setBackground(DensityUtil.roundedRect(activity, i == 0 ? -1773668 : -262, i == 0 ? -15181758 : -3877178,
                  i == 0 ? 20 : 18));
            // The cast relies on roundedRect returning a GradientDrawable; the first card's
            // outline is then widened to 2dp.
            if (i == 0) {
               ((GradientDrawable)section.getBackground()).setStroke(DensityUtil.dp(activity, 2.0F), -15181758);
            }
            TextView heading = DensityUtil.label(activity, activity.getString(topics[i][0]), 19, true);
            // Stores Boolean.TRUE on the heading under the tag_accessibility_heading id so it is
            // flagged as an accessibility heading.
            new ViewTagSetter(R.id.tag_accessibility_heading, Boolean.class, 0, 28, 1).set(heading, Boolean.TRUE);
            TextView body = DensityUtil.label(activity, activity.getString(topics[i][1]), 16, false);
            // Adds 3dp of extra spacing and a 1.12 multiplier between body lines; selectable text
            // lets users copy policy wording.
            body.setLineSpacing(DensityUtil.dp(activity, 3.0F), 1.12F);
            body.setTextIsSelectable(true);
            LinearLayout.LayoutParams headingParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            section.addView(heading, headingParams);
            LinearLayout.LayoutParams bodyParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            bodyParams.topMargin = DensityUtil.dp(activity, 7.0F);
            section.addView(body, bodyParams);
            LinearLayout.LayoutParams sectionParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The first card sits 2dp below the list top, later cards 9dp below the previous card.
            sectionParams.topMargin = DensityUtil.dp(activity, i == 0 ? 2.0F : 9.0F);
            sections.addView(section, sectionParams);
         }
         // Height 0 with weight 1 makes the scroller fill whatever the header and subtitle leave,
         // so they stay fixed while topics scroll.
         root.addView(scroller, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0F));
         // The dialog must exist before the next line, because the close button's listener is
         // given this dialog instance.
         AlertDialog dialog = new AlertDialog.Builder(activity).setView(root).create();
         closeButton.setOnClickListener(new DispatchClickListener(7, dialog));
         dialog.setOnShowListener(new DialogShowListener(dialog));
         dialog.show();
         Window window = dialog.getWindow();
         // getWindow can return null, so the restyling is skipped in that case rather than
         // failing.
         if (window != null) {
            // The transparent window background lets the rounded root drawable show its own
            // corners.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            window.setGravity(Gravity.BOTTOM);
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
         }
         return;
      }
   }
}
