// Stand-in for yanzhikai.textpath.AsyncTextPathView of the TextPathView library (not served): every
// stroke of the text's outline is drawn at the same time, each up to the animation's progress.
package yanzhikai.textpath;

import android.content.Context;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;

import yanzhikai.textpath.painter.AsyncPathPainter;

public class AsyncTextPathView extends TextPathView {
    private AsyncPathPainter painter;

    public AsyncTextPathView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPathPainter(AsyncPathPainter painter) {
        this.painter = painter;
    }

    @Override
    protected void buildDrawnPath(Path outline, float progress) {
        PathMeasure measure = new PathMeasure(outline, false);
        do {
            float stop = measure.getLength() * progress;
            measure.getSegment(0, stop, drawnPath, true);
            paintAt(measure, stop);
        } while (measure.nextContour());
    }

    @Override
    protected void paintAt(float x, float y, Path paintPath) {
        if (painter != null) painter.onDrawPaintPath(x, y, paintPath);
    }
}
