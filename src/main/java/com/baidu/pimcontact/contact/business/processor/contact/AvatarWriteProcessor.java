/*
 * Downloads the avatar images for contacts the server reports as added or updated and writes them
 * into the local contact store. The three lists come from setData(). start() registers a progress
 * total and then handles the add list and the update list in turn, each on a pool of five worker
 * threads. Each worker builds an Avatar from an entry's luid and hurl, fetches the bytes over the
 * network, and stores them through process(), handing the avatar over via a thread-local. Failures
 * are collected as luids and returned by getData() alongside the lists.
 */
package com.baidu.pimcontact.contact.business.processor.contact;

import android.content.ContentResolver;
import android.text.TextUtils;

import com.baidu.commoncontact.ModuleManager;
import com.baidu.commoncontact.cfg.IConfig;
import com.baidu.commoncontact.net.NetTaskClient;
import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pimcontact.contact.bean.contacts.Avatar;
import com.baidu.pimcontact.contact.bean.contacts.RawContactMD5;
import com.baidu.pimcontact.contact.business.processor.BaseProcessor;
import com.baidu.pimcontact.contact.business.worker.ContactSyncManager;
import com.baidu.pimcontact.contact.dao.contact.write.AvatarUpdateDao;
import com.baidu.pimcontact.contact.net.ContactNetTaskListener;
import com.baidu.pimcontact.contact.net.task.contacts.GetAvatarNetTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class AvatarWriteProcessor extends BaseProcessor {
    private static final String TAG = "AvatarWriteProcessor";
    
    private List<RawContactMD5> mAddList = null;
    private List<RawContactMD5> mUpdateList = null;
    private List<RawContactMD5> mDeleteList = null;
    /**
     * Filled by several worker threads at once, so additions are synchronized on the list itself.
     * It holds the luid of each entry whose download or write threw.
     */
    private List<String>        mFailIdsList = null;
    /**
     * process() takes no arguments, so each worker puts its own avatar here first. Concurrent
     * workers therefore read only the avatar they set.
     */
    private ThreadLocal<Avatar>  mLocalAvatar = null;   
    /**
     * Set from the configured "avatar_host" value in ChangeTheAvartarUrl() and passed to
     * GetAvatarNetTask.
     */
    private String mHost = null;
    private ContactNetTaskListener mListener = null;

    @Override
    public void setData(Object... obj) {
        mAddList = (List<RawContactMD5>) obj[0];
        mUpdateList = (List<RawContactMD5>) obj[1];
        mDeleteList = (List<RawContactMD5>) obj[2];

        BaiduLogUtil.i(TAG, "set add size:" + mAddList.size()
                + ",update size:" + mUpdateList.size()
                + ",delete size:" + mDeleteList.size());
    }
   
    @Override
    public Object[] getData() {
        // The logging is wrapped because the lists may still be null if setData() was never
        // called. Any exception is only logged, and the array is still returned.
        try{
            BaiduLogUtil.i(TAG, "get add size:" + mAddList.size() + ",update size:"
                    + mUpdateList.size() + ",delete size:" + mDeleteList.size() + "FailList size:"
                    + mFailIdsList.size());
        } catch(Exception e) {
            BaiduLogUtil.printException(e);
        }
        
        // The order is add, update, delete, failed luids. The add and update entries have their
        // hmd5 filled in by successful workers.
        return new Object[] { mAddList, mUpdateList, mDeleteList, mFailIdsList };
    }

    @Override
    public void start() {

        setClearCursor();
        super.start();

        // The progress total is registered before any worker runs, so setTaskProgress(25) calls
        // made by the workers have a total to count against.
        addTask();
        performStart(mAddList);
        performStart(mUpdateList); 
    }


    public AvatarWriteProcessor() {
        mFailIdsList =  new ArrayList<String>();
        mLocalAvatar = new ThreadLocal<Avatar>();
        mListener =  new ContactNetTaskListener();
    }
    
    /**
     * The config value is split at "-". For "h1-h2", nextToken("-") returns "h1" and switches the
     * delimiter, and the next token is "h2", so a URL containing h1 is rewritten to h2. A value
     * with no second token makes the second nextToken() throw, which call() records as a failure.
     */
    private String ChangeTheAvartarUrl(String strUrl) {
        Object temp = ModuleManager.getInstance().newModule(IConfig.class).get("avatar_host");
        StringTokenizer st = null;
        String strNewHost = null;

        if (temp != null) {
            st = new StringTokenizer((String) temp);
            if (st.hasMoreTokens()) {
                mHost = st.nextToken("-");
                strNewHost = st.nextToken();
                if (strUrl.indexOf(mHost) != -1) {
                    strUrl = strUrl.replace(mHost, strNewHost);
                }
            }
        }
        return strUrl;
    }

    /**
     * Counts only entries with a non-empty hurl, matching what performStart() submits. For
     * example, three adds, one of them without hurl, plus two updates with hurl give a total of 4.
     */
    private void addTask() {
        int addCount = 0;

        if (mAddList != null) {
            for (RawContactMD5 addContact : mAddList) {
                if (!TextUtils.isEmpty(addContact.hurl)) {
                    addCount++;
                }
            }
        }

        if (mUpdateList != null) {
            for (RawContactMD5 updatedContact : mUpdateList) {
                if (!TextUtils.isEmpty(updatedContact.hurl)) {
                    addCount++;
                }
            }
        }

        ContactSyncManager.getInstance().addTask(25, addCount);
    }
    
    /**
     * Splits hurl at the first "?": the part before it becomes the possibly rewritten URL and the
     * part after it the query parameters. A hurl without "?" makes substring throw, and the worker
     * records it as failed.
     */
    private void fillAvatart(Avatar avatart) {
        String url = ChangeTheAvartarUrl(avatart.hurl
                .substring(0, avatart.hurl.indexOf("?")));
        String params = avatart.hurl.substring(avatart.hurl.indexOf("?") + 1);

        GetAvatarNetTask netTask = new GetAvatarNetTask(url, params, mHost);
        ContactNetTaskListener listener = new ContactNetTaskListener();
        NetTaskClient.getInstance().sendSyncNetTask(netTask, listener);

        // A fresh listener per call keeps concurrent downloads from reading each other's task. The
        // bytes may be null, which call() treats as a failure.
        avatart.bytes = ((GetAvatarNetTask) listener.getNetTask())
                .getAvatarData();

    }

    private void performStart(List<RawContactMD5> list) {
        if (list == null || list.isEmpty()) {
            return;
        }

        Iterator<RawContactMD5> it = list.iterator();
        List<Future<Void>> resultList = new ArrayList<Future<Void>>();
        // A new pool of five threads is made for each list, so each list is handled with at most
        // five downloads and writes in parallel.
        ExecutorService executor = Executors.newFixedThreadPool(5);
        while (it.hasNext()) {
            RawContactMD5 contact = it.next();
            if (!TextUtils.isEmpty(contact.hurl)) {
                Future<Void> result = executor.submit(new AvatarProcessCallable(contact));
                resultList.add(result);
            }
        }
        // shutdown() stops new submissions but lets the queued tasks run to completion.
        executor.shutdown();

        // Waits for every task, so the add list is finished before the update list starts and
        // start() returns only after both are done. Anything thrown outside the try in call()
        // arrives here as an ExecutionException and is only logged.
        for (Future<Void> fr : resultList) {
            try {
                fr.get();
            } catch (InterruptedException e) {
                BaiduLogUtil.printException(e);
            } catch (ExecutionException e) {
                BaiduLogUtil.printException(e);
            }
        }

    }
    
    class AvatarProcessCallable implements Callable<Void> {
        RawContactMD5 mRawContactMD5 = null;

        public AvatarProcessCallable(RawContactMD5 rawContactMD5) {
            mRawContactMD5 = rawContactMD5;
        }

        @Override
        public Void call() {
            // This check is outside the try, so anything it throws is not recorded in the failure
            // list. It surfaces only through the Future.
            ContactSyncManager.checkCancel(TAG, true);

            try {
                Avatar avatar = new Avatar();
                avatar.luid = mRawContactMD5.luid;
                avatar.hurl = mRawContactMD5.hurl;

                fillAvatart(avatar);

                if (avatar == null || avatar.bytes == null) {
                    throw new RuntimeException("avatar is null");
                }

                // Must be set before process(), which reads the avatar through this thread-local.
                mLocalAvatar.set(avatar);

                process();
                ContactSyncManager.getInstance().setTaskProgress(25);

                // Frees the image bytes and copies the avatar's hmd5 back onto the list entry
                // after the write.
                avatar.bytes = null;
                mRawContactMD5.hmd5 = avatar.hmd5;

                System.gc();
            } catch (Throwable t) {
                BaiduLogUtil.printException(t);

                if(!TextUtils.isEmpty(mRawContactMD5.luid)) {
                    synchronized (mFailIdsList) {
                        // Entries without a luid are not recorded, even though their failure is
                        // logged.
                        mFailIdsList.add(mRawContactMD5.luid);
                    }
                }
            }

            return null;
        } 
    }
    
    @Override
    public void process() {
        super.process();
        
        // Runs on the worker thread and writes whatever avatar that thread last stored in
        // mLocalAvatar.
        ContentResolver cr = ModuleManager.getInstance().newModule(IConfig.class).getApplicationContext().getContentResolver();
        AvatarUpdateDao dao = new AvatarUpdateDao(cr);
        dao.update(mLocalAvatar.get());
    }
}
