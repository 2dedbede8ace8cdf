/*
 * Opens a profile asset and picks platform-specific bytes for the running SDK, reporting outcomes
 * through a LoadCallback by way of an executor. The constructor fixes the asset path, cache file,
 * executor, callback and SDK-matched bytes. postResult later wraps a code and payload in a
 * CallbackTask so that onResult runs on the executor's thread rather than the caller's.
 */
package app.profile;

import android.content.res.AssetManager;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.concurrent.Executor;

public final class ProfileFileLoader {
    /**
     * Returns null instead of throwing when the asset is not found; only a not-found message that
     * mentions "compressed" also triggers onFallback first. Other IOExceptions propagate to the
     * caller.
     */
    public final FileInputStream openAssetStream(AssetManager assetManager, String assetPath) throws IOException {
        try {
            return assetManager.openFd(assetPath).createInputStream();
        } catch (FileNotFoundException e) {
            String message = e.getMessage();
            if (message == null || !message.contains("compressed")) {
                return null;
            }
            // The asset is stored compressed and cannot be opened as a file descriptor.
            callback.onFallback();
            return null;
        }
    }

    public final void postResult(int resultCode, Serializable payload) {
        executor.execute(new CallbackTask(this, resultCode, payload));
    }

    public ProfileFileLoader(AssetManager assetManager, Executor executor, LoadCallback callback, String assetPath, File cacheFile) {
        this.assetPath = assetPath;
        this.callback = callback;
        this.executor = executor;
        this.cacheFile = cacheFile;
        int sdkInt = Build.VERSION.SDK_INT;
        // Pick the bytes matching the running platform version; null when the version is not covered.
        byte[] bytes = null;
        // Versions above 33 skip the switch and keep null, as do versions below 26 that match no
        // case; for example SDK 29 shares the API 28 bytes and SDK 32 shares the API 31 bytes.
        if (sdkInt <= 33) {
            switch (sdkInt) {
                case 26:
                    bytes = ProfileFiles.BYTES_API_26;
                    break;
                case 27:
                    bytes = ProfileFiles.BYTES_API_27;
                    break;
                case 28:
                case 29:
                case 30:
                    bytes = ProfileFiles.BYTES_API_28;
                    break;
                case 31:
                case 32:
                case 33:
                    bytes = ProfileFiles.BYTES_API_31;
                    break;
            }
        }
        this.platformBytes = bytes;
    }

    public ProfileData[] profileData;
    public byte[] cachedBytes;
    public boolean closed = false;
    public final File cacheFile;
    public final String assetPath;
    public final Executor executor;
    public final byte[] platformBytes;
    public final LoadCallback callback;
}
