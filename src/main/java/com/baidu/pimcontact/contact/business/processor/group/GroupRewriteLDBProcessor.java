/*
 * Sends the server a rewrite of its local-database record for contact groups, built from a groups
 * SOP list given through setData. start sets the clear-cursor flag, computes the local overall MD5
 * with a new GroupOverrallMD5Processor, and turns the SOP list's deletes, updates and adds into
 * RawGroupMD5 records. process then posts the records and the MD5 as a JSON "param" part to
 * "contactgroup/rewriteldb". end evaluates the response through PimUtil.getResult and sets the
 * result, but getResult here always returns true.
 */
package com.baidu.pimcontact.contact.business.processor.group;

import android.util.Pair;

import com.baidu.commoncontact.net.NetTaskClient;
import com.baidu.commoncontact.tool.MD5Util;
import com.baidu.pimcontact.contact.bean.RewriteLDB;
import com.baidu.pimcontact.contact.bean.groups.ContactGroup;
import com.baidu.pimcontact.contact.bean.groups.GroupsSOPList;
import com.baidu.pimcontact.contact.bean.groups.RawGroupMD5;
import com.baidu.pimcontact.contact.business.md5.contact.GroupOverrallMD5Generator;
import com.baidu.pimcontact.contact.business.processor.BaseProcessor;
import com.baidu.pimcontact.contact.business.worker.ContactSyncManager;
import com.baidu.pimcontact.contact.net.ContactNetTaskListener;
import com.baidu.pimcontact.contact.net.task.RewriteLDBNetTask;
import com.baidu.pimcontact.contact.util.PimUtil;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupRewriteLDBProcessor extends BaseProcessor
{
    protected static final String TAG = "GroupRewriteLDBProcessor";
    private List<RawGroupMD5> mAddList = null;
    private List<RawGroupMD5> mUpdateList = null;
    private List<RawGroupMD5> mDeleteList = null;
    private GroupsSOPList mSopList = null;
    private String mOverrallMD5 = null;
    private ContactNetTaskListener mListener = null;

    public GroupRewriteLDBProcessor()
    {
        mAddList = new ArrayList<RawGroupMD5>();
        mUpdateList = new ArrayList<RawGroupMD5>();
        mDeleteList = new ArrayList<RawGroupMD5>();
        mListener = new ContactNetTaskListener();
        // The listener is set to clear the cursor if the request fails.
        mListener.setClearCursorIfError();
    }

    private void generateOverrallMD5()
    {
        // A new processor is used so that its generator starts empty, instead of sharing content
        // with another instance.
        GroupOverrallMD5Processor overProcessor = new GroupOverrallMD5Processor();
        Pair<String, byte[]> localAllMD5 = overProcessor.generateMD5();
        if (localAllMD5 == null)
        {
            // No local group ids gives an empty MD5 string in the request.
            mOverrallMD5 = "";

        }
        else
        {
            mOverrallMD5 = MD5Util.toHex(localAllMD5.second);
        }
    }

    private void generateRawContactMd5()
    {
        // Deleted groups carry only lgid and ggid, with no MD5 values.
        List<ContactGroup> tmp = mSopList.listDelete;
        if (tmp != null)
        {
            for (ContactGroup contact : tmp)
            {
                RawGroupMD5 r = new RawGroupMD5();
                r.lgid = contact.lgid;
                r.ggid = contact.ggid;
                mDeleteList.add(r);
            }
        }
        tmp = mSopList.listUpdate;
        if (tmp != null)
        {
            for (ContactGroup contact : tmp)
            {
                RawGroupMD5 r = new RawGroupMD5();
                r.lgid = contact.lgid;
                r.ggid = contact.ggid;
                // rmd5 is the hex MD5 of the raw group string, and fmd5 is the hex of cuttleMD5
                // applied to the MD5 of the full group string; a group whose raw digest is null is
                // left out.
                byte[] midiuByte = MD5Util.digest(GroupOverrallMD5Generator.parseRawGroupData2Str(contact));

                if (midiuByte != null)
                {
                    r.rmd5 = MD5Util.toHex(midiuByte);
                    byte[] fullData = MD5Util.cuttleMD5(MD5Util.digest(GroupOverrallMD5Generator
                            .parseFullGroupData2Str(contact)));
                    r.fmd5 = MD5Util.toHex(fullData);

                    mUpdateList.add(r);
                }
            }
        }
        tmp = mSopList.listAdd;
        if (tmp != null)
        {
            for (ContactGroup contact : tmp)
            {
                RawGroupMD5 r = new RawGroupMD5();
                r.lgid = contact.lgid;
                r.ggid = contact.ggid;
                byte[] midiuByte = MD5Util.digest(GroupOverrallMD5Generator.parseRawGroupData2Str(contact));
                // The added groups are handled the same way as the updated ones, going into
                // mAddList instead.
                if (midiuByte != null)
                {
                    r.rmd5 = MD5Util.toHex(midiuByte);
                    byte[] fullData = MD5Util.cuttleMD5(MD5Util.digest(GroupOverrallMD5Generator
                            .parseFullGroupData2Str(contact)));
                    r.fmd5 = MD5Util.toHex(fullData);

                    mAddList.add(r);
                }
            }
        }
    }

    @Override
    public void end()
    {
        super.end();
        // The condition ends in && false, so it is never true and the else branch always runs.
        if (mListener == null && false)
        {
        }
        else
        {
            RewriteLDBNetTask rewriteLDBNetTask = (RewriteLDBNetTask) mListener.getNetTask();
            RewriteLDB rewriteLDB = rewriteLDBNetTask.getmRewriteLDB();
            // The response and the task's RewriteLDB object are evaluated together; this outcome
            // only affects setResult.
            boolean ret = PimUtil.getResult(mListener.getNetTaskResponse(), rewriteLDB, true, true);
            // Progress for task 15 is set regardless of the outcome.
            ContactSyncManager.getInstance().setTaskProgress(15);
            setResult(ret);
        }
    }

    @Override
    public boolean getResult()
    {
        // Always true, whatever end passed to setResult.
        return true;
    }

    @Override
    public void process()
    {
        super.process();
        // 下载覆盖
        JSONObject obj;
        try
        {
            // The three record lists, the local overall MD5 and the constant 2 are serialized into
            // one JSON object.
            obj = RewriteLDB.build(mAddList, mUpdateList, mDeleteList, mOverrallMD5, 2);
            // The JSON text is sent as a UTF-8 string body in a multipart part named "param".
            StringBody infoBody = new StringBody(obj.toString(), Charset.forName("UTF-8"));
            FormBodyPart part = new FormBodyPart("param", infoBody);

            MultipartEntity entity = new MultipartEntity();
            entity.addPart(part);

            RewriteLDBNetTask request = new RewriteLDBNetTask("contactgroup", "rewriteldb", entity);
            NetTaskClient.getInstance().sendSyncNetTask(request, mListener);
        }
        catch (JSONException e)
        {
            // Checked JSON and encoding exceptions are rethrown unchecked, so they reach the
            // caller of process.
            throw new RuntimeException(e);
        }
        catch (UnsupportedEncodingException e)
        {
            throw new RuntimeException(e);
        }

    }

    @Override
    public void setData(Object... value)
    {
        // Null or empty input, or a null first element, leaves mSopList as it was; super.setData
        // is not called here.
        if (value != null && value.length > 0 && value[0] != null)
        {
            mSopList = (GroupsSOPList) value[0];
        }

    }

    @Override
    public void start()
    {
        // The clear-cursor flag is set before super.start runs.
        setClearCursor();

        super.start();

        // The local MD5 is computed before the records are built and sent, so it reflects the
        // local database at this point.
        generateOverrallMD5();

        generateRawContactMd5();
        process();
    }

}
