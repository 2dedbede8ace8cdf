/*
 * Packs many unrelated deferred jobs into one Runnable: the constructor stores an integer kind and
 * a target object, and run() switches on kind, casting target to the type that branch expects.
 * Several branches repost this same instance and so form polling loops: the step animation every
 * 50 ms, the main screen refresh every 600 ms, the recording watchdog every 250 ms, and the
 * auto-scroll on each animation frame. A kind must be paired with a target of the matching type,
 * or the cast in run() throws ClassCastException, and any kind outside 0 to 13 falls through to
 * the auto-scroll branch.
 */
package app.transport;

import app.ui.DryerLabelScreen;

import app.analytics.model.SampleStats;

import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

import lifecycle.callbacks.ApiConnection;
import lifecycle.callbacks.ApiManager;
import lifecycle.callbacks.ServiceBinding;

import com.garlevo.mvp.MainActivity;
import com.garlevo.mvp.MeasurementService;

import app.analytics.model.SignalGate;

import app.towel.TowelStore;

import callback.CallbackHost;

import popup.OverflowPresenter;
import widget.StatefulView;



import scroll.ListAutoScroller;
import scroll.ScrollAnimator;

import scheduling.StartupScheduler;
import guard.SectionGuard;
import eventstore.EventStore;
import api.ApiClient;
import connection.ConnectionOutcome;

public final class TaskRunnable implements Runnable{
    public final int kind;
    public final Object target;

    public TaskRunnable(ApiManager connectionManager, SampleStats sampleStats) {
        this.kind = 10;
        this.target = sampleStats;
    }

    public TaskRunnable(CallbackHost callbackHost, int ignored) {
        this.kind = 13;
        this.target = callbackHost;
    }

    /**
     * General form; the caller must supply a target whose type matches the branch run() takes for
     * that kind.
     */
    public TaskRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    // Runs the deferred task selected by kind.
    @Override
    public final void run() {
        View view;
        boolean done;
        int activeStep;
        switch (this.kind) {
            case 0:
                // Runs the wrapped Runnable and logs any Exception instead of rethrowing, so a
                // failing task does not escape onto the executor thread; an Error is not caught
                // and still propagates.
                try {
                    ((Runnable) this.target).run();
                    return;
                } catch (Exception exception) {
                    Log.e("TransportRuntime." + "Executor", "Background execution failure.", exception);
                    return;
                }
            case 1:
                DryerLabelScreen dryerLabelScreen = (DryerLabelScreen) this.target;
                // The loop ends itself once shouldRefresh() returns false, because only this path
                // reposts the runnable.
                if (dryerLabelScreen.shouldRefresh()) {
                    // Highlights one of three steps in turn, 2.5 s each.
                    dryerLabelScreen.cycleMillis += 50;
                    // cycleMillis advances 50 per tick and wraps at 7500, so tick / 2500 cycles
                    // through 0, 1, 2; for example 5050 gives 5050 / 2500 = 2.
                    int tick = dryerLabelScreen.cycleMillis % 7500;
                    dryerLabelScreen.cycleMillis = tick;
                    dryerLabelScreen.cycleStep = tick / 2500;
                    // The cycling index is shown only while active with no selected run and step
                    // 0; in every other case the real step is highlighted.
                    if (dryerLabelScreen.active && dryerLabelScreen.selectedRun == null && dryerLabelScreen.step == 0) {
                        activeStep = dryerLabelScreen.cycleStep;
                    } else {
                        activeStep = dryerLabelScreen.step;
                    }
                    for (int index = 0; index < 3; index++) {
                        View[] stepViews = dryerLabelScreen.stepViews;
                        // Null step views are skipped, but stepTextViews[index] is dereferenced
                        // without a check, so it must be set wherever stepViews[index] is.
                        if (stepViews[index] != null) {
                            boolean selected = index == activeStep;
                            stepViews[index].setSelected(selected);
                            // Unselected steps before the current step get a different stroke from
                            // those after it, so earlier steps look distinct.
                            stepViews[index].setBackground(dryerLabelScreen.roundedBackground(selected ? -1773668 : -657167, selected ? -4599942 : index < dryerLabelScreen.step ? -7687015 : -4337980));
                            dryerLabelScreen.stepTextViews[index].setTextColor(selected ? -1 : -11307424);
                            dryerLabelScreen.stepTextViews[index].setBackground(dryerLabelScreen.roundedBackground(selected ? -14394810 : -393993, selected ? -14394810 : -4798023));
                            View[] indicators = dryerLabelScreen.stepIndicators;
                            if (indicators[index] != null) {
                                indicators[index].setBackground(dryerLabelScreen.roundedBackground(selected ? -14394810 : -4929352, 0));
                                // The selected indicator widens to 17 dp and the others shrink to
                                // 5 dp; requestLayout makes the new width take effect.
                                dryerLabelScreen.stepIndicators[index].getLayoutParams().width = dryerLabelScreen.dp(selected ? 17 : 5);
                                dryerLabelScreen.stepIndicators[index].requestLayout();
                            }
                        }
                    }
                    View[] steps = dryerLabelScreen.stepViews;
                    if (steps[1] instanceof LinearLayout) {
                        View firstChild = ((LinearLayout) steps[1]).getChildAt(0);
                        // phase = cycleMillis / 1000 × 13 radians; at 500 that is 6.5, sin ≈
                        // 0.215, giving about 0.86° of rotation and about 0.32 × dp(1) pixels of
                        // vertical offset.
                        double phase = dryerLabelScreen.cycleMillis / 1000.0d * 13.0d;
                        // Wobble is zero unless step 1 is active, which resets the rotation and
                        // offset once that step is left.
                        float wobble = (!dryerLabelScreen.shouldRefresh() || activeStep != 1) ? 0.0f : (float) Math.sin(phase);
                        firstChild.setRotation(wobble * 4.0f);
                        firstChild.setTranslationY(dryerLabelScreen.dp(1) * wobble * 1.5f);
                    }
                    dryerLabelScreen.handler.postDelayed(this, 50);
                    return;
                }
                return;
            case 2:
                MainActivity mainActivity = (MainActivity) this.target;
                // Refreshes state and runs, then reposts every 600 ms; this branch never stops the
                // loop itself.
                mainActivity.refreshState();
                mainActivity.refreshRunsIfChanged();
                mainActivity.handler.postDelayed(this, 600);
                return;
            case 3:
                SignalGate signalGate = ((MeasurementService) this.target).session;
                // With no session the watchdog ends without rescheduling.
                if (signalGate != null) {
                    // done is read under the gate's monitor so a value set by another thread
                    // holding that lock is seen; once done, polling stops.
                    synchronized (signalGate) {
                        done = signalGate.done;
                    }
                    if (done) {
                        return;
                    }
                    // The no-signal check runs before the total-time limit, so when both hold the
                    // no-signal message wins; if neither holds, the check runs again in 250 ms.
                    if (signalGate.shouldFire(SystemClock.elapsedRealtime())) {
                        ((MeasurementService) this.target).stopRecording("No microphone signal. Check Android Microphone access, close calls/voice recorder apps, then tap START again.");
                        return;
                    } else if (signalGate.isExpired(SystemClock.elapsedRealtime())) {
                        ((MeasurementService) this.target).stopRecording("Ten-minute total limit reached");
                        return;
                    } else {
                        ((MeasurementService) this.target).handler.postDelayed(this, 250);
                        return;
                    }
                }
                return;
            case 4:
                StartupScheduler startupScheduler = (StartupScheduler) this.target;
                SectionGuard sectionGuard = startupScheduler.guard;
                // Wraps the scheduler in a kind-7 CallbackHost and runs it through the guard,
                // which is cast to EventStore and so must be one.
                CallbackHost callbackHost = new CallbackHost(7, startupScheduler);
                ((EventStore) sectionGuard).runGuarded(callbackHost);
                return;
            case 5:
                ((androidx.fragment.app.DialogFragment) this.target).onDismissListener.onDismiss(null);
                return;
            case 6:
                ((TowelStore) this.target).getClass();
                throw new IllegalStateException("FragmentManager has not been attached to a host.");
            case 7:
                ((ApiConnection) this.target).refresh();
                return;
            case 8:
                // Target is a CallbackHost whose payload must be an ApiConnection; its client is
                // disconnected with a message naming the client's class.
                ApiClient apiClient = ((ApiConnection) ((CallbackHost) this.target).payload).client;
                apiClient.disconnect(apiClient.getClass().getName().concat(" disconnecting because it was signed out."));
                return;
            case 9:
                ((ServiceBinding) this.target).failureHandler.handle(new ConnectionOutcome(4));
                return;
            case 10:
                throw null;
            case 11:
                StatefulView statefulView = (StatefulView) this.target;
                statefulView.pendingStateUpdate = null;
                statefulView.drawableStateChanged();
                return;
            case 12:
                ActionMenuView actionMenuView = ((Toolbar) this.target).menuView;
                // Either the menu view or its presenter may be null, and then nothing is shown.
                if (actionMenuView != null) {
                    OverflowPresenter menuPresenter = actionMenuView.presenter;
                    if (menuPresenter != null) {
                        menuPresenter.showOverflow();
                    }
                }
                return;
            case 13:
                Object payload = ((CallbackHost) this.target).payload;
                return;
            default:
                // Auto-scroll step, repeated on each animation frame.
                ListAutoScroller autoScroller = (ListAutoScroller) this.target;
                // When animating is false the frame loop stops, since only the path below reposts.
                if (autoScroller.animating) {
                    // A pending reset restarts timing: start and delta times become now, and
                    // stopTime -1 keeps the stop check below from firing.
                    if (autoScroller.needsReset) {
                        autoScroller.needsReset = false;
                        ScrollAnimator resetAnimator = autoScroller.scroller;
                        long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
                        resetAnimator.startTime = currentAnimationTimeMillis;
                        resetAnimator.stopTime = -1L;
                        resetAnimator.deltaTime = currentAnimationTimeMillis;
                        resetAnimator.stopValue = 0.5f;
                    }
                    ScrollAnimator scrollAnimator = autoScroller.scroller;
                    // Stops once the ramp-down period after stopTime has passed, or when
                    // shouldAnimate() declines; a stopTime of 0 or less means no stop was
                    // requested.
                    if ((scrollAnimator.stopTime > 0 && AnimationUtils.currentAnimationTimeMillis() > scrollAnimator.stopTime + scrollAnimator.rampDownDuration) || !autoScroller.shouldAnimate()) {
                        autoScroller.animating = false;
                        return;
                    }
                    // A single ACTION_CANCEL (action 3) is sent to the target view so it abandons
                    // its current touch gesture, and the event is recycled afterwards.
                    if (autoScroller.needsCancel) {
                        autoScroller.needsCancel = false;
                        long uptimeMillis = SystemClock.uptimeMillis();
                        MotionEvent cancelEvent = MotionEvent.obtain(uptimeMillis, uptimeMillis, MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0);
                        view = autoScroller.target;
                        view.onTouchEvent(cancelEvent);
                        cancelEvent.recycle();
                    } else {
                        view = autoScroller.target;
                    }
                    // start timing must have run first; a zero deltaTime means it has not.
                    if (scrollAnimator.deltaTime == 0) {
                        throw new RuntimeException("Cannot compute scroll delta before calling start()");
                    }
                    long now = AnimationUtils.currentAnimationTimeMillis();
                    float value = scrollAnimator.valueAt(now);
                    long elapsed = now - scrollAnimator.deltaTime;
                    // deltaTime moves to now so the next frame scrolls only for its own interval.
                    scrollAnimator.deltaTime = now;
                    // Distance = elapsed ms × (4v − 4v²) × targetVelocityY, where v is the
                    // animator value; the factor peaks at 1 when v = 0.5. Example: 16 ms, v =
                    // 0.25, velocity 2 gives 16 × 0.75 × 2 = 24 px, truncated to int.
                    autoScroller.listView.scrollListBy((int) ((elapsed * ((value * 4.0f) + ((-4.0f) * value * value))) * scrollAnimator.targetVelocityY));
                    // Posting on the view's next animation frame continues the loop.
                    view.postOnAnimation(this);
                    return;
                }
                return;
        }
    }

}
