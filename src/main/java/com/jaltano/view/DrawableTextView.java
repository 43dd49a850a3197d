/*
 * Draws text centered in the view with up to four drawables placed right next to it rather than at
 * the view's edges. The constructor reads the drawables, a tint and optional sizes from styled
 * attributes. onLayout records the content center, the compound drawable padding and the half
 * width and half height of the text, and cuts one-line text down to its first line. onDraw shifts
 * the canvas so text and drawables stay centered as a group, lets the superclass draw the text,
 * then places each drawable around the center. fullText keeps the untruncated text, so each layout
 * truncates from it rather than from an already shortened copy.
 */
package com.jaltano.view;

import bigone.api.R;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;

import com.bramemex.lib.ditto.DittoTextView;


public class DrawableTextView extends DittoTextView {

  /**
   * Slots are indexed 0 left, 1 top, 2 right, 3 bottom, and drawableWidths and drawableHeights use
   * the same order.
   */
  private final Drawable[] drawables = new Drawable[4];
  private final int[] drawableWidths = new int[4];
  private final int[] drawableHeights = new int[4];
  /**
   * A value of 0 means no tint, because applyTintAndSizes skips setTint then.
   */
  private int tintColor;

  /**
   * Midpoint of the content area, set in onLayout and used by onDraw to place the drawables.
   */
  private int centerX;
  private int centerY;
  private int drawablePadding;
  /**
   * Half the measured width of the shown text and half the height of its lines, both set in
   * onLayout; each drawable sits this far plus drawablePadding from the center.
   */
  private int halfTextWidth;
  private int halfLineHeight;
  // Text as last given to the view, before any truncation done in onLayout.
  private String fullText;
  /**
   * True only around the setText in onLayout, so onTextChanged does not replace fullText with the
   * truncated text.
   */
  private boolean settingShortText;

  public DrawableTextView(Context context, AttributeSet attrs) {
    this(context, attrs, android.R.attr.textViewStyle);
  }

  public DrawableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setGravity(Gravity.CENTER);

    final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DrawableTextView);
    drawables[0] = a.getDrawable(R.styleable.DrawableTextView_dtvDrawableLeft);
    drawables[1] = a.getDrawable(R.styleable.DrawableTextView_dtvDrawableTop);
    drawables[2] = a.getDrawable(R.styleable.DrawableTextView_dtvDrawableRight);
    drawables[3] = a.getDrawable(R.styleable.DrawableTextView_dtvDrawableBottom);
    tintColor = a.getColor(R.styleable.DrawableTextView_dtvDrawableColor, 0);
    boolean singleLine = a.getBoolean(R.styleable.DrawableTextView_android_singleLine, false);
    drawableWidths[0] = a.getDimensionPixelSize(R.styleable.DrawableTextView_dtvDrawableLeftWidth, 0);
    drawableWidths[1] = a.getDimensionPixelSize(R.styleable.DrawableTextView_dtvDrawableTopWidth, 0);
    drawableWidths[2] = a.getDimensionPixelSize(R.styleable.DrawableTextView_dtvDrawableRightWidth, 0);
    drawableWidths[3] = a.getDimensionPixelSize(R.styleable.DrawableTextView_dtvDrawableBottomWidth, 0);

    drawableHeights[0] = a.getDimensionPixelSize(R.styleable.DrawableTextView_dtvDrawableLeftHeight, 0);
    drawableHeights[1] = a.getDimensionPixelSize(R.styleable.DrawableTextView_dtvDrawableTopHeight, 0);
    drawableHeights[2] = a.getDimensionPixelSize(R.styleable.DrawableTextView_dtvDrawableRightHeight, 0);
    drawableHeights[3] = a.getDimensionPixelSize(R.styleable.DrawableTextView_dtvDrawableBottomHeight, 0);
    a.recycle();

    // Fills in intrinsic sizes for drawables whose size attribute was 0 or missing, and applies
    // the tint.
    applyTintAndSizes();

    if (singleLine) {
      applyEllipsis();
    }
  }

  /**
   * Calls the boolean setSingleLine overload, so the overridden no-argument setSingleLine below
   * does not recurse. setLines(1) makes getMaxLines return 1, which turns on the truncation in
   * onLayout.
   */
  private void applyEllipsis() {
    setSingleLine(false);
    setLines(1);
    setEllipsize(TextUtils.TruncateAt.END);
  }

  private void applyTintAndSizes() {
    for (int i = 0; i < drawables.length; i++) {
      final Drawable drawable = drawables[i];
      if (drawable != null) {
        if (tintColor != 0) {
          drawable.setTint(tintColor);
        }
        // A size of 0 or less falls back to the drawable's intrinsic size, which is -1 for
        // drawables that have none.
        if (drawableWidths[i] <= 0) {
          drawableWidths[i] = drawables[i].getIntrinsicWidth();
        }
        if (drawableHeights[i] <= 0) {
          drawableHeights[i] = drawables[i].getIntrinsicHeight();
        }
      }
    }
  }

  /**
   * Shifts all drawing by half the space the drawables take on each axis, so text and drawables
   * stay centered together. With only a left drawable 20 wide and padding 8, translateX is (20 +
   * 8) / 2 = 14. With left 20 and right 12 it is (20 - 12) / 2 = 4, and the padding cancels out.
   */
  private void translateForDrawables(Canvas canvas, int drawablePadding) {
    int translateX = 0;
    int translateY = 0;

    if (drawables[0] != null && drawables[2] != null) {
      translateX = (drawableWidths[0] - drawableWidths[2]) / 2;
    } else if (drawables[0] != null) {
      translateX = (drawableWidths[0] + drawablePadding) / 2;
    } else if (drawables[2] != null) {
      translateX = -(drawableWidths[2] + drawablePadding) / 2;
    }

    if (drawables[1] != null && drawables[3] != null) {
      translateY = (drawableHeights[1] - drawableHeights[3]) / 2;
    } else if (drawables[1] != null) {
      translateY = (drawableHeights[1] + drawablePadding) / 2;
    } else if (drawables[3] != null) {
      translateY = -(drawableHeights[3] + drawablePadding) / 2;
    }

    // The translation stays in effect for the rest of onDraw, so the drawables move along with the
    // text.
    canvas.translate(translateX, translateY);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    translateForDrawables(canvas, drawablePadding);

    super.onDraw(canvas);

    if (drawables[0] != null) {
      // The left drawable ends drawablePadding before the text's left edge. With centerX 100,
      // halfTextWidth 30, padding 8 and width 20, its bounds run from 42 to 62.
      final int left = centerX - drawablePadding - halfTextWidth - drawableWidths[0];
      final int top  = centerY - (drawableHeights[0] / 2);
      final int right = left + drawableWidths[0];
      final int bottom = top + drawableHeights[0];
      drawables[0].setBounds(left, top, right, bottom);
      canvas.save();
      drawables[0].draw(canvas);
      canvas.restore();
    }
    if (drawables[2] != null) {
      final int left = centerX + halfTextWidth + drawablePadding;
      final int top  = centerY - (drawableHeights[2] / 2);
      final int right = left + drawableWidths[2];
      final int bottom = top + drawableHeights[2];
      drawables[2].setBounds(left, top, right, bottom);
      canvas.save();
      drawables[2].draw(canvas);
      canvas.restore();
    }
    if (drawables[1] != null) {
      final int left = centerX - (drawableWidths[1] / 2);
      // The top drawable's bottom edge sits drawablePadding above the text block, whose half
      // height is halfLineHeight.
      final int bottom = centerY - halfLineHeight - drawablePadding;
      final int top  = bottom - drawableHeights[1];
      final int right = left + drawableWidths[1];
      drawables[1].setBounds(left, top, right, bottom);
      canvas.save();
      drawables[1].draw(canvas);
      canvas.restore();
    }
    if (drawables[3] != null) {
      final int left = centerX - (drawableWidths[3] / 2);
      final int top = centerY + halfLineHeight + drawablePadding;
      final int right = left + drawableWidths[3];
      final int bottom = top + drawableHeights[3];
      drawables[3].setBounds(left, top, right, bottom);
      canvas.save();
      drawables[3].draw(canvas);
      canvas.restore();
    }
  }

  @SuppressLint("DrawAllocation")
  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);

    // Midpoint between the left and right padding. Width 200, paddingLeft 10 and paddingRight 30
    // give (200 + 10 - 30) / 2 = 90, the middle of 10..170.
    centerX = (getWidth() + getPaddingLeft() - getPaddingRight()) / 2;
    centerY = (getHeight() + getPaddingTop() - getPaddingBottom()) / 2;
    drawablePadding = getCompoundDrawablePadding();

    // Only the wider of the left and right drawables is taken off the width available to the text.
    final int widestDrawableWidth = Math.max(drawableWidths[0], drawableWidths[2]);
    // Truncation starts from the full text; getText is used only until a text change has set
    // fullText.
    final String origText = fullText != null ? fullText : getText().toString();

    String myText = origText;
    // Any exception in this block is ignored and myText stays the full text, for example a
    // negative substring index when the first line is shorter than the ellipsis.
    try {

      // Lays out the text in the width left beside the drawables, only to find where its first
      // line ends.
      StaticLayout mStaticLayout = new StaticLayout(
          myText,
          getPaint(),
          getWidth()
              - widestDrawableWidth
              - getPaddingStart()
              - getPaddingEnd()
              - drawablePadding,
          Layout.Alignment.ALIGN_NORMAL,
          getLineSpacingMultiplier(),
          getLineSpacingExtra(),
          true);

      final String ellipsis;
      if (getEllipsize() == TextUtils.TruncateAt.END) {
        ellipsis = "...";
      } else {
        ellipsis = "";
      }
      // Keeps the first line minus room for the ellipsis. If line one ends at index 12, the first
      // 9 characters are kept, trimmed, and "..." is appended.
      if (mStaticLayout.getLineCount() > 1) {
        int lastCharShown = mStaticLayout.getLineEnd(0);
        int tempIndex = lastCharShown - ellipsis.length();
        myText = myText.substring(0, tempIndex).trim() + ellipsis;
      }

    } catch (Exception ignore) {
    }
    final int maxLines = getMaxLines();
    // Only one-line views get the shortened text. That setText fires onTextChanged and another
    // layout, which truncates fullText again to the same result.
    if (maxLines == 1) {
      settingShortText = true;
      setText(myText);
      settingShortText = false;
    }

    final Paint paint = getPaint();
    // The (int) cast binds before the division, so the float width is cut to whole pixels and then
    // halved.
    halfTextWidth = (int) paint.measureText(myText) / 2;
    // When getMaxLines is Integer.MAX_VALUE, the laid-out line count is used instead. Two lines of
    // 40 px give halfLineHeight 40.
    final int shownLines = maxLines == Integer.MAX_VALUE ? getLineCount() : maxLines;
    halfLineHeight = (shownLines * getLineHeight()) / 2;
  }

  @Override
  protected void onTextChanged(CharSequence text, int start, int before, int after) {
    super.onTextChanged(text, start, before, after);
    // Every text change except the truncating one becomes the new full text, and each change
    // requests a layout so the text is measured and truncated again.
    if (!settingShortText) {
      fullText = text.toString();
    }
    requestLayout();
  }

  /**
   * Reapplies the tint to all current drawables. Sizes filled in earlier are above 0, so they stay
   * as they are.
   */
  public void setDrawableTint(int tintColor) {
    this.tintColor = tintColor;
    applyTintAndSizes();
    postInvalidate();
  }

  /**
   * Replaces the superclass behavior with one line that ends in an ellipsis.
   */
  @Override
  public void setSingleLine() {
    applyEllipsis();
  }

  /**
   * drawableIndex follows the slot order 0 left, 1 top, 2 right, 3 bottom and must be within 0..3.
   * Sizes are stored as given, without the intrinsic-size fallback or the tint. Only a redraw is
   * posted, so onLayout's measurements change at the next layout.
   */
  public void setDrawable(int drawableIndex, Drawable newDrawable, int newDrawableWidth, int newDrawableHeight) {
    drawables[drawableIndex] = newDrawable;
    drawableWidths[drawableIndex] = newDrawableWidth;
    drawableHeights[drawableIndex] = newDrawableHeight;
    postInvalidate();
  }

}
