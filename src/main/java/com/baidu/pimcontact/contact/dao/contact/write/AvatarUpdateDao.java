/*
 * Replaces a contact's photo in the Android contacts provider. For each Avatar, one batch first
 * deletes every photo data row of the raw contact whose id is luid. The same batch then inserts a
 * new photo row holding the bytes. update wraps that batch and turns provider errors into a logged
 * false, and write runs update over a whole list.
 */
package com.baidu.pimcontact.contact.dao.contact.write;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.provider.ContactsContract;

import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pimcontact.contact.bean.contacts.Avatar;
import com.baidu.pimcontact.contact.dao.IWriteDao;

import java.util.ArrayList;
import java.util.List;

public class AvatarUpdateDao implements IWriteDao<Avatar> {
	private final String TAG = "AvatarUpdateDao";

	private ContentResolver mResolver = null;

	public AvatarUpdateDao(ContentResolver resolver) {
		this.mResolver = resolver;
	}

	/**
	 * Returns false without touching the provider when the avatar, its luid or its bytes is null.
	 * Otherwise it returns true once applyBatch returns, since a failed batch surfaces as one of
	 * the declared exceptions instead.
	 */
	private boolean updateAvatar(Avatar avatar) throws RemoteException,
			OperationApplicationException {
		boolean b = false;
		if (avatar != null && avatar.luid != null && avatar.bytes != null) {
			b = true;
			ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
			ContentValues values = new ContentValues();
			values.put(ContactsContract.Data.MIMETYPE,
					ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
			values.put(ContactsContract.CommonDataKinds.Photo.RAW_CONTACT_ID,
					avatar.luid);
			values.put(ContactsContract.CommonDataKinds.Photo.PHOTO,
					avatar.bytes);

			// The delete is queued before the insert in the same batch, so the raw contact ends up
			// with only the new photo row and not the new one beside the old.
			String deleteWhere = ContactsContract.Data.MIMETYPE + " =? and "
					+ ContactsContract.Data.RAW_CONTACT_ID + " =?";
			ops.add(ContentProviderOperation
					.newDelete(ContactsContract.Data.CONTENT_URI)
					.withSelection(
							deleteWhere,
							new String[] {
									ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE,
									avatar.luid }).build());
			ops.add(ContentProviderOperation
					.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValues(values)
					.build());
			this.mResolver.applyBatch(ContactsContract.AUTHORITY, ops);
		}
		return b;
	}

	public boolean update(Avatar avatar) {
		try {
			return updateAvatar(avatar);
		} catch (RemoteException e) {
			BaiduLogUtil.w(TAG, e.getLocalizedMessage());
		} catch (OperationApplicationException e) {
			BaiduLogUtil.w(TAG, e.getLocalizedMessage());
		}
		return false;
	}

	@Override
	public boolean write(List<Avatar> avatarList) {
		boolean b = true;
		for (Avatar avatar : avatarList) {
			if (!update(avatar)) {
				b = false;
			}
		}
		return b;
	}

}
