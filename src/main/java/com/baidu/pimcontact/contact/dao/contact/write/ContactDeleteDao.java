/*
 * Deletes raw contacts from the Android contacts provider in a single delete call. It matches
 * their _ID against an IN list built from each contact's luid, and write reports any thrown
 * failure as a logged false.
 */
package com.baidu.pimcontact.contact.dao.contact.write;

import android.content.ContentResolver;
import android.database.DatabaseUtils;
import android.provider.ContactsContract;

import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pimcontact.contact.bean.contacts.Contact;
import com.baidu.pimcontact.contact.business.worker.ContactSyncManager;
import com.baidu.pimcontact.contact.dao.IWriteDao;

import java.util.List;

public class ContactDeleteDao implements IWriteDao<Contact> {
	private final String TAG = "ContactDeleteDao";
	
	private ContentResolver mResolver = null;
	
	public ContactDeleteDao(ContentResolver resolver) {
		this.mResolver = resolver;
	}

	private boolean deleteContactList(List<Contact> contactList) {
		boolean result = false;

		if (contactList != null && !contactList.isEmpty()) {
			StringBuilder whereBuilder = new StringBuilder();
			whereBuilder.append("( ");
			int size = contactList.size();
			int index = 0;
			// Joins the ids with commas and adds no trailing comma after the last one. For
			// example, luids 12 and 34 give the clause _id in ( '12','34' ).
			for (Contact contact : contactList) {
				// quoted and escaped id literal
				DatabaseUtils.appendEscapedSQLString(whereBuilder, String.valueOf(contact.luid));
				++index;
				if (index == size) {
					break;
				}
				whereBuilder.append(",");
			}
			whereBuilder.append(" )");

			String whereClause = ContactsContract.RawContacts._ID + " in " + whereBuilder.toString();
			
			// Runs after the whole clause is built and before any row is removed.
			ContactSyncManager.checkCancel(TAG, true);
			
			mResolver.delete(ContactsContract.RawContacts.CONTENT_URI, whereClause, null);
			result = true;
			
			BaiduLogUtil.d(TAG, "deleteContactList2CDB done !!!  ");
		}

		return result;
	}

	@Override
	public boolean write(List<Contact> list) {
		boolean result = true;
		try {
			deleteContactList(list);
		} catch (Throwable throwable) {
			BaiduLogUtil.printException(throwable);
			result = false;
		}
		return result;
	}

}
