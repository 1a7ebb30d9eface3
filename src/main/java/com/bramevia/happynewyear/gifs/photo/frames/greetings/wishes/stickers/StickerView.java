/*
 * Builds a sticker as a FrameLayout stacking the content, a white outline and three round handles.
 * The content and outline are inset by half a handle, so each handle straddles a corner. Dragging
 * the body moves the sticker by the finger's raw offset. The rotate handle turns it by the change
 * in angle around its centre, the scale handle resizes it by the change in distance from the
 * centre, and the delete handle removes it. Every gesture step calls the matching StickerListener
 * method.
 */
package com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes.stickers;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A sticker on the sticker layer: its content sits inside a border with a delete handle (top left),
 * a rotate handle (top right) and a scale handle (bottom right). The sticker is dragged by touch at
 * any time; the border and the handles show only while the border is visible.
 */
public abstract class StickerView extends FrameLayout {

    public interface StickerListener {
        void onTouchDown(View view);

        void onTouchMove(View view);

        void onTouchUp(View view);

        void onTouchCancel();

        void onDelete(View view);

        void onRotateDown(View view);

        void onRotateMove(View view);

        void onRotateUp(View view);

        void onScaleDown(View view);

        void onScaleMove(View view);

        void onScaleUp(View view);
    }

    /**
     * Set by subclasses through their own setters; every callback below calls it, so it has to be
     * non-null before the first touch.
     */
    StickerListener listener;
    private final int handleSize;
    private final View border;
    private final TextView deleteHandle, rotateHandle, scaleHandle;
    /**
     * Snapshots taken at ACTION_DOWN; moves are computed from them rather than step by step, so
     * rounding does not build up.
     */
    private float downX, downY, startX, startY, startRotation, startAngle, startDistance;
    private int startWidth, startHeight;
    /**
     * Fixed at the start of a scale gesture, so the resizing view does not move its own reference
     * point.
     */
    private float[] scaleCentre;

    StickerView(Context context, View content) {
        super(context);
        handleSize = DimenUtils.dpToPx(context, 24);
        addView(content, insetParams());
        GradientDrawable outline = new GradientDrawable();
        outline.setStroke(DimenUtils.dpToPx(context, 1), Color.WHITE);
        border = new View(context);
        border.setBackground(outline);
        // Added after the content so the outline draws over it; the handles, added last, sit on
        // top and get touches first.
        addView(border, insetParams());
        deleteHandle = addHandle("X", Color.RED, Gravity.TOP | Gravity.LEFT);
        rotateHandle = addHandle("R", Color.BLUE, Gravity.TOP | Gravity.RIGHT);
        scaleHandle = addHandle("S", Color.rgb(0, 128, 0), Gravity.BOTTOM | Gravity.RIGHT);
        deleteHandle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) getParent()).removeView(StickerView.this);
                listener.onDelete(StickerView.this);
            }
        });
        rotateHandle.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        startRotation = getRotation();
                        // Example: a touch straight right of the centre is 0 degrees and straight
                        // below is 90, since screen y grows downwards; moving from the first to
                        // the second turns the sticker by 90.
                        startAngle = angleTo(event);
                        listener.onRotateDown(StickerView.this);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Relative to the angle at touch-down, so grabbing the handle does not
                        // make the sticker jump.
                        setRotation(startRotation + angleTo(event) - startAngle);
                        listener.onRotateMove(StickerView.this);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        listener.onRotateUp(StickerView.this);
                        break;
                }
                return true;
            }
        });
        scaleHandle.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        scaleCentre = centre();
                        startDistance = distanceTo(event, scaleCentre);
                        startWidth = getWidth();
                        startHeight = getHeight();
                        startX = getX();
                        startY = getY();
                        listener.onScaleDown(StickerView.this);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Keeps the aspect ratio and the centre; the handles keep their size.
                        int width = Math.max(handleSize * 2, Math.round(startWidth * distanceTo(event, scaleCentre) / startDistance));
                        int height = Math.round(startHeight * (float) width / startWidth);
                        setX(startX - (width - startWidth) / 2f);
                        setY(startY - (height - startHeight) / 2f);
                        // Edits the existing params in place, which are the ones place set;
                        // requestLayout then applies them.
                        getLayoutParams().width = width;
                        getLayoutParams().height = height;
                        requestLayout();
                        listener.onScaleMove(StickerView.this);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        listener.onScaleUp(StickerView.this);
                        break;
                }
                return true;
            }
        });
    }

    private LayoutParams insetParams() {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.setMargins(handleSize / 2, handleSize / 2, handleSize / 2, handleSize / 2);
        return params;
    }

    private TextView addHandle(String label, int color, int gravity) {
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(color);
        TextView handle = new TextView(getContext());
        handle.setText(label);
        handle.setTextColor(Color.WHITE);
        handle.setGravity(Gravity.CENTER);
        handle.setBackground(circle);
        addView(handle, new LayoutParams(handleSize, handleSize, gravity));
        return handle;
    }

    // Places the sticker on the layer at the info's position and size.
    void place(StickerInfo info) {
        // The params type assumes the sticker's parent is a RelativeLayout.
        setLayoutParams(new RelativeLayout.LayoutParams(info.getWidth(), info.getHeight()));
        setX(info.getPosX());
        setY(info.getPosY());
    }

    // The sticker's centre in screen coordinates, which stays put while it turns.
    private float[] centre() {
        int[] location = new int[2];
        ((View) getParent()).getLocationOnScreen(location);
        // Adds the parent's screen location to x and y, so the centre is in the same raw
        // coordinates as MotionEvent.getRawX and getRawY.
        return new float[]{location[0] + getX() + getWidth() / 2f, location[1] + getY() + getHeight() / 2f};
    }

    private float angleTo(MotionEvent event) {
        float[] centre = centre();
        return (float) Math.toDegrees(Math.atan2(event.getRawY() - centre[1], event.getRawX() - centre[0]));
    }

    private float distanceTo(MotionEvent event, float[] centre) {
        return (float) Math.hypot(event.getRawX() - centre[0], event.getRawY() - centre[1]);
    }

    public void setBorderVisibility(boolean visible) {
        // Only the frame and handles change; the content stays shown and the body can still be
        // dragged.
        int visibility = visible ? VISIBLE : GONE;
        border.setVisibility(visibility);
        deleteHandle.setVisibility(visibility);
        rotateHandle.setVisibility(visibility);
        scaleHandle.setVisibility(visibility);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                startX = getX();
                startY = getY();
                listener.onTouchDown(this);
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw coordinates are used because the view moves under the finger, which would
                // shift view-relative ones.
                setX(startX + event.getRawX() - downX);
                setY(startY + event.getRawY() - downY);
                listener.onTouchMove(this);
                break;
            case MotionEvent.ACTION_UP:
                listener.onTouchUp(this);
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel passes no view, unlike the other callbacks.
                listener.onTouchCancel();
                break;
        }
        // Returning true for every event keeps the whole gesture coming to this view.
        return true;
    }
}
