/* Stand-in for emoji2's EmojiCompat.MetadataRepoLoaderCallback: told the loaded metadata repository
 * (LayoutHelper in its emoji form) or the failure. */
package emoji;

import app.ui.LayoutHelper;

public abstract class MetadataLoadCallback {
    public abstract void onLoaded(LayoutHelper repo);

    public abstract void onFailed(Throwable throwable);
}
