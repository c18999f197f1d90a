/*
 * Strips emoji from every text that enters the field by putting an InputFilter at the front of the
 * field's filter chain. The constructor installs EmojiFilter through addFilterFirst, which
 * MoneyEditText also uses. On each insertion, EmojiFilter.filter walks the inserted range one code
 * point at a time and asks isEmoji whether to drop each one.
 */
package com.fy.scenic.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 禁止输入表情的输入框：输入、粘贴或 setText 的文字中的 emoji 字符会被去掉，其余文字（含中文标点）保留。
 * Removed are the emoji code points (pictographs, emoticons, flags, dingbats and symbols that have
 * an emoji form) and the joiners/modifiers that build emoji sequences (ZWJ, variation selectors,
 * keycap, tags). Filters given in XML (e.g. android:maxLength) are kept.
 */
public class ContainsEmojiEditText extends AppCompatEditText {

    public ContainsEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Installed after super(), so the filters and initial text from XML are already applied;
        // they are then kept or re-filtered.
        addFilterFirst(this, new EmojiFilter());
    }

    /**
     * Puts the filter before the view's own (e.g. XML's maxLength), so those see the cleaned text,
     * and re-applies the filters to any text set from XML before the filter existed.
     */
    static void addFilterFirst(EditText view, InputFilter first) {
        InputFilter[] old = view.getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        filters[0] = first;
        System.arraycopy(old, 0, filters, 1, old.length);
        view.setFilters(filters);
        // Only non-empty text is set again; setText runs through the new chain, so an android:text
        // from XML that holds emoji is cleaned too, and toString drops any spans the old text had.
        if (view.getText().length() > 0) {
            view.setText(view.getText().toString());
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
     * Drops emoji code points from inserted text; text without emoji passes unchanged.
     */
    static class EmojiFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Only the inserted slice from start to end is examined; the text already in the field
            // is not looked at.
            String s = source.subSequence(start, end).toString();
            StringBuilder kept = new StringBuilder();
            for (int i = 0; i < s.length(); ) {
                // codePointAt joins a valid surrogate pair into one code point; an unpaired
                // surrogate comes back as its own char value, which isEmoji drops.
                int cp = s.codePointAt(i);
                if (!isEmoji(cp)) {
                    kept.appendCodePoint(cp);
                }
                // Advances by 2 for a supplementary code point and by 1 otherwise, so a pair is
                // never split.
                i += Character.charCount(cp);
            }
            // Only removals happen, so equal lengths mean nothing was dropped, and null keeps the
            // source as given; for "a", a two-char emoji and "b", length 4 against the kept "ab"
            // of length 2 returns "ab".
            return kept.length() == s.length() ? null : kept.toString();
        }
    }
}
