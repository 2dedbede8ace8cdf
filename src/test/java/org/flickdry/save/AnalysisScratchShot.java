package org.flickdry.save;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import app.analytics.model.MeasurementStore;
import app.ui.LayoutHelper;
import app.ui.TowelStore;
import com.garlevo.mvp.MainActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h1400dp")
public class AnalysisScratchShot {
    @Test
    public void shot() throws Exception {
        LayoutHelper.instance = null;
        TowelStore.instance = null;
        LayoutHelper holder = LayoutHelper.getInstance(RuntimeEnvironment.getApplication());
        MeasurementStore store = (MeasurementStore) holder.store;
        String d = "0c5b7d3e-1f2a-4b6c-8d9e-0a1b2c3d4e5f";
        store.addDryer(d, "Laundry", "Dyson", "Airblade", 1500, "RATED", 1);
        long t = 1_699_956_000_000L;
        double[] secs = {12, 14, 11, 8, 7, 9, 6};
        for (int i = 0; i < secs.length; i++) {
            String id = store.startMeasurement(d, "", "", t + i * 86400000L, "Phone");
            long end = t + i * 86400000L + (long) (secs[i] * 1000);
            store.completeMeasurement(id, t + i * 86400000L, end, "mic");
            store.reviewMeasurement(id, 2, t + i * 86400000L, end, i < 3 ? "Direct-dry" : "Flick-dry-12-times", d, "", "", "", 4);
        }
        holder.save();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.tabHost.setCurrentTabByTag("analysis");
        shadowOf(Looper.getMainLooper()).idle();
        save(a, "/tmp/ana/summary.png");
        a.analyticsController.tab = "Runs";
        a.analyticsController.selectionMode = true;
        a.analyticsController.filtersVisible = true;
        a.analyticsController.refresh();
        shadowOf(Looper.getMainLooper()).idle();
        save(a, "/tmp/ana/runs.png");
    }

    private static void save(MainActivity a, String path) throws Exception {
        View v = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream(path)) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
    }
}
