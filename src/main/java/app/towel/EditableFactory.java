/*
 * Supplies editables for emoji-enabled edit texts. When the layout watcher class was found, it
 * returns a SpannableBuilder built with that class; otherwise it returns the platform default
 * editable.
 */
package app.towel;

import android.text.Editable;

import androidx.emoji2.text.SpannableBuilder;

public final class EditableFactory extends Editable.Factory {
  public static volatile EditableFactory instance;
  public static final Object lock = new Object();
  public static Class watcherClass;

  @Override
  public final Editable newEditable(CharSequence charSequence) {
    Class watcher = watcherClass;
    if (watcher != null) {
      return SpannableBuilder.create(watcher, charSequence);
    }
    return super.newEditable(charSequence);
  }
}
