/*
 * Builds widgets for the HTML elements that are not text: a light grey ImageView for images,
 * EditTexts for input and textarea, and a Spinner listing a select's option labels. Textarea and
 * option text comes from textOf, which joins only a node's direct text children, so text inside
 * nested elements is dropped.
 */
package api.html2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

/**
 * Views for the elements that are not text: images and form controls.
 */
class ImageBuilder {

    /**
     * A plain grey placeholder; the image is not fetched.
     */
    static ImageView createImage(Context context, HtmlNode node) {
        ImageView image = new ImageView(context);
        image.setImageDrawable(new ColorDrawable(Color.LTGRAY));
        return image;
    }

    static EditText createInput(Context context, HtmlNode node) {
        EditText input = new EditText(context);
        input.setText(node.getAttribute("value"));
        return input;
    }

    static EditText createTextArea(Context context, HtmlNode node) {
        EditText area = new EditText(context);
        area.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        area.setText(textOf(node));
        return area;
    }

    static Spinner createSelect(Context context, HtmlNode node) {
        List<String> options = new ArrayList<>();
        // Only element children named option count; type 1 marks an element, so text between the
        // options is skipped.
        for (int i = 0; i < node.getChildCount(); i++) {
            if (node.getChildType(i) == 1 && "option".equals(node.getChildElement(i).getName())) {
                // Each label is trimmed, so "<option> Uno </option>" is listed as "Uno".
                options.add(textOf(node.getChildElement(i)).trim());
            }
        }
        Spinner select = new Spinner(context);
        select.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, options));
        return select;
    }

    private static String textOf(HtmlNode node) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < node.getChildCount(); i++) {
            // Type 2 is text; for example, <textarea>a<b>x</b>c</textarea> gives "ac".
            if (node.getChildType(i) == 2) {
                text.append(node.getChildText(i));
            }
        }
        return text.toString();
    }
}
