/*
 * Shows a full-screen, undimmed dialog that pages through event descriptions in a ViewFlipper,
 * using dot indicators, arrow buttons and horizontal swipes. The page index lives in the static
 * listener: the fragment asks it to flip the flipper, then reads the current page back to redraw
 * the dots. The model arrives through newInstance arguments and is read in onCreate. onCreateView
 * then picks a layout by dialog mode, and onViewCreated wires the views. setOverlayCircles,
 * updateDots and bindEvent use fields that are set only in onViewCreated, so they work only after
 * it runs.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.selrator.garladex.R;
import com.selrator.garladex.base.GarlaDexApp;
import com.selrator.garladex.model.DialogFragmentModel;
import com.selrator.garladex.model.OverlayCircle;
import com.selrator.garladex.widgets.TransparentCircleOverlay;

import app.format.AppUtils;

import java.util.ArrayList;

public class EventDialogFragment extends DialogFragment implements View.OnClickListener, View.OnTouchListener {


    /**
     * Minimum drag distance in pixels for a swipe, converted from 40 dp in onCreate and applied to
     * both axes.
     */
    private double swipeThreshold;
    private DotIndicatorBuilder dotsBuilder;
    private DialogFragmentModel model;
    private TextView closeButton;
    private ViewFlipper descriptionFlipper;
    /**
     * Filled by DotIndicatorBuilder.addDots in mode 1; updateDots indexes it from 0 to eventCount
     * - 1, so it must hold at least that many dots.
     */
    private ArrayList<ImageView> dotViews;
    private LinearLayout dotsLayout;
    /**
     * Static, so every instance shares it and it outlives any one fragment; newInstance overwrites
     * it and dismissDialog clears it.
     */
    private static EventDialogListener listener;
    private TransparentCircleOverlay overlay;
    /**
     * True from ACTION_DOWN until one gesture is recognized, so a single drag flips at most one
     * page.
     */
    private boolean swiping;
    /**
     * Touch-down position that later MOVE events measure against.
     */
    private float downX;
    private float downY;
    public View leftArrowLayout;
    public View rightArrowLayout;
    public ImageView previousButton;
    public ImageView nextButton;

    /**
     * The listener is notified before it is cleared, so onDialogClosed runs at most once even if
     * both the close button and the overlay are tapped.
     */
    private void dismissDialog() {
        if (listener != null) {
            listener.onDialogClosed();
            listener = null;
        }
        dismiss();
    }
    /**
     * The model travels in the arguments, so a recreated dialog reads it back in onCreate. Not
     * cancelable, so the dialog closes only through the close button or the overlay.
     */
    public static EventDialogFragment newInstance(DialogFragmentModel model, EventDialogListener l) {
        listener = l;

        Bundle args = new Bundle();
        args.putSerializable("model", model);

        EventDialogFragment fragment = new EventDialogFragment();
        fragment.setArguments(args);
        fragment.setCancelable(false);
        return fragment;
    }

    public void setOverlayCircles(ArrayList<OverlayCircle> circles){
        overlay.setCircles(circles);
    }
    /**
     * With zero or one event, INVISIBLE hides the dots but keeps their space. Otherwise the
     * selected dot is full alpha and the rest 0.2; for example, with 3 events and index 1, dots 0
     * and 2 are dimmed.
     */
    public void updateDots(int selectedIndex) {
        if (model.getDialogMode() != 1) {
            return;
        }
        if (model.getEventCount() <= 1) {
            dotsLayout.setVisibility(View.INVISIBLE);
            return;
        }
        for (int i = 0; i < model.getEventCount(); i++) {
            ImageView dotView = dotViews.get(i);
            Context context = GarlaDexApp.getInstance().getApplicationContext();
            if (i == selectedIndex) {
                dotView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.shape_active_dots));
                dotViews.get(i).setAlpha(1.0f);
            } else {
                dotView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.shape_inactive_dots));
                dotViews.get(i).setAlpha(0.2f);
            }
        }
    }

    /**
     * The holder comes from the tag set on each flipper child in onViewCreated, so this fills
     * whichever page the flipper shows now.
     */
    public void bindEvent(DialogFragmentModel model) {
        EventPageHolder holder = (EventPageHolder) descriptionFlipper.getCurrentView().getTag();
        holder.bind(model);
    }

    @Override
    public void onClick(View view) {
        // Next and previous leave the flip to the listener and then redraw the dots from its page,
        // so the listener alone owns the page index.
        switch (view.getId()) {
            case R.id.close_btn:
            case R.id.outside_dialog_content:
                dismissDialog();
                break;
            case R.id.drivingEventInfoDialogFragment_nextIV:
                listener.showNextPage(descriptionFlipper);
                updateDots(listener.getCurrentPage());
                break;
            case R.id.drivingEventInfoDialogFragment_previousIV:
                listener.showPreviousPage(descriptionFlipper);
                updateDots(listener.getCurrentPage());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be read here, because onCreateView switches on the model's mode.
        model = (DialogFragmentModel) requireArguments().getSerializable("model");
        // setStyle has effect only before the dialog is created, which is why it runs in onCreate.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.DrivingEventInfoDialog);
        dotsBuilder = new DotIndicatorBuilder();
        swipeThreshold = AppUtils.dpToPx(getResources(), 40);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Plain empty view, returned for any mode other than 1.
        View view = new View(GarlaDexApp.getInstance().getApplicationContext());
        // Zero dim leaves the screen behind the dialog undarkened.
        getDialog().getWindow().setDimAmount(0.0f);

        switch (model.getDialogMode()) {
            case 1:
                return inflater.inflate(R.layout.fragment_driving_event_info_dialog, container);
        }
        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Applied in onStart, once the dialog window exists, so the dialog fills the whole
            // screen.
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Both differences are computed on every event but only used for MOVE, where downX and
        // downY hold the last touch-down point.
        float diffX = event.getX() - downX;
        float diffY = event.getY() - downY;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                swiping = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (swiping){
                    // Horizontal wins only when it dominates and passes the threshold. For
                    // example, with an 80 px threshold, dx = -100 and dy = 30 is a left drag,
                    // which clicks next; a rightward drag clicks previous.
                    if (Math.abs(diffX) > Math.abs(diffY) && Math.abs(diffX) > swipeThreshold) {
                        swiping = false;
                        if (diffX > 0){
                            previousButton.performClick();
                        }
                        else {
                            nextButton.performClick();
                        }
                        updateDots(listener.getCurrentPage());
                    }
                    // A vertical drag past the threshold ends the gesture without paging, so later
                    // sideways drift in the same touch does nothing.
                    if (Math.abs(diffY) > Math.abs(diffX) && Math.abs(diffY) > swipeThreshold) {
                        // UP/DOWN DETECTED
                        swiping = false;
                    }
                }
                break;
        }
        // Consuming ACTION_DOWN is what keeps the MOVE events for this touch arriving here.
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        closeButton = view.findViewById(R.id.close_btn);
        closeButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        ConstraintLayout contentLayout = view.findViewById(R.id.content_layout);
        contentLayout.setOnTouchListener(this);
        dotsLayout = view.findViewById(R.id.dots_layout);
        descriptionFlipper = view.findViewById(R.id.drivingEventInfoDialogFragment_descriptionFLPR);
        // Each page carries its own holder, so bindEvent can reach the text views of the visible
        // page without looking them up again.
        for (int i = 0; i < descriptionFlipper.getChildCount(); i++) {
            View child = descriptionFlipper.getChildAt(i);
            child.setTag(new EventPageHolder(child));
        }
        dotViews = new ArrayList<>();
        // Dots are built only in mode 1 and start on the listener's current page.
        if (model.getDialogMode() == 1) {
            dotsLayout = dotsBuilder.addDots(dotViews, dotsLayout, model, GarlaDexApp.getInstance().getApplicationContext());
            updateDots(listener.getCurrentPage());
        }

        // The overlay is both the tap-to-close area and the view that setOverlayCircles draws on.
        overlay = view.findViewById(R.id.outside_dialog_content);
        overlay.setOnClickListener(this);
        leftArrowLayout = view.findViewById(R.id.left_arrow_lay);
        rightArrowLayout = view.findViewById(R.id.right_arrow_lay);
        previousButton = view.findViewById(R.id.drivingEventInfoDialogFragment_previousIV);
        nextButton = view.findViewById(R.id.drivingEventInfoDialogFragment_nextIV);
        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        // Hands both arrow views to the listener, so its paging code can reach them.
        listener.setArrowViews(previousButton, nextButton);
        // With a single event there is nowhere to page, so both arrows are removed from the
        // layout.
        if (model.getEventCount() == 1){
            previousButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
        }
    }
}
