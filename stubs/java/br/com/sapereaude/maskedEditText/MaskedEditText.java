/*
 * Stand-in for the MaskedEditText library, which no registry reachable here serves: an EditText
 * whose "mask" attribute (each '#' one typed character) formats what is typed; getRawText()
 * returns the typed characters alone.
 */
package br.com.sapereaude.maskedEditText;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

public class MaskedEditText extends EditText implements TextWatcher {

    private String mask = "";
    private String rawText = "";
    private boolean formatting;

    public MaskedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only an attribute named exactly "mask" is read, and '#' is always the slot character;
        // the real MaskedEditText also reads a char_representation attribute that can change which
        // character marks a slot.
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if ("mask".equals(attrs.getAttributeName(i))) {
                mask = attrs.getAttributeValue(i);
            }
        }
        addTextChangedListener(this);
    }

    public String getRawText() {
        return rawText;
    }

    @Override
    public void afterTextChanged(Editable text) {
        if (formatting || mask.isEmpty()) {
            return;
        }
        int slots = 0;
        for (char c : mask.toCharArray()) {
            if (c == '#') slots++;
        }
        StringBuilder raw = new StringBuilder();
        for (int i = 0; i < text.length() && raw.length() < slots; i++) {
            if (Character.isLetterOrDigit(text.charAt(i))) raw.append(text.charAt(i));
        }
        rawText = raw.toString();
        StringBuilder formatted = new StringBuilder();
        int next = 0;
        for (int i = 0; i < mask.length() && next < rawText.length(); i++) {
            formatted.append(mask.charAt(i) == '#' ? rawText.charAt(next++) : mask.charAt(i));
        }
        formatting = true;
        text.replace(0, text.length(), formatted);
        formatting = false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
