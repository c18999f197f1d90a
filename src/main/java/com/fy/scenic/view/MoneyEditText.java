/*
 * Restricts the field to a money amount by checking the whole text as it would be after each edit.
 * The constructor sets a decimal number keyboard and puts MoneyFilter first in the chain.
 * MoneyFilter builds before + insert + after and asks isValid, which subclasses override to narrow
 * the accepted values while keeping the same filter.
 */
package com.fy.scenic.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.regex.Pattern;

/**
 * 金额输入框：只保留普通的小数金额（数字、最多一个小数点、最多两位小数），如 "12"、"0.5"、"12.34"。
 * The filter also applies to setText and pasted text: characters that would make the text invalid
 * are dropped ("12.345" becomes "12.34", "a1b2" becomes "12"). A leading "." becomes "0.", and a
 * digit after a lone leading "0" is refused. Deleting is never blocked.
 * Filters given in XML (e.g. android:maxLength) are kept.
 */
public class MoneyEditText extends AppCompatEditText {

    public MoneyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        ContainsEmojiEditText.addFilterFirst(this, new MoneyFilter());
    }

    /**
     * Whether the whole text is an accepted value: a plain money number with at most 2 decimals.
     */
    protected boolean isValid(String s) {
        return s.isEmpty() || MONEY.matcher(s).matches();
    }

    /**
     * The integer part is a single 0 or starts with 1–9, so "05" fails; the optional part is a dot
     * with up to two digits, so "3." is allowed while typing.
     */
    private static final Pattern MONEY = Pattern.compile("(0|[1-9][0-9]*)(\\.[0-9]{0,2})?");

    /**
     * Keeps the edited text valid (see {@link #isValid}), dropping the typed characters that are not.
     */
    private class MoneyFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (start >= end) {
                return null; // deletion
            }
            String before = dest.subSequence(0, dstart).toString();
            String after = dest.subSequence(dend, dest.length()).toString();
            String insert = source.subSequence(start, end).toString();
            // Most keystrokes end here, and null accepts the insertion unchanged.
            if (isValid(before + insert + after)) {
                return null;
            }
            StringBuilder kept = new StringBuilder();
            for (int i = 0; i < insert.length(); i++) {
                char c = insert.charAt(i);
                // Trace: with an empty field, a typed "." fails MONEY, but "0." passes, so "0." is
                // inserted; this applies only to a dot that is first in the insertion at the very
                // start of the field.
                if (c == '.' && before.isEmpty() && kept.length() == 0
                        && isValid("0." + after)) {
                    kept.append("0.");
                } else if (isValid(before + kept + c + after)) {
                    kept.append(c);
                }
            }
            return kept.toString();
        }
    }
}
