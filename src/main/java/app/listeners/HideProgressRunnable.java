package app.listeners;

import com.valralio.activities.MainActivity;

public class HideProgressRunnable implements Runnable {
    public final MainActivity.SliderCallback mainActivityRef;

    public HideProgressRunnable(MainActivity.SliderCallback ref) {
        this.mainActivityRef = ref;
    }

    @Override
    public void run() {
        // 8 == View.GONE
        this.mainActivityRef.activity.sliderCard.setVisibility(8);
    }
}
