/*
 * Rewrites an amount field after every edit into a normalized form: a leading dot gets a zero in
 * front, any dots after the first are dropped, leading zeros are stripped, and both parts are cut
 * to their limits. Only afterTextChanged does any work, and it replaces the text only when the
 * result differs from what was typed.
 */
package com.example.shunkapos.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/** Keeps an amount to integerDigits digits before and decimalDigits digits after the point. */
public class DecimalInputTextWatcher implements TextWatcher {

    private final EditText editText;
    private final int decimalDigits;
    private final int integerDigits;

    public DecimalInputTextWatcher(EditText editText, int decimalDigits, int integerDigits) {
        this.editText = editText;
        this.decimalDigits = decimalDigits;
        this.integerDigits = integerDigits;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String s = editable.toString();
        String fixed = s;
        if (fixed.startsWith(".")) {
            fixed = "0" + fixed;
        }
        int dot = fixed.indexOf('.');
        String intPart = dot < 0 ? fixed : fixed.substring(0, dot);
        // Everything after the first dot, with further dots removed; null means no dot was typed,
        // so "12" stays without a point while "12." keeps an empty decimal part and shows "12.".
        String decPart = dot < 0 ? null : fixed.substring(dot + 1).replace(".", "");
        if (intPart.length() > 1 && intPart.startsWith("0")) {
            // Zeros are stripped only when a digit follows them, so "007" becomes "7" and "000"
            // becomes "0".
            intPart = intPart.replaceFirst("^0+(?=\\d)", "");
        }
        if (intPart.length() > integerDigits) {
            intPart = intPart.substring(0, integerDigits);
        }
        if (decPart != null && decPart.length() > decimalDigits) {
            decPart = decPart.substring(0, decimalDigits);
        }
        fixed = decPart == null ? intPart : intPart + "." + decPart;
        if (!fixed.equals(s)) {
            // Detaching first stops the replace from calling this method again; the cursor is then
            // moved to the end of the new text.
            editText.removeTextChangedListener(this);
            editable.replace(0, editable.length(), fixed);
            editText.setSelection(editable.length());
            editText.addTextChangedListener(this);
        }
    }
}
