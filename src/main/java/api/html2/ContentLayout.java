/*
 * Converts an HtmlNode subtree into views, collecting the text between child elements into
 * ListItemView objects. Element children go through addNode to an image, a nested ContentLayout
 * block, a MediaView, or a recursive buildChildren on this layout for inline elements. A single
 * Flags object threads through the whole walk: checked is a pending focusable mark that the next
 * created view takes and clears, and selected carries whether a space is pending across sibling
 * boundaries. Each ListItemView records its content as it is constructed, so content is recorded
 * in document order.
 */
package api.html2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import api.html2.view.style.NodeStyle;

import java.util.ArrayList;

@SuppressLint("ViewConstructor")
class ContentLayout extends ListBlockView {
    /*package*/ ArrayList<View> children = new ArrayList<View>();


    /*package*/ ContentLayout(Context context, HtmlNode node, Flags flags) {
    	
        // The pending focusable mark is spent on this layout, so text views inside start without
        // it.
        super(context,node, flags.checked);
        flags.checked = false;

        buildChildren(node, flags);
    }

    /*package*/
    void buildChildren(final HtmlNode node, final Flags flags) {
    	
        final NodeStyle nodeStyle = node.getStyle();
        final StringBuilder text = new StringBuilder();
      
        boolean prevBlock = nodeStyle.isBlock(true);
        // A block node starts with no space carried over from before it and gets its trailing
        // space trimmed at the end.
        boolean waitSpace = flags.selected && !prevBlock;
		final int preserve = nodeStyle.getProperty(20);
		// with this value the text is kept as written
		boolean selectable = (preserve == 1114);

		for(int i = 0, size = node.getChildCount(); i < size; ++i) {
            switch(node.getChildType(i)) {
                case 2: { // text
                    String s = node.getChildText(i);
                    if(selectable) {
                        text.append(s);
                    } else {
                        HtmlUtil.appendText(text, s, waitSpace);

                        if(text.length() > 0) {
                            // A character above ' ' at the end, as in "item", leaves a space
                            // pending for the next appendText call, while a trailing space or
                            // newline clears it.
                            if(text.charAt(text.length() - 1) > ' ') {
                                waitSpace = true;
                            } else {
                                waitSpace = false;
                            }
                        }
                    }

                    break;
                }
                case 1: { // tag
                    final HtmlNode child = node.getChildElement(i);
                    
                    if("br".equals(child.getName())) {
                        HtmlUtil.trimTrailingSpace(text);
                        text.append("\n");
                        waitSpace = false;
                    } else {
                        boolean block = child.getStyle().isBlock(true);
                        if(!selectable && block) {
                            HtmlUtil.trimTrailingSpace(text);
                        }
                        
                        // Text is emitted before the child is processed to keep document order, so
                        // an inline child's text forms a separate view carrying that child's tag.
                        if(text.length() > 0) {
                        	  // text containing "(@" is skipped
                        	  if(!text.toString().contains("(@")){
                        		  ListItemView textView = new ListItemView(getContext(), node, text.toString(), flags.checked);
                                  children.add(textView);
                        	}
                            // The mark is cleared even when the text was skipped, so a pending
                            // focusable mark is spent on skipped text too.
                            flags.checked = false;
                            if(text.charAt(text.length() - 1) > ' ') {
                                waitSpace = true;
                            } else {
                                // the text will be cleared
                                waitSpace = false;
                            }
                            text.setLength(0);
                        }
                        flags.selected = waitSpace;
                        addNode(node.getChildElement(i), flags);
                        // After the child returns, a pending space is kept only when the child is
                        // inline and left one pending.
                        if(flags.selected && !block) {
                            waitSpace = true;
                        } else {
                            waitSpace = false;
                        }
                    }
                    break;
                } 
                
            }
            
        }
        if(prevBlock) {
            HtmlUtil.trimTrailingSpace(text);
        }
        // Unlike the flush before a tag, this one does not check for "(@", so such text at a
        // node's end still becomes a view.
        if(text.length() > 0) {
        	
        	 
        	 ListItemView textView = new ListItemView(getContext(), node, text.toString(), flags.checked);
             children.add(textView);
        
            flags.checked = false;
            if(!prevBlock && text.charAt(text.length() - 1) > ' ') {
                // set this flag only if it is not in new block...
                waitSpace = true;
            } else {
                waitSpace = false;
            }
        }
        flags.selected = waitSpace;
    }

    /*package*/ void addNode(HtmlNode node, Flags flags) {
        flags.checked |= node.isFocusable();

        final NodeStyle nodeStyle = node.getStyle();
        String childName = node.getName();
        // Property 5 value 0 drops the child and everything under it, 1206 and 1207 give a
        // MediaView, and other values go by tag and block style.
        switch(nodeStyle.getProperty(5)) {
            case 0:
                    break;

            default: {
                	if("img".equals(childName)) {
                    flags.selected = true;
                    children.add(ImageBuilder.createImage(getContext(), node));
                    new ContentLayout(getContext(), node, flags);
                } else if(nodeStyle.isBlock(false)) {
                    children.add(new ContentLayout(getContext(), node, flags));
                } else {
                    buildChildren(node, flags);
                }
                break;
            }
            
            case 1206:
            case 1207: {
                children.add(new MediaView(getContext(), node));
                break;
            }
        }
    }
}
