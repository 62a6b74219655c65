/*
 * Holds the design-screen figures the scale helper divides by, in one static instance. init builds
 * a new config and replaces that instance; before init, getInstance returns null and any scale
 * call throws NullPointerException. debug starts false and only setDebug changes it.
 */
package cn.elratix.android.lib.scale;

import android.content.Context;

/**
 * The design screen the scale layouts scale from, set once by the application.
 */
public class ScaleConfig {

    public static ScaleConfig instance;

    // design screen size in pixels
    public int designWidth;
    /**
     * Divided into the screen height after heightOffset is removed; zero makes the ratio infinite.
     */
    public int designHeight;
    // pixels per dp and per sp on the design screen
    public float designDensity;
    public float designScaledDensity;
    // pixels of the real screen's height that layouts don't get (a status bar, say)
    public int heightOffset;
    // logs every scaled child when set
    public boolean debug;

    public static void init(Context context, int designWidth, int designHeight, float designDensity,
            float designScaledDensity, int heightOffset) {
        ScaleConfig config = new ScaleConfig();
        config.designWidth = designWidth;
        config.designHeight = designHeight;
        config.designDensity = designDensity;
        config.designScaledDensity = designScaledDensity;
        config.heightOffset = heightOffset;
        instance = config;
    }

    public static ScaleConfig getInstance() {
        return instance;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }
}
