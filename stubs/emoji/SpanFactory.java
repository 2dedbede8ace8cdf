/* Stand-in for emoji2's EmojiCompat.SpanFactory, passed to the emoji processor. */
package emoji;

public final class SpanFactory {
}
