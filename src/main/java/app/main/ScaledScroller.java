/*
 * A Scroller that stretches or shrinks each scroll's duration by a settable factor.
 */
package app.main;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class ScaledScroller extends Scroller {

    public double durationScale = 1.0;
    public ScaledScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // For example, 250 ms with a scale of 2.0 gives 500 ms. The int cast truncates, so 0.5 ×
        // 255 gives 127.
        super.startScroll(startX, startY, dx, dy, (int) (duration * durationScale));
    }

}
