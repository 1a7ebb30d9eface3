// Stand-in for yanzhikai.textpath.painter.ArrowPainter of the TextPathView library (not served):
// draws an arrow head at the point a SyncTextPathView's outline has reached, pointing the way it goes.
package yanzhikai.textpath.painter;

import android.graphics.Path;

public class ArrowPainter {
    private float lastX, lastY;

    public void onDrawPaintPath(float x, float y, Path paintPath) {
        double angle = Math.atan2(y - lastY, x - lastX);
        for (double side : new double[]{-0.5, 0.5}) {
            paintPath.moveTo(x, y);
            paintPath.lineTo(x - (float) (20 * Math.cos(angle + side)), y - (float) (20 * Math.sin(angle + side)));
        }
        lastX = x;
        lastY = y;
    }
}
