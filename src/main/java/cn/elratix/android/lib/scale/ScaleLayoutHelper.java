/*
 * Turns design-unit sizes from XML into real pixels for a ViewGroup. getAttrs reads the
 * ScaleLayout attributes once, converting dp and sp with ScaleConfig's densities; the helper holds
 * the layout's own Attrs for padding, while scaleChildren reads each child's Attrs from its layout
 * params. Both scaling methods recompute the ratios from current display metrics and write rounded
 * pixels in place. ScaleConfig.init must run first, as every path reads its instance.
 */
package cn.elratix.android.lib.scale;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.valralio.R;

/**
 * Scales a layout's padding and its children's sizes and margins, given in design units, by the
 * ratio of the screen to the design size set in ScaleConfig: horizontal values by the width ratio,
 * vertical values by the height ratio. A value in dp or sp is taken at the design screen's density.
 */
public class ScaleLayoutHelper {

    /**
     * The scale attributes of a layout or of a child, in design pixels; NaN where not given.
     */
    public static class Attrs {
        /**
         * NaN marks "not given"; scaled tests it with Float.isNaN, since NaN never equals itself.
         */
        public float width = Float.NaN;
        public float height = Float.NaN;
        public float marginLeft = Float.NaN;
        public float marginTop = Float.NaN;
        public float marginRight = Float.NaN;
        public float marginBottom = Float.NaN;
        public float paddingLeft = Float.NaN;
        public float paddingTop = Float.NaN;
        public float paddingRight = Float.NaN;
        public float paddingBottom = Float.NaN;
    }

    /**
     * Layout params that carry a child's scale attributes.
     */
    public interface ScaleLayoutParams {
        Attrs getScaleAttrs();
    }

    public final ViewGroup layout;
    public final Attrs attrs;

    public ScaleLayoutHelper(ViewGroup layout, Attrs attrs) {
        this.layout = layout;
        this.attrs = attrs;
    }

    public static Attrs getAttrs(Context context, AttributeSet attributeSet) {
        // The array is recycled once all reads are done and must not be read after that.
        TypedArray array = context.obtainStyledAttributes(attributeSet, R.styleable.ScaleLayout);
        Attrs info = new Attrs();
        info.width = designPixels(array, R.styleable.ScaleLayout_layout_scaleWidth);
        info.height = designPixels(array, R.styleable.ScaleLayout_layout_scaleHeight);
        info.marginLeft = designPixels(array, R.styleable.ScaleLayout_layout_scaleMarginLeft);
        info.marginTop = designPixels(array, R.styleable.ScaleLayout_layout_scaleMarginTop);
        info.marginRight = designPixels(array, R.styleable.ScaleLayout_layout_scaleMarginRight);
        info.marginBottom = designPixels(array, R.styleable.ScaleLayout_layout_scaleMarginBottom);
        // Padding uses the scalePadding attributes without the layout_ prefix, so a layout's own
        // attributes and a child's layout_ attributes share one Attrs type.
        info.paddingLeft = designPixels(array, R.styleable.ScaleLayout_scalePaddingLeft);
        info.paddingTop = designPixels(array, R.styleable.ScaleLayout_scalePaddingTop);
        info.paddingRight = designPixels(array, R.styleable.ScaleLayout_scalePaddingRight);
        info.paddingBottom = designPixels(array, R.styleable.ScaleLayout_scalePaddingBottom);
        array.recycle();
        return info;
    }

    public static float designPixels(TypedArray array, int index) {
        TypedValue value = array.peekValue(index);
        // An absent attribute or any non-dimension value, such as a plain number, counts as not
        // given.
        if (value == null || value.type != TypedValue.TYPE_DIMENSION) {
            return Float.NaN;
        }
        float number = TypedValue.complexToFloat(value.data);
        int unit = (value.data >> TypedValue.COMPLEX_UNIT_SHIFT) & TypedValue.COMPLEX_UNIT_MASK;
        if (unit == TypedValue.COMPLEX_UNIT_DIP) {
            // For example, 16dp with a design density of 2 gives 32 design pixels.
            return number * ScaleConfig.getInstance().designDensity;
        } else if (unit == TypedValue.COMPLEX_UNIT_SP) {
            return number * ScaleConfig.getInstance().designScaledDensity;
        }
        // px and every other unit return the bare number, so 1in counts as 1 design pixel.
        return number;
    }

    /**
     * Lets a child leave out layout_width and layout_height when it gives its size in scale
     * attributes.
     */
    public static void fetchWidthAndHeight(ViewGroup.LayoutParams params, TypedArray array,
            int widthAttr, int heightAttr) {
        // An absent attribute becomes WRAP_CONTENT, so a child with only a scale size wraps until
        // scaleChildren sets its pixels.
        params.width = array.getLayoutDimension(widthAttr, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.height = array.getLayoutDimension(heightAttr, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public float widthRatio() {
        DisplayMetrics metrics = layout.getResources().getDisplayMetrics();
        // A 1080-pixel-wide screen with design width 720 gives 1.5; a design width of 0 gives
        // infinity.
        return metrics.widthPixels / (float) ScaleConfig.getInstance().designWidth;
    }

    public float heightRatio() {
        DisplayMetrics metrics = layout.getResources().getDisplayMetrics();
        ScaleConfig config = ScaleConfig.getInstance();
        // For example, 1920 pixels high, an offset of 72 and design height 1232 give 1848 / 1232 =
        // 1.5.
        return (metrics.heightPixels - config.heightOffset) / (float) config.designHeight;
    }

    public static int scaled(float design, float ratio, int current) {
        // Math.round rounds half up: 15 at 1.5 gives 22.5 and so 23. An infinite product gives
        // Integer.MAX_VALUE.
        return Float.isNaN(design) ? current : Math.round(design * ratio);
    }

    public void scalePadding() {
        float widthRatio = widthRatio();
        float heightRatio = heightRatio();
        layout.setPadding(scaled(attrs.paddingLeft, widthRatio, layout.getPaddingLeft()),
                scaled(attrs.paddingTop, heightRatio, layout.getPaddingTop()),
                scaled(attrs.paddingRight, widthRatio, layout.getPaddingRight()),
                scaled(attrs.paddingBottom, heightRatio, layout.getPaddingBottom()));
    }

    /**
     * Each value comes from the design figure, not the current pixels, so calling this again fits
     * the current screen instead of compounding. It only edits the params objects, which take
     * effect at the next measure.
     */
    public void scaleChildren() {
        float widthRatio = widthRatio();
        float heightRatio = heightRatio();
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            // Children without ScaleLayoutParams or without Attrs keep their XML sizes.
            if (!(params instanceof ScaleLayoutParams) || ((ScaleLayoutParams) params).getScaleAttrs() == null) {
                continue;
            }
            Attrs childAttrs = ((ScaleLayoutParams) params).getScaleAttrs();
            params.width = scaled(childAttrs.width, widthRatio, params.width);
            params.height = scaled(childAttrs.height, heightRatio, params.height);
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
                margins.leftMargin = scaled(childAttrs.marginLeft, widthRatio, margins.leftMargin);
                margins.topMargin = scaled(childAttrs.marginTop, heightRatio, margins.topMargin);
                margins.rightMargin = scaled(childAttrs.marginRight, widthRatio, margins.rightMargin);
                margins.bottomMargin = scaled(childAttrs.marginBottom, heightRatio, margins.bottomMargin);
            }
            if (ScaleConfig.getInstance().debug) {
                Log.d("ScaleLayout", child + " scaled to " + params.width + "x" + params.height);
            }
        }
    }
}
