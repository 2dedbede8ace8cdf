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
    switch (kind) {
      case 0: action.run(); break;
      case 1: action.run(); break;
      case 2: action.run(); break;
      case 3: action.run(); break;
      case 4: action.run(); break;
      case 5: action.run(); break;
      default: action.run(); break;
    }
  }
}
