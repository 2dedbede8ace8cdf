/*
 * Each helper makes exactly one API 28 call, so callers must check the platform level first.
 */
package app.ui;

import android.os.Build;
import android.text.PrecomputedText;
import android.text.TextPaint;
import android.widget.TextView;

// Thin wrappers around API 28 text and accessibility calls.
public abstract class TextAccessibility {


    /**
     * Builds the params and discards the result.
     */
    @android.annotation.TargetApi(Build.VERSION_CODES.P) public static void buildParams(PrecomputedText.Params.Builder builder) { builder.build(); }
    @android.annotation.TargetApi(Build.VERSION_CODES.P) public static PrecomputedText.Params.Builder createParamsBuilder(TextPaint paint) { return new PrecomputedText.Params.Builder(paint); }
    @android.annotation.TargetApi(Build.VERSION_CODES.P) public static void markTextViewAsHeading(TextView view) { view.setAccessibilityHeading(true); }
    /**
     * Marks an IconView2 as a heading for accessibility services.
     */
    @android.annotation.TargetApi(Build.VERSION_CODES.P) public static void markViewAsHeading(IconView2 view) { view.setAccessibilityHeading(true); }
}
