/* Stand-in for emoji2's FontRequestEmojiCompatConfig: its metadata loader. */
package androidx.emoji2.text;

public final class FontEmojiConfig {
    public final FontMetadataLoader metadataLoader;

    public FontEmojiConfig(FontMetadataLoader loader) {
        this.metadataLoader = loader;
    }
}
