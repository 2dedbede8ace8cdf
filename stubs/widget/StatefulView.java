/* Stand-in for an appcompat view that refreshes its drawable state from a posted runnable. */
package widget;

import android.content.Context;
import android.view.View;

public class StatefulView extends View {
    public Runnable pendingStateUpdate;

    public StatefulView(Context context) {
        super(context);
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
    }
}
