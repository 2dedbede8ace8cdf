/* Stand-in for emoji2's EmojiCompatInitializer.BackgroundDefaultLoader: the context its load runs with. */
package app.transport;

import android.content.Context;

public final class EmojiInitializer {
    public final Context context;

    public EmojiInitializer(Context context) {
        this.context = context.getApplicationContext();
    }
}
