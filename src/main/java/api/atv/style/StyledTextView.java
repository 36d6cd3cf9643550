/*
 * Turns one parsed HTML element into a full-width vertical layout holding a single Boton text
 * view. build gives the button fixed defaults. It then applies the element's color, link and modal
 * attributes and the declarations parseStyle reads from its style attribute. Last, it passes the
 * element text to setText, which is the only place the button is added to the layout, so build
 * must run before setText. isWebUrl decides whether a link click opens anything, and getDimenText
 * maps a font-size number to a dimension resource.
 */
package api.atv.style;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.Browser;
import android.text.method.LinkMovementMethod;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.LinearLayout;
import android.widget.Toast;

import api.ActivityLauncher;
import api.html.BaseView;
import api.html.DimensionUtils;
import api.html.HtmlViewUtils;

import aplicacion.ModalActivity;
import aplicacion.TuRadioInfo;

import com.turadioinfo.app252036federalciudad.R;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.jsoup.nodes.Element;

import radioinfolib.boton.Boton;

public class StyledTextView extends BaseView {

	Boton button;

    public StyledTextView(Context context, Element element) {
        super(context, element);
    }
    
    /**
     * Looks a dimension resource up by name in the app's own package and returns its text;
     * getIdentifier gives 0 when no resource has that name, which becomes null here so the caller
     * can fall back.
     */
    public static String getDimenText(String key, Context context) {
        int resourceId = context.getResources().getIdentifier(key, "dimen", context.getApplicationInfo().packageName);
        if (resourceId == 0) return null;
        return context.getString(resourceId);
    }
    
    
    /**
     * A string passes only if java.net.URL can parse it, URLUtil.isValidUrl accepts it and
     * Patterns.WEB_URL matches the whole of it; an unknown protocol or malformed text makes the
     * URL constructor throw into the catch.
     */
    private static boolean isWebUrl(String str) {
        try {
            new URL(str);
            return URLUtil.isValidUrl(str) && Patterns.WEB_URL.matcher(str).matches();
        } catch (MalformedURLException e) {
            return false;
        }

    }
    
    @Override
    public void build() {
    	setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    	setOrientation(LinearLayout.VERTICAL);
    	  	
    	button = new Boton(getContext());
    	// These defaults can be overridden by the style loop below: text size from _17font_mdp,
    	// white bold text and 6 pixels of padding on each side.
    	button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._17font_mdp));
    	button.setTextColor(Color.parseColor("#ffffff"));
    	
    	button.setTypeface(button.getTypeface(), Typeface.BOLD);
    	
    	button.setPadding(6, 6, 6, 6);

    	button.setMovementMethod(LinkMovementMethod.getInstance());
    	
    	// This colors the outer layout, not the button, with a value Color.parseColor accepts,
    	// e.g. "#2F3C4B"; any other value leaves the layout uncolored.
    	if(getElement().hasAttr("color")){

    		try {
    			setBackgroundColor(Color.parseColor(getElement().attr("color")));
    		} catch (IllegalArgumentException iae) {
    		}

    		// Horizontal padding is 5dp converted to pixels while top and bottom are 5 raw pixels,
    		// and it is added whenever a color attribute exists, even one that failed to parse.
    		this.setPadding(HtmlViewUtils.dpToPx(getContext(), 5), 5,
    				HtmlViewUtils.dpToPx(getContext(), 5), 5);
    	}
    	
    	// If the element also has a modal attribute, that listener is set later and replaces this
    	// one, since a view keeps a single click listener.
    	if(getElement().hasAttr("link")){
    		 button.setOnClickListener(new OnClickListener() {

    	            @Override
    	            public void onClick(View view) {
    	            	String url = getElement().attr("link");
    	            	if(isWebUrl(url)){
    	            		Uri uri = Uri.parse(url);
    	            		  Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    	            		  intent.putExtra(Browser.EXTRA_APPLICATION_ID, getContext().getPackageName());
    	            		  try {
    	            			  // When no installed app handles the URI, the exception is caught
    	            			  // and a short toast shows the intent's text instead.
    	            			  getContext().startActivity( intent);
    	            		  } catch (ActivityNotFoundException e) {
    	            			  Toast.makeText(getContext(), "Error al Abrir, "
    	            					  +intent.toString(), Toast.LENGTH_SHORT).show();
    	            		  }
    	            		
    	            	}
    	            }
    	        });
    	}
    	
    	if(getElement().hasAttr("modal")){
   		 button.setOnClickListener(new OnClickListener() {

   	            @Override
   	            public void onClick(View view) {
   	            	String url = getElement().attr("modal");

   	            	// The context is cast to TuRadioInfo, so this view must be created with that
   	            	// activity as its context or a click throws ClassCastException; the modal
   	            	// value is passed as both arguments.
   	            	new ActivityLauncher((TuRadioInfo)getContext()).openActivity(ModalActivity.class, url ,url);

   	            }
   	        });
   	}
    	

  	if (getElement() != null) {

		// Declarations run in HashMap order, which is not defined, but each key sets different
		// button properties, so the order does not change the result.
		for (String key : parseStyle(getElement()).keySet()) {  


			if (key.equals("background-color")) {

				// Values are compared exactly, case included, after parseStyle trimmed them; three
				// names set fixed colors and any other text goes to Color.parseColor.
				if(parseStyle(getElement()).get(key).equals("rojo")){

					button.setBackgroundColor(Color.parseColor("#de0034"));

				} else if(parseStyle(getElement()).get(key).equals("verde")){

					button.setBackgroundColor(Color.parseColor("#4CAF50"));

				} else if(parseStyle(getElement()).get(key).equals("oscuro")){

					button.setBackgroundColor(Color.parseColor("#2F3C4B"));

				} else if(parseStyle(getElement()).get(key).equals("naranja")){

					// keeps the current background

				}else {

					try {
						button.setBackgroundColor(
								Color.parseColor(parseStyle(getElement()).get(key)));

					} catch (IllegalArgumentException iae) {

						// unknown colors fall back to the dark background
						button.setBackgroundColor(Color.parseColor("#2F3C4B"));
					} 
				}
				


			} else if (key.equals("text-align")) {

				if(parseStyle(getElement()).get(key).equals("center")){

					button.setGravity(Gravity.CENTER);


				} else	if(parseStyle(getElement()).get(key).equals("left")){


				}

			} else if (key.equals("font-weight")) {

				// The button is already bold from the defaults, so "normal" leaves it bold.
				if(parseStyle(getElement()).get(key).equals("bold")){

					button.setTypeface(button.getTypeface(), Typeface.BOLD);


				} 
				
				else	if(parseStyle(getElement()).get(key).equals("italic")){

					button.setTypeface(button.getTypeface(), Typeface.ITALIC);

				}
				else	if(parseStyle(getElement()).get(key).equals("normal")){


				}

			}else if (key.equals("padding")) {

		
					String s= (parseStyle(getElement()).get(key));
					
					if (s != null) {

						// Keeps only the digits and dots of the first value, so "12px" gives 12
						// pixels on every side and "2.5px 8px" gives 3; a value without a number
						// keeps the padding.
						String pxName = s.split("\\s+")[0].replaceAll("[^\\d.]", "");
						
						// Both minimum heights are cleared before the number is read, so even a
						// value without digits lets the button shrink below its default minimum
						// height.
						button.setMinHeight(0);
						button.setMinimumHeight(0);

						try {
							int px = Math.round(Float.parseFloat(pxName));
							button.setPadding(px, px, px, px);
						} catch (NumberFormatException e) {
						}
	
					}


			}
			else if (key.equals("font-size")) {

					String s= (parseStyle(getElement()).get(key));
					

					if (s != null) {

						// With everything but digits and dots removed, "18px" looks up
						// _18font_mdp; when no resource has that name, the text falls back to the
						// _16font_mdp size.
						String pxName = s.replaceAll("[^\\d.]", "");
						String dimen=getDimenText("_"+pxName+"font_mdp",getContext());
						if(dimen!=null){
							try {
								button.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtils.parseDimension(dimen, getResources().getDisplayMetrics()));

							} catch (NumberFormatException e) {



							}
						}else{
							button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._16font_mdp));
						}

					}
	
			} else if (key.equals("color")) {


	
						try {
							
							button.setTextColor(
									Color.parseColor(parseStyle(getElement()).get(key)));

						
						} catch (IllegalArgumentException iae) {


							button.setTextColor(Color.parseColor("#ffffff"));
						} 

			}
		}

		// Because the button is added only through setText, an element with empty text shows just
		// this layout and any background color.
		if(!(getElement().text().isEmpty())){
			
			  setText(getElement().text());
		}

	}

	}
    
    /**
     * Splits on ':' so each middle piece holds a value, then ';', then the next property name.
     * "color: red; padding: 4px" gives "color", " red; padding" and " 4px", so color maps to red
     * and padding to 4px. Keys and values are trimmed, a repeated key keeps its last value, and a
     * missing style or one with no colon gives an empty map.
     */
    public Map<String, String> parseStyle(Element element) {
		String style, st[] ;
		String a,b;
		Map<String,String> map = new HashMap<String,String>();

		if(!element.hasAttr("style")){
			
			return map;
		}
		
		style = element.attr("style");
		st = style.split(":");

		if (st.length > 1) {

			for (int i = 0; i < st.length; i++) {



				if (i % 2 != 0) {

					String []ar_ri= st[i].split(";");

					if(ar_ri.length==1 || i+1==st.length){

						// A piece after a colon with no ';', or a last piece with no colon after
						// it, ends parsing with what has been collected so far.
						return map;

					}
					a=ar_ri[1].trim();

					b=st[i + 1].split(";")[0];
				} else {

					String []ar_ou= st[i].split(";");

					if(i+1==st.length){

						return map;
					}

					a= st[i].split(";")[ar_ou.length - 1].trim();
					b =st[i + 1].split(";")[0];
				}

				map.put(a,b.trim());
			}
		}


		return map;
	}
    
    /**
     * Sets 10-pixel side and 8-pixel top and bottom margins and adds the button; a view can have
     * only one parent, so a second call in the same build throws IllegalStateException.
     */
    public void setText(String link) {
        
    	button.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        
        
    	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    	lp.setMargins(10, 8, 10, 8);

    	button.setText(link);
    	this.addView(button,lp);

    }
}
