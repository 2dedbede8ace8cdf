package org.flickdry.save;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.garlevo.mvp.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
@RunWith(RobolectricTestRunner.class)
public class TmpMainDbg {
    static void dump(View v, String ind) {
        System.out.println(ind + v.getClass().getSimpleName() + " vis=" + v.getVisibility() + " shown=" + v.isShown() + " " + v.getWidth() + "x" + v.getHeight() + (v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : ""));
        if (v instanceof ViewGroup && ind.length() < 24) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }
    @Test public void dbg() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("tabcount=" + a.tabHost.getTabWidget().getTabCount());
        dump(a.rootLayout.getChildAt(0), "");
    }
}
