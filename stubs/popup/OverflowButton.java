/* Stand-in for appcompat's ActionMenuPresenter.OverflowMenuButton: the overflow button, whose
 * touches can drag straight into the popup it opens. */
package popup;

import android.content.Context;
import android.widget.ImageView;

import ui.widget.DragToOpenListener;

public class OverflowButton extends ImageView {
    public OverflowPresenter presenter;

    public OverflowButton(Context context, OverflowPresenter presenter) {
        super(context);
        this.presenter = presenter;
        setOnTouchListener(new DragToOpenListener(this, this));
    }
}
