/*
 * Renders an HTML node as an Android ViewGroup whose size and child positions are fed in from
 * outside through setMeasuredHeight, setMeasuredX/Y and the protected offset fields rather than
 * computed here. onMeasure keeps the stored size and re-measures each child at its current size,
 * and onLayout places Positioned children at their stored coordinates. onDraw paints the node's
 * background, four slanted borders and, for one display property value, a list marker. Because
 * forceLayout does nothing, relayout walks the subtree to request layout.
 */
package api.html2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import api.html2.view.style.NodeStyle;

/**
 * Block view that draws its own fill, borders and list item marker.
 */
abstract class ListBlockView extends ViewGroup implements Positioned {

  protected HtmlNode node;
  /**
   * Passed as the reference length to every getLength call in onDraw.
   */
  protected int topOffset;
  protected int outerBottom;
  protected int outerRight;
  protected int leftOffset;
  protected int rightOffset;
  protected int  contentHeight, contentWidth;
  
  /**
   * Position within the parent, which the parent's onLayout reads through Positioned.
   */
  private int measuredX, measuredY;
  /**
   * One Paint is reused for all four border edges, and its color is reset before each edge is
   * drawn.
   */
  private Paint borderPaint = new Paint();

  protected ListBlockView(Context context, HtmlNode node, boolean isClickable) {
    super(context);
    // ViewGroup skips onDraw by default, so without this call no background, border or marker
    // would appear.
    setWillNotDraw(false);
    this.node = node;
    setFocusable(isClickable);
    setClickable(isClickable);
  }

  void relayout() {
    requestLayout();
    // Recursing into nested ListBlockViews reaches their children as well, while other views only
    // get requestLayout.
    for (int i = 0; i < getChildCount(); i++) {
      View child = getChildAt(i);
      if (child instanceof ListBlockView) ((ListBlockView)child).relayout();
      else child.requestLayout();
    }
  }

  @Override public void forceLayout() {
    // Ignored: layout is requested explicitly through relayout().
  }

  /** Height fixed by the style, resolved against the parent's when not absolute. */ 
  int getFixedInnerHeight() {
    // When isAbsolute(41) is false, the parent must be a ListBlockView, or the cast throws.
    return node.getStyle().isAbsolute(41) ? node.getLength(41) :
          node.getLength(41, ((ListBlockView) getParent()).getFixedInnerHeight());
  }

  @Override public int getMeasuredX() { return measuredX; }
  @Override public int getMeasuredY() { return measuredY; }

  @Override public void onDraw(Canvas canvas) {
    if (node == null) return;

    int w = contentWidth, h = contentHeight;
    Paint p;
    NodeStyle style = node.getStyle();

    int marginTop = node.getLength(43, topOffset);
    int marginBottom = node.getLength(45, topOffset);
    int tl = node.getLength(29, topOffset), tr = node.getLength(30, topOffset);
    int bl = node.getLength(31, topOffset), br = node.getLength(32, topOffset);
    // tly and bty bound the box horizontally and lbx and rbx vertically; for example, leftOffset
    // 0, w 100 and br 2 give tly 101.
    int tly = leftOffset + w + br - 1, bty = outerRight + w - rightOffset - tr;
    int lbx = marginTop + h + tl - 1, rbx = h + outerBottom - marginBottom - bl;

    // The fill is inset one pixel from each bound, so it stays inside the border lines.
    if ((p = node.getBackgroundPaint()) != null)
      canvas.drawRect(tly + 1, lbx + 1, bty - 1, rbx - 1, p);
    // Borders in order top, right, bottom, left; each edge slants toward its neighbours.
    if (tl > 0) {
      borderPaint.setColor(style.getColor(25));
      // These are fixed-point ratios with 8 fractional bits, so line i shifts by i*br/tl pixels;
      // for example, tl 4 and br 2 give xdiff 128, and at i 2 the shift is 2*128>>8 = 1.
      int xdiff = (br << 8) / tl;
      int ydiff = (tr << 8) / tl;
      for (int i = 0; i < tl; i++)
        canvas.drawLine(tly - (i * xdiff >> 8), lbx - i, bty + (i * ydiff >> 8), lbx - i, borderPaint);
    }
    if (tr > 0) {
      borderPaint.setColor(style.getColor(26));
      int xdiff = (tl << 8) / tr, ydiff = (bl << 8) / tr;
      for (int i = 0; i < tr; i++)
        canvas.drawLine(bty + i, lbx - (i * xdiff >> 8), bty + i, rbx + (i * ydiff >> 8), borderPaint);
    }
    if (bl > 0) {
      borderPaint.setColor(style.getColor(27));
      int xdiff = (br << 8) / bl, ydiff = (tr << 8) / bl;
      for (int i = 0; i < bl; i++)
        canvas.drawLine(tly - (i * xdiff >> 8), rbx + i, bty + (i * ydiff >> 8), rbx + i, borderPaint);
    }
    if (br > 0) {
      borderPaint.setColor(style.getColor(28));
      int xdiff = (tl << 8) / br, ydiff = (bl << 8) / br;
      for (int i = 0; i < br; i++)
        canvas.drawLine(tly - i, lbx - (i * xdiff >> 8), tly - i, rbx + (i * ydiff >> 8), borderPaint);
    }
    // List item marker, drawn to the left of the content.
    if (style.getProperty(5) == 1205) {
      p = node.getPaint();
      // The marker's top is placed one pixel below lbx and then moved down by a style length.
      int bottom = lbx + 1 + node.getLength(48, topOffset);
      String str;
      switch (style.getProperty(14)) {
        case 1301: str = "■ "; break;
        case 1302: str = "◦ "; break;
        case 1303: str = "• "; break;
        case 1304:
          // The number is one more than the parent's indexOfElement() result. Without a
          // ListBlockView parent, "# " is shown.
          str = getParent() instanceof ListBlockView ?
              ((ListBlockView) getParent()).node.indexOfElement(node) + 1 + ". " : "# ";
          break;
        default: str = "* ";
      }
      // The x value makes the text end exactly at w, and Paint.ascent() is negative, so
      // subtracting it puts the baseline below bottom and the text's top at bottom.
      canvas.drawText(str, w - p.measureText(str), bottom - p.ascent(), p);
    }
  }

  @Override protected void onFocusChanged(boolean isFocused, int direction, Rect previouslyFocusedRect) {
    super.onFocusChanged(isFocused, direction, previouslyFocusedRect);
    // Only gaining focus on a focusable view triggers requestFocus() and a redraw.
    if (isFocusable() && isFocused) {
      node.requestFocus();
      invalidate();
    }
  }

  @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
    for (int i = 0; i < getChildCount(); i++) {
      View v = getChildAt(i);
      int x, y;
      if (v instanceof Positioned) {
        Positioned c = (Positioned) v;
        x = c.getMeasuredX();
        y = c.getMeasuredY();
      } else {
        // Children that do not implement Positioned are placed at an offset built from the node's
        // style lengths.
        int inset = leftOffset + node.getLength(32);
        x = node.getLength(51) + inset;
        y = node.getLength(43) + node.getLength(29) + node.getLength(48);
      }
      v.layout(x, y, x + v.getMeasuredWidth(), y + v.getMeasuredHeight());
    }
  }

  @Override protected void onMeasure(int w, int h) {
    // This keeps whatever size was already stored instead of using the parent's constraints.
    setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
    for (int i = 0; i < getChildCount(); i++) {
      View child = getChildAt(i);
      w = child.getMeasuredWidth();
      h = child.getMeasuredHeight();
      // Each child is given an exact spec at its existing measured size, so its size stays the
      // same.
      child.measure(w | MeasureSpec.EXACTLY, h | MeasureSpec.EXACTLY);
    }
  }

  @Override public boolean performClick() {
    // super still runs so that a registered click listener fires.
    super.performClick();
    // The click result comes from the node's performClick(), not from super.
    return node.performClick();
  }
 
  @Override public void requestLayout() { super.requestLayout(); }

  /**
   * Only the height is replaced; the width stays as already measured.
   */
  void setMeasuredHeight(int height) { setMeasuredDimension(getMeasuredWidth(), height); }

  public void setMeasuredX(int x) { measuredX = x; }
  public void setMeasuredY(int y) { measuredY = y; }

  static class Flags {
    boolean checked,
    selected;
  }
}
