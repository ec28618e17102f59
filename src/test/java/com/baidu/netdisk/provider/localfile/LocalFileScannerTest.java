/*
 * Builds a small tree on Robolectric's external storage and runs LocalFileScanner synchronously
 * with runScan. It then compares the paths collected by LocalFileScannerHelper with the expected
 * ones. Both lists are sorted first, so scan order does not matter.
 */
package com.baidu.netdisk.provider.localfile;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The local document scan walks the storage, keeps documents only, and skips hidden entries and
 * the top-level Android folder.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalFileScannerTest {

    /**
     * Creates an empty file together with any missing parent folders and returns its path, the
     * same form in which getScannedPaths reports it.
     */
    private static String create(File root, String path) throws IOException {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        file.createNewFile();
        return file.getPath();
    }

    @Test
    public void scanFindsDocumentsOnly() throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File root = Environment.getExternalStorageDirectory();
        List<String> expected = new ArrayList<String>();
        expected.add(create(root, "notes.txt"));
        // The upper-case extension in a nested folder means matching must ignore case and descend
        // into subfolders.
        expected.add(create(root, "work/2014/report.PDF"));
        // The .jpg is not a document, and the two .doc files sit under the top-level Android
        // folder and a dot-prefixed folder, so none of these three may be reported.
        create(root, "work/photo.jpg");
        create(root, "Android/data/app/manual.doc");
        create(root, "work/.cache/hidden.doc");

        new LocalFileScanner(RuntimeEnvironment.getApplication()).runScan();

        List<String> found = new ArrayList<String>(LocalFileScannerHelper.getInstance().getScannedPaths());
        Collections.sort(found);
        Collections.sort(expected);
        assertEquals(expected, found);
    }
}
