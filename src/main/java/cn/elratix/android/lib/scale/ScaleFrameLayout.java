/*
 * A FrameLayout that rescales its own padding and its children's sizes before every measure pass.
 * The constructor reads this layout's scaling attributes into a ScaleLayoutHelper. Each child gets
 * a ScaleLayoutParams that holds its own scaling attributes read from XML. Each onMeasure first
 * lets the helper rewrite padding and child params, then runs the normal FrameLayout measurement
 * on the rewritten values. In layout preview (edit mode) neither the helper nor any child
 * attributes are created, so the layout measures as a plain FrameLayout.
 */
package cn.elratix.android.lib.scale;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ScaleFrameLayout extends FrameLayout {

    /**
     * Stays null in edit mode; onMeasure checks the same isInEditMode condition before using it.
     */
    public ScaleLayoutHelper scaleHelper;

    public ScaleFrameLayout(Context context) {
        this(context, null);
    }

    public ScaleFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // 处理布局预览模式
        if (!isInEditMode()) {
            ScaleLayoutHelper.Attrs attrInfo = ScaleLayoutHelper.getAttrs(getContext(), attrs);
            scaleHelper = new ScaleLayoutHelper(this, attrInfo);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 处理布局预览模式
        if (!isInEditMode()) {
            // Scaling has to run before super.onMeasure so the framework measures with the already
            // scaled padding and child params.
            scaleHelper.scalePadding();
            scaleHelper.scaleChildren();
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public ScaleLayoutParams generateDefaultLayoutParams() {
        // Built without an AttributeSet, so scaleAttrs stays null and setMargins only updates the
        // framework margins.
        return new ScaleLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public ScaleLayoutParams generateLayoutParams(AttributeSet attrs) {
        // The edit-mode flag is handed over so the params skip attribute parsing in preview,
        // matching the null helper.
        return new ScaleLayoutParams(getContext(), attrs, isInEditMode());
    }

    public static class ScaleLayoutParams extends LayoutParams
            implements ScaleLayoutHelper.ScaleLayoutParams {

        public ScaleLayoutHelper.Attrs scaleAttrs;

        public ScaleLayoutParams(Context c, AttributeSet attrs, boolean isInEditMode) {
            super(c, attrs);
            // 处理布局预览模式
            if (!isInEditMode) {
                scaleAttrs = ScaleLayoutHelper.getAttrs(c, attrs);
            }
        }

        public ScaleLayoutParams(int width, int height) {
            super(width, height);
        }

        @Override
        public void setMargins(int left, int top, int right, int bottom) {
            super.setMargins(left, top, right, bottom);
            // scaleAttrs is null for params built from plain width and height or in edit mode.
            // Margins are then kept only by the framework fields.
            if (scaleAttrs != null) {
                scaleAttrs.marginLeft = left;
                scaleAttrs.marginTop = top;
                scaleAttrs.marginRight = right;
                scaleAttrs.marginBottom = bottom;
            }
        }

        @Override
        public ScaleLayoutHelper.Attrs getScaleAttrs() {
            return scaleAttrs;
        }

        @Override
        public void setBaseAttributes(TypedArray a, int widthAttr, int heightAttr) {
            // Does not call super, so width and height are read only through the helper instead of
            // the default LayoutParams parsing.
            ScaleLayoutHelper.fetchWidthAndHeight(this, a, widthAttr, heightAttr);
        }
    }
}
