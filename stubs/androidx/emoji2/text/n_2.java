/* Stand-in for emoji2's FontRequestEmojiCompatConfig.FontRequestMetadataLoader (obfuscated name):
 * a context, a lock, the loader callback h and executor f, loading (a), fetching the font (c) and
 * clearing up (b). */
package androidx.emoji2.text;

import android.content.Context;

import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat;

import app.ui.PostedTask;

import emoji.ExportErrorCallback;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import typeface.FetchedFont;

public final class n_2 {
    public final Context a;
    public final Object d = new Object();
    public ExportErrorCallback h;
    public Executor f;
    public final FontRequest request;

    public n_2(Context context, FontRequest request) {
        this.a = context.getApplicationContext();
        this.request = request;
    }

    public FetchedFont c() throws Exception {
        FontsContractCompat.FontFamilyResult result = FontsContractCompat.fetchFonts(a, null, request);
        if (result.getStatusCode() != 0) throw new RuntimeException("fetchFonts failed (" + result.getStatusCode() + ")");
        FontsContractCompat.FontInfo[] fonts = result.getFonts();
        if (fonts == null || fonts.length == 0) throw new RuntimeException("fetchFonts failed (empty result)");
        return new FetchedFont(fonts[0].getUri(), fonts[0].getResultCode());
    }

    /** Keeps the callback and builds the metadata on the loading executor (PostedTask kind 3). */
    public void a(ExportErrorCallback callback) {
        synchronized (d) {
            h = callback;
            if (f == null) f = Executors.newSingleThreadExecutor();
            f.execute(new PostedTask(3, this));
        }
    }

    public void b() {
        synchronized (d) {
            h = null;
        }
    }
}
