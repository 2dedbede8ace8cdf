/* Stand-in for androidx.core TypefaceCompat: cached typefaces loaded from font resources. */
package typeface;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;

import app.analytics.model.TypefaceApplier;
import app.profile.UiAction;
import collection.LruMap;
import resources.FontFamilyEntry;

public final class TypefaceLoader {
    public static final LruMap cache = new LruMap(16);
    public static final TypefaceLoader impl = new TypefaceLoader();

    public static String cacheKey(Resources resources, int id, String path, int cookie, int style) {
        // Keys on the Resources object's hash code where androidx.core uses the resource's package
        // name.
        return resources.hashCode() + "-" + path + "-" + cookie + "-" + id + "-" + style;
    }

    public static Typeface createFromFamily(Context context, FontFamilyEntry entry, Resources resources, int id, String path, int cookie, int style, TypefaceApplier applier) {
        // Ignores the family entry and loads the resource through Resources.getFont, where
        // androidx.core reads the entry's provider request or font files.
        Typeface typeface = impl.createFromFontFile(context, resources, id, path, style);
        if (typeface == null) {
            applier.notifyOnMainThread();
            return null;
        }
        cache.put(cacheKey(resources, id, path, cookie, style), typeface);
        new Handler(Looper.getMainLooper()).post(new UiAction(7, applier, typeface));
        return typeface;
    }

    // TypefaceCompatImpl.createFromFontInfo: the first fetched font file, read through its content URI.
    public Typeface create(Context context, FetchedFont[] fonts, int style) {
        if (fonts.length < 1) {
            return null;
        }
        try (android.os.ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(fonts[0].source, "r", null)) {
            return pfd == null ? null : Typeface.create(new Typeface.Builder(pfd.getFileDescriptor()).build(), style);
        } catch (java.io.IOException e) {
            return null;
        }
    }

    public Typeface createFromFontFile(Context context, Resources resources, int id, String path, int style) {
        try {
            return Typeface.create(resources.getFont(id), style);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }
}
