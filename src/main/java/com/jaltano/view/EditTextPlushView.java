/*
 * An input field that draws extra content inside its own right padding: optional prefix text at
 * the right edge, a clear icon while it has focus and text, and, for number input, an approximate
 * converted value (amount times exchange rate) just after the typed text. The view watches its own
 * text. onTextChanged parses the amount and decides whether the clear icon shows. afterTextChanged
 * turns a lone "." into "0." and, once setDecimalPlaces has been called, deletes digits past the
 * allowed decimal places. onDraw adds up the width of everything drawn on the right into
 * contentEndX and applies it as right padding, so typed text does not run under it.
 */
package com.jaltano.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.text.Editable;
import android.text.InputType;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import bigone.api.R;

import java.math.BigDecimal;
import java.math.RoundingMode;

import app.util.CommonUtils;
import app.util.ViewUtils;

public class EditTextPlushView extends DiyFontEditTextView implements TextWatcher {

  private TextPaint textPaint = null;
  private TextPaint fiatPaint = null;
  /**
   * Right padding at construction. onDraw later overwrites the real padding, and this value stays
   * the base that contentEndX starts from.
   */
  private float rightPadding;
  private Paint fadePaint = null;
  private float prefixGap = 0;
  /**
   * Distance from the right edge taken by the prefix, the clear icon and the gaps. It is rebuilt
   * on every draw and then applied as right padding.
   */
  private float contentEndX;
  /**
   * X where the converted value was last drawn. It is kept between draws because a value that does
   * not fit reuses it, and it is 0 until a value first fits.
   */
  private float fiatX = 0;

  private Rect textBounds = null;
  private int viewWidth;
  private int viewHeight;
  /**
   * 此View的一些基本配置属性
   */
  private boolean showFiat = false;
  private boolean showPrefix = false;
  private boolean clearable = false;
  private boolean fadeEdges = false;
  private boolean showClear = false;
  /**
   * 定义绘制到界面上的一些属性
   */
  private String prefix;
  private String suffix;
  private BigDecimal amount;
  private BigDecimal exchangeRate;
  private boolean precisionLimited = false;
  /**
   * 精度值
   */
  private int decimalPlaces;
  private int scale = 0;
  /**
   * 一些绘图裁剪资源。区域
   */
  private Bitmap clearIcon = null;
  private float[] clearBounds;
  private int[] fadeColors = null;
  private int fadeWidth = 0;
  private int fadeMargin = 0;
  /**
   * Set just before afterTextChanged deletes extra decimals, so the nested afterTextChanged fired
   * by that deletion only clears the flag and neither trims nor notifies.
   */
  private boolean skipNextChange = false;
  private boolean emptyBeforeChange = false;

  /**
   * 监听
   */
  private ChangeListener changeListener;

  /**
   * onChange is the one required callback and runs from afterTextChanged after any trimming; the
   * other two pass through the beforeTextChanged and onTextChanged arguments unchanged.
   */
  public static abstract class ChangeListener {

    public abstract void onChange(Editable s);

    public void onBeforeChange(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged2(CharSequence s, int start, int before, int count) {
    }

  }

  public EditTextPlushView(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
    init();
  }

  /**
   * 验证键盘输入类型是否是数字类型
   */
  private boolean isNumericInput() {
    // True when the input class is the number class.
    return (this.getInputType() & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_NUMBER;
  }

  private void init() {
    Resources res = getResources();
    textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    fiatPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    fadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    textBounds = new Rect();
    clearBounds = new float[4];
    fadeColors = new int[2];
    rightPadding = getPaddingRight();
    clearIcon = BitmapFactory.decodeResource(res, R.drawable.ic_close_tiny);
    // Start and end colors of the edge fade gradients.
    fadeColors[0] = Color.parseColor("#222A32");
    fadeColors[1] = Color.parseColor("#191C252E");
    fadeWidth = CommonUtils.dpToPx(getContext(), 18.0F);
    fadeMargin = CommonUtils.dpToPx(getContext(), 1.0F);
    // The view is its own TextWatcher, so the three callbacks below run on every edit, setText
    // included.
    this.addTextChangedListener(this);
  }

  @Override
  public void afterTextChanged(Editable s) {
    if (isNumericInput()) {
      // A lone point becomes "0."; this insert fires afterTextChanged again in a nested call,
      // which handles "0." like any other text.
      if (".".equals(s.toString().trim())) {
        s.insert(0, "0");
      }
    }

    // Without a decimal limit, every change goes straight to the listener.
    if (!precisionLimited) {
      if (changeListener != null) {
        changeListener.onChange(s);
      }
      return;
    }

    if (!skipNextChange) {
      String entered = s.toString();
      if (entered.contains(".")) {
        int indexPoint = entered.indexOf(".");
        int length = entered.length();
        // With 2 decimal places, "1.2345" gives needDeleteCount 6 - 1 - 3 = 2. Trimming from the
        // end leaves "1.23". With the cursor at the end, the two digits before it are removed,
        // with the same result.
        int point = decimalPlaces + 1;

        // 表示输入的内容已经超出允许的范围，needDeleteCount表示要删除的个数
        int needDeleteCount = length - indexPoint - point;
        if (needDeleteCount > 0) {

          int end, start;
          // An edit starting at index 0, as setText does, or a point typed inside the integer part,
          // is trimmed from the end. Otherwise the characters just before the cursor, the ones just
          // typed, are removed.
          if (emptyBeforeChange || getSelectionEnd() <= indexPoint + 1) {
            start = entered.length() - needDeleteCount;
            end = entered.length();
          } else {
            start = getSelectionEnd() - needDeleteCount;
            end = getSelectionEnd();
          }


          // If the cursor is nearer the start than needDeleteCount, start is negative and nothing
          // is deleted.
          if (start >= 0) {
            skipNextChange = true;
            s.delete(start, end);
          }
        }
      }
      // Runs once per outer change, with the text already trimmed.
      if (changeListener != null) {
        changeListener.onChange(s);
      }
    } else {
      skipNextChange = false;
    }
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    // Records whether the coming change starts at index 0, as replacing the whole text with
    // setText does.
    emptyBeforeChange = start == 0;
    //可以获取之前的内容
    if (changeListener != null) {
      changeListener.onBeforeChange(s, start, count, after);
    }
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {

    if (isNumericInput()) {
      if (!TextUtils.isEmpty(this.getText()) && !this.getText().toString().trim().equals(".")) {
        // The amount is parsed from the current text with 0 as the fallback. For input that is not
        // a number, it is not updated.
        amount = ViewUtils.toBigDecimalOrDefault(this.getText().toString(), 0);
      } else {
        amount = BigDecimal.ZERO;
      }
    }

    // The clear icon shows only while the view is focused and holds text; onFocusChanged keeps
    // this flag current when focus moves.
    this.showClear = this.hasFocus() && this.length() > 0;

    if (this.changeListener != null) {
      this.changeListener.onTextChanged2(s, start, before, count);
    }
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    viewWidth = w;
    viewHeight = h;
  }

  @Override
  protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
    super.onFocusChanged(focused, direction, previouslyFocusedRect);
    this.showClear = focused && this.length() > 0;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    // contentEndX is rebuilt from the base padding on each draw, right to left: prefix, then clear
    // icon, then possibly the converted value.
    contentEndX = rightPadding;

    if (showPrefix) {
      float prefixLength = textPaint.measureText(prefix);
      textPaint.getTextBounds(prefix, 0, prefix.length(), textBounds);
      // Centers the prefix's text bounds vertically: a 48 px view with 20 px tall bounds puts the
      // baseline at 48 - 14 = 34. Adding getScrollX keeps the prefix fixed on screen while the
      // text scrolls.
      float textYOffset = (viewHeight - textBounds.height()) / 2.0F;
      canvas.drawText(prefix, viewWidth - prefixLength - rightPadding + this.getScrollX(),
          viewHeight - textYOffset, textPaint);
      contentEndX = rightPadding + prefixLength + prefixGap;
    }

    if (clearable && showClear) {
      float iconX = viewWidth - clearIcon.getWidth() - contentEndX + this.getScrollX();
      float iconY = (viewHeight - clearIcon.getHeight()) / 2.0F;
      canvas.drawBitmap(clearIcon, iconX, iconY, fadePaint);
      int hitSlop = 5;
      // Hit area in content coordinates: the icon plus 5 px on each side. The bounds keep their
      // last values after the icon is hidden.
      clearBounds[0] = iconX - hitSlop;
      clearBounds[1] = iconY - hitSlop;
      clearBounds[2] = iconX + clearIcon.getWidth() + hitSlop;
      clearBounds[3] = iconY + clearIcon.getHeight() + hitSlop;

      // The icon reserves its width, the 10 px of slop and the gap, so a 24 px icon adds 34 +
      // prefixGap.
      contentEndX += clearBounds[2] - clearBounds[0] + prefixGap;
    }

    // Width left for the typed text and the converted value, between the left padding and the
    // reserved right area.
    float maxRight = viewWidth - this.getTotalPaddingLeft() - contentEndX;
    // text是输入的内容
    if (!TextUtils.isEmpty(this.getText()) && showFiat && this.isNumericInput()) {
      float textWidth = this.getPaint().measureText(this.getText().toString());
      // Amount times rate, cut toward zero to scale decimal places. An amount of 1.5 at rate 6.8
      // with scale 0 shows "≈10", a space and the suffix.
      String fiatDisplay = "≈" + amount.multiply(this.getExchangeRate()).setScale(scale, RoundingMode.DOWN)
          .toPlainString()
          + " " + suffix;
      fiatPaint.getTextBounds(fiatDisplay, 0, fiatDisplay.length(), textBounds);
      float yOffset = (viewHeight - textBounds.height()) / 2;

      float fiatTotalWidth = prefixGap + textWidth + fiatPaint.measureText(fiatDisplay);
      // When text, gap and value all fit, the value starts one gap after the typed text.
      if (fiatTotalWidth <= maxRight) {
        fiatX = this.getTotalPaddingLeft() + textWidth + prefixGap;
      } else {
        // Otherwise the value keeps its position from the last draw and is shortened with an
        // ellipsis to fit the room left. The right padding then grows so the typed text ends one
        // gap before the value.
        float availableWidth = maxRight - fiatX;
        contentEndX = viewWidth - fiatX + prefixGap;
        fiatDisplay = (String) TextUtils.ellipsize(fiatDisplay, fiatPaint, availableWidth, TextUtils.TruncateAt.END);
      }
      canvas.drawText(fiatDisplay, fiatX + this.getScrollX(), viewHeight - yOffset, fiatPaint);

    }

    int contentRightPadding = (int) contentEndX;
    // Changing padding during a draw makes the view lay out and draw again, so it is set only when
    // it differs; a later draw with the same width leaves it alone.
    if (getPaddingRight() != contentRightPadding) {
      this.setPadding(this.getPaddingLeft(), this.getPaddingTop(), contentRightPadding, this.getPaddingBottom());
    }

    int offsetFade = 5;
    float availableLength = viewWidth - this.getTotalPaddingLeft() - contentEndX + offsetFade;
    if (fadeEdges) {
      // Once the text has scrolled right, a fade drawn over the left edge of the visible text
      // marks the hidden characters.
      if (this.getScrollX() > 0) {
        float rightPadding = this.getTotalPaddingLeft() + this.getScrollX();
        Shader fade = new LinearGradient(rightPadding, 0, rightPadding + fadeWidth, 0, fadeColors, null, Shader.TileMode.REPEAT);
        fadePaint.setShader(fade);
        canvas.drawRect(this.getTotalPaddingLeft() + this.getScrollX(), fadeMargin, rightPadding + fadeWidth, viewHeight - fadeMargin, fadePaint);
      }
      float textWidth = getPaint().measureText(this.getText(), 0, this.getText().length());
      // The right fade shows while the text is wider than the room left and not yet scrolled to
      // its end. Its gradient runs leftward from the right boundary, 5 px past the padding.
      if (textWidth > availableLength && this.getScrollX() < textWidth - availableLength) {
        int rightBoundary = viewWidth - getPaddingRight() + offsetFade;
        Shader fade = new LinearGradient(rightBoundary + this.getScrollX(), 0, rightBoundary + this.getScrollX() - fadeWidth, 0,
            fadeColors, null, Shader.TileMode.REPEAT);
        fadePaint.setShader(fade);

        canvas.drawRect(rightBoundary + this.getScrollX() - fadeWidth, fadeMargin, rightBoundary + this.getScrollX(), viewHeight - fadeMargin, fadePaint);
      }
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_UP) {
      // Scroll is added to the touch point to move it into content coordinates, the same
      // coordinates as clearBounds.
      float eventX = event.getX() + this.getScrollX();
      float eventY = event.getY() + this.getScrollY();
      if (eventX >= clearBounds[0] && eventX <= clearBounds[2] && eventY >= clearBounds[1] && eventY <= clearBounds[3]) {
        if (clearable && showClear) {
          this.setText("");
        }
      }
    }
    // The event always reaches the superclass, so a tap on the icon still moves focus and the
    // cursor as usual.
    return super.onTouchEvent(event);
  }

  @Override
  public Editable getText() {
    //数字 小数点在后面处理
    if (isNumericInput() && ".".equals(super.getText().toString().trim())) {
      // Returns a new Editable, so edits made to it do not change the view; afterTextChanged works
      // on its own argument instead.
      return Editable.Factory.getInstance().newEditable("0.");
    }
    return super.getText();
  }

  public EditTextPlushView setShowPrefix(boolean showPrefix) {
    this.showPrefix = showPrefix;
    return this;
  }

  public EditTextPlushView setPrefixSize(float prefixSize) {
    this.textPaint.setTextSize(prefixSize);
    return this;
  }

  public EditTextPlushView setPrefixColor(int color) {
    // Takes a color resource id and resolves it, not a color value.
    this.textPaint.setColor(this.getContext().getResources().getColor(color));
    return this;
  }

  public EditTextPlushView setPrefix(String prefix) {
    this.prefix = prefix;
    return this;
  }

  public EditTextPlushView setPrefixGap(float gap) {
    this.prefixGap = gap;
    return this;
  }

  public EditTextPlushView setChangeListener(ChangeListener changeListener) {
    this.changeListener = changeListener;
    return this;
  }

  public EditTextPlushView setDecimalPlaces(int decimalPlaces) {
    if (this.isNumericInput()) {
      this.decimalPlaces = decimalPlaces;
      this.precisionLimited = true;
      if (!TextUtils.isEmpty(this.getText())) {
        // Setting the same text again runs afterTextChanged with a change at index 0, so existing
        // extra decimals are trimmed from the end.
        this.setText(this.getText().toString());
      }
    }
    return this;
  }

  public EditTextPlushView setClearable(boolean clearable) {
    this.clearable = clearable;
    return this;
  }

  public BigDecimal getExchangeRate() {
    if (this.exchangeRate == null) {
      // With no rate set, the converted value equals the amount.
      return BigDecimal.ONE;
    } else {
      return exchangeRate;
    }
  }

  public void setTextOfCursor(CharSequence text) {
    text = text == null ? "" : text;
    // Null becomes empty text, and the cursor is placed after the last character.
    setText(text);
    setSelection(text.length());
  }



}
