package com.fy.scenic.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 禁止输入表情的输入框：输入、粘贴或 setText 的文字中的 emoji 字符会被去掉，其余文字（含中文标点）保留。
 * Removed are the emoji code points (pictographs, emoticons, flags, dingbats and symbols that have
 * an emoji form) and the joiners/modifiers that build emoji sequences (ZWJ, variation selectors,
 * keycap, tags). Filters given in XML (e.g. android:maxLength) are kept.
 */
public class ContainsEmojiEditText extends AppCompatEditText {

    public ContainsEmojiEditText(Context context) {
        super(context);
        init();
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        InputFilter[] old = getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        // Runs first, so later filters (e.g. maxLength) see the cleaned text.
        filters[0] = new EmojiFilter();
        System.arraycopy(old, 0, filters, 1, old.length);
        setFilters(filters);
        // Re-applies the filters to any text set from XML before they existed.
        CharSequence text = getText();
        if (text != null && text.length() > 0) {
            setText(text.toString());
        }
    }

    /**
     * Whether the code point is an emoji, or a part of an emoji sequence. Lone surrogates count too.
     */
    static boolean isEmoji(int cp) {
        return (cp >= 0x1F000 && cp <= 0x1FAFF)     // mahjong/cards, enclosed, flags, pictographs, emoticons, transport, symbols
                || (cp >= 0xE0000 && cp <= 0xE007F) // tags (subdivision flags)
                || (cp >= 0x2600 && cp <= 0x27BF)   // misc symbols, dingbats
                || (cp >= 0x2B00 && cp <= 0x2BFF)   // arrows/symbols (⬆ ⭐ ⭕)
                || (cp >= 0xFE00 && cp <= 0xFE0F)   // variation selectors
                || (cp >= 0xD800 && cp <= 0xDFFF)   // unpaired surrogates
                || cp == 0x200D                     // zero width joiner
                || cp == 0x20E3                     // combining keycap
                || cp == 0x203C || cp == 0x2049     // ‼ ⁉
                || (cp >= 0x2194 && cp <= 0x2199) || cp == 0x21A9 || cp == 0x21AA
                || cp == 0x231A || cp == 0x231B || cp == 0x2328 || cp == 0x23CF
                || (cp >= 0x23E9 && cp <= 0x23F3) || (cp >= 0x23F8 && cp <= 0x23FA)
                || cp == 0x24C2 || cp == 0x25AA || cp == 0x25AB || cp == 0x25B6 || cp == 0x25C0
                || (cp >= 0x25FB && cp <= 0x25FE)
                || cp == 0x2934 || cp == 0x2935
                || cp == 0x3030 || cp == 0x303D || cp == 0x3297 || cp == 0x3299;
    }

    /**
     * Whether the text holds any emoji code point (see {@link #isEmoji(int)}).
     */
    private static boolean containsEmoji(CharSequence text) {
        if (text == null) {
            return false;
        }
        String s = text.toString();
        for (int i = 0; i < s.length(); ) {
            int cp = s.codePointAt(i);
            if (isEmoji(cp)) {
                return true;
            }
            i += Character.charCount(cp);
        }
        return false;
    }

    /**
     * Drops emoji code points from inserted text; text without emoji passes unchanged.
     */
    static class EmojiFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            CharSequence part = source.subSequence(start, end);
            if (!containsEmoji(part)) {
                return null;
            }
            String s = part.toString();
            StringBuilder kept = new StringBuilder();
            for (int i = 0; i < s.length(); ) {
                int cp = s.codePointAt(i);
                if (!isEmoji(cp)) {
                    kept.appendCodePoint(cp);
                }
                i += Character.charCount(cp);
            }
            return kept.toString();
        }
    }
}
