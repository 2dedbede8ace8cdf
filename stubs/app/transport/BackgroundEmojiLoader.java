/* Stand-in for emoji2's EmojiCompatInitializer.BackgroundDefaultLoader: the context its load runs with. */
package app.transport;

import android.content.Context;

public final class BackgroundEmojiLoader {
    public final Context context;

    public BackgroundEmojiLoader(Context context) {
        this.context = context.getApplicationContext();
    }
}
