/* Stand-in for emoji2's FontRequestEmojiCompatConfig.FontRequestMetadataLoader: a context, a lock,
 * the loader callback and executor, loading, fetching the font and clearing up. */
package androidx.emoji2.text;

import android.content.Context;

import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat;

import app.ui.PostedTask;

import emoji.MetadataLoadCallback;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import typeface.FetchedFont;

public final class FontMetadataLoader {
    public final Context context;
    public final Object lock = new Object();
    public MetadataLoadCallback callback;
    public Executor executor;
    public final FontRequest request;

    public FontMetadataLoader(Context context, FontRequest request) {
        this.context = context.getApplicationContext();
        this.request = request;
    }

    public FetchedFont retrieveFontInfo() throws Exception {
        FontsContractCompat.FontFamilyResult result = FontsContractCompat.fetchFonts(context, null, request);
        if (result.getStatusCode() != 0) throw new RuntimeException("fetchFonts failed (" + result.getStatusCode() + ")");
        FontsContractCompat.FontInfo[] fonts = result.getFonts();
        if (fonts == null || fonts.length == 0) throw new RuntimeException("fetchFonts failed (empty result)");
        return new FetchedFont(fonts[0].getUri(), fonts[0].getResultCode());
    }

    /** Keeps the callback and builds the metadata on the loading executor (PostedTask kind 3). */
    public void load(MetadataLoadCallback callback) {
        // A null callback is accepted here; emoji2's load rejects it.
        synchronized (lock) {
            this.callback = callback;
            if (executor == null) executor = Executors.newSingleThreadExecutor();
            executor.execute(new PostedTask(3, this));
        }
    }

    /**
     * Only the callback is cleared here; emoji2's cleanUp also shuts down the executor it made and
     * drops its observer and retry handler.
     */
    public void cleanUp() {
        synchronized (lock) {
            callback = null;
        }
    }
}
