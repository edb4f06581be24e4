package com.telriren.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of page dots; the selected page's dot is filled.
 */
public class PageControl extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private int mPageNumber;
    private int mSelectedPageIndex;

    public PageControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRadius = 4 * getResources().getDisplayMetrics().density;
    }

    public void setPageNumber(int pageNumber) {
        mPageNumber = pageNumber;
        invalidate();
    }

    public void setSelectedPageIndex(int index) {
        mSelectedPageIndex = index;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (4 * mRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = 3 * mRadius;
        float x = (getWidth() - (mPageNumber - 1) * step) / 2;
        for (int i = 0; i < mPageNumber; i++) {
            mPaint.setColor(i == mSelectedPageIndex ? Color.WHITE : Color.GRAY);
            canvas.drawCircle(x + i * step, getHeight() / 2f, mRadius, mPaint);
        }
    }
}
