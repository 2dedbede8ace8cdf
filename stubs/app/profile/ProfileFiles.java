/* Stand-in for profileinstaller's ProfileInstaller (with ProfileVersion's format versions): copies
 * the app's baseline profile for ART and reports the outcome to the diagnostics callback, which logs
 * it. */
package app.profile;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Executor;

public final class ProfileFiles {
    public static final byte[] BYTES_API_26 = {'0', '0', '5', 0};
    public static final byte[] BYTES_API_27 = {'0', '0', '9', 0};
    public static final byte[] BYTES_API_28 = {'0', '1', '0', 0};
    public static final byte[] BYTES_API_31 = {'0', '1', '5', 0};

    // Result codes as in the library: 1 installed, 3 unsupported ART version, 6 no baseline
    // profile, 7 I/O failure.
    private static final String[] RESULTS = {"", "RESULT_INSTALL_SUCCESS", "", "RESULT_UNSUPPORTED_ART_VERSION", "", "",
            "RESULT_BASELINE_PROFILE_NOT_FOUND", "RESULT_IO_EXCEPTION"};

    /** Logs each result, as the library's diagnostics callback does. */
    public static final LoadCallback diagnostics = new LoadCallback() {
        @Override
        public void onResult(int resultCode, java.io.Serializable payload) {
            Log.d("ProfileInstaller", RESULTS[resultCode] + (payload == null ? "" : " " + payload));
        }

        @Override
        public void onFallback() {
            Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
        }
    };

    public static void install(Context context, Executor executor, LoadCallback callback, boolean force) {
        Context app = context.getApplicationContext();
        File target = new File(new File("/data/misc/profiles/cur/0", app.getPackageName()), "primary.prof");
        ProfileFileLoader loader = new ProfileFileLoader(app.getAssets(), executor, callback, "dexopt/baseline.prof", target);
        if (loader.platformBytes == null) {
            loader.postResult(3, Integer.valueOf(Build.VERSION.SDK_INT));
            return;
        }
        try (FileInputStream in = loader.openAssetStream(app.getAssets(), loader.assetPath)) {
            if (in == null) {
                loader.postResult(6, null);
                return;
            }
            loader.cachedBytes = in.readAllBytes();
            try (FileOutputStream out = new FileOutputStream(target)) {
                out.write(loader.cachedBytes);
            }
            loader.postResult(1, null);
        } catch (IOException e) {
            loader.postResult(7, e);
        }
    }
}
