/*
 * Splits lists into consecutive chunks and hands each chunk to a callback, stopping as soon as the
 * callback returns false. batch does the splitting. batchRead passes each chunk of ids to an
 * IReadDao and hands the records it returns to the caller's listener. batchWrite stores each chunk
 * through an IWriteDao. Both use chunks of 1000 by default, and batchWrite always does.
 */
package com.baidu.pimcontact.contact.util;

import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pimcontact.contact.dao.IReadDao;
import com.baidu.pimcontact.contact.dao.IWriteDao;

import java.util.List;

public class BatchUtil {
    private final static String TAG = "BatchReadUtil";
    /**
     * 批量读
     */
    private final static int READ_BATCH_CONTACT_NUM = 1000;
    /**
     * 批量写
     */
    private final static int WRITE_BATCH_CONTACT_NUM = 1000;

    public static interface BatchListener<T> {
        public boolean batched(List<T> ts);
    }

    /**
     * Chunks are subList views of list, not copies, so list must not change structurally while the
     * listener runs. Example: 2500 items with step 1000 give [0,1000), [1000,2000) and
     * [2000,2500). A null or empty list returns true without calling the listener. step must be
     * positive, because with 0 fromIndex never advances.
     */
    public static <T> boolean batch(List<T> list, BatchListener<T> listener, int step) {
        if (list != null) {
            int size = list.size();
            int fromIndex = 0;
            int toIndex = 0;
            while (fromIndex < size) {
                toIndex = (fromIndex + step <= size) ? (fromIndex + step) : size;
                List<T> subList = list.subList(fromIndex, toIndex);
                if (!listener.batched(subList)) {
                    return false;
                }
                fromIndex = toIndex;
            }
        }
        return true;
    }

    public static <K> boolean batchRead(List<String> list, final IReadDao<K> readDao,
            final BatchListener<K> listener) {
        return batchRead(list, readDao, listener, READ_BATCH_CONTACT_NUM);
    }

    public static <K> boolean batchRead(List<String> list, final IReadDao<K> readDao,
            final BatchListener<K> listener, int step) {
        return batch(list, new BatchListener<String>() {
            @Override
            public boolean batched(List<String> list) {
                List<K> ts = readDao.getInfoByIds(list);
                BaiduLogUtil.i(TAG, "get " + String.valueOf(ts.size()) + " items");
                return listener.batched(ts);
            }
        }, step);
    }

    public static <K> boolean batchWrite(List<K> list, final IWriteDao<K> writeDao) {
        return batch(list, new BatchListener<K>() {
            @Override
            public boolean batched(List<K> list) {
                boolean result = writeDao.write(list);
                return result;
            }
        }, WRITE_BATCH_CONTACT_NUM);
    }
}
