/*
 * Custom View that draws one of several small vector graphics, chosen once by mode, with value
 * picking the variant or the number shown. The first constructor sets up modes taken from a
 * DryerLabelScreen's context, and the second sets up a large counter (mode 4) or a clickable,
 * focusable view from a MainActivity. onDraw switches on mode and reuses one Paint, resetting
 * colour, style and width before each shape, so the order of setter calls decides how each shape
 * looks. setValue changes the value, rewrites the spoken description and schedules a redraw.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.view.View;

import com.garlevo.mvp.MainActivity;

public final class SheetIconView extends View {
   /**
    * Fixed at construction; selects both the constructor setup and the onDraw branch.
    */
   public final int mode;
   public final Paint paint;
   /**
    * Meaning depends on mode: variant selector for 0, 1 and 2, step number for 3, displayed count
    * otherwise.
    */
   public int value;

   public SheetIconView(DryerLabelScreen screen, int value, int mode) {
      super(screen.context);
      this.mode = mode;
      switch(mode) {
      case 2:
         this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
         this.value = value;
         return;
      case 3:
         this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
         this.value = value;
         // The description reflects only the initial value; a later setValue replaces it with the
         // "N sheets" wording.
         this.setContentDescription("Step " + value + ", current");
         this.setFocusable(false);
         return;
      default:
         // Adds bitmap filtering to anti-aliasing and hides the view from accessibility services.
         this.paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
         this.value = value;
         this.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
         return;
      }
   }

   public SheetIconView(MainActivity activity, int mode) {
      super(activity);
      this.mode = mode;
      switch(mode) {
      case 4:
         Paint counterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
         this.paint = counterPaint;
         this.setWillNotDraw(false);
         counterPaint.setColor(-15123658);
         counterPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
         counterPaint.setTextAlign(Paint.Align.CENTER);
         // 130sp through scaledDensity, so the digits follow the user's font scale; at
         // scaledDensity 3 that is 390px.
         counterPaint.setTextSize(activity.getResources().getDisplayMetrics().scaledDensity * 130.0F);
         // Matches what setValue writes for a count of 0.
         this.setContentDescription("0 sheets");
         return;
      default:
         this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
         this.setFocusable(true);
         this.setClickable(true);
         this.setBackgroundColor(Color.TRANSPARENT);
         return;
      }
   }

   @Override
   public final void onDraw(Canvas canvas) {
      switch(this.mode) {
      case 0:
         super.onDraw(canvas);
         float density = this.getResources().getDisplayMetrics().density;
         float width = this.getWidth();
         float height = this.getHeight();
         Paint circlePaint = this.paint;
         circlePaint.setColor(-11225200);
         circlePaint.setStyle(Paint.Style.FILL);
         // Radius is 0.48 of the shorter side, leaving a small margin; a 100x80 view gets a 38.4px
         // circle centred at (50, 40).
         canvas.drawCircle(width / 2.0F, height / 2.0F, Math.min(width, height) * 0.48F, circlePaint);
         circlePaint.setColor(-12608392);
         // The same circle is stroked after filling, so the outline draws on top of the fill.
         circlePaint.setStyle(Paint.Style.STROKE);
         // Stroke widths are scaled by density so they are 1.2dp and 2.4dp on any screen.
         circlePaint.setStrokeWidth(density * 1.2F);
         canvas.drawCircle(width / 2.0F, height / 2.0F, Math.min(width, height) * 0.48F, circlePaint);
         circlePaint.setColor(-15123658);
         circlePaint.setStyle(Paint.Style.STROKE);
         circlePaint.setStrokeWidth(density * 2.4F);
         circlePaint.setStrokeCap(Paint.Cap.ROUND);
         circlePaint.setStrokeJoin(Paint.Join.ROUND);
         // Value 0 draws a right-pointing arrow; any other value draws a check mark.
         if(this.value == 0) {
            // arrow
            float arrowStartX = width * 0.36F;
            float midY = height * 0.5F;
            canvas.drawLine(arrowStartX, midY, width * 0.65F, midY, circlePaint);
            canvas.drawLine(width * 0.53F, height * 0.37F, width * 0.66F, midY, circlePaint);
            canvas.drawLine(width * 0.53F, height * 0.63F, width * 0.66F, midY, circlePaint);
         } else {
            // check mark
            canvas.drawLine(width * 0.34F, height * 0.51F, width * 0.46F, height * 0.63F, circlePaint);
            canvas.drawLine(width * 0.46F, height * 0.63F, width * 0.68F, height * 0.38F, circlePaint);
         }

         circlePaint.setStyle(Paint.Style.FILL);
         return;
      case 1:
         super.onDraw(canvas);
         // Maps a 24x24 design grid onto the view; a 48px view gives scale 2, so the 2.2 stroke
         // becomes 4.4px.
         float scaleX = this.getWidth() / 24.0F;
         float scaleY = this.getHeight() / 24.0F;
         // save and restore bracket the scale so it never leaks into later drawing on this canvas.
         canvas.save();
         canvas.scale(scaleX, scaleY);
         Paint glyphPaint = this.paint;
         glyphPaint.setColor(-15123658);
         glyphPaint.setStyle(Paint.Style.STROKE);
         glyphPaint.setStrokeWidth(2.2F);
         glyphPaint.setStrokeCap(Paint.Cap.ROUND);
         glyphPaint.setStrokeJoin(Paint.Join.ROUND);
         int glyph = this.value;
         Path glyphPath;
         // Glyph 0 is a closed triangle, 1 an open check stroke, anything else a right arrow.
         if(glyph == 0) {
            glyphPath = new Path();
            glyphPath.moveTo(7.0F, 4.0F);
            glyphPath.lineTo(18.0F, 12.0F);
            glyphPath.lineTo(7.0F, 20.0F);
            glyphPath.close();
            canvas.drawPath(glyphPath, glyphPaint);
         } else if(glyph == 1) {
            glyphPath = new Path();
            glyphPath.moveTo(4.0F, 12.0F);
            glyphPath.lineTo(10.0F, 18.0F);
            glyphPath.lineTo(20.0F, 6.0F);
            canvas.drawPath(glyphPath, glyphPaint);
         } else {
            canvas.drawLine(5.0F, 12.0F, 19.0F, 12.0F, glyphPaint);
            canvas.drawLine(13.0F, 6.0F, 19.0F, 12.0F, glyphPaint);
            canvas.drawLine(13.0F, 18.0F, 19.0F, 12.0F, glyphPaint);
         }

         canvas.restore();
         return;
      case 2:
         super.onDraw(canvas);
         canvas.save();
         // Maps an 80x80 design grid onto the view; all coordinates and stroke widths below are in
         // grid units.
         canvas.scale(this.getWidth() / 80.0F, this.getHeight() / 80.0F);
         Paint iconPaint = this.paint;
         iconPaint.setColor(-14394810);
         iconPaint.setStrokeWidth(2.4F);
         iconPaint.setStyle(Paint.Style.STROKE);
         iconPaint.setStrokeCap(Paint.Cap.ROUND);
         iconPaint.setStrokeJoin(Paint.Join.ROUND);
         int icon = this.value;
         // Icon 0 is a filled rounded card with a top tab, two text lines, a zigzag line and a
         // ticked circle badge.
         if(icon == 0) {
            iconPaint.setColor(-262662);
            iconPaint.setStyle(Paint.Style.FILL);
            // Each shape is filled first, then stroked with the dark colour, so its outline sits
            // above the fill.
            canvas.drawRoundRect(17.0F, 12.0F, 60.0F, 68.0F, 6.0F, 6.0F, iconPaint);
            iconPaint.setStyle(Paint.Style.STROKE);
            iconPaint.setColor(-14394810);
            iconPaint.setStrokeWidth(2.0F);
            canvas.drawRoundRect(17.0F, 12.0F, 60.0F, 68.0F, 6.0F, 6.0F, iconPaint);
            Path clip = new Path();
            clip.moveTo(28.0F, 11.0F);
            clip.lineTo(28.0F, 19.0F);
            clip.lineTo(49.0F, 19.0F);
            clip.lineTo(49.0F, 11.0F);
            iconPaint.setColor(-2628145);
            iconPaint.setStyle(Paint.Style.FILL);
            canvas.drawPath(clip, iconPaint);
            iconPaint.setStyle(Paint.Style.STROKE);
            iconPaint.setColor(-14394810);
            canvas.drawPath(clip, iconPaint);
            iconPaint.setColor(-5849945);
            canvas.drawLine(26.0F, 30.0F, 48.0F, 30.0F, iconPaint);
            canvas.drawLine(26.0F, 37.0F, 40.0F, 37.0F, iconPaint);
            iconPaint.setColor(-11107478);
            Path pulse = new Path();
            pulse.moveTo(24.0F, 51.0F);
            pulse.lineTo(29.0F, 51.0F);
            pulse.lineTo(32.0F, 44.0F);
            pulse.lineTo(37.0F, 58.0F);
            pulse.lineTo(42.0F, 45.0F);
            pulse.lineTo(46.0F, 51.0F);
            pulse.lineTo(54.0F, 51.0F);
            canvas.drawPath(pulse, iconPaint);
            iconPaint.setStyle(Paint.Style.FILL);
            iconPaint.setColor(-919575);
            canvas.drawCircle(58.0F, 62.0F, 11.0F, iconPaint);
            iconPaint.setStyle(Paint.Style.STROKE);
            iconPaint.setColor(-14394810);
            canvas.drawCircle(58.0F, 62.0F, 11.0F, iconPaint);
            Path tick = new Path();
            tick.moveTo(53.0F, 62.0F);
            tick.lineTo(57.0F, 66.0F);
            tick.lineTo(63.0F, 58.0F);
            canvas.drawPath(tick, iconPaint);
         } else if(icon == 5) {
            // 3.3333333 maps a 24-unit grid onto the 80-unit one (24 × 3.333 ≈ 80); the 1.7 stroke
            // is about 5.7 units of the 80 grid.
            canvas.scale(3.3333333F, 3.3333333F);
            iconPaint.setStrokeWidth(1.7F);
            canvas.drawCircle(10.0F, 10.0F, 6.0F, iconPaint);
            canvas.drawLine(15.0F, 15.0F, 21.0F, 21.0F, iconPaint);
         } else if(icon == 4) {
            canvas.scale(3.3333333F, 3.3333333F);
            iconPaint.setStrokeWidth(1.7F);
            iconPaint.setColor(-9600399);
            // Icon 4 is a rounded body with an arched path rising from its top edge and a short
            // centre line.
            canvas.drawRoundRect(5.0F, 10.0F, 19.0F, 21.0F, 3.0F, 3.0F, iconPaint);
            Path shackle = new Path();
            shackle.moveTo(8.0F, 10.0F);
            shackle.lineTo(8.0F, 6.0F);
            shackle.cubicTo(8.0F, 0.67F, 16.0F, 0.67F, 16.0F, 6.0F);
            shackle.lineTo(16.0F, 10.0F);
            canvas.drawPath(shackle, iconPaint);
            canvas.drawLine(12.0F, 14.0F, 12.0F, 17.0F, iconPaint);
         } else if(icon == 3) {
            canvas.translate(0.0F, 0.0F);
            // 2.5 maps a 32-unit grid onto the 80-unit one (32 × 2.5 = 80).
            canvas.scale(2.5F, 2.5F);
            iconPaint.setStrokeWidth(1.8F);
            Path board = new Path();
            board.moveTo(11.0F, 7.0F);
            board.lineTo(6.0F, 7.0F);
            board.lineTo(6.0F, 30.0F);
            board.lineTo(27.0F, 30.0F);
            board.lineTo(27.0F, 7.0F);
            board.lineTo(21.0F, 7.0F);
            canvas.drawPath(board, iconPaint);
            canvas.drawRect(12.0F, 3.0F, 20.0F, 10.0F, iconPaint);
            canvas.drawLine(11.0F, 15.0F, 22.0F, 15.0F, iconPaint);
            canvas.drawLine(11.0F, 20.0F, 22.0F, 20.0F, iconPaint);
            canvas.drawLine(11.0F, 25.0F, 18.0F, 25.0F, iconPaint);
         } else {
            // Every other icon value falls here: a filled rounded panel with a line, a thick bar,
            // a dot and strands below.
            iconPaint.setStyle(Paint.Style.FILL);
            iconPaint.setColor(-525582);
            canvas.drawRoundRect(12.0F, 12.0F, 67.0F, 50.0F, 9.0F, 9.0F, iconPaint);
            iconPaint.setStyle(Paint.Style.STROKE);
            iconPaint.setColor(-14394810);
            canvas.drawRoundRect(12.0F, 12.0F, 67.0F, 50.0F, 9.0F, 9.0F, iconPaint);
            iconPaint.setColor(-4404289);
            canvas.drawLine(20.0F, 22.0F, 57.0F, 22.0F, iconPaint);
            iconPaint.setColor(-14394810);
            // The bar uses a 5-unit stroke; resetting to 2.4 afterwards keeps the dot outline and
            // strands at normal width.
            iconPaint.setStrokeWidth(5.0F);
            canvas.drawLine(26.0F, 47.0F, 52.0F, 47.0F, iconPaint);
            iconPaint.setStrokeWidth(2.4F);
            iconPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(56.0F, 38.0F, 2.5F, iconPaint);
            iconPaint.setStyle(Paint.Style.STROKE);
            // The strands start at x = 29, 40 and 51, each an S-curve from y 57 to y 74.
            int waveX = 29;

            // three wavy strands below the panel
            while(waveX <= 51) {
               Path wave = new Path();
               wave.moveTo(waveX, 57.0F);
               wave.cubicTo(waveX - 7, 64.0F, waveX + 7, 66.0F, waveX, 74.0F);
               canvas.drawPath(wave, iconPaint);
               waveX += 11;
            }
         }

         // restore undoes both the 80-grid scale and any inner scale applied by an icon branch.
         canvas.restore();
         return;
      case 3:
         super.onDraw(canvas);
         float stepDensity = this.getResources().getDisplayMetrics().density;
         float centerX = this.getWidth() / 2.0F;
         float centerY = this.getHeight() / 2.0F;
         Paint stepPaint = this.paint;
         stepPaint.setStyle(Paint.Style.FILL);
         stepPaint.setColor(-262662);
         // The badge circle has a 9dp radius; at density 2 that is 18px.
         canvas.drawCircle(centerX, centerY, stepDensity * 9.0F, stepPaint);
         stepPaint.setStyle(Paint.Style.STROKE);
         stepPaint.setStrokeWidth(stepDensity);
         stepPaint.setColor(-15123658);
         canvas.drawCircle(centerX, centerY, stepDensity * 9.0F, stepPaint);
         stepPaint.setStyle(Paint.Style.FILL);
         stepPaint.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
         stepPaint.setTextSize(this.getResources().getDisplayMetrics().scaledDensity * 10.0F);
         stepPaint.setTextAlign(Paint.Align.CENTER);
         Paint.FontMetrics stepMetrics = stepPaint.getFontMetrics();
         // Subtracting half of ascent + descent centres the glyphs vertically; with ascent -30 and
         // descent 8 the baseline lands 11px below centre.
         canvas.drawText(String.valueOf(this.value), centerX, centerY - (stepMetrics.ascent + stepMetrics.descent) / 2.0F, stepPaint);
         return;
      default:
         super.onDraw(canvas);
         Paint textPaint = this.paint;
         Paint.FontMetrics textMetrics = textPaint.getFontMetrics();
         // Same centring over the full height; the text size and colour come from the constructor,
         // which sets them only for mode 4.
         canvas.drawText(Integer.toString(this.value), this.getWidth() / 2.0F, (this.getHeight() - (textMetrics.ascent + textMetrics.descent)) / 2.0F, textPaint);
      }
   }

   /**
    * Value 1 gives "1 sheet", and 0 or 2 give "0 sheets" and "2 sheets"; invalidate makes onDraw
    * show the new number.
    */
   public void setValue(int value) {
      this.value = value;
      StringBuilder builder = new StringBuilder();
      String suffix;
      if(this.value == 1) {
         suffix = " sheet";
      } else {
         suffix = " sheets";
      }

      this.setContentDescription(builder.append(this.value).append(suffix).toString());
      this.invalidate();
   }
}
