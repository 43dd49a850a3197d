/*
 * Draws a six-cell PIN field over a numeric EditText whose own text is transparent. onTextChanged
 * copies the typed digits, capped at six, and reports them to an optional listener. onDraw paints
 * a rounded cell for each position, highlights the next empty cell and puts a dot in each filled
 * cell. The height is derived from the width when the parent gives an upper bound.
 */
package com.jaltano.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import bigone.api.R;

import java.util.ArrayList;
import java.util.List;

import app.util.CommonUtils;
import app.util.ExtensionsKt;

public class PwdEditText extends AppCompatEditText {

    private Context context;
    /**
     * The last accepted digits, at most maxLength long.
     */
    private String text;
    /**
     * Rebuilt on every draw. Dots index into it, so the cells must be added before the dots are
     * drawn.
     */
    private List<RectF> cellRects;
    private Paint strokePaint;
    private Paint fillPaint;
    private Paint dotPaint;
    private int cellPadding;
    private int cellSize;
    private int activeColor;
    private int borderColor;
    private int fillColor;
    private int dotColor;
    private final int maxLength = 6;

    private TextChangedListener onTextChangedListener;

    public PwdEditText(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.editTextStyle);
    }

    public PwdEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        init();
    }

    /**
     * Rounds to the nearest pixel: 6 dp at density 2 gives 12.5, which is truncated to 12.
     */
    private int dpToPx(float value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5F);
    }

    private void init() {
        // The typed text stays invisible; cells and dots are drawn instead
        setTextColor(0x00FFFFFF);
        setInputType(InputType.TYPE_CLASS_NUMBER);

        // At density 2 these are 12 px and 100 px.
        cellPadding = dpToPx(6);
        cellSize = dpToPx(50);

        activeColor = CommonUtils.getThemeAttrValue(getContext(), R.attr.b1_blue);
        borderColor = CommonUtils.getThemeAttrValue(getContext(), R.attr.b1_edittext_border);
        fillColor = CommonUtils.getThemeAttrValue(getContext(), R.attr.b1_pin_edittext_bg);
        dotColor = CommonUtils.getThemeAttrValue(getContext(), R.attr.b1_text_white_or_black);

        strokePaint = new Paint();
        fillPaint = new Paint();
        dotPaint = new Paint();
        cellRects = new ArrayList<>();
        text = "";
        // Removes the default background so only the drawn cells show. Long press and selection
        // are turned off for the hidden text.
        setBackgroundDrawable(null);
        setLongClickable(false);
        setTextIsSelectable(false);
        setCursorVisible(false);
    }

    public void clear() {
        setText("");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(5);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(borderColor);

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(fillColor);

        dotPaint.setTextSize(18);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(dotColor);

        cellRects.clear();
        // The cell for the next digit is highlighted
        for (int index = 0; index < maxLength; index++) {
            if (text.length() == index) {
                strokePaint.setColor(activeColor);
            } else {
                strokePaint.setColor(borderColor);
            }

            // Each cell is cellSize wide with cellPadding trimmed from both sides. At density 2,
            // cell 0 spans x 12 to 88 and y 12 to 88, and cell 1 starts at 112, giving 76 px
            // squares 24 px apart. Positions use the fixed cellSize, not the measured width.
            RectF rectF = new RectF(cellPadding + index * cellSize, cellPadding,
                    cellPadding + index * cellSize + cellSize - cellPadding * 2,
                    cellSize - cellPadding);

            // Fill is drawn first and then the stroke, so the border stays on top.
            canvas.drawRoundRect(rectF, 9, 9, fillPaint);
            canvas.drawRoundRect(rectF, 9, 9, strokePaint);
            cellRects.add(rectF);
        }

        // The text length never exceeds maxLength, so every dot has a cell.
        for (int index = 0; index < text.length(); index++) {
            canvas.drawCircle(cellRects.get(index).centerX(), cellRects.get(index).centerY(), dpToPx(5), dotPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        switch (heightMode) {
            case MeasureSpec.AT_MOST:
                // Example: a width of 600 gives a height of 100. The cells still use the fixed
                // cellSize, so they line up with this height only when the width equals six cell
                // sizes.
                heightSize = widthSize / maxLength;
                break;
            case MeasureSpec.EXACTLY:
                heightSize = MeasureSpec.getSize(heightMeasureSpec);
                break;
            // UNSPECIFIED keeps the size carried in the spec.
            default:
                break;
        }

        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Called from the super constructor before init() has run
        if (this.text == null) {
            return;
        }
        // Input longer than six digits is rejected by writing the stored text back through
        // setTextKeepCursor. In that case the listener receives the unchanged stored text.
        if (text.length() <= maxLength) {
            this.text = text.toString();
        } else {
            ExtensionsKt.setTextKeepCursor(this, this.text);
        }
        if (this.onTextChangedListener != null) {
            this.onTextChangedListener.onChanged(this.text);
        }
    }

    public void setOnTextChanged(TextChangedListener listener) {
        onTextChangedListener = listener;
    }

    public interface TextChangedListener {
        void onChanged(String newText);
    }

}
