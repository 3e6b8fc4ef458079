/*
 * Custom view that draws a line chart: two axes with arrows, labelled ticks, a dashed grid, and a
 * red polyline with dots through a series of points. The view size is read once in a global-layout
 * listener, which fixes the origin and axis lengths and derives the per-label spacing; until then
 * onDraw draws nothing. Labels may arrive before or after that measurement, so setXLabel and
 * setYLabel recompute the spacing only once it exists. Point coordinates are scaled from the
 * 0..xres and 0..yres ranges set by callers onto the tick span.
 */
package com.dorririx.mysmartstar;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.Arrays;

public class StCharts extends View {
    public static final int TEXT_MAX = 5;
    // text大小
    private int textSize = 20;

    // 定义X、Y的点坐标
    private int XPoint, YPoint;

    // X轴每单元长度
    private int XScale;

    // Y轴每单元长度
    private int YScale;

    // 坐标刻度x范围
    private int xres;

    // 坐标刻度y范围
    private int yres;

    // 实际View宽度值
    private int width;

    // 实际View高度值
    private int height;

    /**
     * True once the layout listener has stored width, height and the derived axis geometry.
     */
    private boolean getHW;

    // 定义X轴上的刻度
    private int XLength;
    /**
     * There is one tick per entry, and the spacing is XLength divided by the count.
     */
    private String[] XLabel;

    // 定义y轴上的刻度
    private int YLength;
    private String[] YLabel;

    /**
     * Kept in caller order; onDraw sorts a copy, so this array is left as given.
     */
    private ChartsPoint[] points;

    public StCharts(Context context, AttributeSet attrs) {
        super(context, attrs);

        /*
         * 利用OnGlobalLayoutListener来监听View的布局是否发生重置，
         * 如果有变化Listener中的onGlobalLayout方法会被调用
         */
        ViewTreeObserver vto = getViewTreeObserver();
        // This runs after layout, when getWidth and getHeight are known; because it removes
        // itself, later resizes do not update the geometry.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // removeOnGlobalLayoutListener exists from API 16 on.
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onGlobalLayout() {
                // 只需获取一次宽高，移除监听
                StCharts.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // 获取view的宽度
                width = getWidth();

                // X轴的原点
                XPoint = textSize * 5 / 2;
                // The left margin is 2.5 text sizes for the Y labels and the right margin is one;
                // e.g. width 500 and textSize 20 give XPoint 50 and XLength 430.
                XLength = width - XPoint - textSize;

                if (XLabel != null) {
                    // 获取X轴每单元长度
                    XScale = XLength / XLabel.length;
                }

                // 获取view的高度
                height = getHeight();
                // view底部剩余值为textSize，y轴原点到底部的距离为一个textSize
                YPoint = height - textSize;
                // This leaves one text size below for the X labels and one above; e.g. height 300
                // gives YPoint 280 and YLength 260.
                YLength = height - textSize - textSize;

                if (YLabel != null) {
                    // 获取y轴每单元长度
                    YScale = YLength / YLabel.length;
                }

                // Set last, so onDraw and the label setters see complete geometry.
                setGetHW(true);
            }
        });
    }

    /**
     * Integer division, e.g. XLength 430 and 5 labels give XScale 86; before layout only the array
     * is stored and the listener computes the scale.
     */
    public void setXLabel(String[] xLabel) {
        this.XLabel = xLabel;
        if(isGetHW())
            this.XScale = XLength / XLabel.length;
    }
    public void setYLabel(String[] YLabel) {
        this.YLabel = YLabel;
        if(isGetHW())
            this.YScale = YLength / YLabel.length;
    }

    public int getXres() {
        return xres;
    }

    public void setXres(int xres) {
        this.xres = xres;
    }

    public int getYres() {
        return yres;
    }

    public void setYres(int yres) {
        this.yres = yres;
    }

    /**
     * Origin and margins were computed from the old size at first layout and are not recomputed
     * here.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
        invalidate();
    }

    public void setPoints(ChartsPoint[] points) {
        this.points = points;
        invalidate();
    }

    /**
     * This needs setPoints first and an idx inside that array.
     */
    public void setPoint(int idx, ChartsPoint point){
        points[idx] = point;
        invalidate();
    }


    private boolean isGetHW() {
        return getHW;
    }

    private void setGetHW(boolean getHW) {
        this.getHW = getHW;
    }

    @Override
    // 绘图的主要方法
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing can be placed before the first measurement or without both label sets.
        if(!isGetHW() || YLabel == null || XLabel == null)
            return;
        // 初始化画笔
        Paint mPaint = new Paint();
        // 画笔的类型
        mPaint.setStyle(Paint.Style.STROKE);
        // 抗锯齿功能
        mPaint.setAntiAlias(true);
        // 画笔颜色
        mPaint.setColor(Color.BLACK);
        // 画笔字体大小
        mPaint.setTextSize(textSize);
        // 画Y轴
        canvas.drawLine(XPoint, YPoint - YLength, XPoint, YPoint, mPaint);
        // 画箭头
        canvas.drawLine(XPoint, YPoint - YLength, XPoint - 3, YPoint - YLength + 6,
                mPaint);
        // Arrowhead: two strokes from the tip, 3 px to each side and 6 px back.
        canvas.drawLine(XPoint, YPoint - YLength, XPoint + 3, YPoint - YLength + 6,
                mPaint);

        // Shifts the text baseline down a quarter size so labels sit roughly centred on their
        // tick.
        int textTop = textSize / 4;

        // 画Y轴刻度并且写值
        for (int i = 0; i < YLabel.length; i++) {
            canvas.drawLine(XPoint, YPoint - YScale * i, XPoint + 5, YPoint
                    - YScale * i, mPaint);
            // Label i sits i*YScale above the origin, so YLabel[0] is on the X axis.
            canvas.drawText(YLabel[i], 0, YPoint - YScale * i + textTop, mPaint);
            // Tick 0 coincides with the X axis, so grid lines start at 1.
            if (i != 0) {
                // 初始化画笔
                Paint dashPaint = new Paint();
                // 画笔的类型
                dashPaint.setStyle(Paint.Style.STROKE);
                // 抗锯齿功能
                dashPaint.setAntiAlias(true);
                // 画笔颜色
                dashPaint.setColor(Color.GRAY);
                // 画笔字体大小
                dashPaint.setTextSize(textSize);
                // 画虚线
                Path mPath = new Path();
                mPath.moveTo(XPoint, YPoint - YScale * i);
                // The grid ends at the last X tick, not at the arrow tip.
                mPath.lineTo(XPoint + XScale * (XLabel.length - 1), YPoint - YScale * i);

                PathEffect effects = new DashPathEffect(new float[] { 5, 5,
                        5, 5 }, 1);
                dashPaint.setPathEffect(effects);
                canvas.drawPath(mPath, dashPaint);
            }
        }

        // 画X轴
        canvas.drawLine(XPoint, YPoint, XPoint + XLength, YPoint, mPaint);
        // 画箭头
        canvas.drawLine(XPoint + XLength - 6, YPoint - 3, XPoint + XLength,
                YPoint, mPaint);
        canvas.drawLine(XPoint + XLength - 6, YPoint + 3, XPoint + XLength,
                YPoint, mPaint);

        // 画X轴的刻度并写上对应的值
        for (int i = 0; i < XLabel.length; i++) {
            canvas.drawLine(XPoint + XScale * i, YPoint, XPoint + XScale * i,
                    YPoint - 5, mPaint);
            int deltaX;
            // Shifts the label left by about half its width: a quarter text size for one
            // character, half a text size for longer labels.
            if(XLabel[i].length() == 1)
                deltaX = textSize / 4;
            else
                deltaX = textSize / 2;
            canvas.drawText(XLabel[i], XPoint + XScale * i - deltaX, YPoint + textSize , mPaint);
            if (i != 0) {
                // 初始化画笔
                Paint dashPaint = new Paint();
                // 画笔的类型
                dashPaint.setStyle(Paint.Style.STROKE);
                // 抗锯齿功能
                dashPaint.setAntiAlias(true);
                // 画笔颜色
                dashPaint.setColor(Color.GRAY);
                // 画笔字体大小
                dashPaint.setTextSize(textSize);
                // 画虚线
                Path mPath = new Path();
                mPath.moveTo(XPoint  + XScale * i, YPoint);
                mPath.lineTo(XPoint  + XScale * i,
                        YPoint - YScale * (YLabel.length - 1));
                PathEffect effects = new DashPathEffect(new float[] { 5, 5,
                        5, 5 }, 1);
                dashPaint.setPathEffect(effects);
                canvas.drawPath(mPath, dashPaint);
            }
        }

        // Axes and grid are drawn even without data.
        if(points == null || points.length == 0)
            return;

        // 对坐标点进行排序
        ChartsPoint[] points1 = new ChartsPoint[points.length];
        for (int i = 0; i < points.length; i++) {
            points1[i] = points[i];
        }
        // The order comes from ChartsPoint's compareTo, and the path joins points in that order.
        Arrays.sort(points1);

        mPaint.setColor(Color.RED);
        mPaint.setStrokeWidth(2);
        Paint mPaint2 = new Paint();
        mPaint2.setColor(Color.BLUE);
        mPaint2.setStyle(Paint.Style.FILL);

        Paint mPaint3 = new Paint();
        mPaint3.setColor(Color.RED);
        mPaint3.setStyle(Paint.Style.FILL);
        Path mPath = new Path();
        Path mPath2 = new Path();
        mPath2.moveTo(XPoint, YPoint);

        // The span from the origin to the last tick; data is mapped onto this, not onto the arrow
        // length.
        int ylabellen = YScale * (YLabel.length - 1);
        int xlabellen = XScale * (XLabel.length - 1);

        int resx = getXres();
        int resy = getYres();

        int xx;
        // The line enters at the left edge at the last point's height and, further down, leaves
        // the right edge at the first point's height, so the series wraps around the chart.
        int yy = points1[points1.length - 1].getY() * ylabellen / resy;

        mPath.moveTo(XPoint, YPoint - yy);

        mPath2.lineTo(XPoint, YPoint - yy);

        for (int i = 0; i < points1.length; i++) {
            // Multiplying before dividing keeps integer precision, e.g. x 6, xres 24 and xlabellen
            // 344 give xx 86.
            xx = points1[i].getX() * xlabellen / resx;
            yy = points1[i].getY() * ylabellen / resy;
            mPath.lineTo(XPoint + xx, YPoint - yy);
            mPath2.lineTo(XPoint + xx, YPoint - yy);

            canvas.drawCircle(XPoint + xx, YPoint - yy, 5, mPaint3);
        }

        yy = points1[0].getY() * ylabellen / resy;
        mPath.lineTo(XPoint + xlabellen, YPoint - yy);
        mPath2.lineTo(XPoint + xlabellen, YPoint - yy);
        mPath2.lineTo(XPoint + xlabellen, YPoint);
        mPath2.lineTo(XPoint, YPoint);

        canvas.drawPath(mPath, mPaint);
    }
}
