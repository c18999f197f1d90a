/*
 * Narrows MoneyEditText's filter to percentages by overriding isValid, which MoneyFilter calls on
 * every edit.
 */
package com.fy.scenic.view;

import android.content.Context;
import android.util.AttributeSet;

import java.util.regex.Pattern;

/**
 * 百分比输入框：只保留 0–100 的数，最多两位小数，如 "5"、"12.5"、"100"。
 * Filters like MoneyEditText's: characters that would make the text invalid are dropped ("101"
 * becomes "10", "12.345" becomes "12.34").
 */
public class PercentEditText extends MoneyEditText {
    private static final Pattern PERCENT = Pattern.compile("(0|[1-9][0-9]{0,2})(\\.[0-9]{0,2})?");

    public PercentEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean isValid(String s) {
        // && binds before ||, so "" never reaches parseDouble; the regex lets "100.5" and "999"
        // through, and the numeric check drops them.
        return s.isEmpty() || PERCENT.matcher(s).matches() && Double.parseDouble(s) <= 100;
    }
}
