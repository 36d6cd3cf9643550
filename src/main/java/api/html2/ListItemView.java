/*
 * A zero-position view that draws nothing; its constructor builds an HTML fragment from one run of
 * text according to the node's tag and appends it, as a ContentItem of type "5" tagged "li", to
 * the shared ContentStore.items list.
 */
package api.html2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import aplicacion.mod.ContentStore;

@SuppressLint("ViewConstructor")
class ListItemView extends View implements Positioned {
    
	public ListItemView(Context context, HtmlNode node, String text,
			boolean checked) {
		super(context);
		
		 setFocusable(checked);
	     setClickable(checked);
	     String compact = text.replaceAll("\\s+","");
	        String tb = node.getName();
	        // Text holding only whitespace records nothing.
	        if(TextUtils.isEmpty(compact)) {
	            
	        } else {

	            StringBuilder string = new StringBuilder();
	            ContentItem conItem=new ContentItem();
	            conItem.setType("5");

	            if(tb.equals("a")){

	        		string.append("<a href=\""+node.getAttribute("href")+"\">"+text+"</a>");

	            }else if(tb.equals("title")){
	            	
	            	// titles add no markup
	            	
	            }else if(tb.equals("cite")){
	                	
	                	string.append("&#xab; "+text+" &#xbb;");
	                	
	        	    	}else if(tb.equals("p")|tb.equals("li")){
	        
	        		string.append(text);
	        		
	        	}else{
	        	
	        		// Other tags wrap the text in the same tag with the node's style attribute, so
	        		// "hi" under an em node gives <em style="...">hi</em>.
	        		string.append("<"+tb+" style=\""+node.getAttribute("style")+"\">"
	            			+text+"</"+tb+">");
	        		
	        	}

	            	conItem.setTag("li");
	            	conItem.setContent(string.toString());

	            	ContentStore.items.add(conItem);
	            
	        }
	
		
	}

	@Override
	public int getMeasuredX() {
		return 0;
	}

	@Override
	public int getMeasuredY() {
		return 0;
	}

}
