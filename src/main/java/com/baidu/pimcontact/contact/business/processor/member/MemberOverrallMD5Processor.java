/*
 * Builds one overall MD5 over every local contact member and asks the server's "checklchanged"
 * action whether it differs from the server's copy. start() computes the digest through
 * generateMD5, which reads all raw ids, sorts them numerically, reads members in batches and feeds
 * them in lgid order to a shared generator. It stores the hex value in mOverAllMD5, and process()
 * sends it as "total_md5". end() turns the server's isChanged flag into the result. getData()
 * exposes the generator's collected list, which matches the list MemberFullMD5Processor.setData
 * expects at params[0].
 */
package com.baidu.pimcontact.contact.business.processor.member;

import android.content.ContentResolver;
import android.util.Pair;

import com.baidu.commoncontact.ModuleManager;
import com.baidu.commoncontact.cfg.IConfig;
import com.baidu.commoncontact.net.NetTaskClient;
import com.baidu.commoncontact.net.impl.NetTaskResponse;
import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.commoncontact.tool.MD5Util;
import com.baidu.pimcontact.contact.bean.OverAllMD5;
import com.baidu.pimcontact.contact.bean.members.ContactMember;
import com.baidu.pimcontact.contact.business.md5.IGetable;
import com.baidu.pimcontact.contact.business.md5.IMD5Generater;
import com.baidu.pimcontact.contact.business.md5.contact.MemberOverrallMD5Generator;
import com.baidu.pimcontact.contact.business.processor.BaseProcessor;
import com.baidu.pimcontact.contact.business.worker.ContactSyncManager;
import com.baidu.pimcontact.contact.dao.IReadDao;
import com.baidu.pimcontact.contact.dao.member.read.MemberReadDao;
import com.baidu.pimcontact.contact.net.ContactNetTaskListener;
import com.baidu.pimcontact.contact.net.task.CheckLChangedNetTask;
import com.baidu.pimcontact.contact.util.BatchUtil;
import com.baidu.pimcontact.contact.util.PimUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class MemberOverrallMD5Processor extends BaseProcessor {
	private final String TAG = "MemberOverrallMD5Processor";
	private String mOverAllMD5;
	private ContactNetTaskListener mListener;
	/**
	 * Collects members through addContent and yields one pair from generate(); getData() also
	 * casts it to IGetable.
	 */
	IMD5Generater<ContactMember> mOverallMD5Generator = null;

	public MemberOverrallMD5Processor() {
		mOverallMD5Generator = new MemberOverrallMD5Generator();
		mListener = new ContactNetTaskListener();
	}

	/**
	 * 向服务器发送allMD5的请求
	 */
	private void allMD5Get() {
		// Any exception while building or sending the request is only logged, so end() then reads
		// whatever the listener holds.
		try {
			CheckLChangedNetTask task = new CheckLChangedNetTask(
					"contactmember",
					"checklchanged", null);
			// The value is the hex digest, or "" when there are no contacts.
			task.addParameter("total_md5", mOverAllMD5);
			NetTaskClient.getInstance().sendSyncNetTask(task, mListener);
		} catch (Exception ex) {
			BaiduLogUtil.printException(ex);
		}
	}

	@Override
	public void end() {
		super.end();
		boolean result;
		if (mListener == null) {
			result = false;
		} else {
			NetTaskResponse response = mListener.getNetTaskResponse();
			CheckLChangedNetTask task = (CheckLChangedNetTask) mListener
					.getNetTask();
			// 获取返回的结果
			OverAllMD5 overallmd5 = task.getOverAllMD5();
			result = PimUtil.getResult(response, overallmd5, true);
			// 更新同步进度
			ContactSyncManager.getInstance().setTaskProgress(18);
			// The server's flag only decides the outcome after a valid response, so a successful
			// call with isChanged false still yields false.
			if (result) {
				// 以服务端返回的是否有变化作为结果
				result = overallmd5.isChanged;
				if (overallmd5.isChanged) {
					// 本地联系人数据有变化，设置联系人同步标志为true
					ContactSyncManager.getInstance().getResults().active = true;
				}
			}
		}
		this.setResult(result);
	}

	/**
	 * 生成overallMD5
	 */
	public Pair<String, byte[]> generateMD5() {
		// 获取contentResolver
		ContentResolver contentResolver = ModuleManager.getInstance()
				.newModule(IConfig.class).getApplicationContext()
				.getContentResolver();
		final IReadDao<ContactMember> readDao = new MemberReadDao(
				contentResolver);
		// 获取所有联系人id
		List<String> allRawId = readDao.getAllRawId();
		// A null id list ends the method with null, which start() turns into an empty total_md5.
		if (allRawId == null) {
			// 无联系人，直接返回空
			return null;
		}

		// 根据联系人Id排序
		Collections.sort(allRawId, new Comparator<String>() {

			@Override
			public int compare(String lhs, String rhs) {
				return Integer.valueOf(lhs) - Integer.valueOf(rhs);
			}
		});

		BatchUtil.batchRead(allRawId, readDao, new BatchUtil.BatchListener<ContactMember>() {
			@Override
			public boolean batched(List<ContactMember> datas) {
				// 检查是否被同步组件取消
				ContactSyncManager.checkCancel(TAG);
				// 遍历联系人，生成overall字符串
				Collections.sort(datas, new Comparator<ContactMember>() {

					@Override
					public int compare(ContactMember c0, ContactMember c1) {
						return Integer.valueOf(c0.lgid)
								- Integer.valueOf(c1.lgid);
					}
				});
				
				for (Iterator<ContactMember> i = datas.iterator(); i.hasNext();) {
					ContactMember lcontact = i.next();
					mOverallMD5Generator.addContent(lcontact);
					// Each member is removed after it has been added, so the batch list is empty
					// when the callback returns.
					i.remove();
				}
				
				return true;
			}
		});

		// generate() is called once, after every batch has been added.
		return mOverallMD5Generator.generate();
	}

	@Override
	public Object[] getData() {
		// The cast needs the generator to implement IGetable, and get() is treated as a List for
		// the size log.
		IGetable getable = (IGetable) mOverallMD5Generator;
		BaiduLogUtil.i(TAG,
				"get full md5 size:" + ((List<?>) getable.get()).size());
		return new Object[] { getable.get() };
	}

	@Override
	public void process() {
		super.process();
		allMD5Get();
	}

	@Override
	public void start() {
		super.start();

		Pair<String, byte[]> p = generateMD5();
		if (p == null) {
			mOverAllMD5 = "";

		} else {
			// Only the digest bytes in p.second are used; the pair's first element is ignored
			// here.
			mOverAllMD5 = MD5Util.toHex(p.second);
		}

		BaiduLogUtil.i(TAG, "overrall md5 value:" + mOverAllMD5);

		process();
	}
}
