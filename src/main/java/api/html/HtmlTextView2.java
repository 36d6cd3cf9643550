/*
 * Renders one Jsoup element as a styled text block with tappable links inside a vertical layout.
 * applyStyles creates the Textos view and applies the element's line attribute and its inline
 * style, which parseStyles turns into a name-to-value map. If the element has text, applyStyles
 * then passes the element's outer HTML to setText. setText converts that HTML to spanned text,
 * trims surrounding newlines, replaces each URLSpan with a ClickableSpan from linkifySpan, and
 * adds the text view as this layout's child. setText uses textView, so applyStyles must create it
 * first.
 */
package api.html;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.provider.Browser;
import android.support.v4.util.Preconditions;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import api.PreferencesHelper;

import com.turadioinfo.app252036federalciudad.R;

import fuentes.iconos.Textos;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.jsoup.nodes.Element;

public class HtmlTextView2 extends BaseView {

    /**
     * Created in applyStyles; null before then.
     */
    Textos textView;

    public HtmlTextView2(Context context, Element element){
        super(context, element);
    }

    /**
     * Looks up a dimen resource by name in the app's package. It returns null when no such
     * resource exists; otherwise it returns the resource's text form, which the font-size branch
     * parses with DimensionUtils.
     */
    public static String resolveDimen(String name, Context context) {
        Resources res = context.getResources();
        int resId = res.getIdentifier(name,
                "dimen",
                context.getApplicationInfo().packageName);
        if (resId == 0) {
            return null;
        } else {
            return context.getString(resId);
        }
    }

    private static boolean isValidUrl(String value) {
        boolean valid = false;
        try {
            // new URL throws for a string without a protocol it knows, which skips the other
            // checks. The value must then also pass URLUtil and fully match Patterns.WEB_URL, so
            // "example.com" with no scheme counts as invalid.
            new URL(value);
            valid = URLUtil.isValidUrl(value) && Patterns.WEB_URL.matcher(value).matches();
        } catch (MalformedURLException ignored) {
        }
        return valid;
    }

    @SuppressLint("RestrictedApi")
    private static SpannableStringBuilder trimNewlines(SpannableStringBuilder builder) {
        Preconditions.checkNotNull(builder);
        int trimmedLeading = 0;
        int trimmedTrailing = 0;
        // Newlines are counted on a plain copy, then deleted from the builder itself so the spans
        // keep their ranges. For example, "\n\nHi\n" gives 2 leading and 1 trailing, leaving "Hi".
        // Text made only of newlines is consumed by the leading loop and becomes empty.
        String text = builder.toString();
        while (text.length() > 0 && text.startsWith("\n")) {
            text = text.substring(1);
            trimmedLeading++;
        }
        while (text.length() > 0 && text.endsWith("\n")) {
            text = text.substring(0, text.length() - 1);
            trimmedTrailing++;
        }
        // The second delete's arguments are evaluated after the first delete has run, so the
        // trailing range is measured on the already shortened text.
        return builder.delete(0, trimmedLeading).delete(builder.length() - trimmedTrailing, builder.length());
    }

    @Override
    public void applyStyles(){

        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        this.setOrientation(LinearLayout.VERTICAL);

        this.textView = new Textos(getContext());
        // The default size comes from _16font_mdp; a font-size style can override it below.
        this.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._16font_mdp));
        // Only the horizontal padding is converted from dp; top and bottom are 5 raw pixels.
        this.textView.setPadding(HtmlViewUtils.dpToPx(getContext(), 5),5,HtmlViewUtils.dpToPx(getContext(), 5),5);
        // LinkMovementMethod makes the ClickableSpans added in setText respond to taps.
        this.textView.setMovementMethod(LinkMovementMethod.getInstance());
        this.textView.setLinkTextColor(Color.parseColor("#428bca"));

        if(getElement().hasAttr("line")){
            String line = getElement().attr("line");

            // The line attribute must be an integer string, since parseInt has no fallback here.
            this.textView.setMaxLines(Integer.parseInt(line));

        }

        if(getElement()!=null) {

            // parseStyles runs again for each lookup below. The keys come in HashMap order, so
            // when both background-color and border-color are given, whichever comes later sets
            // the background.
            for (String item : parseStyles(getElement()).keySet()) {

                    if (item.equals("background-color")) {

                        try {
                            this.textView.setBackgroundColor(Color.parseColor(parseStyles(getElement()).get(item)));
                        }catch (IllegalArgumentException i){

                            // Color.parseColor throws IllegalArgumentException on an unknown
                            // color; grey #666666 is used instead.
                            this.textView.setBackgroundColor(Color.parseColor("#666666"));

                        }

                    } else if (item.equals("text-align")) {

                        // Only center, left and right change the gravity; any other value keeps
                        // the default.
                        if (parseStyles(getElement()).get(item).equals("center")) {
                            this.textView.setGravity(Gravity.CENTER);
                        } else if (parseStyles(getElement()).get(item).equals("left")) {
                            this.textView.setGravity(Gravity.LEFT);
                        } else if (parseStyles(getElement()).get(item).equals("right")) {
                            this.textView.setGravity(Gravity.RIGHT);
                        }

                    } else if (item.equals("font-weight")) {

                        // bold and italic apply to the current typeface; normal and any other
                        // value leave it unchanged.
                        if (parseStyles(getElement()).get(item).equals("bold")) {
                            this.textView.setTypeface(this.textView.getTypeface(), Typeface.BOLD);
                        } else if (parseStyles(getElement()).get(item).equals("italic")) {
                            this.textView.setTypeface(this.textView.getTypeface(), Typeface.ITALIC);
                        } else if (parseStyles(getElement()).get(item).equals("normal")) {
                        }

                    } else if (item.equals("padding")) {

                        String padding = parseStyles(getElement()).get(item);

                        if(padding!=null) {
                            // Keeps only the digits and dots of the first value, so "10px" becomes 10
                            // and "2.5px 8px" becomes 3; a value without a number keeps the padding.
                            String paddingAll = padding.split("\\s+")[0].replaceAll("[^\\d.]", "");
                            try {
                                int px = Math.round(Float.parseFloat(paddingAll));
                                // Left and right go through dpToPx, while top and bottom use the
                                // number as pixels. With density 2, "10px" gives 20 px on the
                                // sides and 10 px on top and bottom. A failed parse keeps the
                                // earlier padding.
                                this.textView.setPadding(HtmlViewUtils.dpToPx(getContext(), px), px, HtmlViewUtils.dpToPx(getContext(), px), px);
                            } catch (NumberFormatException n) {
                            }
                        }
                    } else if (item.equals("font-size")) {

                        String fontSize = parseStyles(getElement()).get(item);

                        if(fontSize!=null) {
                            // Turns the number into a resource name, so "14px" looks up
                            // _14font_mdp. If no resource has that name, the size falls back to
                            // _16font_mdp below.
                            fontSize = "_" + fontSize.replaceAll("[^\\d.]", "") + "font_mdp";
                            String resolve = resolveDimen(fontSize, getContext());
                            if (resolve != null) {

                                try {
                                    // A value that fails to parse leaves the text size unchanged.
                                    float size = DimensionUtils.parseDimension(resolve, getResources().getDisplayMetrics());
                                    this.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                                } catch (NumberFormatException n) {
                                }

                            } else {
                                this.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._16font_mdp));
                            }
                        }

                    } else if (item.equals("color")) {

                        try {
                            this.textView.setTextColor(Color.parseColor(parseStyles(getElement()).get(item)));
                        }catch (IllegalArgumentException i){
                            // Uses the same grey fallback when the text color is invalid.
                            this.textView.setTextColor(Color.parseColor("#666666"));
                        }

                    } else if (item.equals("border-color")) {

                        // The style's color fills the shape. The stroke is always 4 px of #F3F3F3
                        // with 5 px corners, and this shape replaces any background set before.
                        GradientDrawable shape = new GradientDrawable();

                        try {
                            shape.setColor(Color.parseColor(parseStyles(getElement()).get(item)));
                        }catch (IllegalArgumentException i){
                            shape.setColor(Color.parseColor("#666666"));
                        }

                        shape.setCornerRadius(5);

                        shape.setStroke(4, Color.parseColor("#F3F3F3"));

                        textView.setBackground(shape);

                    }

            }

            // Without text, the view is never added to this layout and the element shows nothing.
            // Otherwise the element's outer HTML, including its own tag, goes through
            // Html.fromHtml.
            if (!getElement().text().isEmpty()) {
                String html = getElement().toString();
                setText(html);
            }

       }

    }

    public Map<String, String> parseStyles(Element element){

        Map<String,String> mapa=new HashMap<>();

        // With no style attribute the map is empty, so applyStyles applies no style.
        if(!element.hasAttr("style")){
            return mapa;
        }

        // Splitting on ":" makes each piece after the first hold a value, then, after ";", the
        // next name. Traced on "color: red; font-size: 14px": the pieces are "color", " red;
        // font-size" and " 14px". i=0 gives color=red, i=1 gives font-size=14px, and i=2 returns
        // because no piece follows.
        String atributoStyle[]=element.attr("style").split(":");

        // A style without ":" gives a single piece and an empty map.
        if(atributoStyle.length>1){

            for (int i = 0; i < atributoStyle.length; i++){

                String clave;
                String valor;

                if(i%2!=0){

                    String[] vCa = atributoStyle[i].split(";");

                    // Returns the map built so far once a piece has no ";" or no piece follows it.
                    if(vCa.length==1 || i+1==atributoStyle.length){
                        return mapa;
                    }

                    // On odd pieces the name is the text after the first ";"; on even pieces it is
                    // the text after the last ";". The value is the next piece up to its first
                    // ";".
                    clave=vCa[1].trim();
                    valor=atributoStyle[i+1].split(";")[0];

                }else{

                    String[] vCa = atributoStyle[i].split(";");

                    if(i+1==atributoStyle.length){
                        return mapa;
                    }

                    clave=atributoStyle[i].split(";")[vCa.length-1].trim();
                    valor=atributoStyle[i+1].split(";")[0];
                }

                // A repeated name overwrites its earlier value, so the last one wins.
                mapa.put(clave,valor.trim());

            }

        }

        return mapa;
    }

    protected void linkifySpan(SpannableStringBuilder builder, final URLSpan urlSpan){
        // Range and flags are read before removeSpan, after which getSpanStart would return -1.
        int spanStart = builder.getSpanStart(urlSpan);
        int spanEnd = builder.getSpanEnd(urlSpan);
        int spanFlags = builder.getSpanFlags(urlSpan);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {

                // A valid web URL opens in a viewing activity; EXTRA_APPLICATION_ID with the
                // package name lets a browser reuse its window for this app. Any other link target
                // is passed to PreferencesHelper.save together with "COMP_REF".
                if(isValidUrl(urlSpan.getURL())) {

                    Uri uri = Uri.parse(urlSpan.getURL());
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
                    browserIntent.putExtra(Browser.EXTRA_APPLICATION_ID, getContext().getPackageName());

                    try {
                        getContext().startActivity(browserIntent);
                    } catch (ActivityNotFoundException e) {
                        // When no app can handle the intent, a short toast shows the intent
                        // instead of the activity opening.
                        Toast.makeText(getContext(), "Error al Abrir, " + browserIntent.toString(),Toast.LENGTH_SHORT).show();
                    }

                }else{
                    PreferencesHelper.getInstance().save(getContext(), urlSpan.getURL() ,"COMP_REF");
                }

            }
        };

        // The clickable span takes the same range and flags, so the text keeps its link color and
        // taps reach onClick.
        builder.setSpan(clickableSpan, spanStart, spanEnd, spanFlags);
        builder.removeSpan(urlSpan);
    }

    public void setText(String text){

        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));

        Spanned spanned = Html.fromHtml(text, null, null);

        // Block tags such as p leave newlines at the ends of the converted text; trimming removes
        // the blank lines they would add.
        SpannableStringBuilder spannableStringBuilder = trimNewlines(new SpannableStringBuilder(spanned));

        // getSpans returns an array, so linkifySpan can add and remove spans while the loop runs.
        for (URLSpan urlSpan : spannableStringBuilder.getSpans(0, spanned.length(), URLSpan.class)) {
            linkifySpan(spannableStringBuilder, urlSpan);
        }

        textView.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE);

        // Adds textView as this layout's child; nothing shows until this runs.
        super.addView(textView);

    }
}
