/*
 * Wraps each personal-page request in a method that builds a new PersonalPageApi from the bduss
 * string, passes its arguments through and returns whatever that API returns. No state is shared
 * between calls: the constructor ignores its Context and every method creates its own API object,
 * so calls can be made in any order. Nine exception types are logged at debug level under TAG and
 * replaced with a default result: key-management, unrecoverable-key, unsupported-operation,
 * algorithm, keystore, client-protocol, HTTP parse, unsupported-encoding and JSON. Any other
 * IOException or RemoteException goes to the caller. The defaults are null for objects, false for
 * booleans, a (false, 0) pair for the relation check and -1 for the refresh count, so callers must
 * test for them.
 */
package com.baidu.netdisk.personalpage.service;

import android.content.Context;
import android.util.Pair;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.io.exception.RemoteException;
import com.baidu.netdisk.io.model.filesystem.InfoResponse;
import com.baidu.netdisk.personalpage.network.api.PersonalPageApi;
import com.baidu.netdisk.personalpage.network.model.AlbumFileInfo;
import com.baidu.netdisk.personalpage.network.model.AlbumOperationList;
import com.baidu.netdisk.personalpage.network.model.FansInfo;
import com.baidu.netdisk.personalpage.network.model.Feed;
import com.baidu.netdisk.personalpage.network.model.FeedFile;
import com.baidu.netdisk.personalpage.network.model.FollowInfo;
import com.baidu.netdisk.personalpage.network.model.HotUserInfo;
import com.baidu.netdisk.personalpage.network.model.HotUserType;
import com.baidu.netdisk.personalpage.network.model.NoticeInfo;
import com.baidu.netdisk.personalpage.network.model.NoticeNewNumResponse;
import com.baidu.netdisk.personalpage.network.model.UserInfo;
import com.baidu.netdisk.util.Logger;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * Keeps no per-instance state, so each result depends only on the arguments and on what
 * PersonalPageApi returns. getRefreshCount is the one method that also reads a value from
 * elsewhere, the personal-page uk held by AccountUtils.
 */
public class PersonalPageServiceHelper {

    /**
     * Log tag for every debug line the catch blocks write. The message passed with it is empty, so
     * the exception is the only detail that reaches the log.
     */
    private static final String TAG = "PersonalPageServiceHelper";

    /**
     * The Context argument is neither stored nor used, so whichever Context is passed here has no
     * effect on later calls.
     */
    public PersonalPageServiceHelper(Context context) {
    }

    /**
     * Returns one page of hot users for hotType. start and limit are passed on unchanged with no
     * range check, so zero or negative values reach the API as given.
     */
    List<HotUserInfo> getHotUserList2(final String bduss, final int hotType,
                                      final int start, final int limit) throws IOException, RemoteException {
        // Starts as null so that a caught failure falls through to the return with null.
        List<HotUserInfo> result = null;
        try {
            // A new API object is built on every call from the bduss given here, so switching
            // accounts only takes a different bduss argument; nothing from an earlier call is
            // reused.
            PersonalPageApi personalPageApi = new PersonalPageApi(bduss);
            result = personalPageApi.getHotUserList(hotType, start, limit);
        } catch (final KeyManagementException e) {
            // Each catch below only logs and then continues, so control reaches the return with
            // result still at its initial value. None of these types is a subclass of another, so
            // their order doesn't matter. Adding a catch for IOException or
            // GeneralSecurityException above them would make later ones unreachable and fail to
            // compile.
            Logger.d(TAG, "", e);
        } catch (final UnrecoverableKeyException e) {
            Logger.d(TAG, "", e);
        } catch (final UnsupportedOperationException e) {
            Logger.d(TAG, "", e);
        } catch (final NoSuchAlgorithmException e) {
            Logger.d(TAG, "", e);
        } catch (final KeyStoreException e) {
            Logger.d(TAG, "", e);
        } catch (final ClientProtocolException e) {
            // ClientProtocolException and UnsupportedEncodingException are both IOException
            // subtypes, so these two are swallowed here even though the method declares
            // IOException. Every other IOException still escapes to the caller.
            Logger.d(TAG, "", e);
        } catch (final ParseException e) {
            Logger.d(TAG, "", e);
        } catch (final UnsupportedEncodingException e) {
            Logger.d(TAG, "", e);
        } catch (final JSONException e) {
            Logger.d(TAG, "", e);
        }
        // The caller cannot tell a caught failure from a null that the API itself returned; both
        // arrive as null.
        return result;
    }

    /**
     * Fetches a page of Feed items for uk. type and flag are plain ints that are passed on without
     * checks, in the order type, uk, start, limit, flag that getShareList takes, so keep that
     * order when changing either signature.
     */
    List<Feed> getShareList2(final String bduss, final int type,
                             final String uk, final int start, final int limit,
                             final int flag) throws IOException, RemoteException {
        List<Feed> result = null;
        try {
            PersonalPageApi personalPageApi = new PersonalPageApi(bduss);
            // start and limit are both int, so swapping them at this call would still compile; the
            // order here must match the API's parameters.
            result = personalPageApi.getShareList(type, uk, start, limit, flag);
        } catch (final KeyManagementException e) {
            Logger.d(TAG, "", e);
        } catch (final UnrecoverableKeyException e) {
            Logger.d(TAG, "", e);
        } catch (final UnsupportedOperationException e) {
            Logger.d(TAG, "", e);
        } catch (final NoSuchAlgorithmException e) {
            Logger.d(TAG, "", e);
        } catch (final KeyStoreException e) {
            Logger.d(TAG, "", e);
        } catch (final ClientProtocolException e) {
            Logger.d(TAG, "", e);
        } catch (final ParseException e) {
            Logger.d(TAG, "", e);
        } catch (final UnsupportedEncodingException e) {
            Logger.d(TAG, "", e);
        } catch (final JSONException e) {
            Logger.d(TAG, "", e);
        }
        return result;
    }

    /**
     * Looks up a single UserInfo by uk. A caught failure yields null rather than an empty object,
     * so callers must null-check before reading fields.
     */
    UserInfo getUserInfo2(final String bduss, final String uk) throws IOException, RemoteException {
        UserInfo result = null;
        try {
            PersonalPageApi personalPageApi = new PersonalPageApi(bduss);
            result = personalPageApi.getUserInfo(uk);
        } catch (final KeyManagementException e) {
            Logger.d(TAG, "", e);
        } catch (final UnrecoverableKeyException e) {
            Logger.d(TAG, "", e);
        } catch (final UnsupportedOperationException e) {
            Logger.d(TAG, "", e);
        } catch (final NoSuchAlgorithmException e) {
            Logger.d(TAG, "", e);
        } catch (final KeyStoreException e) {
            Logger.d(TAG, "", e);
        } catch (final ClientProtocolException e) {
            Logger.d(TAG, "", e);
        } catch (final ParseException e) {
            Logger.d(TAG, "", e);
        } catch (final UnsupportedEncodingException e) {
            Logger.d(TAG, "", e);
        } catch (final JSONException e) {
            Logger.d(TAG, "", e);
        }
        return result;
    }

    /**
     * Asks the API about the relation to uk and returns its pair of a boolean and an int.
     */
    Pair<Boolean, Integer> checkRelation2(final String bduss, final String uk) throws IOException, RemoteException {
        // Unlike the other object-returning methods, this default is a non-null (false, 0) pair. A
        // caller that reads first and second without a null check still works after a caught
        // failure, but cannot tell it apart from a real (false, 0) answer.
        Pair<Boolean, Integer> result = new Pair<Boolean, Integer>(false, 0);
        try {
            PersonalPageApi personalPageApi = new PersonalPageApi(bduss);
            result = personalPageApi.checkRelation(uk);
        } catch (final KeyManagementException e) {
            Logger.d(TAG, "", e);
        } catch (final UnrecoverableKeyException e) {
            Logger.d(TAG, "", e);
        } catch (final UnsupportedOperationException e) {
            Logger.d(TAG, "", e);
        } catch (final NoSuchAlgorithmException e) {
            Logger.d(TAG, "", e);
        } catch (final KeyStoreException e) {
            Logger.d(TAG, "", e);
        } catch (final ClientProtocolException e) {
            Logger.d(TAG, "", e);
        } catch (final ParseException e) {
            Logger.d(TAG, "", e);
        } catch (final UnsupportedEncodingException e) {
            Logger.d(TAG, "", e);
        } catch (final JSONException e) {
            Logger.d(TAG, "", e);
        }
        return result;
    }

    /**
     * Returns the API's boolean for following uk. false covers both a negative answer from the API
     * and any of the caught exceptions.
     */
    boolean addFollow(final String bduss, final String uk) throws IOException, RemoteException {
        boolean result = false;
        try {
            PersonalPageApi personalPageApi = new PersonalPageApi(bduss);
            // Nothing is cached or rechecked afterwards, so calling this twice for the same uk
            // sends two requests and returns whatever the API reports the second time.
            result = personalPageApi.addFollow(uk);
        } catch (final KeyManagementException e) {
            Logger.d(TAG, "", e);
        } catch (final UnrecoverableKeyException e) {
            Logger.d(TAG, "", e);
        } catch (final UnsupportedOperationException e) {
            Logger.d(TAG, "", e);
        } catch (final NoSuchAlgorithmException e) {
            Logger.d(TAG, "", e);
        } catch (final KeyStoreException e) {
            Logger.d(TAG, "", e);
        } catch (final ClientProtocolException e) {
            Logger.d(TAG, "", e);
        } catch (final ParseException e) {
            Logger.d(TAG, "", e);
        } catch (final UnsupportedEncodingException e) {
            Logger.d(TAG, "", e);
        } catch (final JSONException e) {
            Logger.d(TAG, "", e);
        }
        return result;
    }

    /**
     * Same false-on-failure rule as addFollow.
     */
    boolean removeFollow(final String bduss, final String uk) throws IOException, RemoteException {
        // Because the start value is false, a logged exception and an unfollow the API answered
        // with false look the same, so a retry decision can't rest on this value alone.
        boolean result = false;
        try {
            PersonalPageApi personalPageApi = new PersonalPageApi(bduss);
            result = personalPageApi.removeFollow(uk);
        } catch (final KeyManagementException e) {
            Logger.d(TAG, "", e);
        } catch (final UnrecoverableKeyException e) {
            Logger.d(TAG, "", e);
        } catch (final UnsupportedOperationException e) {
            Logger.d(TAG, "", e);
        } catch (final NoSuchAlgorithmException e) {
            Logger.d(TAG, "", e);
        } catch (final KeyStoreException e) {
            Logger.d(TAG, "", e);
        } catch (final ClientProtocolException e) {
            Logger.d(TAG, "", e);
        } catch (final ParseException e) {
            Logger.d(TAG, "", e);
        } catch (final UnsupportedEncodingException e) {
            Logger.d(TAG, "", e);
        } catch (final JSONException e) {
            Logger.d(TAG, "", e);
        }
        return result;
    }

    /**
     * Pages through the accounts that uk follows, passing start and limit on untouched. With
     * start=0 and limit=20 the helper adds no offset or cap, so any paging arithmetic belongs to
     * the caller.
     */
    List<FollowInfo> getFollowList2(final String bduss, final String uk,
                                    final int start, final int limit) throws IOException, RemoteException {
        List<FollowInfo> result = null;
        try {
            PersonalPageApi personalPageApi = new PersonalPageApi(bduss);
            result = personalPageApi.getFollowList(uk, start, limit);
        } catch (final KeyManagementException e) {
            Logger.d(TAG, "", e);
        } catch (final UnrecoverableKeyException e) {
            Logger.d(TAG, "", e);
        } catch (final UnsupportedOperationException e) {
            Logger.d(TAG, "", e);
        } catch (final NoSuchAlgorithmException e) {
            Logger.d(TAG, "", e);
        } catch (final KeyStoreException e) {
            Logger.d(TAG, "", e);
        } catch (final ClientProtocolException e) {
            Logger.d(TAG, "", e);
        } catch (final ParseException e) {
            Logger.d(TAG, "", e);
        } catch (final UnsupportedEncodingException e) {
            Logger.d(TAG, "", e);
        } catch (final JSONException e) {
            Logger.d(TAG, "", e);
        }
        return result;
    }

    /**
     * Same argument order (uk, start, limit) and same null-on-failure default as getFollowList2,
     * but for the FansInfo list.
     */
    List<FansInfo> getFansList2(final String bduss, final String uk,
                                final int start, final int limit) throws IOException, RemoteException {
        List<FansInfo> result = null;
        try {
            PersonalPageApi personalPageApi = new PersonalPageApi(bduss);
            result = personalPageApi.getFansList(uk, start, limit);
        } catch (final KeyManagementException e) {
            Logger.d(TAG, "", e);
        } catch (final UnrecoverableKeyException e) {
            Logger.d(TAG, "", e);
        } catch (final UnsupportedOperationException e) {
            Logger.d(TAG, "", e);
        } catch (final NoSuchAlgorithmException e) {
            Logger.d(TAG, "", e);
        } catch (final KeyStoreException e) {
            Logger.d(TAG, "", e);
        } catch (final ClientProtocolException e) {
            Logger.d(TAG, "", e);
        } catch (final ParseException e) {
            Logger.d(TAG, "", e);
        } catch (final UnsupportedEncodingException e) {
            Logger.d(TAG, "", e);
        } catch (final JSONException e) {
            Logger.d(TAG, "", e);
        }
        return result;
    }

    /**
     * Sends editJson to the API as a ready-made string that this helper neither parses nor checks.
     * A JSONException can therefore only come from the constructor or the API call, where it is
     * logged and turned into false.
     */
    boolean editUserInfo(final String bduss, final String editJson) throws IOException, RemoteException {
        boolean result = false;
        try {
            PersonalPageApi personalPageApi = new PersonalPageApi(bduss);
            result = personalPageApi.editUserInfo(editJson);
        } catch (final KeyManagementException e) {
            Logger.d(TAG, "", e);
        } catch (final UnrecoverableKeyException e) {
            Logger.d(TAG, "", e);
        } catch (final UnsupportedOperationException e) {
            Logger.d(TAG, "", e);
        } catch (final NoSuchAlgorithmException e) {
            Logger.d(TAG, "", e);
        } catch (final KeyStoreException e) {
            Logger.d(TAG, "", e);
        } catch (final ClientProtocolException e) {
            Logger.d(TAG, "", e);
        } catch (final ParseException e) {
            Logger.d(TAG, "", e);
        } catch (final UnsupportedEncodingException e) {
            Logger.d(TAG, "", e);
        } catch (final JSONException e) {
            Logger.d(TAG, "", e);
        }
        return result;
    }

    /**
     * Takes uk as a long, while most methods here take it as a String, and passes arguments in the
     * order start, limit, uk. Swapping the two int arguments would compile without complaint.
     */
    List<Feed> getDynamicFeedList2(final String bduss, final int start,
                                   final int limit, final long uk) throws IOException, RemoteException {
        List<Feed> result = null;
        try {
            PersonalPageApi personalPageApi = new PersonalPageApi(bduss);
            result = personalPageApi.getDynamicFeedList(start, limit, uk);
        } catch (final KeyManagementException e) {
            Logger.d(TAG, "", e);
        } catch (final UnrecoverableKeyException e) {
            Logger.d(TAG, "", e);
        } catch (final UnsupportedOperationException e) {
            Logger.d(TAG, "", e);
        } catch (final NoSuchAlgorithmException e) {
            Logger.d(TAG, "", e);
        } catch (final KeyStoreException e) {
            Logger.d(TAG, "", e);
        } catch (final ClientProtocolException e) {
            Logger.d(TAG, "", e);
        } catch (final ParseException e) {
            Logger.d(TAG, "", e);
        } catch (final UnsupportedEncodingException e) {
            Logger.d(TAG, "", e);
        } catch (final JSONException e) {
            Logger.d(TAG, "", e);
        }
        return result;
    }

    /**
     * Takes only bduss, start and limit, with no uk. Returns an ArrayList directly assigned from
     * the API, or null after a caught failure.
     */
    ArrayList<NoticeInfo> getNoticeInfoList2(final String bduss,
                                             final int start, final int limit) throws IOException, RemoteException {
        ArrayList<NoticeInfo> result = null;
        try {
            PersonalPageApi personalPageApi = new PersonalPageApi(bduss);
            result = personalPageApi.getNoticeInfoList(start, limit);
        } catch (final KeyManagementException e) {
            Logger.d(TAG, "", e);
        } catch (final UnrecoverableKeyException e) {
            Logger.d(TAG, "", e);
        } catch (final UnsupportedOperationException e) {
            Logger.d(TAG, "", e);
        } catch (final NoSuchAlgorithmException e) {
            Logger.d(TAG, "", e);
        } catch (final KeyStoreException e) {
            Logger.d(TAG, "", e);
        } catch (final ClientProtocolException e) {
            Logger.d(TAG, "", e);
        } catch (final ParseException e) {
            Logger.d(TAG, "", e);
        } catch (final UnsupportedEncodingException e) {
            Logger.d(TAG, "", e);
        } catch (final JSONException e) {
            Logger.d(TAG, "", e);
        }
        return result;
    }

    /**
     * Returns the API's response object whole rather than a bare number, so a caught failure shows
     * up as null, not as zero. Callers should decide explicitly how to treat that null.
     */
    NoticeNewNumResponse getNoticeNewNum2(final String bduss) throws IOException, RemoteException {
        NoticeNewNumResponse result = null;
        try {
            PersonalPageApi personalPageApi = new PersonalPageApi(bduss);
            result = personalPageApi.getNoticeNewNum();
        } catch (final KeyManagementException e) {
            Logger.d(TAG, "", e);
        } catch (final UnrecoverableKeyException e) {
            Logger.d(TAG, "", e);
        } catch (final UnsupportedOperationException e) {
            Logger.d(TAG, "", e);
        } catch (final NoSuchAlgorithmException e) {
            Logger.d(TAG, "", e);
        } catch (final KeyStoreException e) {
            Logger.d(TAG, "", e);
        } catch (final ClientProtocolException e) {
            Logger.d(TAG, "", e);
        } catch (final ParseException e) {
            Logger.d(TAG, "", e);
        } catch (final UnsupportedEncodingException e) {
            Logger.d(TAG, "", e);
        } catch (final JSONException e) {
            Logger.d(TAG, "", e);
        }
        return result;
    }

    /**
     * Takes no notice ids, only bduss. false means either that the API answered false or that one
     * of the listed exceptions was logged.
     */
    boolean markNoticeRead(final String bduss) throws IOException, RemoteException {
        boolean result = false;
        try {
            PersonalPageApi personalPageApi = new PersonalPageApi(bduss);
            result = personalPageApi.markNoticeRead();
        } catch (final KeyManagementException e) {
            Logger.d(TAG, "", e);
        } catch (final UnrecoverableKeyException e) {
            Logger.d(TAG, "", e);
        } catch (final UnsupportedOperationException e) {
            Logger.d(TAG, "", e);
        } catch (final NoSuchAlgorithmException e) {
            Logger.d(TAG, "", e);
        } catch (final KeyStoreException e) {
            Logger.d(TAG, "", e);
        } catch (final ClientProtocolException e) {
            Logger.d(TAG, "", e);
        } catch (final ParseException e) {
            Logger.d(TAG, "", e);
        } catch (final UnsupportedEncodingException e) {
            Logger.d(TAG, "", e);
        } catch (final JSONException e) {
            Logger.d(TAG, "", e);
        }
        return result;
    }

    /**
     * ids is a varargs array passed on as one array. deleteNotice(bduss) sends an empty array and
     * deleteNotice(bduss, a, b) sends two ids; nothing here checks for an empty array before the
     * request.
     */
    boolean deleteNotice(final String bduss, final String... ids) throws IOException, RemoteException {
        boolean result = false;
        try {
            PersonalPageApi personalPageApi = new PersonalPageApi(bduss);
            result = personalPageApi.deleteNotice(ids);
        } catch (final KeyManagementException e) {
            Logger.d(TAG, "", e);
        } catch (final UnrecoverableKeyException e) {
            Logger.d(TAG, "", e);
        } catch (final UnsupportedOperationException e) {
            Logger.d(TAG, "", e);
        } catch (final NoSuchAlgorithmException e) {
            Logger.d(TAG, "", e);
        } catch (final KeyStoreException e) {
            Logger.d(TAG, "", e);
        } catch (final ClientProtocolException e) {
            Logger.d(TAG, "", e);
        } catch (final ParseException e) {
            Logger.d(TAG, "", e);
        } catch (final UnsupportedEncodingException e) {
            Logger.d(TAG, "", e);
        } catch (final JSONException e) {
            Logger.d(TAG, "", e);
        }
        return result;
    }

    /**
     * Passes from_uk, feedId and shareId in that order, followed by start and limit, and returns
     * the API's String result, or null after a caught failure.
     */
    String docView(final String bduss, final String from_uk, final String feedId,
                    final String shareId, final int start, final int limit) throws IOException, RemoteException {
        String result = null;
        try {
            PersonalPageApi personalPageApi = new PersonalPageApi(bduss);
            result = personalPageApi.docView(from_uk, feedId, shareId, start, limit);
        } catch (final KeyManagementException e) {
            Logger.d(TAG, "", e);
        } catch (final UnrecoverableKeyException e) {
            Logger.d(TAG, "", e);
        } catch (final UnsupportedOperationException e) {
            Logger.d(TAG, "", e);
        } catch (final NoSuchAlgorithmException e) {
            Logger.d(TAG, "", e);
        } catch (final KeyStoreException e) {
            Logger.d(TAG, "", e);
        } catch (final ClientProtocolException e) {
            Logger.d(TAG, "", e);
        } catch (final ParseException e) {
            Logger.d(TAG, "", e);
        } catch (final UnsupportedEncodingException e) {
            Logger.d(TAG, "", e);
        } catch (final JSONException e) {
            Logger.d(TAG, "", e);
        }
        return result;
    }

    /**
     * Asks the API for the uk that goes with the given bduss, with no other input. Code that
     * stores the result should check for null first, because a caught failure returns null.
     */
    String getMyUK(final String bduss) throws IOException, RemoteException {
        String result = null;
        try {
            PersonalPageApi personalPageApi = new PersonalPageApi(bduss);
            result = personalPageApi.getMyUK();
        } catch (final KeyManagementException e) {
            Logger.d(TAG, "", e);
        } catch (final UnrecoverableKeyException e) {
            Logger.d(TAG, "", e);
        } catch (final UnsupportedOperationException e) {
            Logger.d(TAG, "", e);
        } catch (final NoSuchAlgorithmException e) {
            Logger.d(TAG, "", e);
        } catch (final KeyStoreException e) {
            Logger.d(TAG, "", e);
        } catch (final ClientProtocolException e) {
            Logger.d(TAG, "", e);
        } catch (final ParseException e) {
            Logger.d(TAG, "", e);
        } catch (final UnsupportedEncodingException e) {
            Logger.d(TAG, "", e);
        } catch (final JSONException e) {
            Logger.d(TAG, "", e);
        }
        return result;
    }

    /**
     * Pages through one album belonging to uk, chosen by albumId. Returns the FeedFile list, or
     * null after a caught failure.
     */
    ArrayList<FeedFile> getAlbumFileList2(final String bduss, final String uk, final String albumId, final int start, int limit) throws IOException, RemoteException {
        ArrayList<FeedFile> result = null;
        try {
            PersonalPageApi personalPageApi = new PersonalPageApi(bduss);
            result = personalPageApi.getAlbumFileList(uk, albumId, start, limit);
        } catch (final KeyManagementException e) {
            Logger.d(TAG, "", e);
        } catch (final UnrecoverableKeyException e) {
            Logger.d(TAG, "", e);
        } catch (final UnsupportedOperationException e) {
            Logger.d(TAG, "", e);
        } catch (final NoSuchAlgorithmException e) {
            Logger.d(TAG, "", e);
        } catch (final KeyStoreException e) {
            Logger.d(TAG, "", e);
        } catch (final ClientProtocolException e) {
            Logger.d(TAG, "", e);
        } catch (final ParseException e) {
            Logger.d(TAG, "", e);
        } catch (final UnsupportedEncodingException e) {
            Logger.d(TAG, "", e);
        } catch (final JSONException e) {
            Logger.d(TAG, "", e);
        }
        return result;
    }

    /**
     * The only public request method here, so it is the one callable from outside this package.
     * Fetches one album entry by fsId and returns null after a caught failure.
     */
    public AlbumFileInfo getAlbumFileById(final String bduss, final String uk, final String albumId, final String fsId) throws IOException, RemoteException {
        AlbumFileInfo result = null;
        try {
            PersonalPageApi personalPageApi = new PersonalPageApi(bduss);
            result = personalPageApi.getAlbumFileById(uk, albumId, fsId);
        } catch (final KeyManagementException e) {
            Logger.d(TAG, "", e);
        } catch (final UnrecoverableKeyException e) {
            Logger.d(TAG, "", e);
        } catch (final UnsupportedOperationException e) {
            Logger.d(TAG, "", e);
        } catch (final NoSuchAlgorithmException e) {
            Logger.d(TAG, "", e);
        } catch (final KeyStoreException e) {
            Logger.d(TAG, "", e);
        } catch (final ClientProtocolException e) {
            Logger.d(TAG, "", e);
        } catch (final ParseException e) {
            Logger.d(TAG, "", e);
        } catch (final UnsupportedEncodingException e) {
            Logger.d(TAG, "", e);
        } catch (final JSONException e) {
            Logger.d(TAG, "", e);
        }
        return result;
    }

    /**
     * Takes the same uk, albumId, start, limit arguments as getAlbumFileList2, but returns an
     * AlbumOperationList object instead of a list of files; null after a caught failure.
     */
    AlbumOperationList getAlbumOperationList2(final String bduss,
                                              final String uk, final String albumId, final int start, final int limit) throws IOException, RemoteException {
        AlbumOperationList result = null;
        try {
            PersonalPageApi personalPageApi = new PersonalPageApi(bduss);
            result = personalPageApi.getAlbumOperationList(uk, albumId, start, limit);
        } catch (final KeyManagementException e) {
            Logger.d(TAG, "", e);
        } catch (final UnrecoverableKeyException e) {
            Logger.d(TAG, "", e);
        } catch (final UnsupportedOperationException e) {
            Logger.d(TAG, "", e);
        } catch (final NoSuchAlgorithmException e) {
            Logger.d(TAG, "", e);
        } catch (final KeyStoreException e) {
            Logger.d(TAG, "", e);
        } catch (final ClientProtocolException e) {
            Logger.d(TAG, "", e);
        } catch (final ParseException e) {
            Logger.d(TAG, "", e);
        } catch (final UnsupportedEncodingException e) {
            Logger.d(TAG, "", e);
        } catch (final JSONException e) {
            Logger.d(TAG, "", e);
        }
        return result;
    }

    /**
     * Passes uk, albumId, fsId and destPath to the API and returns its String result, or null
     * after a caught failure.
     */
    String createAlbumTransferTask(final String bduss, String uk, String albumId, String fsId, String destPath) throws IOException, RemoteException {
        String result = null;
        try {
            PersonalPageApi personalPageApi = new PersonalPageApi(bduss);
            // No value from this call is kept here; queryAlbumTransferTask2 takes only uk, so any
            // link between a created task and a later query is up to the caller.
            result = personalPageApi.createAlbumTransferTask(uk, albumId, fsId, destPath);
        } catch (final KeyManagementException e) {
            Logger.d(TAG, "", e);
        } catch (final UnrecoverableKeyException e) {
            Logger.d(TAG, "", e);
        } catch (final UnsupportedOperationException e) {
            Logger.d(TAG, "", e);
        } catch (final NoSuchAlgorithmException e) {
            Logger.d(TAG, "", e);
        } catch (final KeyStoreException e) {
            Logger.d(TAG, "", e);
        } catch (final ClientProtocolException e) {
            Logger.d(TAG, "", e);
        } catch (final ParseException e) {
            Logger.d(TAG, "", e);
        } catch (final UnsupportedEncodingException e) {
            Logger.d(TAG, "", e);
        } catch (final JSONException e) {
            Logger.d(TAG, "", e);
        }
        return result;
    }

    /**
     * Queries with uk alone and returns the API's pair of a boolean and a list of InfoResponse.
     */
    Pair<Boolean, ArrayList<InfoResponse>> queryAlbumTransferTask2(final String bduss, String uk) throws IOException, RemoteException {
        // Defaults to null, not a default pair as checkRelation2 does, so callers must null-check
        // before reading first or second.
        Pair<Boolean, ArrayList<InfoResponse>> result = null;
        try {
            PersonalPageApi personalPageApi = new PersonalPageApi(bduss);
            result = personalPageApi.queryAlbumTransferTask(uk);
        } catch (final KeyManagementException e) {
            Logger.d(TAG, "", e);
        } catch (final UnrecoverableKeyException e) {
            Logger.d(TAG, "", e);
        } catch (final UnsupportedOperationException e) {
            Logger.d(TAG, "", e);
        } catch (final NoSuchAlgorithmException e) {
            Logger.d(TAG, "", e);
        } catch (final KeyStoreException e) {
            Logger.d(TAG, "", e);
        } catch (final ClientProtocolException e) {
            Logger.d(TAG, "", e);
        } catch (final ParseException e) {
            Logger.d(TAG, "", e);
        } catch (final UnsupportedEncodingException e) {
            Logger.d(TAG, "", e);
        } catch (final JSONException e) {
            Logger.d(TAG, "", e);
        }
        return result;
    }

    /**
     * Takes no uk, only start and limit, unlike getDynamicFeedList2. Returns null after a caught
     * failure.
     */
    List<Feed> getHotUserDynamicFeedList2(final String bduss, final int start, final int limit) throws IOException, RemoteException {
        List<Feed> result = null;

        try {
            PersonalPageApi personalPageApi = new PersonalPageApi(bduss);
            result = personalPageApi.getHotUserDynamicFeedList(start, limit);
        } catch (final KeyManagementException e) {
            Logger.d(TAG, "", e);
        } catch (final UnrecoverableKeyException e) {
            Logger.d(TAG, "", e);
        } catch (final UnsupportedOperationException e) {
            Logger.d(TAG, "", e);
        } catch (final NoSuchAlgorithmException e) {
            Logger.d(TAG, "", e);
        } catch (final KeyStoreException e) {
            Logger.d(TAG, "", e);
        } catch (final ClientProtocolException e) {
            Logger.d(TAG, "", e);
        } catch (final ParseException e) {
            Logger.d(TAG, "", e);
        } catch (final UnsupportedEncodingException e) {
            Logger.d(TAG, "", e);
        } catch (final JSONException e) {
            Logger.d(TAG, "", e);
        }
        return result;
    }

    /**
     * Takes only bduss and returns the API's list of HotUserType entries, or null after a caught
     * failure.
     */
    ArrayList<HotUserType> getHotUserType2(final String bduss) throws IOException, RemoteException {
        ArrayList<HotUserType> result = null;

        try {
            PersonalPageApi personalPageApi = new PersonalPageApi(bduss);
            result = personalPageApi.getHotUserType();
        } catch (final KeyManagementException e) {
            Logger.d(TAG, "", e);
        } catch (final UnrecoverableKeyException e) {
            Logger.d(TAG, "", e);
        } catch (final UnsupportedOperationException e) {
            Logger.d(TAG, "", e);
        } catch (final NoSuchAlgorithmException e) {
            Logger.d(TAG, "", e);
        } catch (final KeyStoreException e) {
            Logger.d(TAG, "", e);
        } catch (final ClientProtocolException e) {
            Logger.d(TAG, "", e);
        } catch (final ParseException e) {
            Logger.d(TAG, "", e);
        } catch (final UnsupportedEncodingException e) {
            Logger.d(TAG, "", e);
        } catch (final JSONException e) {
            Logger.d(TAG, "", e);
        }
        return result;
    }

    /**
     * Fetches a single Feed by uk and feedId, returning null instead of throwing when one of the
     * listed exceptions is caught.
     */
    Feed getFeedItem2(final String bduss, final String uk, final String feedId) throws IOException, RemoteException {
        Feed result = null;
        try {
            PersonalPageApi personalPageApi = new PersonalPageApi(bduss);
            result = personalPageApi.getFeedItem(uk, feedId);
        } catch (final KeyManagementException e) {
            Logger.d(TAG, "", e);
        } catch (final UnrecoverableKeyException e) {
            Logger.d(TAG, "", e);
        } catch (final UnsupportedOperationException e) {
            Logger.d(TAG, "", e);
        } catch (final NoSuchAlgorithmException e) {
            Logger.d(TAG, "", e);
        } catch (final KeyStoreException e) {
            Logger.d(TAG, "", e);
        } catch (final ClientProtocolException e) {
            Logger.d(TAG, "", e);
        } catch (final ParseException e) {
            Logger.d(TAG, "", e);
        } catch (final UnsupportedEncodingException e) {
            Logger.d(TAG, "", e);
        } catch (final JSONException e) {
            Logger.d(TAG, "", e);
        }
        return result;
    }

    /**
     * Passes uk, albumId and sourcePath to PersonalPageApi.albumTrasferTaskCounter. false covers
     * both an API answer of false and a caught exception.
     */
    boolean albumTransferTaskCounter(final String bduss, String uk, String albumId, String sourcePath) throws IOException, RemoteException {
        boolean result = false;
        try {
            PersonalPageApi personalPageApi = new PersonalPageApi(bduss);
            result = personalPageApi.albumTrasferTaskCounter(uk, albumId, sourcePath);
        } catch (final KeyManagementException e) {
            Logger.d(TAG, "", e);
        } catch (final UnrecoverableKeyException e) {
            Logger.d(TAG, "", e);
        } catch (final UnsupportedOperationException e) {
            Logger.d(TAG, "", e);
        } catch (final NoSuchAlgorithmException e) {
            Logger.d(TAG, "", e);
        } catch (final KeyStoreException e) {
            Logger.d(TAG, "", e);
        } catch (final ClientProtocolException e) {
            Logger.d(TAG, "", e);
        } catch (final ParseException e) {
            Logger.d(TAG, "", e);
        } catch (final UnsupportedEncodingException e) {
            Logger.d(TAG, "", e);
        } catch (final JSONException e) {
            Logger.d(TAG, "", e);
        }
        return result;
    }

    /**
     * Returns the API's int count for entries since lastTime.
     */
    int getRefreshCount(final String bduss, final long lastTime, final boolean hasMyFeed) throws IOException, RemoteException {
        // -1 is what a caught failure returns, so a count of 0 from the API stays distinguishable
        // from a failed request.
        int result = -1;
        try {
            PersonalPageApi personalPageApi = new PersonalPageApi(bduss);
            // The uk comes from AccountUtils' personal-page value at the moment of the call, not
            // from a parameter, and the second argument is a fixed -1L. lastTime and hasMyFeed are
            // the only caller inputs besides bduss.
            result = personalPageApi.getRefreshCount(lastTime, -1L, AccountUtils.getInstance().getPersonalPageUk(), hasMyFeed);
        } catch (final KeyManagementException e) {
            Logger.d(TAG, "", e);
        } catch (final UnrecoverableKeyException e) {
            Logger.d(TAG, "", e);
        } catch (final UnsupportedOperationException e) {
            Logger.d(TAG, "", e);
        } catch (final NoSuchAlgorithmException e) {
            Logger.d(TAG, "", e);
        } catch (final KeyStoreException e) {
            Logger.d(TAG, "", e);
        } catch (final ClientProtocolException e) {
            Logger.d(TAG, "", e);
        } catch (final ParseException e) {
            Logger.d(TAG, "", e);
        } catch (final UnsupportedEncodingException e) {
            Logger.d(TAG, "", e);
        } catch (final JSONException e) {
            Logger.d(TAG, "", e);
        }
        return result;
    }

    /**
     * Passes uk and shareId to the API and returns its boolean, or false when a listed exception
     * is caught.
     */
    boolean sharelinkCount(final String bduss, final String uk, String shareId) throws IOException, RemoteException {
        boolean result = false;
        try {
            PersonalPageApi personalPageApi = new PersonalPageApi(bduss);
            result = personalPageApi.sharelinkCount(uk, shareId);
        } catch (final KeyManagementException e) {
            Logger.d(TAG, "", e);
        } catch (final UnrecoverableKeyException e) {
            Logger.d(TAG, "", e);
        } catch (final UnsupportedOperationException e) {
            Logger.d(TAG, "", e);
        } catch (final NoSuchAlgorithmException e) {
            Logger.d(TAG, "", e);
        } catch (final KeyStoreException e) {
            Logger.d(TAG, "", e);
        } catch (final ClientProtocolException e) {
            Logger.d(TAG, "", e);
        } catch (final ParseException e) {
            Logger.d(TAG, "", e);
        } catch (final UnsupportedEncodingException e) {
            Logger.d(TAG, "", e);
        } catch (final JSONException e) {
            Logger.d(TAG, "", e);
        }
        return result;
    }

    /**
     * The parameter order is (sharelinkDownloadBatch, password, bduss, extractPath, uk), with
     * bduss third rather than first as in every other method here. Call sites must follow this
     * signature.
     */
    String getUnzipDownloadUrl(String sharelinkDownloadBatch, String password, String bduss, String extractPath, String uk) throws IOException, RemoteException {

        String result = null;
        try {
            PersonalPageApi personalPageApi = new PersonalPageApi(bduss);
            // The API receives uk before extractPath, the reverse of this method's parameter
            // order, so the swap happens here. If either signature changes, both orders must be
            // kept in step, since two Strings swapped by mistake still compile.
            result = personalPageApi.getUnzipDownloadUrl(sharelinkDownloadBatch, password, uk, extractPath);
        } catch (final KeyManagementException e) {
            Logger.d(TAG, "", e);
        } catch (final UnrecoverableKeyException e) {
            Logger.d(TAG, "", e);
        } catch (final UnsupportedOperationException e) {
            Logger.d(TAG, "", e);
        } catch (final NoSuchAlgorithmException e) {
            Logger.d(TAG, "", e);
        } catch (final KeyStoreException e) {
            Logger.d(TAG, "", e);
        } catch (final ClientProtocolException e) {
            Logger.d(TAG, "", e);
        } catch (final ParseException e) {
            Logger.d(TAG, "", e);
        } catch (final UnsupportedEncodingException e) {
            Logger.d(TAG, "", e);
        } catch (final JSONException e) {
            Logger.d(TAG, "", e);
        }
        // null here is either the API's own null or a caught failure; the caller has no way to see
        // which.
        return result;
    }
}
