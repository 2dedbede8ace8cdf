/*
 * Receives code points one at a time and appends them to the public builder, silently skipping any
 * outside the XML 1.0 character ranges and writing the five markup characters as entity
 * references.
 */
package app.analytics.model;

import java.util.function.IntConsumer;

// Drops code points that XML 1.0 does not allow and escapes the markup characters.
public final class XmlEscapingAppender implements IntConsumer {
        public final StringBuilder builder;
        public XmlEscapingAppender(StringBuilder builder) { this.builder = builder; }
        @Override
        public void accept(int ch) {
            // Allowed are tab, newline, carriage return and the ranges 0x20–0xD7FF, 0xE000–0xFFFD
            // and 0x10000–0x10FFFF, so lone surrogates, 0xFFFE and 0xFFFF are dropped.
            if (ch == 9 || ch == 10 || ch == 13
                    || ch >= 32 && ch <= 55_295
                    || ch >= 57_344 && ch <= 65_533
                    || ch >= 65_536 && ch <= 1_114_111) {
                switch (ch) {
                    case '&' -> builder.append("&amp;");
                    case '<' -> builder.append("&lt;");
                    case '>' -> builder.append("&gt;");
                    case '"' -> builder.append("&quot;");
                    case '\'' -> builder.append("&apos;");
                    default -> builder.appendCodePoint(ch);
                }
            }
        }
    }
