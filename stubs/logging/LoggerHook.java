/* Stand-in for ML Kit's logging hook. */
package logging;

public final class LoggerHook {
}
