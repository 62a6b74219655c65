package app.listeners;

import com.valralio.activities.MainActivity;

public class HideSliderRunnable implements Runnable {
    public final MainActivity.SliderCallback sliderCallback;

    public HideSliderRunnable(MainActivity.SliderCallback ref) {
        this.sliderCallback = ref;
    }

    @Override
    public void run() {
        // 8 == View.GONE
        this.sliderCallback.activity.sliderCard.setVisibility(8);
    }
}
