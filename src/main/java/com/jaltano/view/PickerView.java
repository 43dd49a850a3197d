/*
 * A vertical wheel picker that draws a string list around a fixed centre row. Drags do not move
 * selectedIndex; they rotate the list by one item whenever scrollOffset passes half a row, so
 * items cycle through the selected slot. On release a Timer task posts to the Handler every 10 ms,
 * and each message eases the offset toward zero, then reports the centred item to the listener.
 * Text sizes come from the measured height, so nothing is drawn before onMeasure sets ready.
 */
package com.jaltano.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import bigone.api.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.util.CommonUtils;

public class PickerView extends View {

    /**
     * 最大的文本大小
     */
    private float maxTextSize = (float) 16;

    /**
     * 最小的文本大小
     */
    private float minTextSize = (float) 14;

    /**
     * 最大的透明度
     */
    private float maxAlpha = 255;

    /**
     * 最小的透明度
     */
    private float minAlpha = 120;


    private float touchY;

    //哪个项被选择
    private int selectedIndex;

    //项目数
    private List<String> items = new ArrayList<>();
    private Timer timer;
    private Paint paint;

    //文本颜色
    private int textColor =
                    CommonUtils.getThemeAttrValue(getContext(), R.attr.b1_text_white_or_black);

    //Y轴的的滚动偏移量
    private float scrollOffset = 0;

    //画图的布局高度
    private int viewHeight;

    //画图的布局宽度
    private int viewWidth;

    //配置完成,布局宽高已经获取
    private boolean ready = false;

    private ScrollTimerTask scrollTask;

    //选中的事件监听回调
    private OnSelectListener listener;

    /**
     *
     * Handle只处理 ScrollTimerTask 发送的消息
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new android.os.Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each tick moves the offset 2 px toward zero, e.g. 7, 5, 3, 1; below 2 it snaps to 0,
            // stops the task and notifies. The Handler has no Looper argument, so this runs on the
            // thread that built the view.
            if (Math.abs(scrollOffset) < 2) {
                //偏移很小时归零并停止
                scrollOffset = 0;
                if (scrollTask != null) {
                    scrollTask.cancel();
                    scrollTask = null;
                    //通知事件
                    notifySelected();
                }
            } else {
                //减速
                scrollOffset = scrollOffset - scrollOffset / Math.abs(scrollOffset) * 2;
            }
            invalidate();
        }
    };

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * down事件的处理回调
     */
    private void onTouchDown(MotionEvent event) {
        //终止这个动作
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        touchY = event.getY();
    }

    /**
     * move事件的回调
     */
    private void onTouchMove(MotionEvent event) {
        float displacement = event.getY() - touchY;
        scrollOffset = scrollOffset + displacement;
        // Row spacing is minTextSize * 2.8. Example: height 300 gives minTextSize 25, a 70 px row
        // and a 35 px threshold; dragging down 40 px moves the last item to the front and leaves
        // the offset at -30.
        if (scrollOffset > minTextSize * 2.8f / 2) {
            //下移距离超过半格,移动一次
            moveLastToFirst();
            scrollOffset = scrollOffset - minTextSize * 2.8f;
        } else if (scrollOffset < minTextSize * -2.8f / 2) {
            moveFirstToLast();
            scrollOffset = scrollOffset + minTextSize * 2.8f;
        }
        touchY = event.getY();
        invalidate();
    }

    /**
     * up事件的回调
     */
    private void onTouchUp(MotionEvent event) {
        //小于极限距离,选择中间项
        if (Math.abs(scrollOffset) < 0.0001) {
            // A release with no offset ends without animating or notifying.
            scrollOffset = 0;
            return;
        }
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        scrollTask = new ScrollTimerTask(handler);
        timer.schedule(scrollTask, 0, 10);
    }


    /**
     * 画中间项,和中间项上下的占位线
     */
    private void drawCenterItem(Canvas canvas) {
        //画上方的线
        paint.setColor(CommonUtils.getThemeAttrValue(getContext(), R.attr.b1_ve_tab_bottom_auxiliary_line));
        paint.setStrokeWidth(4);
        canvas.drawLine(0, (float)(viewHeight / 2.0 + scrollOffset) - maxTextSize / 4 - 40 , viewWidth,
                (float)(viewHeight / 2.0 + scrollOffset) - maxTextSize / 4 -40, paint);

        //根据偏移量计算缩放系数
        float scale = computeScale(viewHeight / 4f, scrollOffset);

        //按缩放系数求出文本大小
        float differTextsize = maxTextSize - minTextSize;
        // Scale 1 at the centre gives maxTextSize and alpha 255; scale 0 gives minTextSize and
        // alpha 120.
        float textSize = minTextSize + differTextsize * scale;
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setAlpha((int) (minAlpha + (maxAlpha - minAlpha) * scale));

        //绘制中间的标签
        float x = (float) (viewWidth / 2.0);
        float y = (float) (viewHeight / 2.0 + scrollOffset);
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Subtracting the middle of the font's top and bottom centres the text vertically on y.
        float baseline = (float) (y - (fm.bottom / 2.0 + fm.top / 2.0));
        canvas.drawText(items.get(selectedIndex), x, baseline, paint);
        paint.setColor(CommonUtils.getThemeAttrValue(getContext(), R.attr.b1_ve_tab_bottom_auxiliary_line));
        paint.setStrokeWidth(4);
        //画下方的线
        canvas.drawLine(0, baseline + 40, viewWidth,
                baseline + 40, paint);

        //画中央线上方的数据
        for (int i = 1; (selectedIndex - i) >= 0; i++) {
            drawItem(canvas, i, -1);
        }
        //画中央线下方的数据
        for (int i = 1; (selectedIndex + i) < items.size(); i++) {
            drawItem(canvas, i, 1);
        }
    }


    /**
     * 画其他项
     */
    private void drawItem(Canvas canvas, int rank, int direction) {
        //距离中央点的距离 * 2.8f * direction +offsetY
        float d = minTextSize * 2.8f * rank + scrollOffset * direction;
        float scale = computeScale(viewHeight / 4f, d);

        float differTextsize = maxTextSize - minTextSize;
        float textSize = minTextSize + differTextsize * scale;
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setAlpha((int) (minAlpha + (maxAlpha - minAlpha) * scale));

        float y = (float) (viewHeight / 2.0 + direction * d);

        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        float baseline = (float) (y - (fm.bottom / 2.0 + fm.top / 2.0));
        canvas.drawText(items.get(selectedIndex + direction * rank), (float) (viewWidth / 2.0), baseline, paint);
    }

    private void init() {
        timer = new Timer();
        items = new ArrayList<>();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(textColor);
    }

    /**
     * 日常数组挪动位置
     */
    private void moveFirstToLast() {
        String first = items.get(0);
        items.remove(0);
        items.add(first);
    }

    /**
     * 日常数组挪动位置
     */
    private void moveLastToFirst() {
        String last = items.get(items.size() - 1);
        items.remove(items.size() - 1);
        items.add(0, last);
    }

    /**
     * 根据当前距离的比例计算得到 0~1 的系数
     */
    private float computeScale(float totalR, float delta) {
        // Falls off with the square of the distance and clamps at 0 beyond totalR, which callers
        // set to a quarter of the height.
        float scale = (float) (1 - Math.pow(delta / totalR, 2));
        if (scale < 0) {
            scale = 0;
        }
        return scale;
    }

    /**
     * 把选中项的文本通知给监听器
     */
    private void notifySelected() {
        if (listener != null) {
            listener.onSelect(items.get(selectedIndex));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (ready && !items.isEmpty()) {
            drawCenterItem(canvas);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A cancelled java.util.Timer cannot be reused, so a new one is made after detaching, and
        // a scroll that was in progress is rescheduled.
        if (timer == null) {
            timer = new Timer();
            if (scrollTask != null) {
                scrollTask = new ScrollTimerTask(handler);
                timer.schedule(scrollTask, 0, 10);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();

         // Example: height 300 gives text sizes 50 and 25.
         maxTextSize = viewHeight / 6f ;
         minTextSize = maxTextSize / 2f  ;

        ready = true;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onTouchUp(event);
                break;
        }
        // Consuming every event keeps the rest of the gesture coming to this view; ACTION_CANCEL
        // settles the wheel like a release.
        return true;
    }


    /**
     * 设置数据，默认选中中间
     */
    public void setData(List<String> items) {
        // The caller's list is kept, not copied, and is rotated in place by later drags and
        // setSelected; an empty list draws nothing.
        this.items = items;
        selectedIndex = items.size() / 2;
        invalidate();
    }

    /**
     * 设置选择的监听器
     */
    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }


    public void setSelected(int index) {
        selectedIndex = index;
        // Rotates so the chosen item ends at size/2. Example: 5 items and index 4 give position
        // -2, and two moveFirstToLast calls turn a,b,c,d,e into c,d,e,a,b with e at index 2. The
        // listener is not notified.
        int position = items.size() / 2 - selectedIndex;
        if (position < 0) {
            for (int i = 0; i < -position; i++) {
                moveFirstToLast();
                --selectedIndex;
            }
        } else if (position > 0) {
            for (int i = 0; i < position; i++) {
                moveLastToFirst();
                ++selectedIndex;
            }
        }
        invalidate();
    }

    public void setSelected(String item) {
        // The first equal item wins; with no match nothing changes.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).equals(item)) {
                setSelected(i);
                break;
            }
        }
    }

    public interface OnSelectListener {
        void onSelect(String text);
    }

    /**
     *辅助手动滑动定时器任务
     */
     class ScrollTimerTask extends TimerTask  {
        Handler handler;

        public ScrollTimerTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            // Runs on the Timer thread and only posts an empty message; all state changes happen
            // in handleMessage.
            handler.sendMessage(handler.obtainMessage());
        }
    }
}
