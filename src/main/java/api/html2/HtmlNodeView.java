/*
 * Builds the child views for an HTML subtree the way the embed view does, and also writes a
 * serialized stream of the content into the static ContentStore.items list as it walks. Text runs
 * become TextRunView objects, each of which records a type "2" item holding an HTML fragment.
 * Block children add a type "1" tag item and a nested HtmlNodeView, while inline children are
 * recursed into and followed by a type "0" closing-tag item. Audio, iframe and some blockquote
 * elements become type "5" items with a kind such as "youtube" or "instagram". Items are appended
 * in traversal order, so the store follows the document's order, and buildChildren and processNode
 * share one Flags object for spacing and focus state.
 */
package api.html2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import api.html2.view.style.NodeStyle;
import componentes.galerias.model.CreateContentItem;

import java.util.ArrayList;

@SuppressLint("ViewConstructor")
class HtmlNodeView extends ListBlockView {

    /**
     * Views built for this subtree, in document order.
     */
    ArrayList<View> childViews = new ArrayList<View>();
    private int nestedDepth = 0;
    /**
     * Starts at -1 for each view; buildChildren sets it and the inline branch of processNode
     * resets it.
     */
    int paragraphIndex = -1 ;

    /**
     * Static, so shared by every instance and outliving any single view. TextLineView appends to
     * accumulatedText, HtmlEmbedView sets quoteText for text containing "(@", and textBuffer's
     * content seeds the gallery list.
     */
    public static StringBuilder textBuffer = new StringBuilder();
    public static String accumulatedText = "" ;
    public  static String quoteText = "" ;

    HtmlNodeView(Context context, HtmlNode container, Flags flags) {
        super(context, container, flags.checked);

        flags.checked = false;
        buildChildren(container, flags);
    }

    /**
     * Unlike the Flags constructor, this one runs no buildChildren, so the view starts with no
     * child views.
     */
    HtmlNodeView(Context context, HtmlNode container, boolean checked) {
        super(context, container, checked);
    }

    void buildChildren(HtmlNode container, Flags flags) {

        NodeStyle style = container.getStyle();
        StringBuilder builder = new StringBuilder();
        boolean preSpace = false;
        // Spacing and preformatted handling match HtmlEmbedView.buildChildren: preSpace tracks
        // whether the gathered text ends in a character above code 32.
        boolean block = style.isBlock(true);
        if (flags.selected && !block)
            preSpace = true;
        boolean preformatted = style.getProperty(20) == 1114;

        for (int i = 0; i < container.getChildCount(); i++) {
            switch (container.getChildType(i)) {
                case 2:
                    String text = container.getChildText(i);
                    if (preformatted) {
                        builder.append(text);
                    } else {
                        HtmlUtil.appendText(builder, text, preSpace);
                        if (builder.length() > 0) {
                            if(container.getName().equals("p")){
                                // Holds the index of the last text child of a "p" container that
                                // left non-empty content. processNode treats -1 as "no such text
                                // seen".
                                paragraphIndex = i;
                            }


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
                        HtmlUtil.trimTrailingSpace(builder);
                        builder.append("\n");
                        preSpace = false;
                    } else {
                        boolean subBlock = subnode.getStyle().isBlock(true);
                        if (!preformatted && subBlock)
                            HtmlUtil.trimTrailingSpace(builder);
                        // flags.checked is not cleared here, so every run flushed before a child
                        // keeps the focus mark; only the final flush clears it.
                        if (builder.length() > 0) {
                            TextRunView textRun = new TextRunView(
                                    getContext(), container,
                                    builder.toString(), flags.checked);
                            childViews.add(textRun);
                            if (builder.charAt(builder.length() - 1) > 32)
                                preSpace = true;
                            else
                                preSpace = false;
                            builder.setLength(0);
                        }
                        // flags.selected carries the space state into the child and back out, and
                        // it counts afterwards only if the child is inline.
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
        // Trailing text after the last child. Constructing the TextRunView also records its type
        // "2" item in the store.
        if (builder.length() > 0) {
            TextRunView textRun = new TextRunView(getContext(), container,
                    builder.toString(), flags.checked);
            childViews.add(textRun);
            flags.checked = false;

            if (!block && builder.charAt(builder.length() - 1) > 32)
                preSpace = true;
            else
                preSpace = false;
        }
        flags.selected = preSpace;
    }

    void processNode(HtmlNode node, Flags flags) {
        boolean save_focused = flags.checked;
        // This node's focusability is added for its subtree, and the previous value is put back
        // after the switch.
        flags.checked |= node.isFocusable();

        // Each recording branch reuses item. contentItem is stored only by the inline branch, and
        // only when the gallery list is empty.
        ContentItem item = null ;
        CreateContentItem contentItem = new CreateContentItem();

        NodeStyle style = node.getStyle();
        String tag = node.getName();



        // A property 5 value of 0 skips the node entirely; 1206 and 1207 render it as a MediaView.
        switch (style.getProperty(5)) {
            case 0:
                break;
            case 1206:
            case 1207:
                childViews.add(new MediaView(getContext(), node));
                break;
            default:
                if ("img".equals(tag)) {
                    flags.selected = true;
                    childViews.add(ImageBuilder.createImage(getContext(), node));
                } else if ("li".equals(tag)) {
                    new ContentLayout(getContext(), node, flags);
                } else if ("audio".equals(tag)) {
                    // An audio element with a src is recorded as a type "5" "audio" item and
                    // returns at once, so its children are not visited.
                    String url = node.getAttribute("src");
                    if (node.getAttribute("src") == null) {
                        return;
                    }
                    item = new ContentItem();
                    item.setType("5");
                    item.setKind("audio");
                    item.setContent(url);
                    aplicacion.mod.ContentStore.items.add(item);
                    return;
                }else if ("iframe".equals(tag)) {
                    // The src is classified by substring, with the first match winning in the
                    // order youtube, twitter, instagram, facebook; anything else becomes "web". A
                    // facebook src containing "video" gets kind "fbv", otherwise "fbp". Example: a
                    // src containing both "youtube" and "facebook" is recorded as "youtube".
                    String linkid = node.getAttribute("src");
                    if (node.getAttribute("src") == null) {
                        return;
                    }

                    if (linkid.contains("youtube")) {
                        item = new ContentItem();
                        item.setType("5");
                        item.setKind("youtube");
                        item.setContent(linkid);
                        aplicacion.mod.ContentStore.items.add(item);
                    } else if (linkid.contains("twitter")) {
                        item = new ContentItem();
                        item.setType("5");
                        item.setKind("twitter");
                        item.setContent(linkid);
                        aplicacion.mod.ContentStore.items.add(item);
                    } else if (linkid.contains("instagram")) {
                        item = new ContentItem();
                        item.setType("5");
                        item.setKind("instagram");
                        item.setContent(linkid);
                        aplicacion.mod.ContentStore.items.add(item);
                    } else if (linkid.contains("facebook")) {
                        if(linkid.contains("video")){
                            item = new ContentItem();
                            item.setType("5");
                            item.setKind("fbv");
                            item.setContent(linkid);
                            aplicacion.mod.ContentStore.items.add(item);
                        }
                        else{
                            item = new ContentItem();
                            item.setType("5");
                            item.setKind("fbp");
                            item.setContent(linkid);
                            aplicacion.mod.ContentStore.items.add(item);
                        }
                    } else {
                        item = new ContentItem();
                        item.setType("5");
                        item.setKind("web");
                        item.setContent(linkid);
                        aplicacion.mod.ContentStore.items.add(item);
                    }
                }
                else if ("blockquote".equals(tag)) {
                    // The class attribute picks the handling: "twitter-tweet" goes to
                    // HtmlEmbedView, "instagram-media" records its data-instgrm-permalink as an
                    // instagram item, and a missing or other class goes to BlockLayout. The
                    // comparison is exact, so a class list with extra names falls to BlockLayout.
                    String clase = node.getAttribute("class");
                    if (clase == null) {
                        new BlockLayout(getContext(), node, flags);
                    }
                    else if (clase.equals("twitter-tweet")) {
                        new HtmlEmbedView(getContext(), node, flags);
                    } else if (clase.equals("instagram-media")) {
                        String destination = node.getAttribute("data-instgrm-permalink");;
                        item = new ContentItem();
                        item.setType("5");
                        item.setKind("instagram");
                        item.setContent(destination);
                        aplicacion.mod.ContentStore.items.add(item);
                    } else {
                        new BlockLayout(getContext(), node, flags);
                    }
                } else if (style.isBlock(false)) {

                    // The type "1" tag item is recorded before the nested view is built, so the
                    // tag comes before the block's content in the store.
                    item = new ContentItem();
                    item.setType("1");
                    // Records an opening tag while paragraphIndex is -1 and a closing tag
                    // otherwise. Example: a block "p" right after an inline sibling, which reset
                    // the index, records "<p>".
                    String st = (paragraphIndex == -1)?"<"+tag+">":"</"+tag+">";
                    item.setContent(st);
                    item.setKind("");
                    aplicacion.mod.ContentStore.items.add(item);

                    // The nested view's constructor walks the block's subtree, appending its items
                    // after the tag item.
                    childViews.add(new HtmlNodeView(getContext(), node, flags));


                } else {
                    nestedDepth++ ;

                    // The gallery list is seeded with a type "t" entry holding textBuffer's
                    // current content only while it is empty; once it holds anything, this step is
                    // skipped.
                    if (aplicacion.mod.ContentStore.galleryItems.size() == 0)
                    {
                        contentItem.setType("t");
                        contentItem.setContent(textBuffer.toString());
                        aplicacion.mod.ContentStore.galleryItems.add(contentItem);
                    }

                    // Inline children are flattened into this view's runs, and their items land
                    // before the closing-tag item below.
                    buildChildren(node, flags);


                    // Example: an inline "b" records its text run as a type "2" item, then "</b>"
                    // as a type "0" item.
                    item = new ContentItem();
                    item.setType("0");
                    String st = "</" + tag + ">";
                    item.setContent(st);
                    item.setKind("");
                    aplicacion.mod.ContentStore.items.add(item);
                    // Reset after every inline child, whatever its tag.
                    paragraphIndex = -1 ;
                }


                break;
        }
        flags.checked = save_focused;
    }
}
