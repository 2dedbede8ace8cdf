/* Stand-in for emoji2's DefaultEmojiCompatConfig.create: the config for the system emoji font
 * provider, or null when the device has none. */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;

import androidx.core.provider.FontRequest;
import androidx.emoji2.text.FontEmojiConfig;
import androidx.emoji2.text.FontMetadataLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FontProviderLookup {
    public static FontEmojiConfig create(Context context) {
        PackageManager pm = context.getPackageManager();
        for (ResolveInfo info : pm.queryIntentContentProviders(new Intent("androidx.content.action.LOAD_EMOJI_FONT"), 0)) {
            if (info.providerInfo == null || (info.providerInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) continue;
            try {
                List<byte[]> certs = new ArrayList<>();
                for (Signature signature : pm.getPackageInfo(info.providerInfo.packageName, PackageManager.GET_SIGNATURES).signatures) {
                    certs.add(signature.toByteArray());
                }
                return new FontEmojiConfig(new FontMetadataLoader(context, new FontRequest(info.providerInfo.authority, info.providerInfo.packageName,
                        "emojicompat-emoji-font", Collections.singletonList(certs))));
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }
        return null;
    }
}
