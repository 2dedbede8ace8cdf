// Stand-in for androidx.core ViewCompat: a static field the app reads once and never
// uses, and the attribute data a view keeps for its layout inspector (API 29 on).
package compat;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import java.lang.reflect.Field;

public final class TagFieldHolder {
    public static Field tagField;

    public static void saveAttributeData(View view, Context context, int[] styleable, AttributeSet attrs, TypedArray array, int defStyleAttr) {
        if (Build.VERSION.SDK_INT >= 29) view.saveAttributeDataForStyleable(context, styleable, attrs, array, defStyleAttr, 0);
    }
}
