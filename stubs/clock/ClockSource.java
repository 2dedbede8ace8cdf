/* Stand-in for emoji2's EmojiCompat.SpanFactory, passed to the emoji processor. */
package clock;

public final class ClockSource {
}
