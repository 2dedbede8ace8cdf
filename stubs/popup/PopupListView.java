/* Stand-in for appcompat's DropDownListView: a popup list that takes touch events forwarded from
 * the view that opened it and clicks the item a forwarded gesture is released on. */
package popup;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class PopupListView extends ListView {
    public PopupListView(Context context) {
        super(context);
    }

    public boolean onForwardedEvent(MotionEvent event, int activePointerId) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_CANCEL) {
            return false;
        }
        int index = event.findPointerIndex(activePointerId);
        if (index < 0) {
            return false;
        }
        int position = pointToPosition((int) event.getX(index), (int) event.getY(index));
        if (position == INVALID_POSITION) {
            return action != MotionEvent.ACTION_UP;
        }
        if (action == MotionEvent.ACTION_UP) {
            View child = getChildAt(position - getFirstVisiblePosition());
            performItemClick(child, position, getItemIdAtPosition(position));
        }
        return true;
    }
}
