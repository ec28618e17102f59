/*
 * Limits an edit text to mMaxByteLength bytes of UTF-8. It builds the text an edit would produce,
 * measures it, and drops the last inserted character until the result fits. Each measured length,
 * including rejected ones, is reported to mEditTextWatcher when one is set.
 */
package com.baidu.netdisk.ui.widget;

import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import com.baidu.netdisk.util.Logger;

import java.io.UnsupportedEncodingException;

/**
 * 输入Filter类
 * 按UTF-8字节长度限制输入,超出时逐个截掉新输入的字符
 */
class LengthLimitFilter implements InputFilter {
    final LengthLimitedEditText editText;

    LengthLimitFilter(LengthLimitedEditText lengthLimitedEditText) {
        this.editText = lengthLimitedEditText;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        boolean flag = false;
        CharSequence cs = source;
        try {
            do {
                flag = false;
                SpannableStringBuilder builder = new SpannableStringBuilder(dest);
                // Applies the candidate insertion to a copy of the current text, so the full
                // result can be measured.
                builder.replace(dstart, dend, cs.subSequence(start, end));
                int curLength = builder.toString().getBytes("UTF-8").length;
                if (curLength > editText.mMaxByteLength) {
                    flag = true;
                }
                if (editText.mEditTextWatcher != null) {
                    editText.mEditTextWatcher.onTextLengthChanged(curLength);
                }
                if (flag) {
                    // Example: with 8 bytes present and a limit of 12, inserting ab plus one
                    // Chinese character gives 13 bytes. The Chinese character is dropped, and ab
                    // is kept at 10.
                    end--;
                    cs = cs.subSequence(start, end);
                }
            } while (flag == true);
        } catch (UnsupportedEncodingException e) {
            Logger.error("LengthLimitedEditText", "", e);
            return "Exception";
        }
        return cs;
    }
}
