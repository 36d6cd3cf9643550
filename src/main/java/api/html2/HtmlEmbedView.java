/*
 * Walks an HTML node's children and turns them into child views for a list block. Runs of text
 * become TextLineView objects, and element children are sent by their style and tag to media,
 * image, form-control or nested embed views, or are recursed into inline. buildChildren and
 * processNode call each other and share one Flags object. Its selected field carries whether the
 * text so far ends in a non-space character, and its checked field marks the next text line as
 * focusable. A text run containing "(@" is not shown but is stored in HtmlNodeView.quoteText. An
 * anchor whose href contains "status" is recorded in ContentStore.items as a type "5" "twitter"
 * item.
 */
package api.html2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.View;

import api.html2.view.style.NodeStyle;

import java.util.ArrayList;

@SuppressLint("ViewConstructor")
class HtmlEmbedView extends ListBlockView {
    /**
     * Filled in document order by buildChildren and processNode; entries are only ever appended
     * here.
     */
    ArrayList<View> childViews = new ArrayList<View>();


    HtmlEmbedView(Context context, HtmlNode container, Flags flags) {
        super(context, container, flags.checked);

        // The superclass takes the incoming checked value for this view itself, so it is cleared
        // before the children are built and does not also mark the first text line.
        flags.checked = false;
        buildChildren(container, flags);
    }

    void buildChildren(HtmlNode container, Flags flags) {
        NodeStyle style = container.getStyle();
        StringBuilder builder = new StringBuilder();
        // preSpace is true when the text gathered so far ends in a character above code 32. It is
        // handed to appendText and passed across element boundaries through flags.selected. An
        // inline container starts from the caller's flags.selected; a block container starts with
        // it false.
        boolean preSpace = false;
        boolean block = style.isBlock(true);
        if (flags.selected && !block)
            preSpace = true;
        // When this holds, text children are appended verbatim and preSpace is not updated for
        // them.
        boolean preformatted = style.getProperty(20) == 1114;

        for (int i = 0; i < container.getChildCount(); i++) {
            switch (container.getChildType(i)) {
                case 2:
                    String text = container.getChildText(i);
                    if (preformatted) {
                        builder.append(text);
                    } else {
                        HtmlUtil.appendText(builder, text, preSpace);
                        // Example: after appending "Hi", the last char 'i' (105) is above 32, so
                        // preSpace becomes true; after "Hi " it ends in a space (32) and becomes
                        // false.
                        if (builder.length() > 0) {
                            if (builder.charAt(builder.length() - 1) > 32)
                                preSpace = true;
                            else
                                preSpace = false;
                        }
                    }
                    break;
                case 1:
                    HtmlNode subnode = container.getChildElement(i);
                    if ("br".equals(subnode.getName())) {
                        // A br drops trailing space and ends the line with a newline, so the next
                        // text starts without a pending space.
                        HtmlUtil.trimTrailingSpace(builder);
                        builder.append("\n");
                        preSpace = false;
                    } else {
                        boolean subBlock = subnode.getStyle().isBlock(true);
                        // Unless the container is preformatted, trailing space is dropped so the
                        // flushed text does not end in a space before a block child's views.
                        if (!preformatted && subBlock)
                            HtmlUtil.trimTrailingSpace(builder);
                        // Pending text is flushed into its own view before the child element so
                        // views stay in document order, and builder is reset afterwards.
                        if (builder.length() > 0) {
                            if (builder.toString().contains("(@")) {
                                HtmlNodeView.quoteText = builder.toString();
                            } else {
                                TextLineView textLine = new TextLineView(
                                        getContext(), container,
                                        builder.toString(), flags.checked);
                                childViews.add(textLine);
                            }

                            // Only the first flushed text line takes the focusable mark.
                            flags.checked = false;
                            if (builder.charAt(builder.length() - 1) > 32)
                                preSpace = true;
                            else
                                preSpace = false;
                            builder.setLength(0);
                        }
                        // Passes the space state into the child. On return, flags.selected tells
                        // whether the child's text ended in a non-space char, which carries over
                        // only when the child is inline.
                        flags.selected = preSpace;
                        processNode(container.getChildElement(i), flags);
                        if (flags.selected && !subBlock)
                            preSpace = true;
                        else
                            preSpace = false;
                    }
            }
        }
        if (block)
            HtmlUtil.trimTrailingSpace(builder);
        // Final flush after the last child. For a block container the outgoing preSpace is false,
        // so following siblings start without a space.
        if (builder.length() > 0) {
            TextLineView textLine = new TextLineView(getContext(), container,
                    builder.toString(), flags.checked);
            childViews.add(textLine);
            flags.checked = false;

            if (!block && builder.charAt(builder.length() - 1) > 32)
                preSpace = true;
            else
                preSpace = false;
        }
        flags.selected = preSpace;
    }

    void processNode(HtmlNode node, Flags flags) {
        // checked is widened to include this node's focusability for its subtree and restored
        // after the switch.
        boolean save_focused = flags.checked;
        flags.checked |= node.isFocusable();


        NodeStyle style = node.getStyle();
        String tag = node.getName();




        // A property 5 value of 0 skips the node and its whole subtree; 1206 and 1207 render it as
        // a MediaView.
        switch (style.getProperty(5)) {
            case 0:
                break;
            case 1206:
            case 1207:
                childViews.add(new MediaView(getContext(), node));
                break;
            default:
                if ("img".equals(tag)) {
                    // An image counts as non-space content for the spacing of the text that
                    // follows.
                    flags.selected = true;
                    childViews.add(ImageBuilder.createImage(getContext(), node));
                } else if ("a".equals(tag)) {

                    String url  =node.getAttribute("href");

                    // An href containing "status" is logged and recorded as a twitter item; the
                    // anchor's own children are not visited on this branch.
                    if(url != null && url.contains("status")){

                        ContentItem item = new ContentItem();
                        item.setType("5");
                        item.setKind("twitter");
                        item.setContent(url);
                        aplicacion.mod.ContentStore.items.add(item);
                        Log.d("onActivityResult()", "HTML CACHE dddddd" + url);
                    }

                } else if ("iframe".equals(tag)) {
                    String url  =node.getAttribute("src");
                    if (node.getAttribute("src") == null) {
                        return;
                    }
                    if (url.contains("youtube")) {

                    } else if (url.contains("facebook")) {

                    }
                }
                else if ("blockquote".equals(tag)) {
                    new HtmlEmbedView(getContext(), node, flags);

                }



                else if ("input".equals(tag)) {
                    childViews.add(ImageBuilder.createInput(getContext(), node));
                }else if ("textarea".equals(tag)) {
                        childViews.add(ImageBuilder.createTextArea(getContext(), node));
                } else if ("select".equals(tag)) {
                        childViews.add(ImageBuilder.createSelect(getContext(), node));
                } else if (style.isBlock(false)) {

                    // Other block elements get their own nested view, whose constructor builds
                    // that subtree.
                    childViews.add(new HtmlEmbedView(getContext(), node, flags));

                } else {
                    // Inline elements are flattened into this view by recursing into buildChildren
                    // with the same flags.
                    buildChildren(node, flags);
                }

                break;
        }
        flags.checked = save_focused;

    }
}
