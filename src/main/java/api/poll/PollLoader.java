/*
 * Fills a container with one inflated row for each object in the JSON array stored under
 * "ENCUESTAS". Each row's progress bar takes the poll's progreso value, and its HtmlTextView shows
 * the bold titulo followed by the percentage and votos count. All views in the container are
 * removed first, so repeated calls replace rows rather than append them.
 */
package api.poll;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import api.PreferencesHelper;

import com.turadioinfo.app252036federalciudad.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utilidades.html.HtmlCallback;
import utilidades.html.HtmlTextView;

public class PollLoader {

	Context  context;
    JSONArray items=new JSONArray();
    
	public PollLoader(Context context) {
		this.context = context;	
	}

	public void loadPolls(String url, LinearLayout dataHolder){
		
		dataHolder.removeAllViews();
		try {
			// When the stored text is not a valid JSON array, items keeps the array from the last
			// successful call, which is empty on the first call.
			items = new JSONArray(PreferencesHelper.getInstance().get(context,"ENCUESTAS"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		  for(int i=0;i< items.length();i++){
			     try {
					JSONObject poll=items.getJSONObject(i);
					
					 LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					   
				     // With a null root, layout attributes on the row's XML root are not applied,
				     // and addView gives the row the container's default parameters.
				     View addView = inflater.inflate(R.layout.aa_encu, null); 
					    ProgressBar progressBar= addView.findViewById(R.id.progreso);
					    
					    progressBar.setProgress(Integer.parseInt(poll.getString("progreso")));
					    
					    HtmlTextView textView = addView.findViewById(R.id.datos);
						progressBar.setProgress(Integer.parseInt(poll.getString("progreso")));
						
						textView.setHtml("<strong>"+poll.getString("titulo")+"</strong> <small>("+poll.getString("progreso")+"%,votos:"+poll.getString("votos")+")</small>",new HtmlCallback(textView));
						
					   

						dataHolder.addView(addView);
					
				} catch (JSONException | NumberFormatException er) {
					// A row with a missing field, or a progreso that is not a whole number, is
					// skipped while the other rows still load.
					er.printStackTrace();
				}
			 }
		  

	}

}
