/*
 * Flattens a cursor of joined feed and file rows into a MatrixCursor with one row per feed. Each
 * output row holds the feed's 27 fields followed by up to ten 9-column file slots. buildColumns
 * fixes this 117-column layout once, when the class loads. buildMatrixCursor then walks the source
 * cursor: it opens a new row whenever feed_id differs from the previous row's, and packs each
 * further row of the same feed into the next file slot. The class is a lazily created singleton,
 * and createFormCursor is the ICursorCreator entry point that delegates to buildMatrixCursor.
 */
package com.baidu.netdisk.personalpage.ui.feedcard;

import android.database.Cursor;
import android.database.MatrixCursor;

import com.baidu.netdisk.provider.ICursorCreator;

import java.util.ArrayList;

public class FeedCardCursorCreator implements ICursorCreator {

    /**
     * Shared column layout: indices 0–26 are feed fields, then ten groups of nine file fields; the
     * hard-coded indices and offset 27 in buildMatrixCursor depend on exactly this order.
     */
    private static final String[] columns = buildColumns();

    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile FeedCardCursorCreator instance;

    private FeedCardCursorCreator() {
    }

    public static FeedCardCursorCreator getInstance() {
        if (instance == null) {
            synchronized (FeedCardCursorCreator.class) {
                // Second check inside the lock stops two threads that both passed the first check
                // from each creating an instance.
                if (instance == null) {
                    instance = new FeedCardCursorCreator();
                }
            }
        }
        return instance;
    }

    @Override
    public Object createFormCursor(Cursor cursor) {
        // Returns the MatrixCursor typed as Object, as the ICursorCreator signature requires.
        return buildMatrixCursor(cursor);
    }

    /**
     * Produces 27 + 10 × 9 = 117 names; uk, album_id, album_content and cover_thumb each appear
     * twice, and buildMatrixCursor writes the same value into both positions.
     */
    static String[] buildColumns() {
        ArrayList<String> list = new ArrayList<String>();
        addColumn(list, "_id");
        addColumn(list, "uk");
        addColumn(list, "username");
        addColumn(list, "avatar_url");
        addColumn(list, "album_content");
        addColumn(list, "album_id");
        addColumn(list, "client_type");
        addColumn(list, "cover_thumb");
        addColumn(list, "dcnt");
        addColumn(list, "feed_category");
        addColumn(list, "feed_id");
        addColumn(list, "feed_time");
        addColumn(list, "file_count");
        addColumn(list, "is_public");
        addColumn(list, "is_third");
        addColumn(list, "shareid");
        addColumn(list, "tcnt");
        addColumn(list, "title");
        addColumn(list, "type");
        addColumn(list, "uk");
        addColumn(list, "vcnt");
        addColumn(list, "album_id");
        addColumn(list, "album_content");
        addColumn(list, "cover_thumb");
        addColumn(list, "description");
        addColumn(list, "operate_time");
        addColumn(list, "update_count");
        // File k occupies indices 27 + 9k through 35 + 9k, so the last group (k = 9) ends at index
        // 116; the fileCount < 10 guard in buildMatrixCursor matches this count.
        final int fileCount = 10;
        for(int i = 0; i < fileCount; i++){
            // The order inside a group must match the offset + 0 … + 8 assignments in
            // buildMatrixCursor (dlink first, thumburl last).
            list.add("dlink_" + i);
            list.add("feed_id_" + i);
            list.add("file_category_" + i);
            list.add("filename_" + i);
            list.add("fsid_" + i);
            list.add("is_dir_" + i);
            list.add("path_" + i);
            list.add("size_" + i);
            list.add("thumburl_" + i);
        }
        String[] strings = new String[list.size()];
        return list.toArray(strings);
    }

    private static void addColumn(ArrayList<String> list, String columnName) {
        list.add(columnName);
    }

    /**
     * Rows of one feed must be adjacent in the source, because each row is compared only with the
     * previous row's feed_id; an empty source gives a cursor with the columns and no rows.
     */
    public MatrixCursor buildMatrixCursor(Cursor cursor) {
        MatrixCursor matrixCursor = new MatrixCursor(columns);
        // objs is the row being assembled (null until a feed row is opened), lastFeedId is the
        // feed it belongs to, and fileCount is the slot of the last file written into it.
        Object[] objs = null;
        String lastFeedId = "";
        int fileCount = 0;
        if (cursor.moveToFirst()) {
            int count = cursor.getCount();
            for (int i = 0; i < count; i++) {
                if (cursor.moveToPosition(i)) {
                    String feedId = cursor.getString(cursor.getColumnIndex("feed_id"));
                    // Same feed as the previous row, so this row only contributes another file.
                    if (lastFeedId.equals(feedId)) {
                        fileCount++;
                        // Slots 0–9 exist; an eleventh or later file of one feed still increments
                        // fileCount but is not stored, since slot 10 would start at 27 + 90 = 117,
                        // past the last column.
                        if (fileCount < 10) {
                            String dlink = cursor.getString(cursor.getColumnIndex("dlink"));
                            String path = cursor.getString(cursor.getColumnIndex("path"));
                            long size = cursor.getLong(cursor.getColumnIndex("size"));
                            String fsId = cursor.getString(cursor.getColumnIndex("fsid"));
                            String fileName = cursor.getString(cursor.getColumnIndex("filename"));
                            int fileCategory = cursor.getInt(cursor.getColumnIndex("file_category"));
                            String thumbUrl = cursor.getString(cursor.getColumnIndex("thumburl"));
                            int isDir = cursor.getInt(cursor.getColumnIndex("is_dir"));

                            // Example: the third row of a feed has fileCount 2, so its nine values
                            // go to indices 45 through 53.
                            final int offset = 27;
                            objs[fileCount * 9 + offset] = dlink;
                            objs[(fileCount * 9) + offset + 1] = feedId;
                            objs[(fileCount * 9) + offset + 2] = fileCategory;
                            objs[(fileCount * 9) + offset + 3] = fileName;
                            objs[(fileCount * 9) + offset + 4] = fsId;
                            objs[(fileCount * 9) + offset + 5] = isDir;
                            objs[(fileCount * 9) + offset + 6] = path;
                            objs[(fileCount * 9) + offset + 7] = size;
                            objs[(fileCount * 9) + offset + 8] = thumbUrl;
                        }
                        // The last source row is never followed by a different feed_id, so the
                        // pending row is flushed here instead.
                        if (count == i + 1) {
                            matrixCursor.addRow(objs);
                        }
                    } else {
                        // The new feed's first file always lands in slot 0, filled below.
                        fileCount = 0;
                        // A change of feed_id means the previous feed's row is complete, so it is
                        // added before objs is replaced.
                        if (null != objs) {
                            matrixCursor.addRow(objs);
                        }
                        // A fresh array per feed, so file slots this feed never fills stay null.
                        objs = new Object[columns.length];
                        //获取feed目标数据库表的数据
                        int id = cursor.getInt(cursor.getColumnIndex("_id"));
                        String uk = cursor.getString(cursor.getColumnIndex("uk"));
                        String username = cursor.getString(cursor.getColumnIndex("username"));
                        String avatarUrl = cursor.getString(cursor.getColumnIndex("avatar_url"));
                        String shareid = cursor.getString(cursor.getColumnIndex("shareid"));
                        int feedCategory = cursor.getInt(cursor.getColumnIndex("feed_category"));
                        int isPublic = cursor.getInt(cursor.getColumnIndex("is_public"));
                        int isThird = cursor.getInt(cursor.getColumnIndex("is_third"));
                        String title = cursor.getString(cursor.getColumnIndex("title"));
                        int clientType = cursor.getInt(cursor.getColumnIndex("client_type"));
                        int fileCount1 = cursor.getInt(cursor.getColumnIndex("file_count"));
                        long feedTime = cursor.getLong(cursor.getColumnIndex("feed_time"));
                        int vcnt = cursor.getInt(cursor.getColumnIndex("vcnt"));
                        int dcnt = cursor.getInt(cursor.getColumnIndex("dcnt"));
                        int tcnt = cursor.getInt(cursor.getColumnIndex("tcnt"));
                        String albumId = cursor.getString(cursor.getColumnIndex("album_id"));
                        String albumContent = cursor.getString(cursor.getColumnIndex("album_content"));
                        String coverThumb = cursor.getString(cursor.getColumnIndex("cover_thumb"));
                        String description = cursor.getString(cursor.getColumnIndex("description"));
                        int type = cursor.getInt(cursor.getColumnIndex("type"));
                        long operateTime = cursor.getLong(cursor.getColumnIndex("operate_time"));
                        int updateCount = cursor.getInt(cursor.getColumnIndex("update_count"));
                        //获取feedFile目标数据库表的数据
                        String dlink = cursor.getString(cursor.getColumnIndex("dlink"));
                        String path = cursor.getString(cursor.getColumnIndex("path"));
                        long size = cursor.getLong(cursor.getColumnIndex("size"));
                        String fsId = cursor.getString(cursor.getColumnIndex("fsid"));
                        String fileName = cursor.getString(cursor.getColumnIndex("filename"));
                        int fileCategory = cursor.getInt(cursor.getColumnIndex("file_category"));
                        String thumbUrl = cursor.getString(cursor.getColumnIndex("thumburl"));
                        int isDir = cursor.getInt(cursor.getColumnIndex("is_dir"));

                        //feed的表字段数据
                        objs[0] = id;
                        objs[1] = uk;
                        objs[2] = username;
                        objs[3] = avatarUrl;
                        objs[4] = albumContent;
                        objs[5] = albumId;
                        objs[6] = clientType;
                        objs[7] = coverThumb;
                        objs[8] = dcnt;
                        objs[9] = feedCategory;
                        objs[10] = feedId;
                        objs[11] = feedTime;
                        objs[12] = fileCount1;
                        objs[13] = isPublic;
                        objs[14] = isThird;
                        objs[15] = shareid;
                        objs[16] = tcnt;
                        objs[17] = title;
                        objs[18] = type;
                        // Index 19 is the second uk column, given the same value as index 1.
                        objs[19] = uk;
                        objs[20] = vcnt;
                        // Indices 21–23 repeat album_id, album_content and cover_thumb in the
                        // order buildColumns lists them.
                        objs[21] = albumId;
                        objs[22] = albumContent;
                        objs[23] = coverThumb;
                        objs[24] = description;
                        objs[25] = operateTime;
                        objs[26] = updateCount;

                        //feedFile的表字段数据
                        final int offset = 27;
                        // Same layout as the same-feed branch with fileCount 0, i.e. indices 27
                        // through 35.
                        objs[offset        ] = dlink;
                        objs[offset + 1    ] = feedId;
                        objs[offset + 2    ] = fileCategory;
                        objs[offset + 3    ] = fileName;
                        objs[offset + 4    ] = fsId;
                        objs[offset + 5    ] = isDir;
                        objs[offset + 6    ] = path;
                        objs[offset + 7    ] = size;
                        objs[offset + 8    ] = thumbUrl;
                        // A feed whose only row is the last source row is added here; otherwise it
                        // waits for the next feed or the final row.
                        if (count == i + 1) {
                            matrixCursor.addRow(objs);
                        }
                        // Updated only when a new feed row opens; same-feed rows leave it
                        // unchanged.
                        lastFeedId = feedId;
                    }
                }
            }
        }
        return matrixCursor;
    }
}
