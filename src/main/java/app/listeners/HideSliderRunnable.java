/*
 * When run, sets the slider card of the callback's activity to GONE, so it is hidden and takes no
 * layout space.
 */
package app.listeners;

import android.view.View;
import com.valralio.activities.MainActivity;

public class HideSliderRunnable implements Runnable {
    public final MainActivity.SliderCallback sliderCallback;

    public HideSliderRunnable(MainActivity.SliderCallback ref) {
        this.sliderCallback = ref;
    }

    @Override
    public void run() {
        this.sliderCallback.activity.sliderCard.setVisibility(View.GONE);
    }
}
