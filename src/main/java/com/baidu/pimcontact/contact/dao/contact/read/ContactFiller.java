/*
 * Turns rows of a contacts data cursor into fields of Contact objects. fillContactByIds advances
 * the shared cursor itself; for each row whose raw_contact_id is a key of the given map, it picks
 * a fill method by the mimetype column. That method reads columns at the current position and
 * appends a map or string to one list of the matching Contact. fillAvatar can also be called alone
 * after the caller has moved the cursor onto a row. The fill methods add to the Contact lists
 * without creating them, so those lists must already exist, as ContactReadDao.initContactItem sets
 * up.
 */
package com.baidu.pimcontact.contact.dao.contact.read;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract.CommonDataKinds;

import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.commoncontact.tool.MD5Util;
import com.baidu.pimcontact.contact.bean.contacts.Contact;
import com.baidu.pimcontact.contact.dao.Constant;
import com.baidu.pimcontact.contact.dao.contact.ContactFields;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class ContactFiller {

    private final String TAG = "ContactFiller";

    /**
     * Every fill method reads this cursor at its current position. It is passed in and never
     * closed here, so the caller owns it and must close it, as both shown callers do in a finally
     * block.
     */
    private Cursor mAllContactCursor = null;
    /**
     * Used only by openDisplayPhoto to open full-size photo files.
     */
    private ContentResolver mResolver = null;

    public ContactFiller(Cursor allContactCursor, ContentResolver resolver) {
        mAllContactCursor = allContactCursor;
        mResolver = resolver;
    }

    /**
     * Stores the raw digest in hmd5Bytes and the hex text of that same digest in hmd5, so the two
     * fields always describe the same image bytes.
     */
    private void calAvatarMd5(Contact contactItem, byte[] bytes) {
        contactItem.hmd5Bytes = MD5Util.digest(bytes);
        contactItem.hmd5 = MD5Util.toHex(contactItem.hmd5Bytes);
    }

    /**
     * Adds one map with keys tp and ma per row whose DATA1 holds an address; a null address adds
     * nothing. TYPE 0 means a custom kind, so tp takes the LABEL text; any other code indexes
     * EMAIL_TYPES, for example TYPE 2 gives EMAIL_TYPES[2].
     */
    private void fillEmail(Contact contactItem) {
        int emailIndex = mAllContactCursor.getColumnIndex(CommonDataKinds.Email.DATA1);

        String email = mAllContactCursor.getString(emailIndex);
        if (email != null) {
            HashMap<String, String> emailMap = new HashMap<String, String>();
            int typeIndex = mAllContactCursor.getInt(mAllContactCursor
                    .getColumnIndex(CommonDataKinds.Email.TYPE));
            String type = "";
            if (typeIndex == 0) {
                String name = mAllContactCursor.getString(mAllContactCursor
                        .getColumnIndex(CommonDataKinds.Email.LABEL));
                type = name;
            }
            else {
                type = ContactFields.EMAIL_TYPES[typeIndex];
            }

            emailMap.put("tp", type);
            emailMap.put("ma", email);
            contactItem.mapEmailList.add(emailMap);
        }
    }

    /**
     * Adds a map with keys tp and time only when both the date and the type label are non-null.
     * Unlike the other fill methods, it checks the code against the length of EVENT_TYPES. A code
     * outside the table, or code 0 with a null LABEL, leaves eventType null and drops the row.
     */
    private void fillEvent(Contact contactItem) {
        int eventIndex = mAllContactCursor.getColumnIndex(CommonDataKinds.Event.DATA1);
        String eventDate = mAllContactCursor.getString(eventIndex);
        int typeIndex = mAllContactCursor.getInt(mAllContactCursor
                .getColumnIndex(CommonDataKinds.Event.TYPE));
        String eventType = null;
        if (typeIndex == 0) {
            eventType = mAllContactCursor.getString(mAllContactCursor
                    .getColumnIndex(CommonDataKinds.Event.LABEL));
        }
        else if (typeIndex >= 0 && typeIndex < ContactFields.EVENT_TYPES.length) {
            eventType = ContactFields.EVENT_TYPES[typeIndex];
        }

        if (eventType != null && eventDate != null) {
            HashMap<String, String> eventMap = new HashMap<String, String>();
            eventMap.put("tp", eventType);
            // DATA1 is read again here and gives the same string as eventDate.
            int datev = mAllContactCursor.getColumnIndex(CommonDataKinds.Event.DATA1);
            eventMap.put("time", mAllContactCursor.getString(datev));
            contactItem.mapEventList.add(eventMap);
        }
    }

    /**
     * Adds a map with keys tp, num and prt when DATA1 is non-null. tp follows the
     * code-0-means-LABEL rule, but non-zero codes are looked up in ADDR_TYPES.
     */
    private void fillIm(Contact contactItem) {
        // get address
        int number = mAllContactCursor.getColumnIndex(CommonDataKinds.Im.DATA1);

        String im = mAllContactCursor.getString(number);
        if (im != null) {
            HashMap<String, String> imMap = new HashMap<String, String>();
            int typeIndex = mAllContactCursor.getInt(mAllContactCursor
                    .getColumnIndex(CommonDataKinds.Im.TYPE));
            String type = "";
            if (typeIndex == 0) {
                String labelcode = mAllContactCursor.getString(mAllContactCursor
                        .getColumnIndex(CommonDataKinds.Im.LABEL));
                type = labelcode;
            }
            else {
                type = ContactFields.ADDR_TYPES[typeIndex];
            }
            imMap.put("tp", type);
            imMap.put("num", im);

            int protocolIndex = mAllContactCursor.getInt(mAllContactCursor
                    .getColumnIndex(CommonDataKinds.Im.PROTOCOL));
            String protocol = "";
            // A protocol of -1 marks a custom protocol whose name is in CUSTOM_PROTOCOL. Any other
            // value indexes IM_PROTOCOLS, so protocol 0 gives IM_PROTOCOLS[0] rather than a custom
            // name.
            if (protocolIndex == -1) {
                String customer = mAllContactCursor.getString(mAllContactCursor
                        .getColumnIndex(CommonDataKinds.Im.CUSTOM_PROTOCOL));
                protocol = customer;
            }
            else {
                protocol = ContactFields.IM_PROTOCOLS[protocolIndex];
            }
            imMap.put("prt", protocol);
            contactItem.mapImList.add(imMap);
        }
    }

    /**
     * Assigns rather than appends, so when a contact has several name rows, the last one the
     * cursor reaches wins.
     */
    private void fillName(Contact contactItem) {
        int displaynNameIndex = mAllContactCursor.getColumnIndex(CommonDataKinds.StructuredName.DATA1);
        contactItem.displayName = mAllContactCursor.getString(displaynNameIndex);
    }

    /**
     * Each non-null nickname row appends one entry, in cursor order, and duplicates are kept.
     */
    private void fillNickName(Contact contactItem) {
        int nickIndex = mAllContactCursor.getColumnIndex(CommonDataKinds.Nickname.DATA1);
        String nick = mAllContactCursor.getString(nickIndex);
        if (nick != null) {
            contactItem.mapNickNameList.add(nick);
        }
    }

    /**
     * Appends one entry per non-null note row.
     */
    private void fillNote(Contact contactItem) {
        int noteIndex = mAllContactCursor.getColumnIndex(CommonDataKinds.Note.DATA1);
        String note = mAllContactCursor.getString(noteIndex);
        if (note != null) {
            contactItem.mapNoteList.add(note);
        }
    }

    /**
     * Adds one map per organization row whose DATA1 is non-null. DATA1 is read a second time for
     * name, and DATA4 through DATA9 go under title, dep, jd, sb, pn and loc. Null columns are
     * stored as null values, which HashMap allows, so readers of these maps must expect null
     * entries.
     */
    private void fillOrganization(Contact contactItem) {
        int nameIndex = mAllContactCursor.getColumnIndex(CommonDataKinds.Organization.DATA1);

        String name = mAllContactCursor.getString(nameIndex);
        if (name != null) {
            HashMap<String, String> orgMap = new HashMap<String, String>();
            int typeIndex = mAllContactCursor.getInt(mAllContactCursor
                    .getColumnIndex(CommonDataKinds.Organization.TYPE));
            String type = "";
            if (typeIndex == 0) {
                String labelcode = mAllContactCursor.getString(mAllContactCursor
                        .getColumnIndex(CommonDataKinds.Organization.LABEL));
                type = labelcode;
            }
            else {
                type = ContactFields.ORGANIZATION_TYPES[typeIndex];
            }
            orgMap.put("tp", type);
            orgMap.put("name",
                    mAllContactCursor.getString(mAllContactCursor
                            .getColumnIndex(CommonDataKinds.Organization.DATA1)));
            orgMap.put("title",
                    mAllContactCursor.getString(mAllContactCursor
                            .getColumnIndex(CommonDataKinds.Organization.DATA4)));
            orgMap.put("dep",
                    mAllContactCursor.getString(mAllContactCursor
                            .getColumnIndex(CommonDataKinds.Organization.DATA5)));
            orgMap.put("jd",
                    mAllContactCursor.getString(mAllContactCursor
                            .getColumnIndex(CommonDataKinds.Organization.DATA6)));
            orgMap.put("sb",
                    mAllContactCursor.getString(mAllContactCursor
                            .getColumnIndex(CommonDataKinds.Organization.DATA7)));
            orgMap.put("pn",
                    mAllContactCursor.getString(mAllContactCursor
                            .getColumnIndex(CommonDataKinds.Organization.DATA8)));
            orgMap.put("loc",
                    mAllContactCursor.getString(mAllContactCursor
                            .getColumnIndex(CommonDataKinds.Organization.DATA9)));

            contactItem.mapOrganizationList.add(orgMap);
        }
    }

    /**
     * Same pattern as the email reader: a null number adds nothing, TYPE 0 takes LABEL, other
     * codes index PHONE_TYPES, and the map holds tp and num.
     */
    private void fillPhoneNum(Contact contactItem) {
        // get phone number
        int number = mAllContactCursor.getColumnIndex(CommonDataKinds.Phone.DATA1);

        String phoneNum = mAllContactCursor.getString(number);
        if (phoneNum != null) {
            HashMap<String, String> phoneMap = new HashMap<String, String>();
            int typeIndex = mAllContactCursor.getInt(mAllContactCursor
                    .getColumnIndex(CommonDataKinds.Phone.TYPE));
            String type = "";
            if (typeIndex == 0) {
                String labelcode = mAllContactCursor.getString(mAllContactCursor
                        .getColumnIndex(CommonDataKinds.Phone.LABEL));
                type = labelcode;
            }
            else {
                
                type = ContactFields.PHONE_TYPES[typeIndex];
            }
            phoneMap.put("tp", type);
            phoneMap.put("num", phoneNum);
            contactItem.mapPhoneList.add(phoneMap);
        }
    }

    /**
     * Keeps the row when either the name or the type label is non-null. A relation with a type but
     * no name is still added, with r mapped to null.
     */
    private void fillRelation(Contact contactItem) {

        int nameIndex = mAllContactCursor.getColumnIndex(CommonDataKinds.Relation.DATA1);

        String name = mAllContactCursor.getString(nameIndex);
        int typeIndex = mAllContactCursor.getInt(mAllContactCursor
                .getColumnIndex(CommonDataKinds.Relation.TYPE));
        String type = "";
        if (typeIndex == 0) {
            String labelcode = mAllContactCursor.getString(mAllContactCursor
                    .getColumnIndex(CommonDataKinds.Relation.LABEL));
            type = labelcode;
        }
        else {
            type = ContactFields.RELATIVE_TYPES[typeIndex];
        }

        if (name != null || type != null) {
            HashMap<String, String> relationMap = new HashMap<String, String>();
            relationMap.put("tp", type);
            relationMap.put("r", name);
            contactItem.mapRelationList.add(relationMap);
        }
    }

    /**
     * Reads the type label and eight address columns, and adds one map if any of the nine values
     * is non-null; null values are still stored under their keys. FORMATTED_ADDRESS goes to
     * fmaddr, STREET to strt, POBOX to mail, NEIGHBORHOOD to nb, REGION to prv, POSTCODE to zip,
     * CITY to cty and COUNTRY to cntry.
     */
    private void fillStructredPostal(Contact contactItem) {
        int typeIndex = mAllContactCursor.getInt(mAllContactCursor
                .getColumnIndex(CommonDataKinds.StructuredPostal.TYPE));
        String type = "";
        if (typeIndex == 0) {
            String labelcode = mAllContactCursor.getString(mAllContactCursor
                    .getColumnIndex(CommonDataKinds.StructuredPostal.LABEL));
            type = labelcode;
        }
        else {
            type = ContactFields.ADDR_TYPES[typeIndex];
        }

        // get pre formate string, could be null
        String fmAddress = mAllContactCursor.getString(mAllContactCursor
                .getColumnIndex(CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS));
        // get street, could be null
        String street = mAllContactCursor.getString(mAllContactCursor
                .getColumnIndex(CommonDataKinds.StructuredPostal.STREET));
        // get po box, could be null
        String pobox = mAllContactCursor.getString(mAllContactCursor
                .getColumnIndex(CommonDataKinds.StructuredPostal.POBOX));
        // get nb
        String nb = mAllContactCursor.getString(mAllContactCursor
                .getColumnIndex(CommonDataKinds.StructuredPostal.NEIGHBORHOOD));
        // get region
        String region = mAllContactCursor.getString(mAllContactCursor
                .getColumnIndex(CommonDataKinds.StructuredPostal.REGION));
        // get post code
        String postCode = mAllContactCursor.getString(mAllContactCursor
                .getColumnIndex(CommonDataKinds.StructuredPostal.POSTCODE));
        // get city
        String city = mAllContactCursor.getString(mAllContactCursor
                .getColumnIndex(CommonDataKinds.StructuredPostal.CITY));
        // get country
        String countryCode = mAllContactCursor.getString(mAllContactCursor
                .getColumnIndex(CommonDataKinds.StructuredPostal.COUNTRY));

        if (fmAddress != null || street != null || pobox != null || nb != null || region != null
                || postCode != null || city != null || countryCode != null || type != null) {
            HashMap<String, String> addressMap = new HashMap<String, String>();
            addressMap.put("tp", type);
            addressMap.put("fmaddr", fmAddress);
            addressMap.put("strt", street);
            addressMap.put("mail", pobox);
            addressMap.put("nb", nb);
            addressMap.put("prv", region);
            addressMap.put("zip", postCode);
            addressMap.put("cty", city);
            addressMap.put("cntry", countryCode);
            contactItem.mapStructuredPostalList.add(addressMap);
        }
    }

    /**
     * Adds a map with tp and url for each row with a non-null URL. TYPE 0 is labelled from LABEL
     * and other codes from WEBSITE_TYPES.
     */
    private void fillWebsite(Contact contactItem) {
        int websiteIndex = mAllContactCursor.getColumnIndex(CommonDataKinds.Website.DATA1);
        String website = mAllContactCursor.getString(websiteIndex);
        if (website != null) {
            HashMap<String, String> webMap = new HashMap<String, String>();
            int typeIndex = mAllContactCursor.getInt(mAllContactCursor
                    .getColumnIndex(CommonDataKinds.Website.TYPE));
            String type = "";
            if (typeIndex == 0) {
                String labelcode = mAllContactCursor.getString(mAllContactCursor
                        .getColumnIndex(CommonDataKinds.Website.LABEL));
                type = labelcode;
            }
            else {
                type = ContactFields.WEBSITE_TYPES[typeIndex];
            }
            webMap.put("tp", type);
            webMap.put("url", website);
            contactItem.mapWebSiteList.add(webMap);
        }
    }

    /**
     * Fills the MD5 fields from the current row's photo, and also the avatar bytes when onlyMD5 is
     * false; null or empty image data changes nothing. Below API 14, as judged by
     * Constant.CURRENT_VERSION, the thumbnail blob in PHOTO is used. From API 14 on, it first
     * tries the full display photo named by the PHOTO_FILE_ID column and falls back to the PHOTO
     * blob when no stream opens. The digest may therefore come from either image.
     */
    public void fillAvatar(Contact contactItem, boolean onlyMD5) {
        if (Constant.CURRENT_VERSION < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            byte[] bytes = mAllContactCursor.getBlob(mAllContactCursor
                    .getColumnIndex(CommonDataKinds.Photo.PHOTO));
            if (bytes != null && bytes.length > 0) {
                calAvatarMd5(contactItem, bytes);
                if (!onlyMD5) {
                    contactItem.avatar = bytes;
                }
            }
        } else {
            String fileIdCol = getPhotoFileId();
            long photoRowId = mAllContactCursor.getLong(mAllContactCursor
                    .getColumnIndex(fileIdCol));
            // A file id below 1 makes openDisplayPhoto return null without touching the resolver,
            // which sends control to the blob fallback.
            InputStream is = openDisplayPhoto(photoRowId);
            if (is != null) {
                try {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    int n;
                    // Copies the stream in 4096-byte chunks until read returns -1. For example, a
                    // 10000-byte file arrives as 4096, 4096 and 1808 bytes and becomes one
                    // 10000-byte array.
                    while ((n = is.read(buf)) != -1) {
                        bos.write(buf, 0, n);
                    }
                    byte[] bytes = bos.toByteArray();
                    if (bytes != null && bytes.length > 0) {
                        calAvatarMd5(contactItem, bytes);
                        if (!onlyMD5) {
                            contactItem.avatar = bytes;
                        }
                    }
                } catch (IOException e) {
                    // A read failure is logged and skips the digest, leaving any earlier hmd5 and
                    // avatar values as they were.
                    BaiduLogUtil.i(TAG, e.getMessage());
                } finally {
                    // The stream is closed whether or not reading succeeded; a failure while
                    // closing is only logged.
                    try {
                        is.close();
                    } catch (IOException e) {
                        BaiduLogUtil.printException(e);
                    }
                }
            } else {
                // No display photo stream was opened, so the PHOTO blob is used exactly as in the
                // pre-API-14 branch.
                byte[] bytes = mAllContactCursor.getBlob(mAllContactCursor
                        .getColumnIndex(CommonDataKinds.Photo.PHOTO));
                if (bytes != null && bytes.length > 0) {
                    calAvatarMd5(contactItem, bytes);
                    if (!onlyMD5) {
                        contactItem.avatar = bytes;
                    }
                }
            }
        }
    }

    /**
     * Walks the cursor from its current position to the end, so it should get a cursor that has
     * not been advanced yet. Rows whose id is not a map key are skipped. Each fill call has its
     * own try block, so a bad row loses only that field. An exception outside those blocks, such
     * as one raised while reading the id or mimetype columns, ends the loop and leaves the
     * remaining rows unread.
     */
    public void fillContactByIds(Map<String, Contact> contactsMap) {
        try {
            while (mAllContactCursor.moveToNext()) {
                int rawId = mAllContactCursor.getInt(mAllContactCursor
                        .getColumnIndex("raw_contact_id"));

                // Keys must be the plain decimal form of the id. Row id 42 looks up "42", so a key
                // written as "042" never matches, and that contact stays unfilled.
                Contact contactItem = contactsMap.get(String.valueOf(rawId));
                if (contactItem == null) {
                    continue;
                }
                String mimeType = mAllContactCursor.getString(mAllContactCursor
                        .getColumnIndex("mimetype"));

                // The mimetype constants are distinct, so at most one of the following branches
                // runs per row.
                if (mimeType.equals(CommonDataKinds.Photo.CONTENT_ITEM_TYPE)) {
                    try {
                        // Passing false keeps the image bytes in avatar as well as computing the
                        // MD5.
                        fillAvatar(contactItem, false);
                    } catch (Exception e) {
                        BaiduLogUtil.printException(e);
                    }
                }

                if (mimeType.equals(CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)) {
                    try {
                        fillName(contactItem);
                    } catch (Exception e1) {
                        BaiduLogUtil.printException(e1);
                    }
                }

                if (mimeType.equals(CommonDataKinds.Phone.CONTENT_ITEM_TYPE)) {
                    try {
                        fillPhoneNum(contactItem);
                    } catch (Exception e1) {
                        BaiduLogUtil.printException(e1);
                    }
                }

                if (mimeType.equals(CommonDataKinds.Nickname.CONTENT_ITEM_TYPE)) {
                    try {
                        fillNickName(contactItem);
                    } catch (Exception e1) {
                        BaiduLogUtil.printException(e1);
                    }
                }

                if (mimeType.equals(CommonDataKinds.Note.CONTENT_ITEM_TYPE)) {
                    try {
                        fillNote(contactItem);
                    } catch (Exception e1) {
                        BaiduLogUtil.printException(e1);
                    }
                }

                if (mimeType.equals(CommonDataKinds.Organization.CONTENT_ITEM_TYPE)) {
                    try {
                        fillOrganization(contactItem);
                    } catch (Exception e1) {
                        BaiduLogUtil.printException(e1);
                    }
                }
                if (mimeType.equals(CommonDataKinds.Website.CONTENT_ITEM_TYPE)) {
                    try {
                        fillWebsite(contactItem);
                    } catch (Exception e1) {
                        BaiduLogUtil.printException(e1);
                    }
                }
                if (mimeType.equals(CommonDataKinds.Im.CONTENT_ITEM_TYPE)) {
                    try {
                        fillIm(contactItem);
                    } catch (Exception e1) {
                        BaiduLogUtil.printException(e1);
                    }
                }
                if (mimeType.equals(CommonDataKinds.Email.CONTENT_ITEM_TYPE)) {
                    try {
                        fillEmail(contactItem);
                    } catch (Exception e1) {
                        BaiduLogUtil.printException(e1);
                    }
                }
                if (mimeType.equals(CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)) {
                    try {
                        fillStructredPostal(contactItem);
                    } catch (Exception e1) {
                        BaiduLogUtil.printException(e1);
                    }
                }

                if (mimeType.equals(CommonDataKinds.Event.CONTENT_ITEM_TYPE)) {
                    try {
                        fillEvent(contactItem);
                    } catch (Exception e1) {
                        BaiduLogUtil.printException(e1);
                    }
                }

                if (mimeType.equals(CommonDataKinds.Relation.CONTENT_ITEM_TYPE)) {
                    try {
                        fillRelation(contactItem);
                    } catch (Exception e1) {
                        BaiduLogUtil.printException(e1);
                    }
                }
            }
        } catch (Exception e) {
            BaiduLogUtil.printException(e);
        }
    }
/*
 * 以下字段在API 14之后才提供，因此下面通过反射形式获取
 * android.provider.ContactsContract.DisplayPhoto.CONTENT_URI
 * android.provider.
 * ContactsContract.CommonDataKinds.Photo.PHOTO_FILE_ID
 */
    public Uri getDisplayPhotoContentUri() {

        // Reads the static DisplayPhoto.CONTENT_URI field by reflection; the object passed to
        // Field.get is ignored for a static field. Any of the caught failures is logged, and the
        // method then returns null.
        Uri displayPhotoUri = null;
        try {
            Class<?> DisplayPhoto = Class.forName("android.provider.ContactsContract$DisplayPhoto");
            Field CONTENT_URI = DisplayPhoto.getField("CONTENT_URI");
            CONTENT_URI.setAccessible(true);
            displayPhotoUri = (Uri) CONTENT_URI.get(DisplayPhoto);
        } catch (ClassNotFoundException e) {
        	BaiduLogUtil.printException(e);
        } catch (SecurityException e) {
        	BaiduLogUtil.printException(e);
        } catch (NoSuchFieldException e) {
        	BaiduLogUtil.printException(e);
        } catch (IllegalArgumentException e) {
        	BaiduLogUtil.printException(e);
        } catch (IllegalAccessException e) {
        	BaiduLogUtil.printException(e);
        }

        return displayPhotoUri;
    }
    
    public String getPhotoFileId()
    {
        // Uses the same reflection pattern for Photo.PHOTO_FILE_ID and returns that column name.
        // Because this catch covers every Exception, any failed lookup is logged and returns null.
        String photoFileId = null;
        try {
            Class<?> DisplayPhoto = Class.forName("android.provider.ContactsContract$CommonDataKinds$Photo");
            Field PHOTO_FILE_ID = DisplayPhoto.getField("PHOTO_FILE_ID");
            PHOTO_FILE_ID.setAccessible(true);
            photoFileId = (String) PHOTO_FILE_ID.get(DisplayPhoto);
        } catch (Exception e) {
        	BaiduLogUtil.printException(e);
        }
        
        return photoFileId;
    }

    /**
     * Returns a stream over the full-size photo stored under the given file id. It returns null
     * when the id is below 1 or opening throws an IOException, and the caller must close the
     * stream, as fillAvatar does.
     */
    public InputStream openDisplayPhoto(long photoRowId) {
        // Ids below 1 are treated as no photo and never reach the resolver.
        if (photoRowId < 1) {
            return null;
        }
        Uri photoUri = ContentUris.withAppendedId(getDisplayPhotoContentUri(), photoRowId);
        try {
            AssetFileDescriptor fd =
                    mResolver.openAssetFileDescriptor(photoUri, "r");
            return fd.createInputStream();
        } catch (IOException e) {
        	BaiduLogUtil.printException(e);
        }
        return null;
    }

}
