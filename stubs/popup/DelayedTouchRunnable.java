/* Stand-in for appcompat ForwardingListener's delayed runnables: kind 0 (DisallowIntercept) keeps
 * the parent from taking the gesture, kind 1 (TriggerLongPress) starts forwarding on a long press. */
package popup;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import ui.widget.DragToOpenListener;

public final class DelayedTouchRunnable implements Runnable {
    public final DragToOpenListener listener;
    public final int kind;

    public DelayedTouchRunnable(DragToOpenListener listener, int kind) {
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public void run() {
        View view = listener.view;
        if (kind == 0) {
            ViewParent parent = view.getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
            return;
        }
        listener.cancelPending();
        if (!view.isEnabled() || view.isLongClickable() || !listener.onForwardPress()) {
            return;
        }
        view.getParent().requestDisallowInterceptTouchEvent(true);
        long now = SystemClock.uptimeMillis();
        MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0);
        view.onTouchEvent(cancel);
        cancel.recycle();
        listener.handled = true;
    }
}
