package org.flickdry.save;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import app.analytics.model.MeasurementStore;
import app.ui.DryerLabelScreen;
import app.ui.LayoutHelper;
import com.garlevo.mvp.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TmpLabelShot {
    static void collect(View view, java.util.List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) texts.add((view.isEnabled() ? "" : "(off)") + ((TextView) view).getText().toString());
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
    }
    void shot(MainActivity a, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        java.util.List<String> t = new java.util.ArrayList<>();
        collect(a.labelingController, t);
        View v = a.labelingController; String chain = "";
        while (v != null) { chain += v.getClass().getSimpleName() + (v.getVisibility()==0?"":"(hidden)") + ">"; v = v.getParent() instanceof View ? (View) v.getParent() : null; }
        System.out.println("== " + name + " shown=" + a.labelingController.isShown() + " " + chain + ": " + String.join(" | ", t).replace("\n", "/"));
    }
    @Test public void shots() throws Exception {
        LayoutHelper.instance = null;
        LayoutHelper holder = LayoutHelper.getInstance(RuntimeEnvironment.getApplication());
        MeasurementStore next = (MeasurementStore) holder.store;
        next.addDryer("0c5b7d3e-1f2a-4b6c-8d9e-0a1b2c3d4e5f", "Laundry", "Dyson", "Airblade", 0, "UNKNOWN", 1);
        next.addDryer("9f8e7d6c-5b4a-4392-8170-6f5e4d3c2b1a", "Gym", "Excel", "Xlerator", 1500, "RATED", 1);
        String id = next.startMeasurement("", "", "", 1000, "Phone");
        next.completeMeasurement(id, 1500, 9500, "mic");
        holder.save();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.tabHost.setCurrentTabByTag("measurements");
        DryerLabelScreen s = a.labelingController;
        shot(a, "0");
        s.selectRunById(id); shot(a, "1");
        s.selectedChoice = "Direct-dry"; s.step = 2; s.render(); shot(a, "2");
        s.resetState(); s.dryerListMode = true; s.render(); shot(a, "list");
        s.resetState(); s.measuring = true; s.render(); shot(a, "measuring");
        s.resetState(); s.switchMode(true); shot(a, "towel");
    }
}
