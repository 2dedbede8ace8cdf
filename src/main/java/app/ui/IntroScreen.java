/*
 * Builds and runs a paged onboarding screen whose pages depend on a stage chosen at construction,
 * rebuilding all child views each time the page changes. showCurrentPage is the single rendering
 * path: goNext, goPrevious and the constructor all set currentPage and then call it, and it tears
 * down the previous page's handler callbacks and animation view before building the new one. The
 * timed pages (0–2 and 4) play a raw animation resource, take over touch handling for
 * hold-to-pause and tap navigation, and drive a segmented progress bar. The card pages (3, 5, 7)
 * use default touch handling and fill their own segment over a fixed duration. Reaching past the
 * last page hands control back to MainActivity.finishIntro.
 */
package app.ui;

import android.animation.ValueAnimator;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import app.common.ActivityHolder;

import com.garlevo.mvp.MainActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;

import org.flickdry.save.R;

/**
 * A vertical LinearLayout that is its own page container. Every page swap removes all children, so
 * any view reference held in a field is only valid until the next showCurrentPage call.
 */
public final class IntroScreen extends LinearLayout {
    // Page ids shown for each stage.
    public static final int[][] PAGE_SETS = {{0, 1, 2, 3, 4, 5, 7}, {0, 1, 2, 3, 7}, {4, 5, 7}};
    /**
     * Start second of each of the first three timeline segments. Each start matches the previous
     * segment's end, so the ranges run 0–12, 12–20 and 20–25 without gaps.
     */
    public static final int[] STAGE_START_TIMES = {0, 12, 20};
    /**
     * End second of each timeline segment, paired by index with STAGE_START_TIMES. setBarProgress
     * divides by end minus start, so each pair must differ.
     */
    public static final int[] STAGE_END_TIMES = {12, 20, 25};
    public final MainActivity activity;
    /**
     * Index into PAGE_SETS, already clamped to 0–2 by the constructor.
     */
    public final int stage;
    /**
     * The page ids shown in order for this stage. currentPage is always one of these values, and
     * every index-based lookup searches this array.
     */
    public final int[] pageSequence;
    public final ActivityHolder callbacks;
    /**
     * Bound to the main looper so posted frame updates run on the UI thread. showCurrentPage and
     * onDetachedFromWindow clear every callback on it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Periodic frame callback, first posted 100 ms after a timed page starts. It is stopped by
     * clearing the handler rather than by removing it directly.
     */
    public final TimerRunnable frameUpdater = new TimerRunnable(this, 1);
    public final Typeface letteringTypeface;
    /**
     * Headline of the current timed page. It is reassigned on every rebuild of a timed page and is
     * left pointing at a detached view on card pages.
     */
    public TextView headline;
    /**
     * Uptime in milliseconds set back by the page's start second, so that now minus startTime
     * reads as the position on the shared timeline.
     */
    public long startTime;
    /**
     * Animation player of the current timed page, or null on card pages. It is deactivated and
     * dropped before every rebuild and on detach.
     */
    public AnimationView animationView;
    /**
     * One segment per entry in pageSequence, each a FrameLayout whose first child is the fill view
     * scaled horizontally from 0 to 1.
     */
    public LinearLayout progressBar;
    /**
     * Uptime of the last ACTION_DOWN, used to tell a tap from a hold.
     */
    public long pressDownTime;
    /**
     * Uptime of the last accepted tap, used to drop taps that arrive within 350 ms of it.
     */
    public long lastTapTime;
    public int animationTick;
    public boolean pressed;
    public boolean animating;
    /**
     * True on card pages, where touches go to the normal LinearLayout handling instead of the
     * tap-and-hold logic.
     */
    public boolean defaultTouch;
    public int currentPage;

    /**
     * Any stage outside 0–2 falls back to 0, so a stage of 5 shows the seven-page sequence. The
     * first page of the chosen sequence is rendered before the constructor returns.
     */
    public IntroScreen(MainActivity activity, int stage, ActivityHolder callbacks) {
        super(activity);
        this.activity = activity;
        this.callbacks = callbacks;
        this.stage = stage < 0 || stage >= 3 ? 0 : stage;
        pageSequence = PAGE_SETS[this.stage];
        currentPage = pageSequence[0];
        for (int p : pageSequence) if (p == -1) currentPage = -1;
        setOrientation(VERTICAL);
        setBackgroundColor(-1181966);
        setClickable(true);
        letteringTypeface = Typeface.createFromAsset(activity.getAssets(), "flick-dry-lettering.ttf");
        // Horizontal padding of 20dp and vertical padding of 10dp top and 12dp bottom. The
        // WindowInsetsListener can adjust this once window insets arrive.
        setPadding(dp(20), dp(10), dp(20), dp(12));
        setOnApplyWindowInsetsListener(new WindowInsetsListener(this, 1));
        showCurrentPage();
    }

    @Override
    public final void onDetachedFromWindow() {
        // Passing null removes every pending callback and message, including the frame updater.
        // Without this, it would keep touching views after the screen leaves the window.
        handler.removeCallbacksAndMessages(null);
        if (animationView != null) animationView.setActive(false);
        super.onDetachedFromWindow();
    }

    // On the timed pages: holding pauses the animation, a short tap goes forward on the right side and back on the left.
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Card pages keep normal clickable behaviour, so their buttons and scrolling are not
        // swallowed by the tap logic below.
        if (defaultTouch) return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressDownTime = SystemClock.uptimeMillis();
                pressed = true;
                if (animationView != null) {
                    MediaPlayer player = animationView.player;
                    // Holding a finger down pauses playback only when the player is prepared and
                    // currently playing. This avoids calling pause on a player that is still
                    // loading.
                    if (player != null && animationView.prepared && player.isPlaying()) animationView.player.pause();
                }
                // Returning true on DOWN is required to receive the matching UP and CANCEL events.
                return true;
            case MotionEvent.ACTION_UP:
                pressed = false;
                if (animationView != null) {
                    MediaPlayer player = animationView.player;
                    // Releasing resumes playback only if it is paused, whether the release turns
                    // out to be a tap or the end of a hold.
                    if (player != null && animationView.prepared && !player.isPlaying()) animationView.player.start();
                }
                long pressDuration = SystemClock.uptimeMillis() - pressDownTime;
                // A press shorter than 400 ms counts as a tap. Longer presses are treated as a
                // hold and only resume playback.
                if (pressDuration < 400) {
                    long now = SystemClock.uptimeMillis();
                    // Taps within 350 ms of the previous accepted tap are ignored, so a quick
                    // double tap moves one page rather than two.
                    if (now - lastTapTime < 350) return true;
                    lastTapTime = now;
                    // The forward zone is everything right of 38% of the width. On a 1000 px wide
                    // view, x = 380 goes back and x = 381 goes forward.
                    if (event.getX() > getWidth() * 0.38f) goNext();
                    else goPrevious();
                }
                return true;
            // A cancelled gesture resumes playback like a release but never navigates.
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                if (animationView != null) {
                    MediaPlayer player = animationView.player;
                    if (player != null && animationView.prepared && !player.isPlaying()) animationView.player.start();
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * Advances to the next page in pageSequence. On the last page it finishes the intro instead,
     * passing true to MainActivity.finishIntro.
     */
    public final void goNext() {
        int i = currentIndex();
        if (i < pageSequence.length - 1) {
            currentPage = pageSequence[i + 1];
            showCurrentPage();
        } else {
            // The activity is read from the callbacks object and cast, not taken from this view's
            // own activity field.
            MainActivity.finishIntro((MainActivity) callbacks.activity, true);
        }
    }

    /**
     * Moves one page back and does nothing on the first page, so the page index never goes below
     * zero.
     */
    public final void goPrevious() {
        int i = currentIndex();
        if (i > 0) {
            currentPage = pageSequence[i - 1];
            showCurrentPage();
        }
    }

    /**
     * Linear search for currentPage in pageSequence. If the page is not found it returns 0, so
     * navigation then behaves as if on the first page.
     */
    public final int currentIndex() {
        for (int i = 0; i < pageSequence.length; i++) if (pageSequence[i] == currentPage) return i;
        return 0;
    }

    public final void showCurrentPage() {
        // Clearing the handler first stops the previous page's frame updater before its views are
        // removed. Otherwise it could keep writing to a stale headline or progress bar.
        handler.removeCallbacksAndMessages(null);
        if (animationView != null) {
            animationView.setActive(false);
            animationView = null;
        }
        removeAllViews();
        // Computed before any views are built, so touch handling switches mode in the same step as
        // the content.
        defaultTouch = !isIntroPage(currentPage);
        progressBar = new LinearLayout(activity);
        progressBar.setOrientation(HORIZONTAL);
        progressBar.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        int index = currentIndex();
        for (int i = 0; i < pageSequence.length; i++) {
            FrameLayout seg = new FrameLayout(activity);
            seg.setBackground(createRoundedBackground(-3154734, 0, 2));
            View fill = new View(activity);
            fill.setBackground(createRoundedBackground(-14394810, 0, 2));
            // Segments before the current index start full and the rest start empty. With the
            // pivot at 0, scaling grows each fill from the left edge.
            boolean filled = i < index;
            fill.setPivotX(0);
            fill.setScaleX(filled ? 1 : 0);
            seg.addView(fill, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            LayoutParams lp = new LayoutParams(0, dp(4), 1f);
            // Segments are spaced 12dp apart where a timed page meets a card page and 5dp
            // otherwise. In stage 0 the gaps on both sides of page 3 and of page 4 are 12dp, while
            // the gap between pages 5 and 7 is 5dp.
            if (i > 0) lp.leftMargin = dp(isIntroPage(pageSequence[i]) != isIntroPage(pageSequence[i - 1]) ? 12 : 5);
            progressBar.addView(seg, lp);
        }
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, dp(4)));
        LinearLayout top = new LinearLayout(activity);
        top.setGravity(Gravity.CENTER_VERTICAL);
        // Timed pages show the launcher icon on the left of the top row. Card pages show a Back
        // icon button there instead. A weighted Space pushes Skip to the right edge in both cases.
        if (isIntroPage(currentPage)) {
            ImageView logo = new ImageView(activity);
            logo.setImageResource(R.mipmap.ic_flick_launcher);
            logo.setContentDescription("Flick-dry app icon");
            logo.setScaleType(ImageView.ScaleType.FIT_CENTER);
            logo.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
            top.addView(logo, new LayoutParams(dp(44), dp(44)));
            top.addView(new Space(activity), new LayoutParams(0, 1, 1f));
        } else {
            top.addView(createIconButton("Back", new TimerRunnable(this, 0)), new LayoutParams(dp(48), dp(48)));
            top.addView(new Space(activity), new LayoutParams(0, 1, 1f));
        }
        top.addView(createIconButton("Skip", new MainActivityTask(callbacks, 0)), new LayoutParams(dp(48), dp(48)));
        LayoutParams topLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        topLp.topMargin = dp(6);
        addView(top, topLp);
        if (currentPage == 3) {
            LinearLayout card = createCard("OUR HAND-DRYER TRIAL", "Flick first, dry faster");
            // The card's parent is the ScrollView created by createCard, used here only as a
            // target for post.
            View barGroup = (View) card.getParent();
            TextView sub = createText("Dryer time until hands felt dry (typical run):", 15, false);
            sub.setTextColor(-10717857);
            card.addView(sub, topMarginParams(10));
            View[] bar0 = addComparisonBar(card, "Straight to the dryer", -14394810);
            View[] bar1 = addComparisonBar(card, "Flick 12 times first", -11225200);
            View hatch = new View(activity);
            hatch.setBackground(new HatchDrawable(this));
            hatch.setAlpha(0);
            ((FrameLayout) bar1[0]).addView(hatch, new FrameLayout.LayoutParams(0, FrameLayout.LayoutParams.MATCH_PARENT));
            TextView saved = createText("\u2191 5.6 seconds saved", 14, true);
            saved.setTextColor(-13664929);
            saved.setGravity(Gravity.END);
            saved.setPadding(0, 0, dp(4), 0);
            saved.setAlpha(0);
            card.addView(saved, topMarginParams(6));
            LinearLayout callout = new LinearLayout(activity);
            callout.setOrientation(VERTICAL);
            callout.setPadding(dp(16), dp(12), dp(16), dp(12));
            callout.setBackground(createRoundedBackground(-1, -3877178, 16));
            TextView headline = createText("5.6 seconds less dryer time per use", 20, true);
            headline.setTextColor(-15123658);
            callout.addView(headline);
            TextView stats = createText("On average \u00b7 faster in all 15 trial sets", 14, false);
            stats.setTextColor(-10717857);
            callout.addView(stats, topMarginParams(2));
            TextView energy = createText("\u2248 2.3 Wh less energy per use (1,500 W dryer)", 15, false);
            energy.setTypeface(Typeface.DEFAULT_BOLD);
            callout.addView(energy, topMarginParams(8));
            card.addView(callout, topMarginParams(18));
            TextView meta = createText("96 valid runs, Aug 18\u2013Sep 5, 2026. Exploratory comparison; not proof of equal dryness or causation.", 13, false);
            meta.setTextColor(-10717857);
            card.addView(meta, topMarginParams(10));
            TextView link = createText("Read the full report \u2197", 15, false);
            link.setTypeface(Typeface.DEFAULT_BOLD);
            link.setTextColor(-13664929);
            link.setGravity(Gravity.CENTER_VERTICAL);
            link.setMinHeight(dp(48));
            link.setContentDescription("Read the full Stage 2 report, opens in your browser");
            link.setClickable(true);
            link.setFocusable(true);
            link.setOnClickListener(new IntroClickListener(this, 2));
            card.addView(link, topMarginParams(0));
            addNavigationRow(card);
            // Collects the end state of the comparison: both bars, their time labels, the hatch
            // overlay and the saved label. It is shared by the no-animation path and the
            // animator's end listener, so both paths arrive at the same result.
            DeferredUpdate finalState = new DeferredUpdate(this, bar1, bar0, (TextView) bar0[2], (TextView) bar1[2], hatch, saved);
            // With system animations off, the final state is applied at once and again when the
            // scroll view next processes its queue. The second run lands after layout, once the
            // track widths are known.
            if (animationsDisabled()) {
                barGroup.post(finalState);
                finalState.run();
            } else {
                // The animated value moves linearly from 0 to 14.8 over 2800 ms, about 5.29 units
                // per second, after a 300 ms delay. The update listener redraws the bars and
                // labels on each frame.
                ValueAnimator anim = ValueAnimator.ofFloat(0, 14.8f);
                anim.setDuration(2800);
                anim.setStartDelay(300);
                anim.setInterpolator(new LinearInterpolator());
                anim.addUpdateListener(new BarAnimationListener(this, bar0, bar1, (TextView) bar0[2], (TextView) bar1[2]));
                anim.addListener(new FadeInListener(this, finalState, hatch, saved));
                anim.start();
            }
        } else if (currentPage == 5) {
            LinearLayout card = createCard("PAPER TOWELS \u00b7 MEASURING NOW", null);
            ImageView logo = new ImageView(activity);
            logo.setImageResource(R.mipmap.ic_flick_launcher);
            logo.setContentDescription(null);
            logo.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
            logo.setScaleType(ImageView.ScaleType.FIT_CENTER);
            LayoutParams logoLp = new LayoutParams(dp(76), dp(76));
            logoLp.topMargin = dp(24);
            logoLp.gravity = Gravity.CENTER_HORIZONTAL;
            card.addView(logo, logoLp);
            TextView head = createText("We're measuring now.", 34, true);
            head.setGravity(Gravity.CENTER);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) TextAccessibility.markTextViewAsHeading(head);
            card.addView(head, topMarginParams(12));
            TextView sub = createText("No towel results yet.", 17, false);
            sub.setTextColor(-10717857);
            sub.setGravity(Gravity.CENTER);
            card.addView(sub, topMarginParams(6));
            String[] steps = {"Count your sheets", "Direct-dry and flick-dry", "Share when you're ready"};
            for (int i = 0; i < steps.length; i++)
                card.addView(createNumberedStep(i + 1, steps[i], 17), topMarginParams(i == 0 ? 28 : 12));
            int count = 0;
            try {
                // The towel record count comes from the shared cache. Any RuntimeException,
                // including a failed cast, is swallowed and leaves the count at 0, so the page
                // still renders.
                app.towel.TowelStore cache = (app.towel.TowelStore) TowelStore.getInstance(activity).store;
                // Copying the map values into a list gives the same number as the map's own size.
                // An empty cache shows "0 dries counted".
                count = new ArrayList<>(((LinkedHashMap) cache.towels).values()).size();
            } catch (RuntimeException ignored) {
            }
            TextView countText = createText(count + " dries counted \u00b7 this device", 17, false);
            countText.setTypeface(Typeface.DEFAULT_BOLD);
            card.addView(countText, topMarginParams(24));
            TextView copy = createText("Your own counts \u00b7 not a study result. Sharing is optional.", 14, false);
            copy.setTextColor(-10717857);
            card.addView(copy, topMarginParams(6));
            addNavigationRow(card);
        } else if (currentPage == 7) {
            LinearLayout card = createCard("A TWO-STEP ROUTINE", "Hygiene");
            card.addView(createNumberedStep(1, "Flick excess water into the sink.", 19), topMarginParams(28));
            card.addView(createNumberedStep(2, "Then dry your hands completely.", 19), topMarginParams(14));
            card.addView(createText("Flicking never replaces drying.", 22, true), topMarginParams(28));
            TextView citation = createText("Damp hands transfer more bacteria. Patrick et al., Epidemiol. Infect. 119 (1997).", 14, false);
            citation.setTextColor(-10717857);
            card.addView(citation, topMarginParams(10));
            addNavigationRow(card);
        } else {
            // This branch handles the timed pages. Given PAGE_SETS, only pages 0, 1, 2 and 4 reach
            // it, which keeps the STAGE_START_TIMES lookups below in range.
            LinearLayout content = new LinearLayout(activity);
            content.setOrientation(VERTICAL);
            content.setGravity(Gravity.CENTER_HORIZONTAL);
            LayoutParams contentLp = new LayoutParams(LayoutParams.WRAP_CONTENT, dp(34));
            contentLp.topMargin = dp(8);
            // Page 4 is the paper-towel chapter. The other timed pages share the hand-dryer chip,
            // headline wording and animation resource.
            boolean isTowelPage = currentPage == 4;
            LinearLayout chip = new LinearLayout(activity);
            chip.setGravity(Gravity.CENTER_VERTICAL);
            chip.setPadding(dp(12), dp(4), dp(14), dp(4));
            chip.setBackground(createRoundedBackground(-11225200, 0, 22));
            chip.setContentDescription(isTowelPage ? "Paper towels chapter" : "Hand dryer chapter");
            View icon;
            LayoutParams iconLp;
            if (isTowelPage) {
                ImageView towel = new ImageView(activity);
                towel.setImageDrawable(new SlotDrawable(18, getResources().getDisplayMetrics().density));
                towel.setContentDescription(null);
                icon = towel;
                iconLp = new LayoutParams(dp(20), dp(20));
            } else {
                icon = new StatusIconView2(this, activity);
                icon.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
                iconLp = new LayoutParams(dp(20), dp(20));
            }
            chip.addView(icon, iconLp);
            TextView chipText = createText(isTowelPage ? "Paper towels" : "Hand dryer", 14, false);
            chipText.setTypeface(Typeface.DEFAULT_BOLD);
            LayoutParams textLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            textLp.leftMargin = dp(7);
            chip.addView(chipText, textLp);
            content.addView(chip, contentLp);
            // The opening headline uses the page's start second. Page 0 maps 0 to "Wash", page 1
            // maps 12 to "Wash, then flick 12×", page 2 maps 20 to "Less dryer time", and page 4
            // always starts from describeExampleStep(0).
            headline = createText(currentPage == 4 ? describeExampleStep(0) : describeSeconds(STAGE_START_TIMES[currentPage]), 40, true);
            headline.setLineSpacing(0, 1.02f);
            // A minimum of two lines with bottom gravity keeps the headline height steady as its
            // text switches between one and two lines.
            headline.setMinLines(2);
            headline.setGravity(Gravity.BOTTOM | Gravity.START);
            headline.setIncludeFontPadding(false);
            // Marked as a polite live region so screen readers announce headline changes made
            // while the animation runs.
            headline.setAccessibilityLiveRegion(View.ACCESSIBILITY_LIVE_REGION_POLITE);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) TextAccessibility.markTextViewAsHeading(headline);
            LayoutParams headlineLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            headlineLp.topMargin = dp(8);
            content.addView(headline, headlineLp);
            FrameLayout animationFrame = new FrameLayout(activity);
            animationFrame.setBackground(createRoundedBackground(-1, -3877178, 22));
            animationFrame.setClipToOutline(true);
            animationView = new AnimationView(activity);
            animationView.setFitHeight(true);
            animationView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            animationFrame.addView(animationView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            LayoutParams animLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            animLp.topMargin = dp(6);
            content.addView(animationFrame, animLp);
            FrameLayout centered = new FrameLayout(activity);
            centered.addView(content, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            // Zero height with weight 1 lets the centered content take whatever height the
            // progress bar, top row and bottom row leave.
            LayoutParams centeredLp = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1);
            centeredLp.topMargin = dp(6);
            centeredLp.bottomMargin = dp(6);
            addView(centered, centeredLp);
            LinearLayout bottom = new LinearLayout(activity);
            bottom.setGravity(Gravity.CENTER_VERTICAL);
            TextView back = createText("\u2039 back", 14, false);
            back.setTextColor(-10717857);
            back.setGravity(Gravity.CENTER_VERTICAL);
            back.setContentDescription("Back");
            back.setClickable(true);
            back.setFocusable(true);
            back.setOnClickListener(new IntroClickListener(this, 0));
            // INVISIBLE rather than GONE keeps the back link's space on page 0, so the next link
            // stays at the right edge.
            back.setVisibility(currentPage == 0 ? INVISIBLE : VISIBLE);
            bottom.addView(back, new LayoutParams(0, dp(48), 1f));
            TextView next = createText("next \u203a", 14, false);
            next.setTextColor(-10717857);
            next.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
            next.setContentDescription("Next");
            next.setClickable(true);
            next.setFocusable(true);
            next.setOnClickListener(new IntroClickListener(this, 1));
            bottom.addView(next, new LayoutParams(0, dp(48), 1f));
            addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, dp(48)));
            // Backdates startTime by the page's start second. On page 1, startTime sits 12000 ms
            // before now, so elapsed time reads 12 s at once. Page 4 uses its own clock starting
            // at 0.
            startTime = SystemClock.uptimeMillis() - (currentPage == 4 ? 0 : STAGE_START_TIMES[currentPage] * 1000L);
            // With animations off, the bars jump to the page's start state. On page 1,
            // setBarProgress(12) fills segment 0 completely and leaves segments 1 and 2 empty.
            if (animationsDisabled()) {
                if (currentPage == 4) setTowelBarProgress(0);
                else setBarProgress(currentPage < 3 ? STAGE_START_TIMES[currentPage] : STAGE_END_TIMES[2]);
            } else {
                animating = false;
                animationTick = 0;
                animationView.setResourceId(currentPage == 4 ? R.raw.towel_animation : R.raw.home_animation);
                // Math.min keeps the index within the three-entry timing arrays. Page 1 starts
                // playback at 12000 ms and page 4 at 0.
                int startMs = currentPage == 4 ? 0 : STAGE_START_TIMES[Math.min(2, currentPage)] * 1000;
                int position = animationView.playbackPosition = Math.max(0, startMs);
                MediaPlayer player = animationView.player;
                // If the player is already prepared, it is moved and started here. Otherwise
                // playbackPosition is stored first so it can be used once preparation completes.
                if (player != null && animationView.prepared) {
                    player.seekTo(position);
                    animationView.player.start();
                }
                animationView.setActive(true);
                // The first frame update runs 100 ms after the page is shown.
                handler.postDelayed(frameUpdater, 100);
            }
        }
        // Card pages have no timeline, so their own segment fills over a fixed 7000 ms, or
        // instantly when animations are off.
        if (!isIntroPage(currentPage)) {
            FrameLayout segment = (FrameLayout) progressBar.getChildAt(currentIndex());
            View fill = segment.getChildAt(0);
            if (animationsDisabled()) fill.setScaleX(1);
            else {
                ValueAnimator fillAnimation = ValueAnimator.ofFloat(0, 1);
                fillAnimation.setDuration(7000);
                fillAnimation.addUpdateListener(new ViewUpdateListener(fill, 1));
                fillAnimation.start();
            }
        }
    }

    /**
     * Reads the system animator duration scale, defaulting to 1 when unset. Only an exact 0 counts
     * as disabled, and any exception during the read counts as enabled.
     */
    public final boolean animationsDisabled() {
        try {
            return Settings.Global.getFloat(activity.getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 1f) == 0f;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * A weighted Space above the row pushes the buttons to the bottom of the card. This works
     * because the card's scroll view fills its viewport.
     */
    public final void addNavigationRow(LinearLayout content) {
        content.addView(new Space(activity), new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        LinearLayout row = new LinearLayout(activity);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.addView(new Space(activity), new LayoutParams(0, dp(1), 1f));
        // Only the last page of the sequence offers "Get started", which goes through the
        // callbacks. Every other card page offers "Next".
        if (currentIndex() == pageSequence.length - 1) {
            row.addView(
                    createActionButton(
                            "Get started", "Get started", true, new MainActivityTask(callbacks, 1)),
                    new LayoutParams(LayoutParams.WRAP_CONTENT, dp(64)));
        } else
            row.addView(
                    createActionButton("Next", "Next", false, new TimerRunnable(this, 2)),
                    new LayoutParams(LayoutParams.WRAP_CONTENT, dp(64)));
        LayoutParams rowLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rowLp.topMargin = dp(24);
        content.addView(row, rowLp);
    }

    /**
     * Converts dp to pixels using the current display density, rounded to the nearest pixel. At
     * density 2.75, dp(4) is 11 px and dp(48) is 132 px.
     */
    public final int dp(float dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    /**
     * Maps a second on the hand-dryer timeline to its headline, with each bound exclusive. For
     * example, 3 gives "Wash", 13 gives "Wash, then flick 12×" and 25 gives "Less dryer time".
     */
    public static String describeSeconds(int seconds) {
        if (seconds < 4) return "Wash";
        if (seconds < 12) return "Dry directly";
        if (seconds < 16) return "Wash, then\nflick 12\u00d7";
        if (seconds < 20) return "Flick-dry";
        return "Less dryer\ntime";
    }

    // Pages 0-2 and 4 are the timed animation pages.
    public static boolean isIntroPage(int page) {
        // The test is "at most 2", so any negative page id also counts as a timed page.
        return page <= 2 || page == 4;
    }

    public static String formatSeconds(float seconds) {
        // The US locale forces a decimal point whatever the device locale. 5.64f becomes "5.6 s".
        return String.format(Locale.US, "%.1f s", Float.valueOf(seconds));
    }

    /**
     * The view must already have layout params, or getLayoutParams returns null and this throws. A
     * new layout is requested only when the width actually changes, which keeps per-frame calls
     * cheap.
     */
    public static void setWidth(View view, int width) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams.width != width) {
            layoutParams.width = width;
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * Headline text for the towel timeline, with exclusive upper bounds. For example, 8 gives "Dry
     * directly: 2 sheets", 18 gives "Flick-dry: 1 sheet" and 20 or more gives "Example: 1 sheet
     * saved".
     */
    public static String describeExampleStep(int seconds) {
        if (seconds < 3) return "Wash";
        if (seconds < 7) return "Dry directly";
        if (seconds < 10) return "Dry directly:\n2 sheets";
        if (seconds < 17) return "Wash, then\nflick 12\u00d7";
        if (seconds < 20) return "Flick-dry:\n1 sheet";
        return "Example:\n1 sheet saved";
    }

    public final LinearLayout createActionButton(String label, String description, boolean primary, Runnable action) {
        LinearLayout button = new LinearLayout(activity);
        button.setGravity(Gravity.CENTER_VERTICAL);
        button.setContentDescription(description);
        button.setFocusable(true);
        button.setClickable(true);
        // The minimum width depends on the label text, not on the primary flag. A "Get started"
        // label gets 160dp and every other label 112dp.
        button.setMinimumWidth(dp(label.equals("Get started") ? 160 : 112));
        button.setOnClickListener(new RunnableClickListener(action, 2));
        View icon = new StatusIconView(activity, primary);
        icon.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        button.addView(icon, new LayoutParams(dp(60), dp(60)));
        TextView text = createText(label, 18, false);
        text.setTypeface(Typeface.DEFAULT_BOLD);
        text.setPadding(dp(12), 0, 0, 0);
        // The icon and text are hidden from accessibility, so the button is read once through its
        // own content description.
        text.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        button.addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, dp(60)));
        return button;
    }

    /**
     * Corner radius is given in dp and converted here. A stroke colour of 0 means no outline, and
     * any other value draws a 1dp border.
     */
    public final GradientDrawable createRoundedBackground(int color, int strokeColor, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(dp(radius));
        if (strokeColor != 0) drawable.setStroke(dp(1), strokeColor);
        return drawable;
    }

    // Adds a scrolling card filling the remaining height and returns its content column.
    public final LinearLayout createCard(String label, String title) {
        // setFillViewport stretches the card to at least the visible height. This lets
        // addNavigationRow's weighted Space push buttons to the bottom of short cards.
        ScrollView scroll = new ScrollView(activity);
        scroll.setVerticalScrollBarEnabled(false);
        scroll.setFillViewport(true);
        LinearLayout card = new LinearLayout(activity);
        card.setOrientation(VERTICAL);
        scroll.addView(card, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        TextView labelText = createText(label, 13, false);
        labelText.setTextColor(-10717857);
        labelText.setTypeface(Typeface.DEFAULT_BOLD);
        labelText.setLetterSpacing(0.08f);
        LayoutParams labelLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        labelLp.topMargin = dp(14);
        card.addView(labelText, labelLp);
        // A null title gives a card with only the small label, as the towel page uses.
        if (title != null) {
            TextView titleText = createText(title, 36, true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) TextAccessibility.markTextViewAsHeading(titleText);
            LayoutParams titleLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            titleLp.topMargin = dp(10);
            card.addView(titleText, titleLp);
        }
        // The scroll view is added to this view with weight 1 and zero height, so it takes the
        // space below the progress bar and top row.
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        return card;
    }

    /**
     * Full-width, wrap-height params with a top margin in dp, shared by most card rows.
     */
    public final LayoutParams topMarginParams(int margin) {
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = dp(margin);
        return lp;
    }

    public final IconView createIconButton(String label, Runnable action) {
        IconView button = new IconView(activity, label);
        button.setContentDescription(label);
        button.setFocusable(true);
        button.setClickable(true);
        // A 48dp minimum in both directions keeps the icon button a comfortable touch target even
        // if its drawing is smaller.
        button.setMinimumWidth(dp(48));
        button.setMinimumHeight(dp(48));
        button.setOnClickListener(new RunnableClickListener(action, 1));
        return button;
    }

    /**
     * The size is in sp, so it scales with the user's font setting. Lettering text drops font
     * padding so the custom typeface sits tight against neighbouring views.
     */
    public final TextView createText(String text, float size, boolean lettering) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextColor(-15123658);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        view.setTypeface(lettering ? letteringTypeface : Typeface.DEFAULT);
        view.setIncludeFontPadding(!lettering);
        return view;
    }

    // Returns the track, its fill and the time label.
    public final View[] addComparisonBar(LinearLayout card, String label, int color) {
        LinearLayout row = new LinearLayout(activity);
        row.setGravity(Gravity.BOTTOM);
        TextView labelText = createText(label, 16, false);
        labelText.setTypeface(Typeface.DEFAULT_BOLD);
        row.addView(labelText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        TextView time = createText("0.0 s", 16, true);
        time.setTextColor(-15123658);
        row.addView(time);
        card.addView(row, topMarginParams(16));
        FrameLayout track = new FrameLayout(activity);
        track.setBackground(createRoundedBackground(-1445910, 0, 10));
        track.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        View fill = new View(activity);
        fill.setBackground(createRoundedBackground(color, 0, 10));
        // The fill starts at zero width inside the track. Callers grow it by setting its width,
        // and the track's rounded background shows through where the fill has not reached.
        track.addView(fill, new FrameLayout.LayoutParams(0, FrameLayout.LayoutParams.MATCH_PARENT));
        LayoutParams trackLp = new LayoutParams(LayoutParams.MATCH_PARENT, dp(18));
        trackLp.topMargin = dp(6);
        card.addView(track, trackLp);
        return new View[]{track, fill, time};
    }

    public final LinearLayout createNumberedStep(int number, String text, float size) {
        LinearLayout step = new LinearLayout(activity);
        step.setGravity(Gravity.CENTER_VERTICAL);
        // The whole row is one focusable item read as, for example, "1. Count your sheets". The
        // badge and label are hidden so they are not read twice.
        step.setContentDescription(number + ". " + text);
        step.setFocusable(true);
        TextView badge = createText(String.valueOf(number), 17, false);
        Typeface bold = Typeface.DEFAULT_BOLD;
        badge.setTypeface(bold);
        badge.setGravity(Gravity.CENTER);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(-11225200);
        circle.setStroke(dp(1), -12608392);
        badge.setBackground(circle);
        badge.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        step.addView(badge, new LayoutParams(dp(40), dp(40)));
        TextView label = createText(text, size, false);
        label.setTypeface(bold);
        label.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        LayoutParams labelLp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        labelLp.leftMargin = dp(14);
        step.addView(label, labelLp);
        return step;
    }

    // Fills the first three progress segments according to the elapsed seconds.
    public final void setBarProgress(float seconds) {
        for (int i = 0; i < 3; i++) {
            View fill = ((FrameLayout) progressBar.getChildAt(i)).getChildAt(0);
            int start = STAGE_START_TIMES[i];
            float progress = Math.max(0f, Math.min(1f, (seconds - start) / (STAGE_END_TIMES[i] - start)));
            // The scale is written only when it changes, which avoids needless invalidation on
            // every frame.
            if (fill.getScaleX() != progress) fill.setScaleX(progress);
        }
    }

    /**
     * Finds the last segment belonging to page 4 and sets its fill, clamped to 0–1. If the
     * sequence has no page 4, as in stage 1, segment 0 is used.
     */
    public final void setTowelBarProgress(float progress) {
        int index = 0;
        for (int i = 0; i < pageSequence.length; i++) if (pageSequence[i] == 4) index = i;
        ((FrameLayout) progressBar.getChildAt(index)).getChildAt(0).setScaleX(Math.max(0f, Math.min(1f, progress)));
    }
}
