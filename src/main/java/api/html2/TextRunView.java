/*
 * Draws a run of text for an HTML node and forwards focus and clicks to the node, as TextLineView
 * does. Its constructor also records the run in ContentStore.items as a type "2" item, unless the
 * text is only whitespace. The item's kind is the container's tag and its content is an HTML
 * fragment with the text escaped.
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
class TextRunView extends View implements Positioned {
	String text;
	HtmlNode node;
	private int measuredX, measuredY, topOffset;
	private int firstLineGap, lastLineGap;
	short[] glyphOffsets;
	
	public TextRunView(Context context, HtmlNode container, String text,
			boolean paintFocus) {
		super(context);
		this.node = container;
		this.text = text;

		setFocusable(paintFocus);
		setClickable(paintFocus);

        String newString = text.replaceAll("\\s+","");

        String tag = container.getName();
        // The whitespace check uses a copy with all whitespace removed, but the fragment keeps the
        // original text.
        if(!TextUtils.isEmpty(newString)) {

            StringBuilder sb = new StringBuilder();
            ContentItem item = new ContentItem();
             item.setType("2");

            // The fragment depends on the tag. An "a" becomes a link with the escaped href,
            // "title" leaves the content empty and "cite" wraps the text in guillemet character
            // references. A "p" keeps the bare escaped text, and any other tag is rebuilt with its
            // style attribute. Example: text "A&B" in a "b" with no style gives <b
            // style="">A&amp;B</b>.
            if(tag.equals("a")){

                String href = container.getAttribute("href");
                sb.append("<a href=\"")
                        .append(escapeHtml(href))
                        .append("\">")
                        .append(escapeHtml(text))
                        .append("</a>");

            }else{

                if (tag.equals("title")){

                }
                else if (tag.equals("cite")){
                    sb.append( "&#xab; "+escapeHtml(text)+" &#xbb;");
                }

                else if (tag.equals("p")){
                    sb.append(escapeHtml(text));
                }
                else{
                    sb.append("<")
                            .append(tag)
                            .append(" ")
                            .append("style=\"")
                            .append(escapeHtml(container.getAttribute("style")))
                            .append("\">")
                            .append(escapeHtml(text))
                            .append("</")
                            .append(tag)
                            .append(">");
                }
            }

            item.setKind(tag);
            item.setContent(sb.toString());

            aplicacion.mod.ContentStore.items.add(item);
            }
     }

	/**
	 * Null becomes empty; any other value goes through TextUtils.htmlEncode.
	 */
	private static String escapeHtml(String value) {
		return value == null ? "" : TextUtils.htmlEncode(value);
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
		// Drawing matches TextLineView.onDraw: the same valign scaling, the same skipping of
		// wrapped lines outside the clip, and the same first and last line gaps.
		Paint paint = getPaint();
		if (isFocused() && !node.isFocused()) {
			node.requestFocus();
		}
		int ascent = -paint.getFontMetricsInt().ascent;
		int ybase = 0;

		int valign = node.getStyle().getProperty(56);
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
				if (top < offset + yd && offset < top + height) {
					int start = glyphOffsets[i];
					int count = glyphOffsets[i + 1];
					int x = glyphOffsets[i + 2];
					canvas.drawText(text, start, start + count, x, offset
							+ ascent, paint);
				}
				offset += yd;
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
		// The view's own click handling runs first, then the node's result is returned.
		super.performClick();
		return node.performClick();
	}
}
