/*
 * Extends EditText with a UTF-8 byte limit. init installs LengthLimitFilter, which is given this
 * view, so every edit passes through it; the filter reads mMaxByteLength and mEditTextWatcher from
 * here. The setters can be called at any time, and later edits use the new values.
 */
package com.baidu.netdisk.ui.widget;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText whose content is limited to mMaxByteLength UTF-8 bytes by LengthLimitFilter; the
 * watcher hears every byte length the filter measures.
 */
public class LengthLimitedEditText extends EditText {

    /**
     * Told the UTF-8 byte length of the text an edit would give.
     */
    public interface EditTextWatcher {
        void onTextLengthChanged(int length);

        void onTextOverflow();
    }

    /**
     * MAX_VALUE means no effective limit until setMaxByteLength is called. Package-private, so
     * classes in this package can read it.
     */
    int mMaxByteLength = Integer.MAX_VALUE;

    EditTextWatcher mEditTextWatcher;

    public LengthLimitedEditText(Context context) {
        super(context);
        init();
    }

    public LengthLimitedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LengthLimitedEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // setFilters replaces the whole filter list, including the one built from an
        // android:maxLength attribute in XML.
        setFilters(new InputFilter[] {new LengthLimitFilter(this)});
    }

    public void setMaxByteLength(int maxByteLength) {
        mMaxByteLength = maxByteLength;
    }

    public void setEditTextWatcher(EditTextWatcher watcher) {
        mEditTextWatcher = watcher;
    }
}
