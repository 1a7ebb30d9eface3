// Stand-in for yanzhikai.textpath.painter.AsyncPathPainter of the TextPathView library (not served):
// draws the "pen" of an AsyncTextPathView at the point where a stroke currently ends.
package yanzhikai.textpath.painter;

import android.graphics.Path;

public interface AsyncPathPainter {
    void onDrawPaintPath(float x, float y, Path paintPath);
}
