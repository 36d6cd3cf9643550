/*
 * Draws one run of text for an HTML node and forwards focus and clicks to that node. The text is
 * drawn either on one line at the view's origin or as several wrapped lines laid out by
 * glyphOffsets. Constructing the view appends its text to the shared HtmlNodeView.accumulatedText
 * unless that text is only whitespace.
 */
package api.html2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

@SuppressLint("ViewConstructor")
class TextLineView extends View implements Positioned {
	String text;
	HtmlNode node;
	private int measuredX, measuredY, topOffset;
	private int firstLineGap, lastLineGap;
	/**
	 * Holds a triple per line: start index into text, character count and x position. Null means
	 * the text is drawn on one line.
	 */
	short[] glyphOffsets;
	
	public TextLineView(Context context, HtmlNode container, String text,
			boolean paintFocus) {
		super(context);
		this.node = container;
		this.text = text;

		// paintFocus makes the view both focusable and clickable, so clicks reach performClick and
		// the node.
		setFocusable(paintFocus);
		setClickable(paintFocus);

		String newString = text.replaceAll("\\s+","");

		String tag = container.getName();

		if(!TextUtils.isEmpty(newString)) {

			StringBuilder sb = new StringBuilder();

				if(tag.equals("a")){
				}
				else{
					if(!tag.equals("title")){
						sb.append("<")
								.append(tag)
								.append(" ")
								.append("style=\"")
								.append(container.getAttribute("style"))
								.append("\">")
								.append(text)
								.append("</")
								.append(tag)
								.append(">");
					}
				}

			HtmlNodeView.accumulatedText = HtmlNodeView.accumulatedText + text ;
        }
		
		if (paintFocus && isFocused()) {
			node.requestFocus();
		}
	}
	
	public Paint getPaint() {
		return node.getPaint();
	}
	
	@Override
	public int getMeasuredX() {
		return measuredX;
	}
	
	@Override
	public int getMeasuredY() {
		return measuredY;
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		Paint paint = getPaint();
		if (isFocused() && !node.isFocused()) {
			node.requestFocus();
		}
		int ascent = -paint.getFontMetricsInt().ascent;
		int ybase = 0;
		
		int valign = node.getStyle().getProperty(56);
		// For these two valign values the text is drawn at 3/4 size on a copied paint, leaving the
		// node's own paint unchanged, and the baseline moves by a quarter of the original size.
		// Example: size 16 becomes 12, shifted 4 pixels down for 1503 or up for 1504.
		if (valign == 1503
				|| valign == 1504) {
			paint = new Paint(paint);
			float textSize = paint.getTextSize();
			paint.setTextSize(textSize * 3 / 4);
			ybase += (valign == 1503 ? textSize
					: -textSize) / 4;
		}
		if (glyphOffsets != null) {
			int offset = ybase + topOffset;
			Rect r = new Rect();
			canvas.getClipBounds(r);
			int top = r.top;
			int height = r.height();
			int yd = paint.getFontMetricsInt(null);
			for (int i = 0; i < glyphOffsets.length; i += 3) {
				// Lines outside the clip's vertical range are not drawn but still advance offset.
				if (top < offset + yd && offset < top + height) {
					int start = glyphOffsets[i];
					int count = glyphOffsets[i + 1];
					int x = glyphOffsets[i + 2];
					canvas.drawText(text, start, start + count, x, offset
							+ ascent, paint);
				}
				offset += yd;
				// Example: three lines give a length of 9, so firstLineGap follows the line at i=0
				// and lastLineGap follows i=3, just before the last line. With two lines, both
				// gaps follow the first line.
				if (i == 0)
					offset += firstLineGap;
				if (i == glyphOffsets.length - 6)
					offset += lastLineGap;
			}
			return;
		}
		
		canvas.drawText(text, 0, ybase + ascent, paint);
	}
	
	@Override
	public boolean performClick() {
		super.performClick();
		return node.performClick();
	}
}
