/*
 * Serves two shapes through the same fields: read-only copies of a metrics map and a snapshot
 * list, or a text helper, weight, style and weak text view reference. applyTypeface uses the
 * second shape, adjusting the weight on API 28 and later, storing the typeface on the text helper
 * while an async font is pending, and setting it on the view.
 */
package app.analytics.model;

import app.ui.PostedTask;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import widget.WeightedTypeface;
import widget.AppCompatTextHelper;
import widget.TypefaceRunnable;


import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;

public final class TypefaceApplier {
    public final Object request;
    public final int weight;
    public final int style;
    public final Object viewRef;

    public TypefaceApplier(int weight, int style, LinkedHashMap metrics,
                    ArrayList snapshot) {
        this.weight = weight;
        this.style = style;
        // In this shape viewRef holds the metrics copy and request the snapshot copy, so
        // applyTypeface's casts fail on such objects.
        viewRef = Collections.unmodifiableMap(new LinkedHashMap<>(metrics));
        request = Collections.unmodifiableList(new ArrayList<>(snapshot));
    }

    public TypefaceApplier(AppCompatTextHelper textHelper, int weight, int style,
                    WeakReference<TextView> textViewRef) {
        this.request = textHelper;
        this.weight = weight;
        this.style = style;
        this.viewRef = textViewRef;
    }

    public void notifyOnMainThread() {
        new Handler(Looper.getMainLooper()).post(new PostedTask(5, this));
    }

    public void applyTypeface(Typeface typeface) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && weight != -1) {
            // A weight of -1 leaves the typeface unchanged; otherwise the italic bit of style
            // becomes the boolean passed to WeightedTypeface.create.
            typeface = WeightedTypeface.create(typeface, weight, (style & Typeface.ITALIC) != 0);
        }
        AppCompatTextHelper textHelper = (AppCompatTextHelper) request;
        if (textHelper.asyncFontPending) {
            textHelper.fontTypeface = typeface;
            TextView textView = ((WeakReference<TextView>) viewRef).get();
            if (textView != null) {
                // Attached views get the change posted to their queue; detached ones are updated
                // at once.
                if (textView.isAttachedToWindow()) textView.post(new TypefaceRunnable(textView, typeface, textHelper.style));
                else textView.setTypeface(typeface, textHelper.style);
            }
        }
    }
}
