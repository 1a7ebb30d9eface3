// Stand-in for yanzhikai.textpath.SyncTextPathView of the TextPathView library (not served): the
// text's outline is drawn stroke after stroke, as by one pen, up to the animation's progress.
package yanzhikai.textpath;

import android.content.Context;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;

import yanzhikai.textpath.painter.ArrowPainter;

public class SyncTextPathView extends TextPathView {
    private ArrowPainter painter;

    public SyncTextPathView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPathPainter(ArrowPainter painter) {
        this.painter = painter;
    }

    @Override
    protected void buildDrawnPath(Path outline, float progress) {
        PathMeasure measure = new PathMeasure(outline, false);
        float left = 0;
        do left += measure.getLength(); while (measure.nextContour());
        left *= progress;
        measure.setPath(outline, false);
        do {
            float stop = Math.min(left, measure.getLength());
            measure.getSegment(0, stop, drawnPath, true);
            left -= stop;
            if (left <= 0) {
                paintAt(measure, stop);
                return;
            }
        } while (measure.nextContour());
    }

    @Override
    protected void paintAt(float x, float y, Path paintPath) {
        if (painter != null) painter.onDrawPaintPath(x, y, paintPath);
    }
}
