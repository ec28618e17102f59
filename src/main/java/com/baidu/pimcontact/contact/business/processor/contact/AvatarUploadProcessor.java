/*
 * Uploads contact avatars to the server in two passes: first the contacts in the "add" list
 * through the syncadd endpoint, then the ones in the "update" list through syncupdate. setData()
 * must supply both lists before start() runs. start() records the total in the sync progress and
 * then drains each list, reading avatar bytes from the local database one contact at a time. The
 * contact being sent and the current pass are kept in fields that process() reads. Each request
 * carries a JSON description plus the image bytes, and its reply adds to the server add or update
 * counters and to a list of failed ids.
 */
package com.baidu.pimcontact.contact.business.processor.contact;

import android.content.ContentResolver;

import com.baidu.commoncontact.ModuleManager;
import com.baidu.commoncontact.cfg.IConfig;
import com.baidu.commoncontact.net.NetTaskClient;
import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pimcontact.contact.bean.contacts.Contact;
import com.baidu.pimcontact.contact.bean.contacts.SyncContactsAUD;
import com.baidu.pimcontact.contact.business.processor.BaseProcessor;
import com.baidu.pimcontact.contact.business.worker.ContactSyncManager;
import com.baidu.pimcontact.contact.dao.contact.read.AvatarReadDao;
import com.baidu.pimcontact.contact.net.ContactNetTaskListener;
import com.baidu.pimcontact.contact.net.task.contacts.SyncContactAUDNetTask;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONObject;

public class AvatarUploadProcessor extends BaseProcessor {
    private static final String TAG = "AvatarUploadProcessor";
    
    /**
     * Both lists come from setData() and are emptied in place as their contacts are handled, so
     * the caller's lists are drained.
     */
    private List<Contact> mAddContactList = null;
    private List<Contact> mUpdateContactList = null;   
    private List<Integer> mFailList = null;
    /**
     * Shared between the upload loop and process(): the loop sets it, fills its avatar bytes, and
     * then calls process(), which reads it.
     */
    private Contact mAvatarContact = null;
    private final int ADD_STATE = 0;
    private final int UPDATE_STATE = 1; 
    /**
     * Chooses both the endpoint used in process() and which server counter the reply's real_op is
     * added to; -1 until start() runs.
     */
    private int mCurrentState = -1;
    private ContactNetTaskListener mListener = null;
    /**
     * Sent as the "index" parameter and increased after every request. It is shared by both
     * passes, so after two adds the first update is sent with 1000002.
     */
    private int mIndex = 1000000;
    

    public AvatarUploadProcessor() {
        mListener = new ContactNetTaskListener();
        mFailList = new ArrayList<Integer>();
    }

    @Override
    public void setData(Object... obj) {

        // Fewer than two arguments, or a null list, leaves both lists null. The upload loop then
        // returns at once for each pass.
        if (obj == null || obj.length <= 1 || obj[0] == null || obj[1] == null) {
            return;
        }

        mAddContactList = (List<Contact>) obj[0];
        mUpdateContactList = (List<Contact>) obj[1];

        BaiduLogUtil.i(TAG, "set add size:" + mAddContactList.size()
                + ",update size:" + mUpdateContactList.size());
    }

    @Override
    public void start() {
        super.start();

        addTaskProgress();

        // One try covers both passes, so an exception escaping the add pass skips the update pass
        // entirely.
        try {
            mCurrentState = ADD_STATE;
            uploadAvatarContacts(mAddContactList);

            mCurrentState = UPDATE_STATE;
            uploadAvatarContacts(mUpdateContactList);   
        } catch (Exception e) {
            BaiduLogUtil.printException(e);
        }  
    }

    /**
     * Must run before the uploads, because the total is the sum of both list sizes and the loop
     * removes entries from those lists.
     */
    private void addTaskProgress() {
        int total = 0;
        if (mAddContactList != null) total += mAddContactList.size();
        if (mUpdateContactList != null) total += mUpdateContactList.size();        
        ContactSyncManager.getInstance().addTask(26, total);
    }
    
    private void uploadAvatarContacts(List<Contact> data) {

        if (data == null || data.isEmpty()) {
            return;
        }

        ContentResolver cr = ModuleManager.getInstance().newModule(IConfig.class)
                .getApplicationContext().getContentResolver();
        AvatarReadDao readDao = new AvatarReadDao(cr);

        // Contacts are taken one at a time so that only one avatar's bytes are held in memory at
        // once.
        Iterator<Contact> it = data.iterator();

        while (it.hasNext()) {
            ContactSyncManager.checkCancel(TAG);

            mAvatarContact = it.next();
            readDao.fillAvatar(mAvatarContact);

            // The entry is removed even when it has no avatar or its upload fails, so each contact
            // is tried once per run.
            it.remove();

            // Contacts without avatar bytes are skipped: nothing is sent for them and progress is
            // not advanced.
            if (mAvatarContact.avatar != null) {
                process();
                ContactSyncManager.getInstance().setTaskProgress(26);

                // Drops the image bytes right after the upload so they can be collected before the
                // next contact is read.
                mAvatarContact.avatar = null;
                System.gc();
            }           
        }
    }

    @Override
    public void process() {
        super.process();

        if (mAvatarContact == null) {
            return;
        }

        MultipartEntity multipartEntity = new MultipartEntity();

        JSONObject json = null;
        try {
            // If the contact cannot be built into JSON, nothing is sent and no counters change.
            if ((json = Contact.build(mAvatarContact)) != null) {

                JSONArray jsonArray = new JSONArray();
                jsonArray.put(json);

                JSONObject root = new JSONObject();
                root.put("list", jsonArray);

                // The "param" part holds {"list":[contact]}, a one-element list, while the "file"
                // part carries the raw avatar bytes.
                StringBody paramsBody = new StringBody(root.toString(),
                        Charset.forName("UTF-8"));
                ByteArrayBody fileBody = new ByteArrayBody(mAvatarContact.avatar, "file");
                FormBodyPart formParam = new FormBodyPart("param",
                        paramsBody);
                FormBodyPart formFile = new FormBodyPart("file",
                        fileBody);

                multipartEntity.addPart(formParam);
                multipartEntity.addPart(formFile);

                // Any other state, such as -1 when process() is called outside start(), builds the
                // parts but sends nothing. The code below still reads the listener's last task.
                switch (mCurrentState) {
                    case ADD_STATE: {
                        SyncContactAUDNetTask netTask = new SyncContactAUDNetTask(
                                "contacts", "syncadd", multipartEntity);
                        netTask.addParameter("index", Integer.toString(mIndex));

                        mIndex++;
                        BaiduLogUtil.v(TAG, netTask.getFullRequestURL()
                                .toString());
                        NetTaskClient.getInstance().sendSyncNetTask(netTask, mListener);

                        break;
                    }

                    case UPDATE_STATE: {
                        SyncContactAUDNetTask netTask = new SyncContactAUDNetTask(
                                "contacts", "syncupdate",
                                multipartEntity);

                        netTask.addParameter("index", Integer.toString(mIndex));

                        mIndex++;
                        NetTaskClient.getInstance().sendSyncNetTask(netTask, mListener);

                        break;
                    }
                }

                // The reply is read back from the task held by the shared listener after the
                // synchronous send.
                SyncContactsAUD syncContactsAUD = ((SyncContactAUDNetTask) mListener.getNetTask())
                        .getSyncContactsAUD();

                if (syncContactsAUD.listFailed != null && syncContactsAUD.listFailed.size() > 0) {
                    mFailList.addAll(syncContactsAUD.listFailed);
                }

                // real_op from each reply accumulates into the run-wide results, split by the
                // current pass.
                if (mCurrentState == ADD_STATE) {
                    ContactSyncManager.getInstance().getResults().Contact.server_add += syncContactsAUD.real_op;
                } else {
                    ContactSyncManager.getInstance().getResults().Contact.server_update += syncContactsAUD.real_op;
                }

            }
        } catch (Exception e) {
            // Errors are caught per contact, so one failed upload does not stop the loop over the
            // remaining contacts.
            BaiduLogUtil.printException(e);
        }

    }

}
