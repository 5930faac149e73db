/*
 * Draws a screen-recording bubble and two smaller companion buttons into the current activity's
 * decor view, and runs a recording timer. setup builds a full-window FrameLayout container that
 * holds the record button, computes edge coordinates from the display size and dimension
 * resources, and places the button at the saved position or the configured corner. Clicking the
 * bubble starts recording through RecordingCallback and toggles the companion buttons. subscribe
 * adds event-bus subscribers to one CompositeDisposable; stopTracking saves the position, clears
 * them and resets every view. The container, the buttons, the edges and the activity reference are
 * rebuilt on each setup, so setup must run again after reset or a configuration change.
 */
package app.capture;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.instabug.library.R;
import com.instabug.library.util.TimeUtils;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;

import com.instabug.library.Instabug;
import core.Config;
import events.TimerEventBus;
import events.VideoEventBus;
import settings.FeatureRegistry;
import app.lifecycle.SdkInstance;
import util.EventInfoDrawerView;
import util.HeaderFormatter;
import util.KeyboardWatcher;
import util.VersionUtils;
import widget.HintBubbleView;

public class ScreenRecordingBubble implements View.OnClickListener {

    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Restored as the record button's left and top margins when setup runs while layoutParams
     * already exists.
     */
    int savedX = 0, savedY = 0;
    int screenWidth = 0, screenHeight = 0, screenWidthPx = 0, orientation = 0;

    /**
     * Wall-clock start of the current recording, read by elapsedSeconds.
     */
    long startTimeMillis;

    /**
     * recording turns true on the first click and back to false only in reset; visible tracks
     * whether the companion buttons are in the container.
     */
    boolean recording = false;
    boolean visible = false;
    boolean expanded = true;

    final RecordingCallback listener;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * timer ticks run on that thread.
     */
    final android.os.Handler handler = new android.os.Handler();
    final Runnable timerTick = new RecordingTimerRunnable(this);

    /**
     * Shared with recordButton, which stays the same object across setups; it is nulled only by
     * onConfigurationChanged, which makes the next setup fall back to the configured corner.
     */
    FrameLayout.LayoutParams layoutParams;
    private FrameLayout container;

    TripUploader recordButton;
    com.instabug.library.internal.view.floatingactionbutton.f_2 fab;
    com.instabug.library.internal.view.floatingactionbutton.k_2 actionFab;

    HintBubbleView hintBubble;
    private KeyboardWatcher keyboardWatcher;

    WeakReference<Activity> activityRef;

    /**
     * Pixel bounds for the bubble's top-left corner, computed in setup: left 0, top is the status
     * bar height, right and bottom are the screen size minus fabSize plus spacing.
     */
    int leftEdge, rightEdge, topEdge, bottomEdge, fabSize;
    private int spacing, miniFabSize;

    float density;

    private boolean hintShown;

    boolean adjustForKeyboard = false;

    public ScreenRecordingBubble(RecordingCallback listener) {
        this.listener = listener;
    }

    final void removeViews() {
        if (container != null && fab != null) container.removeView(fab);
        if (container != null && actionFab != null) container.removeView(actionFab);
        // Clearing visible makes the next toggleRecording call addViews again.
        visible = false;
    }

    final void addViews() {
        int timerTop = topEdge;
        Activity activity = activityRef != null ? activityRef.get() : null;
        int[] location = new int[]{0, 0};
        if (recordButton != null)
            recordButton.getLocationOnScreen(location);
        // When adjusting for the keyboard and the button is not at topEdge, the keyboard-aware
        // bottom inset replaces topEdge as the vertical reference, so a bubble pushed above the
        // keyboard still counts as being in a corner.
        if (adjustForKeyboard && activity != null && location[1] != topEdge)
            timerTop = calculateBottomInset(activity);
        // the action buttons are only shown while the bubble sits in a screen corner
        if (layoutParams == null || !((Math.abs(layoutParams.leftMargin - leftEdge) > 20 && Math.abs(layoutParams.leftMargin - rightEdge) > 20) || (Math.abs(layoutParams.topMargin - timerTop) > 20 && Math.abs(layoutParams.topMargin - bottomEdge) > 20))) {
            // Example with edges 0/1008 and 48/1848: margins (1000, 1848) are within 20 px of the
            // right and bottom edges, so the buttons are shown; a left margin of 500 is far from
            // both side edges, so nothing is added.
            layoutViews();
            // A view that still has a parent cannot be added to another ViewGroup, so it is
            // detached from any previous parent first.
            if (fab != null && fab.getParent() != null)
                ((ViewGroup) fab.getParent()).removeView(fab);
            if (container != null && fab != null) {
                container.addView(fab);
                // Sets the view id named instabug_video_mute_button as the container's next
                // forward focus target.
                container.setNextFocusForwardId(R.id.instabug_video_mute_button);
            }
            if (actionFab != null && actionFab.getParent() != null)
                ((ViewGroup) actionFab.getParent()).removeView(actionFab);
            if (container != null && actionFab != null)
                container.addView(actionFab);
            visible = true;
        }
    }

    // stacks the mute and action buttons above the bubble, or below it when there is no room above
    final void layoutViews() {
        // The fab view is sized with the mini dimensions and centred on the bubble: with fabSize
        // 56 and miniFabSize 40 the offset is (56 - 40) / 2 = 8.
        final FrameLayout.LayoutParams miniParams = new FrameLayout.LayoutParams(miniFabSize, miniFabSize);
        final FrameLayout.LayoutParams anchor = layoutParams;
        if (anchor != null) {
            int offset = (fabSize - miniFabSize) / 2;
            miniParams.leftMargin = anchor.leftMargin + offset;
            miniParams.rightMargin = anchor.rightMargin + offset;
        }
        FrameLayout.LayoutParams actionParams;
        if (actionFab != null && anchor != null) {
            actionParams = new FrameLayout.LayoutParams(actionFab.getWidth(), actionFab.getHeight());
            int offset = (fabSize - miniFabSize) / 2;
            actionParams.leftMargin = layoutParams.leftMargin + offset;
            actionParams.rightMargin = layoutParams.rightMargin + offset;
        } else {
            actionParams = null;
        }
        // Example with spacing 16, miniFabSize 40 and fabSize 56: the threshold is (32 + 40) * 2 =
        // 144. A top margin of 500 puts the action button at 444 and the fab at 388; a top margin
        // of 100 puts them at 172 and 228.
        int threshold = (spacing * 2 + miniFabSize) * 2;
        if (layoutParams != null) {
            int top = layoutParams.topMargin;
            int actionTop;
            int miniTop;
            if (top > threshold) {
                int step = miniFabSize + spacing;
                actionTop = top - step;
                miniTop = actionTop - step;
            } else {
                actionTop = top + fabSize + spacing;
                miniTop = miniFabSize + actionTop + spacing;
            }
            if (actionParams != null) actionParams.topMargin = actionTop;
            miniParams.topMargin = miniTop;
        }
        if (fab != null) fab.setLayoutParams(miniParams);
        if (actionFab != null && actionParams != null) actionFab.setLayoutParams(actionParams);
    }

    /**
     * True only when the input method manager exists and reports that a view is accepting text.
     */
    final boolean isKeyboardOpen(Activity activity) {
        final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm != null && imm.isAcceptingText();
    }

    public void subscribe() {
        subscribeVideoEvents();
        subscribeTimerEvents();
    }

    public void stopTracking() {
        // The position is read while recordButton still exists, because reset nulls it afterwards.
        updatePosition();
        // clear() disposes the subscriptions but leaves the CompositeDisposable usable, so
        // subscribe can be called again later.
        disposables.clear();
        reset();
    }

    public void startTimer() {
        startTimeMillis = System.currentTimeMillis();
        // Removing any pending tick first keeps a repeated start from running two tick chains; a
        // delay of 0 runs the first tick on the next pass of the handler's queue.
        handler.removeCallbacks(timerTick);
        handler.postDelayed(timerTick, 0);
    }

    final int elapsedSeconds() {
        return TimeUtils.millisToSeconds(System.currentTimeMillis() - startTimeMillis);
    }

    /**
     * Keeps layoutParams and the saved coordinates, so a later setup restores the bubble where it
     * was.
     */
    public void reset() {
        recording = false;
        expanded = true;
        visible = false;
        handler.removeCallbacks(timerTick);
        detachContainer();
        recordButton = null;
        container = null;
        fab = null;
        actionFab = null;
        hintBubble = null;
    }

    @SuppressLint("ERADICATE_PARAMETER_NOT_NULLABLE")
    private void detachContainer() {
        // Drops the activity reference and releases the keyboard watcher before the container
        // leaves its parent.
        releaseObserver();
        if (container != null) {
            container.setOnClickListener(null);
            if (container.getParent() != null && container.getParent() instanceof ViewGroup)
                ((ViewGroup) container.getParent()).removeView(container);
        }
    }

    final void clearViews() {
        detachContainer();
        hideHint();
    }

    final void relayout() {
        final Activity activity = SdkInstance.getInstance().getCurrentActivity();
        if (activity != null) {
            // Uses the current display metrics, unlike onConfigurationChanged, which converts the
            // new configuration's dp sizes.
            screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
            screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
            setup(activity, screenWidth, screenHeight);
        }
    }

    final void onConfigurationChanged(Configuration newConfig) {
        final Activity activity = SdkInstance.getInstance().getCurrentActivity();
        if (activity != null) {
            clearViews();
            // Nulling layoutParams discards the saved position, so setup places the bubble at the
            // configured corner for the new screen size.
            layoutParams = null;
            // Example: screenWidthDp 400 at density 2.75 gives 1100 px.
            screenWidth = (int) dpToPx(activity.getApplicationContext(), newConfig.screenWidthDp);
            screenHeight = (int) dpToPx(activity.getApplicationContext(), newConfig.screenHeightDp);
            setup(activity, screenWidth, screenHeight);
        }
    }

    final void updatePosition() {
        final int[] location = new int[]{0, 0};
        if (recordButton != null)
            recordButton.getLocationOnScreen(location);
        // A button that is not at topEdge is moved to bottomEdge at its current x; bottomEdge is
        // recomputed from the fresh screen height only when the button sits exactly on rightEdge.
        if (location[1] != topEdge && recordButton != null) {
            if (activityRef != null && activityRef.get() != null)
                screenHeight = ((Activity) activityRef.get()).getResources().getDisplayMetrics().heightPixels;
            if (location[0] == rightEdge)
                bottomEdge = screenHeight - (fabSize + spacing);
            recordButton.setPosition(location[0], bottomEdge);
            if (hintShown) hideHint();
        }
    }

    final void updateBottomInset() {
        final Activity activity = activityRef != null ? activityRef.get() : null;
        if (activity == null) return;
        if (recordButton != null) {
            int bottomPadding = calculateBottomInset(activity);
            final int[] location = new int[]{0, 0};
            recordButton.getLocationOnScreen(location);
            // A button at the top keeps topEdge; otherwise it moves to the keyboard-aware inset.
            if (location[1] == topEdge) bottomPadding = topEdge;
            recordButton.setPosition(location[0], bottomPadding);
        }
    }

    final void announceDuration() {
        if (recordButton == null) return;
        final int elapsed = elapsedSeconds();
        // Passes the localized duration string for the elapsed seconds to VersionUtils.announce.
        VersionUtils.announce(getDurationText(elapsed));
    }

    private void updateRecordingState() {
        // Maps the recording flag to the RECORDING or STOPPED constant for the record button.
        final com.instabug.library.internal.view.floatingactionbutton.h_2 state = recording ?
                com.instabug.library.internal.view.floatingactionbutton.h_2.RECORDING :
                com.instabug.library.internal.view.floatingactionbutton.h_2.STOPPED;
        if (recordButton != null) recordButton.setRecordingState(state);
    }

    private void subscribeVideoEvents() {
        // Both subscriptions go into disposables so stopTracking drops them together.
        disposables.add(VideoEventBus.getInstance().subscribe(new AnalyticsSubscriber(this)));
    }

    private void subscribeTimerEvents() {
        disposables.add(TimerEventBus.getInstance().subscribe(new ExportSubscriber(this)));
    }

    /**
     * Returns an empty string when there is no record button, because the resource lookup needs
     * its context.
     */
    private String getDurationText(long duration) {
        return recordButton == null ? "" :
                recordButton.getContext()
                        .getResources()
                        .getString(
                                R.string.ibg_screen_recording_duration_for_accessibility,
                                duration
                        );
    }

    final void showHint() {
        // The hint is added at most once until hideHint runs, and never while the bubble's left
        // margin equals leftEdge.
        if (layoutParams != null && !hintShown && layoutParams.leftMargin != leftEdge) {
            hintShown = true;
            final FrameLayout.LayoutParams hintParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT
            );
            if (hintBubble != null) {
                hintBubble.setLayoutParams(hintParams);
                // Final placement is done by HintLayoutRunnable 100 ms after the hint gets
                // wrap-content params.
                hintBubble.postDelayed(
                        new HintLayoutRunnable(this, hintParams),
                        100
                );
            }
            if (container != null && hintBubble != null)
                container.addView(hintBubble);
        }
    }

    final void hideHint() {
        // Uses the hintShown flag rather than the view's parent, so calling this twice is
        // harmless.
        if (hintShown) {
            hintShown = false;
            if (container != null && hintBubble != null)
                container.removeView(hintBubble);
        }
    }

    private static float dpToPx(Context context, float value) {
        return value * context.getResources().getDisplayMetrics().density;
    }

    // lowest bubble position that stays inside the visible window area, e.g. above the keyboard
    final int calculateBottomInset(Activity activity) {
        View rootView = activity.getWindow().getDecorView().getRootView();
        Rect visibleFrame = new Rect();
        rootView.getWindowVisibleDisplayFrame(visibleFrame);
        // Example: a visible frame 1600 px high with spacing 16 and fabSize 56 gives 1528.
        return visibleFrame.height() - spacing - fabSize;
    }

    private void toggleRecording() {
        if (visible) removeViews();
        else addViews();
    }

    private void setup(Activity activity, int width, int height) {
        // Any previous container is emptied before a new one replaces it.
        if (container != null) container.removeAllViews();
        container = new FrameLayout(activity);

        orientation = activity.getResources().getConfiguration().orientation;
        final int statusBarHeight = getStatusBarHeight(activity);
        density = activity.getResources().getDisplayMetrics().density;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        screenWidthPx = displayMetrics.widthPixels;
        fabSize = (int) activity.getResources().getDimension(R.dimen.instabug_fab_size_normal);
        miniFabSize = (int) activity.getResources().getDimension(R.dimen.instabug_fab_size_mini);
        spacing = (int) activity.getResources().getDimension(R.dimen.instabug_fab_actions_spacing);
        leftEdge = 0;
        // Example: a width of 1080 with fabSize 56 and spacing 16 gives rightEdge 1008.
        rightEdge = width - (fabSize + spacing);
        topEdge = statusBarHeight;
        bottomEdge = height - (fabSize + spacing);
        hintBubble = new HintBubbleView(activity);
        hintBubble.setText(
                HeaderFormatter.resolveString(
                        Instabug.getApplicationContext(),
                        Config.StringKey.VIDEO_RECORDING_FAB_BUBBLE_HINT,
                        R.string.instabug_str_video_recording_hint
                )
        );
        fab = new com.instabug.library.internal.view.floatingactionbutton.f_2(activity);
        // The fab view is hidden whenever EventInfoDrawerView reports that it is not available.
        if (!EventInfoDrawerView.isAvailable() && fab.getVisibility() == View.VISIBLE)
            fab.setVisibility(View.GONE);
        // Which of the two fab calls runs depends on the expanded flag, which reset sets back to
        // true.
        if (expanded)
            fab.v();
        else
            fab.w();

        fab.setOnClickListener(new MuteButtonClickListener(this));

        actionFab = new com.instabug.library.internal.view.floatingactionbutton.k_2(activity);
        // Added to disposables, so this subscription is also cleared by stopTracking.
        disposables.add(com.instabug.library.internal.video.b_2.g().h().D(new ApiAppNotificationsSubscriber(this)));
        if (actionFab != null) actionFab.setOnClickListener(new ActionButtonClickListener(this, activity));

        recordButton = new TripUploader(this, activity);

        // On a first setup, or after a configuration change, the corner comes from the feature
        // settings; any position other than the three named ones, including bottom right, falls to
        // the default.
        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(fabSize, fabSize, Gravity.LEFT | Gravity.TOP);
            recordButton.setLayoutParams(layoutParams);
            switch (FeatureRegistry.getInstance().getSettings().getPosition()) {
                case TOP_RIGHT:
                    recordButton.setPosition(
                            rightEdge,
                            topEdge
                    );
                    break;
                case BOTTOM_LEFT:
                    recordButton.setPosition(
                            leftEdge,
                            bottomEdge
                    );
                    break;
                case TOP_LEFT:
                    recordButton.setPosition(
                            leftEdge,
                            topEdge
                    );
                    break;
                default:
                    recordButton.setPosition(
                            rightEdge,
                            bottomEdge
                    );
            }
        } else {
            // Keep the recordButton saved position if it exists
            float changeX = (float) (savedX * width) / width;
            savedX = Math.round(changeX);

            float changeY = (float) (savedY * height) / height;
            savedY = Math.round(changeY);

            layoutParams.leftMargin = savedX;
            layoutParams.rightMargin = width - savedX;
            layoutParams.topMargin = savedY;
            layoutParams.bottomMargin = height - savedY;

            recordButton.setLayoutParams(layoutParams);
            recordButton.refreshPosition();
        }

        if (recordButton != null) {
            // The bubble object itself handles clicks on the record button, through onClick.
            recordButton.setOnClickListener(ScreenRecordingBubble.this);
            if (container != null) container.addView(recordButton);
        }
        updateRecordingState();
        ((FrameLayout) activity.getWindow().getDecorView()).addView(
                container,
                new ViewGroup.LayoutParams(-1, -1)
        );

        // PostLayoutRunnable runs 100 ms later on the main thread, after this layout pass.
        new Handler(Looper.getMainLooper()).postDelayed(
                    new PostLayoutRunnable(this, activity),
                    100
        );

        // Runs last, so activityRef and the keyboard watcher refer to the activity that was just
        // set up.
        setupActivity(activity);
    }

    private void setupActivity(Activity act) {
        activityRef = new WeakReference<>(act);
        // The watcher reports keyboard changes to a MiniToggleMonitor for this bubble.
        keyboardWatcher = new KeyboardWatcher(activityRef.get(), new MiniToggleMonitor(this));
    }

    private void releaseObserver() {
        activityRef = null;
        if (keyboardWatcher != null) { keyboardWatcher.release(); }
    }

    final boolean isSignificantDelta(float dx, float dy) {
        // Because && binds tighter than ||, this reads as (dx and dy non-zero and product > 1) or
        // product < -1: dx 2, dy 1 gives true; dx 0.5, dy 0.5 gives false; dx -2, dy 1 gives true.
        return dx != 0.0F && dy != 0.0F && dx * dy > 1.0F || dx * dy < -1.0F;
    }

    // top of the visible window frame, i.e. the height taken by the status bar
    private static int getStatusBarHeight(Activity activity) {
        Rect visibleFrame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
        return visibleFrame.top;
    }

    @Override
    public void onClick(View v) {
        // Every click toggles the companion buttons; only the first click while not recording
        // starts the recording.
        toggleRecording();
        if (!recording) {
            // Sets the record button's initial "00:00" text before the listener is told to start.
            if (recordButton != null) recordButton.v("00:00", true);
            recording = true;
            if (listener != null) listener.start();

            if (recordButton != null) {
                recordButton.setRecordingState(
                        com.instabug.library.internal.view.floatingactionbutton.h_2.RECORDING
                );
            }
        }

        hideHint();
    }

    /**
     * start is called from onClick when recording begins; onElapsed takes a count of elapsed
     * seconds.
     */
    public interface RecordingCallback {
        void start();
        void onElapsed(int seconds);
    }
}
