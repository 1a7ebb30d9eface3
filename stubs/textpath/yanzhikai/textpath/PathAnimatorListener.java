// Stand-in for yanzhikai.textpath.PathAnimatorListener of the TextPathView library (not served by any
// registry): the listener a TextPathView's animation reports its start and end to.
package yanzhikai.textpath;

import android.animation.AnimatorListenerAdapter;

public class PathAnimatorListener extends AnimatorListenerAdapter {
}
