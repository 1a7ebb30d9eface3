// Stand-in for yanzhikai.textpath.TextPathView of the TextPathView library (not served by any
// registry): a view that draws the outline of its text (android:text, android:textSize,
// android:textColor) progressively while startAnimation(start, end) runs.
package yanzhikai.textpath;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;

public abstract class TextPathView extends View {
    private static final int[] ATTRS = {android.R.attr.textSize, android.R.attr.textColor, android.R.attr.text};
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path fontPath = new Path();
    protected final Path drawnPath = new Path();
    protected final Path paintPath = new Path();
    private final float[] pos = new float[2];
    private final String text;
    private float progress;
    private ValueAnimator animator;
    private PathAnimatorListener listener;

    public TextPathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        paint.setTextSize(a.getDimension(0, 48 * getResources().getDisplayMetrics().density));
        paint.setColor(a.getColor(1, Color.BLACK));
        text = String.valueOf(a.getText(2));
        a.recycle();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.getTextPath(text, 0, text.length(), 0, paint.getTextSize(), fontPath);
    }

    public void setAnimatorListener(PathAnimatorListener listener) {
        this.listener = listener;
    }

    public float getProgress() {
        return progress;
    }

    public void startAnimation(float start, float end) {
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofFloat(start, end).setDuration(1500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        if (listener != null) animator.addListener(listener);
        animator.start();
    }

    /** Adds to drawnPath the part of the outline shown at this progress, and the pen to paintPath. */
    protected abstract void buildDrawnPath(Path outline, float progress);

    /** Lets the view's painter add its pen at (x, y) to paintPath. */
    protected abstract void paintAt(float x, float y, Path paintPath);

    /** Hands paintAt the point at this distance along the measure's current contour. */
    protected void paintAt(PathMeasure measure, float distance) {
        measure.getPosTan(distance, pos, null);
        paintAt(pos[0], pos[1], paintPath);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize((int) paint.measureText(text) + 1, widthMeasureSpec),
                resolveSize((int) (paint.getTextSize() * 1.3f), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawnPath.reset();
        paintPath.reset();
        buildDrawnPath(fontPath, progress);
        canvas.drawPath(drawnPath, paint);
        if (progress < 1) canvas.drawPath(paintPath, paint);
    }
}
