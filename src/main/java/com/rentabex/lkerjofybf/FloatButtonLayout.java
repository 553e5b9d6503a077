/*
 * A frame layout that places a 55dp image button at its top-left corner and lets the user drag it,
 * then snaps it horizontally to the left or right edge when the finger lifts. Drag distance is
 * kept as offsets from the position the last layout pass gave the button, and applyOffsets
 * re-applies them after every layout, so a re-layout does not move the button back.
 * onInterceptTouchEvent and onTouchEvent run the same down, move and up handling on shared touch
 * fields, so a drag is tracked whichever path the events take. Once a drag starts, interception
 * takes the rest of the gesture, so the button's click listener does not fire for it.
 */
package com.rentabex.lkerjofybf;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;

public class FloatButtonLayout extends FrameLayout {
    public static final String TAG = "FloatButtonLayout";

    private ImageView mFloatBtn;
    /**
     * Position the last layout pass assigned to the button, before any offset is applied.
     */
    private int mFloatBtnTop;
    private int mFloatBtnLeft;
    /**
     * Total drag distance from that laid-out position; it persists across layout passes.
     */
    private int mFloatBtnOffsetTop;
    private int mFloatBtnOffsetLeft;

    /**
     * Touch point at ACTION_DOWN, used only for the slop test that decides whether a drag has
     * started.
     */
    private float touchDownX = 0;
    private float touchDownY = 0;
    /**
     * Touch point of the previous event, used for the per-move delta once dragging.
     */
    private float lastTouchX = 0;
    private float lastTouchY = 0;

    private boolean isDragging;
    /**
     * Distance in pixels the finger must travel from the down point before the gesture counts as a
     * drag.
     */
    private int touchSlop;
    /**
     * Only a gesture that begins inside the button can become a drag.
     */
    private boolean isTouchDownInFloatBtn = false;

    public FloatButtonLayout(Context context) {
        this(context,null);
    }

    public FloatButtonLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public FloatButtonLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        int floatBtnSize = dp2px(context, 55);
        mFloatBtn = new ImageView(context);
        mFloatBtn.setImageResource(R.drawable.float_btn_icon);
        mFloatBtn.setBackgroundColor(Color.TRANSPARENT);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                floatBtnSize,
                floatBtnSize
        );
        // With TOP|LEFT gravity the laid-out position is the layout's top-left corner, which the
        // snap logic treats as offset zero.
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        addView(mFloatBtn,layoutParams);

        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
    }

    /**
     * Attaches the listener to the inner button rather than this layout, so taps elsewhere in the
     * layout do not trigger it.
     */
    public  void SetOnClickListener(View.OnClickListener onClickListener){
        mFloatBtn.setOnClickListener(onClickListener);
    }

    public static int dp2px(Context context, int dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel: 55dp at density 2.75 gives
        // 151.25 + 0.5 = 151.75, so 151.
        return (int) (dp * scale + 0.5);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Record the laid-out position before applyOffsets moves the button, so the offsets stay
        // measured from it.
        mFloatBtnTop = mFloatBtn.getTop();
        mFloatBtnLeft = mFloatBtn.getLeft();
        applyOffsets();
    }

    /**
     * Shifts by the wanted offset minus the offset already applied (current top minus laid-out
     * top), so repeated calls settle at the same place: wanted 100, already moved 60, shift 40.
     */
    public void applyOffsets() {
        ViewCompat.offsetTopAndBottom(mFloatBtn, mFloatBtnOffsetTop - (mFloatBtn.getTop() - mFloatBtnTop));
        ViewCompat.offsetLeftAndRight(mFloatBtn, mFloatBtnOffsetLeft - (mFloatBtn.getLeft() - mFloatBtnLeft));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float eventX = ev.getX();
        float eventY = ev.getY();

        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                // Coordinates are in this layout's space, the same space as the button's bounds.
                isTouchDownInFloatBtn = isDownInFloatBtn(eventX,eventY);
                lastTouchX = eventX;
                touchDownX = eventX;
                lastTouchY = eventY;
                touchDownY = eventY;
                break;

            case  MotionEvent.ACTION_MOVE:
                if(isDragging == false && isTouchDownInFloatBtn){
                    int dtX = (int) (eventX - touchDownX);
                    int dtY = (int) (eventY - touchDownY);
                    // Measured from the down point rather than the last point, so slow movement
                    // still adds up; with touchSlop 24, a move of (20, 15) gives r = 25 and starts
                    // the drag.
                    double r = Math.sqrt(dtX * dtX + dtY * dtY);
                    if(r > touchSlop){
                        isDragging = true;
                    }
                }
                if(isDragging){
                    // Per-event delta from the previous touch point, not from the down point.
                    int dtX = (int) (eventX - lastTouchX);
                    int dtY = (int) (eventY - lastTouchY);
                    int floatBtnLeft = mFloatBtn.getLeft();
                    int floatBtnTop = mFloatBtn.getTop();
                    int floatBtnWidth = mFloatBtn.getWidth();
                    int layoutWidth = getWidth();
                    int floatBtnHeight = mFloatBtn.getHeight();
                    int layoutHeight = getHeight();

                    // Clamp the delta so the button stays fully inside the layout: left at 10 with
                    // dtX -30 becomes dtX -10, landing at 0.
                    if(floatBtnLeft + dtX < 0){
                        dtX = -floatBtnLeft;
                    }else if(floatBtnLeft + dtX + floatBtnWidth > layoutWidth){
                        dtX = layoutWidth - floatBtnWidth - floatBtnLeft;
                    }
                    if(floatBtnTop + dtY < 0){
                        dtY = -floatBtnTop;
                    }else if(floatBtnTop + dtY + floatBtnHeight > layoutHeight){
                        dtY = layoutHeight - floatBtnHeight - floatBtnTop;
                    }
                    mFloatBtnOffsetLeft += dtX;
                    mFloatBtnOffsetTop += dtY;
                    applyOffsets();
                }
                // Updated on every move, even before the drag starts, so the first drag delta is
                // taken from the previous event rather than the down point.
                lastTouchX = eventX;
                lastTouchY = eventY;
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isDragging = false;
                isTouchDownInFloatBtn = false;
                // Snaps on every up or cancel. The left offset is compared with half the layout
                // width: in a 1080px layout with a 150px button, offset 600 is above 540, so the
                // button goes to 930 against the right edge.
                if(mFloatBtnOffsetLeft <= getWidth()/2){
                    mFloatBtnOffsetLeft = 0;
                }else{
                    mFloatBtnOffsetLeft = getWidth()-mFloatBtn.getWidth();
                }
                applyOffsets();
                break;

            default:
                break;
        }
        // Returning true once dragging makes the framework send the button a cancel and route the
        // rest of the gesture to onTouchEvent.
        return isDragging;
    }

    private boolean isDownInFloatBtn(float x, float y) {
        // Strict comparisons, so a point exactly on the button's edge does not count as inside.
        return mFloatBtn.getLeft() < x && mFloatBtn.getRight() > x
                && mFloatBtn.getTop() < y && mFloatBtn.getBottom() > y;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float eventX = event.getX();
        float eventY = event.getY();

        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                isTouchDownInFloatBtn = isDownInFloatBtn(eventX,eventY);
                lastTouchX = eventX;
                touchDownX = eventX;
                lastTouchY = eventY;
                touchDownY = eventY;
                break;

            case  MotionEvent.ACTION_MOVE:
                if(isDragging == false && isTouchDownInFloatBtn){
                    int dtX = (int) (eventX - touchDownX);
                    int dtY = (int) (eventY - touchDownY);
                    double r = Math.sqrt(dtX * dtX + dtY * dtY);
                    if(r > touchSlop){
                        isDragging = true;
                    }
                }
                if(isDragging){
                    int dtX = (int) (eventX - lastTouchX);
                    int dtY = (int) (eventY - lastTouchY);
                    int floatBtnLeft = mFloatBtn.getLeft();
                    int floatBtnTop = mFloatBtn.getTop();
                    int floatBtnWidth = mFloatBtn.getWidth();
                    int layoutWidth = getWidth();
                    int floatBtnHeight = mFloatBtn.getHeight();
                    int layoutHeight = getHeight();

                    if(floatBtnLeft + dtX < 0){
                        dtX = -floatBtnLeft;
                    }else if(floatBtnLeft + dtX + floatBtnWidth > layoutWidth){
                        dtX = layoutWidth - floatBtnWidth - floatBtnLeft;
                    }
                    if(floatBtnTop + dtY < 0){
                        dtY = -floatBtnTop;
                    }else if(floatBtnTop + dtY + floatBtnHeight > layoutHeight){
                        dtY = layoutHeight - floatBtnHeight - floatBtnTop;
                    }
                    mFloatBtnOffsetLeft += dtX;
                    mFloatBtnOffsetTop += dtY;
                    applyOffsets();
                }
                lastTouchX = eventX;
                lastTouchY = eventY;
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isDragging = false;
                isTouchDownInFloatBtn = false;
                if(mFloatBtnOffsetLeft <= getWidth()/2){
                    mFloatBtnOffsetLeft = 0;
                }else{
                    mFloatBtnOffsetLeft = getWidth()-mFloatBtn.getWidth();
                }
                applyOffsets();
                break;

            default:
                break;
        }
        // When not dragging, falls back to FrameLayout's default handling.
        return isDragging || super.onTouchEvent(event);
    }
}
