/*
 * Runs one IntroScreen action chosen by kind. Kind 0 goes back a page, and any kind other than
 * 0 or 1 goes forward. Kind 1 is a 100 ms frame tick that re-posts the owner's frameUpdater and
 * updates the headline and progress bar from the elapsed time.
 */
package app.ui;

import android.os.SystemClock;

public final class TimerRunnable implements Runnable {

      public final int kind;

      public final IntroScreen owner;

      public TimerRunnable(IntroScreen owner, int kind) {
        this.kind = kind;
        this.owner = owner;
      }

      @Override public void run() {
        switch (kind) {
          case 0: owner.goPrevious(); break;
          case 1:
      if (!owner.defaultTouch && owner.animationView != null) {
	      boolean firstTick = !owner.animating;
	      // While the media has no position yet, up to 15 first ticks (about 1.5 s) wait, and
	      // startTime moves forward so the wait does not count as elapsed.
	      if (firstTick && owner.animationView.currentPosition() < 0
			      && ++owner.animationTick <= 15) {
		      owner.startTime += 100;
		      owner.handler.postDelayed(owner.frameUpdater, 100);
		      return;
	      }
	      owner.animating = true;
	      // While pressed, startTime moves forward by each tick, so the clock stays paused.
	      if (owner.pressed) {
		      owner.startTime += 100;
		      owner.handler.postDelayed(owner.frameUpdater, 100);
		      return;
	      }
	      int elapsed = (int) (SystemClock.uptimeMillis() - owner.startTime);
	      int media = owner.animationView != null ? owner.animationView.currentPosition() : -1;
	      // Resynchronise with the media position when it is close to the clock.
	      if (media >= 0 && Math.abs(media - elapsed) < 700) {
		      owner.startTime = SystemClock.uptimeMillis() - media;
		      elapsed = media;
	      }
	      int seconds = elapsed / 1000;
	      if (owner.currentPage == 4) {
		      String example = IntroScreen.describeExampleStep(seconds);
		      if (!example.contentEquals(owner.headline.getText())) owner.headline.setText(example);
		      owner.setTowelBarProgress(elapsed / 25000f);
		      if (elapsed >= 25000) {
			      owner.currentPage = 5;
			      owner.showCurrentPage();
			      return;
		      }
		      owner.handler.postDelayed(owner.frameUpdater, 100);
		      return;
	      }
	      // Pages 0, 1 and 2 cover seconds 0 to 11, 12 to 19, and 20 onward; at 25000 ms ticking
	      // stops and page 3 is shown.
	      owner.currentPage = seconds < 12 ? 0 : seconds < 20 ? 1 : 2;
	      String headline = IntroScreen.describeSeconds(seconds);
	      if (!headline.contentEquals(owner.headline.getText())) owner.headline.setText(headline);
	      owner.setBarProgress(elapsed / 1000f);
	      if (elapsed >= 25000) {
		      owner.currentPage = 3;
		      owner.showCurrentPage();
		      return;
	      }
	      owner.handler.postDelayed(owner.frameUpdater, 100);
      }
            break;
          default: owner.goNext(); break;
        }
      }
}
