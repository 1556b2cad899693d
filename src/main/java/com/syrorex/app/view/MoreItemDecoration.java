/*
 * Draws a gray header band with the group name above each RecyclerView row that starts a new
 * group. A group is a run of consecutive items with equal parent names. getItemOffsets reserves
 * titleHeight pixels above such rows, and onDraw paints into that gap through drawText; both use
 * the same comparison with the previous item. Both callbacks index list by adapter position, so
 * setList must supply data matching the adapter before any row past position 0 is laid out.
 */
package com.syrorex.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.view.View;

import com.syrorex.app.R;
import com.syrorex.app.bean.IndexMenuChildrenBean;

import java.util.ArrayList;

public class MoreItemDecoration extends RecyclerView.ItemDecoration {
    private Context context;
    private int titleHeight;
    private Paint backgroundPaint;//分组背景颜色
    private Paint textPaint;//文字的画笔
    private int textHeight;//文字的高度
    private int textBaseLineOffset;//距离底部的偏移值
    private int textStartMargin;//文字的偏移
    private ArrayList<IndexMenuChildrenBean> list;

    public void setList(ArrayList<IndexMenuChildrenBean> list) {
        this.list = list;
    }

    public MoreItemDecoration(Context context) {
        this.context = context;
        //初始化
        titleHeight = context.getResources().getDimensionPixelSize(R.dimen.item_decoration_title_height);
        backgroundPaint = new Paint();
        backgroundPaint.setColor(context.getResources().getColor(R.color.gray));
        textPaint = new TextPaint();
        textPaint.setColor(context.getResources().getColor(R.color.black));
        textPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.item_decoration_title_fontsize));
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Full glyph height from font top to bottom, used to center the text inside the band.
        textHeight = (int) (fontMetrics.bottom - fontMetrics.top);
        // Bottom is the distance below the baseline, so subtracting it from the text's bottom edge
        // yields the baseline.
        textBaseLineOffset = (int) fontMetrics.bottom;
        textStartMargin = context.getResources().getDimensionPixelOffset(R.dimen.item_decoration_title_start_margin);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();//获取布局参数
        int viewPosition = layoutParams.getViewAdapterPosition();//当前view的位置

        if (viewPosition == RecyclerView.NO_POSITION) {
            return;//正在移除的View没有位置
        }
        if (viewPosition == 0) { //第一个位置
            // The first row always starts a group, so it always gets a header gap.
            outRect.set(0, titleHeight, 0, 0);//偏移
        } else {
            //需要获取上一个属性来判断
            if (!list.get(viewPosition - 1).getParentName().equals(list.get(viewPosition).getParentName())) {
                //与上一个属性不同的时候就需要偏移
                outRect.set(0, titleHeight, 0, 0);
            } else {
                // Same parent name as the previous row, so no header space is added.
                outRect.set(0, 0, 0, 0);//不用偏移
            }
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        //绘制每个分组的标题
        int left = parent.getPaddingLeft();
        // The band spans the parent's width inside its horizontal padding.
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);//获取每一个View
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();//获取布局参数
            int viewPosition = layoutParams.getViewAdapterPosition();//当前view的位置
            if (viewPosition == RecyclerView.NO_POSITION) {
                continue;//正在移除的View没有位置
            }
            if (viewPosition == 0) {
                drawText(c, left, right, view, layoutParams, viewPosition);
            } else {
                // This matches the check in getItemOffsets, so a header is drawn only where space
                // was reserved.
                if (!list.get(viewPosition - 1).getParentName().equals(list.get(viewPosition).getParentName())) {
                    drawText(c, left, right, view, layoutParams, viewPosition);
                }
            }
        }
    }

    private void drawText(Canvas c, int left, int right, View view, RecyclerView.LayoutParams layoutParams, int viewPosition) {
        // The band ends at the row's outer top edge and fills the gap reserved above it.
        int bottom = view.getTop() - layoutParams.topMargin;
        int top = bottom - titleHeight;
        c.drawRect(left, top, right, bottom, backgroundPaint);
        // The baseline is vertically centered. With titleHeight 40, textHeight 20, bottom metric 5
        // and band bottom 100, it gives 100 - 10 - 5 = 85. The text's bottom then sits 10px above
        // the band's bottom edge.
        c.drawText(list.get(viewPosition).getParentName(), view.getPaddingLeft() + textStartMargin, bottom - (titleHeight - textHeight) / 2 - textBaseLineOffset, textPaint);
    }

}
