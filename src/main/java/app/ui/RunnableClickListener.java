/*
 * Runs the stored action on every click; every kind, including values above 5, takes the same
 * path, so kind does not change the behaviour.
 */
package app.ui;

import android.view.View;

public final class RunnableClickListener implements View.OnClickListener {

  public final int kind;

  public final Runnable action;

  public RunnableClickListener(Runnable action, int kind) {
    this.kind = kind;
    this.action = action;
  }

  @Override public void onClick(View v) {
    Runnable run1 = action;
    switch (kind) {
      case 0: run1.run(); break;
      case 1: run1.run(); break;
      case 2: run1.run(); break;
      case 3: run1.run(); break;
      case 4: run1.run(); break;
      case 5: run1.run(); break;
      default: run1.run(); break;
    }
  }
}
