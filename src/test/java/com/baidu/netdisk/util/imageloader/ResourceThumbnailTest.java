package com.baidu.netdisk.util.imageloader;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.baidu.netdisk.util.FileHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** File type icons: the image loader shows a file's type icon, which it opens as a bitmap. */
@RunWith(RobolectricTestRunner.class)
public class ResourceThumbnailTest {

    @Test
    public void typeIconIsShownAsABitmap() throws Exception {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        ImageLoaderManager.getInstance().displayResourceThumbnail(
                FileHelper.getFileIconResId("report.pdf", false, "/report.pdf", 0), 0,
                ThumbnailSizeType.LIST_THUMBNAIL_SIZE, view, null);
        for (int i = 0; i < 300 && view.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(view.getDrawable() instanceof BitmapDrawable);
    }
}
