/*
 * Checks four widgets against the layouts and resources they read: a tool box item's label and
 * icon, a byte-limited text field, a dialog's title and content text, and a title bar's left
 * button. Each test builds its widget in Robolectric's application or a set-up activity, then
 * reads the result back through the views. Only the title bar test needs an activity, because the
 * bar acts on the views the activity's layout put there.
 */
package com.baidu.netdisk.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar;
import com.baidu.xcloud.netdisk.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WidgetRulesTest {

    /** The tool box layout sets each item's attributes; StyleableIds must find them where res/ put them. */
    @Test
    public void pluginsItemReadsItsLayoutAttributes() {
        Application app = RuntimeEnvironment.getApplication();
        // The layout is inflated with no parent, so the item's attributes come only from the
        // layout file itself.
        View box = LayoutInflater.from(app).inflate(R.layout.fragment_toolbox_plugins, null);
        View item = box.findViewById(R.id.plugins_video);
        // The item's label must hold the string resource that the layout gave that item.
        assertEquals(app.getString(R.string.plugins_video_name),
                ((TextView) item.findViewById(R.id.pluginsbox_item_info)).getText().toString());
        ImageView icon = (ImageView) item.findViewById(R.id.pluginsbox_item_img);
        // Robolectric's shadow records which resource the drawable was built from, so the icon
        // check compares resource ids rather than pixels.
        assertEquals(R.drawable.category_video, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    /** Input past the UTF-8 byte limit is cut back char by char; the watcher hears each length tried. */
    @Test
    public void lengthLimitedEditTextKeepsToItsByteLimit() {
        LengthLimitedEditText edit = new LengthLimitedEditText(RuntimeEnvironment.getApplication());
        final List<Integer> lengths = new ArrayList<Integer>();
        // The limit counts UTF-8 bytes, not chars.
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
        // The text is one ASCII char (1 byte) and three chars from U+0800 to U+FFFF (3 bytes
        // each), so 10 bytes in all; dropping the last char gives 1 + 3 + 3 = 7, which fits the
        // limit.
        edit.setText("a\u6587\u4ef6\u5939");
        assertEquals("a\u6587\u4ef6", edit.getText().toString());
        // The watcher is first told the 10-byte length that was tried, then the 7-byte length that
        // was kept.
        assertEquals("[10, 7]", lengths.toString());
    }

    /** The content text goes below the title, which keeps its own text. */
    @Test
    public void editContentDialogShowsItsContentUnderTheTitle() {
        EditContentDialog dialog = EditContentDialog.build(RuntimeEnvironment.getApplication());
        dialog.setTitle("Get resource");
        dialog.setContent("http://host/a.zip");
        // Both views are read from the dialog and joined with a space, so one assertion checks
        // that neither text overwrote the other.
        assertEquals("Get resource http://host/a.zip",
                ((TextView) dialog.findViewById(R.id.txt_confirmdialog_title)).getText() + " "
                + ((TextView) dialog.findViewById(R.id.text_content)).getText());
    }

    /** A common title bar can show its left button beside the back button. */
    @Test
    public void commonTitleBarShowsItsLeftLayout() {
        // The activity is run through its lifecycle before a layout is set on it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.common_title_bar);
        new CommonTitleBar(activity).setLeftLayoutVisible(true);
        // The left layout is read from the activity's own content, so the title bar is expected to
        // act on the views that this layout put there.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.top_title_left_layout).getVisibility());
    }
}
