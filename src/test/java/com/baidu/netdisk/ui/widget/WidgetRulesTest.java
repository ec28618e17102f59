package com.baidu.netdisk.ui.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WidgetRulesTest {

    /** Input past the UTF-8 byte limit is cut back char by char; the watcher hears each length tried. */
    @Test
    public void lengthLimitedEditTextKeepsToItsByteLimit() {
        LengthLimitedEditText edit = new LengthLimitedEditText(RuntimeEnvironment.getApplication());
        final List<Integer> lengths = new ArrayList<Integer>();
        edit.setMaxByteLength(7);
        edit.setEditTextWatcher(new LengthLimitedEditText.EditTextWatcher() {
            @Override
            public void onTextLengthChanged(int length) {
                lengths.add(length);
            }

            @Override
            public void onTextOverflow() {
            }
        });
        edit.setText("a\u6587\u4ef6\u5939");
        assertEquals("a\u6587\u4ef6", edit.getText().toString());
        assertEquals("[10, 7]", lengths.toString());
    }
}
