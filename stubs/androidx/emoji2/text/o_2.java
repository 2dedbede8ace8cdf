/* Stand-in for emoji2's FontRequestEmojiCompatConfig (obfuscated name): its metadata loader a. */
package androidx.emoji2.text;

public final class o_2 {
    public final n_2 a;

    public o_2(n_2 loader) {
        this.a = loader;
    }
}
