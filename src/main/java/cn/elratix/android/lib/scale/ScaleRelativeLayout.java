package cn.elratix.android.lib.scale;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import c.a.a.a.a.c.a_2;

public class ScaleRelativeLayout extends RelativeLayout {

    public a_2 scaleHelper;

    public ScaleRelativeLayout(Context context) {
        this(context, null);
    }

    public ScaleRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // 处理布局预览模式
        if (!isInEditMode()) {
            a_2.a_3 attrInfo = a_2.a(getContext(), attrs);
            scaleHelper = new a_2(this, attrInfo);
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
            scaleHelper.b();
            scaleHelper.a();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public ScaleRelativeLayoutParams generateDefaultLayoutParams() {
        return new ScaleRelativeLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public ScaleRelativeLayoutParams generateLayoutParams(AttributeSet attrs) {
        return new ScaleRelativeLayoutParams(getContext(), attrs, isInEditMode());
    }

    public static class ScaleRelativeLayoutParams extends RelativeLayout.LayoutParams
            implements a_2.b_2 {

        public a_2.a_3 scaleAttrs;

        public ScaleRelativeLayoutParams(Context c, AttributeSet attrs, boolean isInEditMode) {
            super(c, attrs);
            // 处理布局预览模式
            if (!isInEditMode) {
                scaleAttrs = a_2.a(c, attrs);
            }
        }

        public ScaleRelativeLayoutParams(int width, int height) {
            super(width, height);
        }

        @Override
        public void setMargins(int left, int top, int right, int bottom) {
            super.setMargins(left, top, right, bottom);

            if (scaleAttrs != null) {
                scaleAttrs.n = left;
                scaleAttrs.o = top;
                scaleAttrs.p = right;
                scaleAttrs.q = bottom;
            }
        }

        @Override
        public a_2.a_3 a() {
            return scaleAttrs;
        }

        @Override
        public void setBaseAttributes(TypedArray a, int widthAttr, int heightAttr) {
            a_2.a(this, a, widthAttr, heightAttr);
        }
    }
}
