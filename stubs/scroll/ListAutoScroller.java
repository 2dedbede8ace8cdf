/* Stand-in for androidx.core ListViewAutoScrollHelper: scrolls a list while a drag rests near its edge. */
package scroll;

import android.view.View;
import android.widget.ListView;

public final class ListAutoScroller {
    public final ScrollAnimator scroller = new ScrollAnimator();
    public final View target;
    public final ListView listView;
    public boolean animating;
    public boolean needsReset;
    public boolean needsCancel;

    public ListAutoScroller(ListView listView) {
        this.target = listView;
        this.listView = listView;
    }

    public boolean shouldAnimate() {
        int direction = (int) Math.signum(scroller.targetVelocityY);
        return direction != 0 && listView.canScrollList(direction);
    }
}
