/*
 * Compares local groups with the server and collects which groups must be added, updated or
 * deleted. Each input id arrives with stored digest bytes. The group is read from the local
 * database, its content is hashed, and both digests are kept as a RawGroupMD5 pair. process()
 * sends the full pair list in the first getloplist request, then asks for later pages by index
 * alone until a response has hasMore unset. The add, update and delete id lists from every page
 * are appended in order. getData() returns those three lists plus the pair list, in the positions
 * RawGroupDataProcessor.setData() reads.
 */
package com.baidu.pimcontact.contact.business.processor.group;

import android.content.Context;
import android.util.Pair;

import com.baidu.commoncontact.ModuleManager;
import com.baidu.commoncontact.cfg.IConfig;
import com.baidu.commoncontact.net.NetTaskClient;
import com.baidu.commoncontact.net.impl.NetTaskResponse;
import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.commoncontact.tool.MD5Util;
import com.baidu.pimcontact.contact.bean.LOPList;
import com.baidu.pimcontact.contact.bean.groups.ContactGroup;
import com.baidu.pimcontact.contact.bean.groups.RawGroupMD5;
import com.baidu.pimcontact.contact.business.md5.contact.GroupOverrallMD5Generator;
import com.baidu.pimcontact.contact.business.processor.BaseProcessor;
import com.baidu.pimcontact.contact.business.worker.ContactSyncManager;
import com.baidu.pimcontact.contact.dao.IReadDao;
import com.baidu.pimcontact.contact.dao.group.read.GroupReadDao;
import com.baidu.pimcontact.contact.net.ContactNetTaskListener;
import com.baidu.pimcontact.contact.net.task.GetLOPListNetTask;
import com.baidu.pimcontact.contact.util.BatchUtil;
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

/**
 * 将分组和md5信息发送给服务器
 */
public class RawGroupMD5Processor extends BaseProcessor {

    private static final String TAG = "RawGroupMD5Processor";
    /**
     * Each pair holds a local group id (first) and its stored digest bytes (second), which become
     * fmd5.
     */
    private List<Pair<String,byte[]>> mRawIds = null;
    private List<String> mListAdd;
    private List<String> mListUpdate;
    private List<String> mListDelete;
    private List<RawGroupMD5> mRawGroupMD5List = null;
    private ContactNetTaskListener mListener = null;
    /**
     * Number of ids read from the local database per batch.
     */
    private static final int READ_BATCH_CONTACT_NUM = 1000;//读取分组，每批的个数


    public RawGroupMD5Processor()
    {
        // Leaves mRawIds null; setData() must supply the ids before start().
        this(null);
    }
    public RawGroupMD5Processor(List<Pair<String,byte[]>> rawIds)
    {
        super();
        mRawIds = rawIds;
        mRawGroupMD5List = new ArrayList<RawGroupMD5>();
        mListener = new ContactNetTaskListener();
        mListAdd = new ArrayList<String>();
        mListUpdate = new ArrayList<String>();
        mListDelete = new ArrayList<String>();
    }

    private boolean generateRawContactMd5() {

        // The boolean result is ignored by start(), so a batch run that stops early still proceeds
        // to process().
        return BatchUtil.batch(mRawIds, new BatchUtil.BatchListener<Pair<String,byte[]>>() {
            @Override
            public boolean batched(List<Pair<String,byte[]>> list) {
                ContactSyncManager.checkCancel(TAG);

                Context context = ModuleManager.getInstance().newModule(IConfig.class).getApplicationContext();
                IReadDao<ContactGroup> dao = new GroupReadDao(context.getContentResolver());

                List<String> ids = new ArrayList<String>();
                for (Pair<String, byte[]> pair : list) {
                    ids.add(pair.first);
                }

                // Ids with no local row return nothing, so they get no MD5 pair and are not sent
                // to the server.
                List<ContactGroup> rawDataList = dao.getInfoByIds(ids);

                for(ContactGroup rawData : rawDataList)
                {
                    RawGroupMD5 pair = new RawGroupMD5();
                    pair.lgid = rawData.lgid;
                    pair.ggid = rawData.ggid;
                    // fmd5 is the hex form of the stored bytes; rmd5 is the hex MD5 of the group's
                    // content serialized by GroupOverrallMD5Generator.
                    pair.fmd5 = getfmd5(pair.lgid);
                    pair.rmd5 = MD5Util.toHex(MD5Util.digest((GroupOverrallMD5Generator.parseRawGroupData2Str(rawData))));
                    mRawGroupMD5List.add(pair);

                    BaiduLogUtil.i(TAG, pair.lgid + "," + pair.rmd5 + "," + pair.fmd5);
                }

                return true;
            }
        },READ_BATCH_CONTACT_NUM);
    }

    /**
     * Linear search over mRawIds for each group; the first matching id wins, and an unknown id
     * yields an empty string. With 1000 ids, each lookup may compare up to 1000 entries.
     */
    private String getfmd5(String lgid)
    {
        for(Pair<String,byte[]> pair: mRawIds)
        {
            if(pair.first.equals(lgid))
            {
                return MD5Util.toHex(pair.second);
            }
        }

        return "";
    }

    @Override
    public void start() {
        super.start();
        generateRawContactMd5();
        process();
    }

    @Override
    public void process() {
        super.process();
        MultipartEntity multipartEntity = null;
        int index = 1;
        // Only the first request carries the pair list as a body; later requests send just the
        // page index.
        boolean firsRequest = true;
        while(true)
        {
            ContactSyncManager.checkCancel(TAG);

            try {
                GetLOPListNetTask netTask = null;
                if (firsRequest) //首次发送
                {
                    JSONObject jsonObject = LOPList.build(mRawGroupMD5List, 2);
                    StringBody stringBody = new StringBody(jsonObject.toString(), Charset.forName("UTF-8"));
                    FormBodyPart localFormBodyPart = new FormBodyPart("param", stringBody);
                    multipartEntity = new MultipartEntity();
                    multipartEntity.addPart(localFormBodyPart);
                    netTask = new GetLOPListNetTask("contactgroup", "getloplist", multipartEntity);
                    firsRequest = false;
                } else {
                    netTask = new GetLOPListNetTask("contactgroup", "getloplist", null);
                }

                // The index starts at 1 and grows by one per page.
                netTask.addParameter("index", Integer.toString(index));

                NetTaskClient.getInstance().sendSyncNetTask(netTask, this.mListener);

                NetTaskResponse response = mListener.getNetTaskResponse();
                LOPList lopList = ((GetLOPListNetTask)this.mListener.getNetTask()).getLOPList();
                // The result flag is ignored here; end() checks it again for the last response.
                PimUtil.getResult(response, lopList, true);

                // Pages are appended, never replaced, so ids from every page reach getData().
                setResultData(lopList);

                // Ends the loop when the server reports no more pages; otherwise it requests the
                // next index.
                if (!lopList.hasMore)
                    break;
                index++;
            } catch (JSONException e) {
                throw new RuntimeException(e);
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private void setResultData(LOPList lopList)
    {
        // A phase the page omits is left as null and is simply skipped.
        if(lopList.listAdd!=null)
        {
            mListAdd.addAll(lopList.listAdd);
        }

        if(lopList.listUpdate!=null)
        {
            mListUpdate.addAll(lopList.listUpdate);
        }

        if(lopList.listDelete!=null)
        {
            mListDelete.addAll(lopList.listDelete);
        }
    }

    @Override
    public void end() {
        super.end();

        ContactSyncManager.getInstance().setTaskProgress(4);

        boolean result = false;
        // The constructor always creates mListener, so the result normally comes from the last
        // response still held by the listener.
        if(mListener ==null)
            result=false;
        else
        {
            LOPList lopList = ((GetLOPListNetTask)mListener.getNetTask()).getLOPList();
            result= PimUtil.getResult(mListener.getNetTaskResponse(),lopList ,true);
        }
        setResult(result);
    }



    @Override
    public void setData(Object... data) {
        super.setData(data);
        // Replaces any ids passed to the constructor; it calls size(), so the list must not be
        // null.
        mRawIds = (List<Pair<String,byte[]>>)data[0];
        BaiduLogUtil.i(TAG, "set id size:" + mRawIds.size());
    }

    @Override
    public Object[] getData() {
        BaiduLogUtil.i(TAG, "set add size:" + mListAdd.size() + ",update size:" + mListUpdate.size() + ",delete size:" + mListDelete.size());
        // Positions are fixed: adds, updates, deletes, then the MD5 pairs.
        return (new Object[]{mListAdd,mListUpdate,mListDelete,mRawGroupMD5List});
    }

}
