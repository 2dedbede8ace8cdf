/*
 * Touch listener that lets a press on a menu button be dragged straight into the popup it opens.
 * While it is not forwarding, it watches one pointer: ACTION_DOWN posts two delayed runnables, and
 * a move outside the view's bounds plus the touch slop cancels them and calls onForwardPress to
 * open the popup. Once forwarding, each event is translated into the popup list's coordinates and
 * handed to it until the list rejects it or the gesture ends. mode picks how the popup is found
 * and opened: 0 for an ActionMenuItemView, 1 for an OverflowButton.
 */
package ui.widget;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.appcompat.view.menu.ActionMenuItemView;

import popup.ActionPopupCallback;
import popup.DelayedTouchRunnable;
import popup.OverflowButton;
import popup.OverflowPresenter;
import popup.PopupListView;

public final class DragToOpenListener implements View.OnTouchListener, View.OnAttachStateChangeListener {
    public final View view;

    public final float touchSlop;

    public final int tapTimeout;

    public final int longPressTimeout;

    public final int[] locationBuffer = new int[2];

    /**
     * True while events go to the popup; onTouch reads it as the previous state and writes the new
     * state at the end of every call.
     */
    public boolean handled;

    /**
     * Pointer id captured on ACTION_DOWN; set to -1 on detach.
     */
    public int pointerId;

    public DelayedTouchRunnable triggerLongPressRunnable;

    public DelayedTouchRunnable disallowInterceptRunnable;

    public View anchorView;

    public int mode;

    /**
     * The first OverflowButton becomes anchorView, which is used for popup lookup, while the
     * second is the view that receives touches and callbacks.
     */
    public DragToOpenListener(OverflowButton owner, OverflowButton ownerView) {
        this(ownerView);
        mode = 1;
        anchorView = owner;
    }

    public DragToOpenListener(ActionMenuItemView view) {
        this((View) view);
        mode = 0;
        anchorView = view;
    }

    public DragToOpenListener(View anchor) {
        view = anchor;
        anchor.setLongClickable(true);
        // Registering for attach changes lets onViewDetachedFromWindow reset the forwarding state
        // when the view leaves its window.
        anchor.addOnAttachStateChangeListener(this);
        ViewConfiguration configuration = ViewConfiguration.get(anchor.getContext());
        touchSlop = configuration.getScaledTouchSlop();
        tapTimeout = ViewConfiguration.getTapTimeout();
        // Midpoint between the tap and long-press timeouts; for example, a 100 ms tap timeout and
        // a 500 ms long-press timeout give 300 ms.
        longPressTimeout = (ViewConfiguration.getLongPressTimeout() + tapTimeout) / 2;
    }

    /**
     * Removes both runnables posted on ACTION_DOWN; called on up, on cancel and when forwarding
     * starts.
     */
    public final void cancelPending() {
        DelayedTouchRunnable trigger = triggerLongPressRunnable;
        View hostView = view;
        if (trigger != null) {
            hostView.removeCallbacks(trigger);
        }
        DelayedTouchRunnable disallow = disallowInterceptRunnable;
        if (disallow != null) {
            hostView.removeCallbacks(disallow);
        }
    }

    /**
     * Returns the popup that events should go to, or null when none is set up. Mode 0 reaches the
     * action-button popup through the item's popup provider and its presenter; any other mode uses
     * the presenter's overflow popup.
     */
    public final MenuPopupBase getForwardTarget() {
        switch (mode) {
            case 0: {
                PopupProvider popup = ((ActionMenuItemView) anchorView).popupCallback;
                MenuPopupBase target = null;
                if (popup != null) {
                    PopupHelper listener = ((ActionPopupCallback) popup).presenter.actionButtonPopup;
                    if (listener != null) {
                        target = listener.getPopup();
                    }
                }
                return target;
            }
            default: {
                PopupHelper forward = ((OverflowButton) anchorView).presenter.overflowPopup;
                return forward == null ? null : forward.getPopup();
            }
        }

    }

    /**
     * Tries to open the popup and reports whether forwarding should start. For mode 0, the item's
     * invoker must accept the item and the resulting target must already be showing. Mode 1 asks
     * the overflow presenter to show and returns true even before the popup appears.
     */
    public final boolean onForwardPress() {
        switch (mode) {
            case 0: {
                ActionMenuItemView item = (ActionMenuItemView) anchorView;
                ItemInvoker invoker = item.itemInvoker;
                boolean result = false;
                if (invoker != null && invoker.invoke(item.itemData)) {
                    MenuPopupBase forward = getForwardTarget();
                    if (forward != null && forward.isShowing()) {
                        result = true;
                    }
                }
                return result;
            }
            default: {
                ((OverflowButton) anchorView).presenter.showOverflow();
                return true;
            }
        }

    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        boolean wasHandled = handled;
        View hostView = view;
        boolean result = true;
        boolean consumed;
        if (wasHandled) {
            MenuPopupBase forward = getForwardTarget();
            if (forward != null && forward.isShowing()) {
                PopupListView popup = (PopupListView) forward.getListView();
                if (popup != null && popup.isShown()) {
                    MotionEvent forwarded = MotionEvent.obtainNoHistory(event);
                    int[] location = locationBuffer;
                    // The two offsets move the event from host coordinates to screen coordinates
                    // and then into the list's. With the host at screen (100, 50), the list at
                    // (80, 200) and the touch at (10, 10), the forwarded event lands at (30,
                    // -140).
                    hostView.getLocationOnScreen(location);
                    forwarded.offsetLocation(location[0], location[1]);
                    popup.getLocationOnScreen(location);
                    forwarded.offsetLocation(-location[0], -location[1]);
                    // obtainNoHistory made a copy, so offsetting leaves the original event
                    // untouched, and recycle returns that copy.
                    boolean handledByPopup = popup.onForwardedEvent(forwarded, pointerId);
                    forwarded.recycle();
                    int actionMasked = event.getActionMasked();
                    // Forwarding continues only while the list accepts events and the action is
                    // neither ACTION_UP nor ACTION_CANCEL.
                    if (handledByPopup && (actionMasked != MotionEvent.ACTION_UP && actionMasked != MotionEvent.ACTION_CANCEL)) {
                        consumed = true;
                        this.handled = consumed;
                        return !consumed && !wasHandled ? false : result;
                    }
                }
            }
            // Forwarding stops here. For the overflow button, an open still pending keeps
            // forwarding active (done 0); otherwise the overflow is hidden. Other modes dismiss a
            // showing target.
            int done;
            switch (mode) {
                case 1: {
                    OverflowPresenter menu = ((OverflowButton) anchorView).presenter;
                    if (menu.pendingOpen != null) {
                        done = 0;
                    } else {
                        menu.hideOverflow();
                        done = 1;
                    }
                    break;
                }
                default: {
                    MenuPopupBase shown = getForwardTarget();
                    if (shown != null && shown.isShowing()) {
                        shown.dismiss();
                        done = 1;
                    } else done = 1;
                    break;
                }
            }
            if (done != 0) {
                consumed = false;
            } else {
                consumed = true;
            }
        } else {
            detectDrag:{
                if (hostView.isEnabled()) {
                    int actionMasked = event.getActionMasked();
                    if (actionMasked != MotionEvent.ACTION_DOWN) {
                        if (actionMasked != MotionEvent.ACTION_UP) {
                            if (actionMasked == MotionEvent.ACTION_MOVE) {
                                int pointerIndex = event.findPointerIndex(pointerId);
                                if (pointerIndex >= 0) {
                                    float x = event.getX(pointerIndex);
                                    float y = event.getY(pointerIndex);
                                    float slop = touchSlop;
                                    float minimum = -slop;
                                    // The pointer counts as inside while it is within the view
                                    // widened by touchSlop on every side; with slop 8 and width
                                    // 48, x from -8 up to but not including 56 is inside.
                                    if (!(x >= minimum) || !(y >= minimum) || !(x < hostView.getRight() - hostView.getLeft() + slop) || !(y < hostView.getBottom() - hostView.getTop() + slop)) {
                                        cancelPending();
                                        // Once the drag has left the view, the parent is kept from
                                        // intercepting the rest of the gesture.
                                        hostView.getParent().requestDisallowInterceptTouchEvent(true);
                                        if (onForwardPress()) {
                                            consumed = true;
                                            break detectDrag;
                                        }
                                    }
                                }
                            } else if (actionMasked == MotionEvent.ACTION_CANCEL) {
                                cancelPending();
                            }
                        } else {
                            cancelPending();
                        }
                    } else {
                        pointerId = event.getPointerId(0);
                        if (disallowInterceptRunnable == null) {
                            // The runnables are created lazily and reused: kind 0 fires after
                            // tapTimeout, and kind 1 fires after the longer midpoint delay.
                            disallowInterceptRunnable = new DelayedTouchRunnable(this, 0);
                        }
                        hostView.postDelayed(disallowInterceptRunnable, tapTimeout);
                        if (triggerLongPressRunnable == null) {
                            triggerLongPressRunnable = new DelayedTouchRunnable(this, 1);
                        }
                        hostView.postDelayed(triggerLongPressRunnable, longPressTimeout);
                    }
                }
                consumed = false;
            }
            // When forwarding starts, the host view gets a synthetic ACTION_CANCEL, so its own
            // handling of the gesture ends there.
            if (consumed) {
                long uptime;
                long eventTime = uptime = SystemClock.uptimeMillis();
                MotionEvent cancel = MotionEvent.obtain(uptime, eventTime, MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0);
                hostView.onTouchEvent(cancel);
                cancel.recycle();
            }
        }
        this.handled = consumed;
        // Returns true when forwarding is active now or was active at the start of the call, so
        // the closing event of a forwarded gesture is also consumed.
        return !consumed && !wasHandled ? false : result;
    }

    @Override
    public final void onViewAttachedToWindow(View v) {
    }

    @Override
    public final void onViewDetachedFromWindow(View v) {
        // Detaching clears forwarding and the pointer id, and removes the pending kind-0 runnable.
        handled = false;
        pointerId = MotionEvent.INVALID_POINTER_ID;
        DelayedTouchRunnable disallow = disallowInterceptRunnable;
        if (disallow != null) {
            view.removeCallbacks(disallow);
        }
    }
}
