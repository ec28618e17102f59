/*
 * Runs instrumentation tests that call FileSystemApi against the live service, signed in as
 * whatever account AccountUtils currently holds. setUp reads that account's bduss before each
 * test, asserts it is present and builds the shared mFileSystemApi from it. Most tests call
 * methods on that object, while a few build a second FileSystemApi from a fresh read of the same
 * bduss. Each test wraps its calls in one try block and turns checked exceptions into a log line
 * and a named fail, except where a test accepts RemoteException or only logs. tearDown finishes
 * the AboutActivity that getActivity launches, so one test's activity is closed before the next
 * setUp runs.
 */
package com.baidu.netdisk.io;

import android.content.ContentResolver;
import android.test.ActivityInstrumentationTestCase2;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.io.exception.RemoteException;
import com.baidu.netdisk.io.model.filesystem.CfgConfig;
import com.baidu.netdisk.io.model.filesystem.Quota;
import com.baidu.netdisk.io.model.filesystem.ResourceInfo;
import com.baidu.netdisk.io.model.filesystem.RestTaskInfo;
import com.baidu.netdisk.io.model.filesystem.TaskQuota;
import com.baidu.netdisk.io.model.filesystem.Version;
import com.baidu.netdisk.io.model.filesystem.YunboTaskInfo;
import com.baidu.netdisk.io.parser.filesystem.GetDirectoryFileListParser;
import com.baidu.netdisk.ui.AboutActivity;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.NetDiskUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import junit.framework.Assert;

import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 
 * Instrumentation tests for {@link FileSystemApi}.
 *
 */
public class FileSystemApiTest extends ActivityInstrumentationTestCase2<AboutActivity> {

    /**
     * Log tag passed to every Logger call in these tests, so all of their output can be filtered
     * under one name.
     */
    private static final String TAG = "FileSystemApiTest";

    /**
     * Built again in setUp before each test from the current bduss and assigned nowhere else;
     * tests that need no special setup call it directly.
     */
    private FileSystemApi mFileSystemApi;

    /**
     * The framework launches AboutActivity through getActivity. Here the activity only supplies a
     * ContentResolver for the diff and listing calls, and an instance for tearDown to finish.
     */
    public FileSystemApiTest() {
        super(AboutActivity.class);
    }

    /**
     * Runs before each test. It fails right away when AccountUtils has no bduss, so each test
     * needs a signed-in account on the device before it can reach any API call.
     */
    @Override
    public void setUp() {
        String bduss = AccountUtils.getInstance().getBduss();
        Assert.assertNotNull(bduss);
        mFileSystemApi = new FileSystemApi(bduss);
    }

    /**
     * getActivity launches the activity if this test has not done so yet. Tests that never touch
     * the activity therefore start it here and finish it at once.
     */
    @Override
    public void tearDown() {
        AboutActivity activity = getActivity();
        activity.finish();
    }

    /**
     * Pages through diff results until the reply says there is no more. The first call passes a
     * null cursor, and each later call passes pair.first from the previous reply. For example,
     * replies (c1, true), (c2, true), (c3, false) make three calls: the second passes c1, the
     * third passes c2, and the loop then stops.
     */
    public void testDiff() {
        try {
            Pair<String, Boolean> pair = mFileSystemApi.diff(getActivity().getContentResolver(), null);
            // Asserting non-null first turns a null reply into an assertion failure, instead of a
            // NullPointerException when the log line or the loop condition reads pair.second.
            assertNotNull(pair);
            Logger.i(TAG, "has more:" + pair.second + ", cursor:" + pair.first);
            
            while (pair.second) {
                // The content resolver is fetched again on each pass; the loop ends only when the
                // service returns false in pair.second.
                pair = mFileSystemApi.diff(getActivity().getContentResolver(), pair.first);
                assertNotNull(pair);
                Logger.i(TAG, "has more:" + pair.second + ", cursor:" + pair.first);
            }
        } catch (KeyManagementException e) {
            Logger.e(TAG, e.toString(), e);
            fail("KeyManagementException");
        } catch (NoSuchAlgorithmException e) {
            Logger.e(TAG, e.toString(), e);
            fail("NoSuchAlgorithmException");
        } catch (KeyStoreException e) {
            Logger.e(TAG, e.toString(), e);
            fail("KeyStoreException");
        } catch (ClientProtocolException e) {
            // ClientProtocolException is caught before IOException because it extends IOException.
            // In the reverse order the later clause would be unreachable and the class would not
            // compile.
            Logger.e(TAG, e.toString(), e);
            fail("ClientProtocolException");
        } catch (IOException e) {
            Logger.e(TAG, e.toString(), e);
            fail("IOException");
        } catch (JSONException e) {
            Logger.e(TAG, e.toString(), e);
            fail("JSONException");
        } catch (RemoteException e) {
            // RemoteException carries the service's error code. It is logged as a warning with
            // that code rather than a stack trace, and any code fails this test.
            Logger.w(TAG, "ErrorCode:" + e.getErrorCode());
            fail("RemoteException");
        } catch (UnrecoverableKeyException e) {
            Logger.e(TAG, e.toString(), e);
            fail("UnrecoverableKeyException");
        }
    }

    /**
     * Deletes the same two paths twice in a row. The first call must complete with no exception of
     * any listed kind, and the second is checked against the error code in the second try block.
     * Because a RemoteException from the first call fails the test, the run depends on both paths
     * being present in the account when it starts.
     */
    public void testDelete() {
        // One list object is passed to both delete calls, so the second request names exactly the
        // paths of the first.
        List<String> paths = new ArrayList<String>();
        paths.add("/lsdj/a.RTF");
        paths.add("/lsdj/log.txt");

        try {
            mFileSystemApi.delete(paths);
        } catch (KeyManagementException e) {
            Logger.e(TAG, e.toString(), e);
            fail("KeyManagementException");
        } catch (NoSuchAlgorithmException e) {
            Logger.e(TAG, e.toString(), e);
            fail("NoSuchAlgorithmException");
        } catch (KeyStoreException e) {
            Logger.e(TAG, e.toString(), e);
            fail("KeyStoreException");
        } catch (ClientProtocolException e) {
            Logger.e(TAG, e.toString(), e);
            fail("ClientProtocolException");
        } catch (IOException e) {
            Logger.e(TAG, e.toString(), e);
            fail("IOException");
        } catch (JSONException e) {
            Logger.e(TAG, e.toString(), e);
            fail("JSONException");
        } catch (RemoteException e) {
            Logger.w(TAG, "ErrorCode:" + e.getErrorCode());
            fail("RemoteException");
        } catch (UnrecoverableKeyException e) {
            Logger.e(TAG, e.toString(), e);
            fail("UnrecoverableKeyException");
        }

        // Deleting the same paths again is expected to fail with error code 12
        try {
            // Any exception other than RemoteException in this second call still fails the test,
            // just as it does in the first call.
            mFileSystemApi.delete(paths);
        } catch (KeyManagementException e) {
            Logger.e(TAG, e.toString(), e);
            fail("KeyManagementException");
        } catch (NoSuchAlgorithmException e) {
            Logger.e(TAG, e.toString(), e);
            fail("NoSuchAlgorithmException");
        } catch (KeyStoreException e) {
            Logger.e(TAG, e.toString(), e);
            fail("KeyStoreException");
        } catch (ClientProtocolException e) {
            Logger.e(TAG, e.toString(), e);
            fail("ClientProtocolException");
        } catch (IOException e) {
            Logger.e(TAG, e.toString(), e);
            fail("IOException");
        } catch (JSONException e) {
            Logger.e(TAG, e.toString(), e);
            fail("JSONException");
        } catch (RemoteException e) {
            Logger.w(TAG, "ErrorCode:" + e.getErrorCode());
            // Only the error code is compared; the exception's message is not checked.
            Assert.assertEquals(e.getErrorCode(), 12);
        } catch (UnrecoverableKeyException e) {
            Logger.e(TAG, e.toString(), e);
            fail("UnrecoverableKeyException");
        }
    }

    /**
     * Passes when checkUpgrade returns any non-null Version, whose content is only logged. These
     * catches log e.getMessage rather than e.toString, so the log text leaves out the exception's
     * class name.
     */
    public void testCheckUpgrade() {
        try {
            Version version = mFileSystemApi.checkUpgrade();
            assertNotNull(version);
            Logger.i(TAG, "version:" + version);
        } catch (KeyManagementException e) {
            Logger.e(TAG, e.getMessage(), e);
            fail("KeyManagementException");
        } catch (NoSuchAlgorithmException e) {
            Logger.e(TAG, e.getMessage(), e);
            fail("NoSuchAlgorithmException");
        } catch (KeyStoreException e) {
            Logger.e(TAG, e.getMessage(), e);
            fail("KeyStoreException");
        } catch (ClientProtocolException e) {
            Logger.e(TAG, e.getMessage(), e);
            fail("ClientProtocolException");
        } catch (IOException e) {
            Logger.e(TAG, e.getMessage(), e);
            fail("IOException");
        } catch (JSONException e) {
            Logger.e(TAG, e.getMessage(), e);
            fail("JSONException");
        } catch (RemoteException e) {
            // Unlike most tests here, a RemoteException is logged at error level with the
            // exception attached before the test fails.
            Logger.e(TAG, "ErrorCode:" + e.getErrorCode(), e);
            fail("RemoteException");
        } catch (UnrecoverableKeyException e) {
            Logger.e(TAG, e.getMessage(), e);
            fail("UnrecoverableKeyException");
        }
    }

    /**
     * Calls share three times on one directory path, changing the second argument and the token
     * list each time: 2 with one address token and a fresh password, 3 with one numeric token and
     * another fresh password, and 0 with no tokens and a null password. Each call must return a
     * non-null Pair. All three calls share one try block, so an exception in an earlier call skips
     * the later ones.
     */
    public void testShare() {
        try {
            List<String> paths = new ArrayList<String>();
            paths.add("/lsdj/");
            
            // All three calls reuse this one list. clear() before each refill keeps the previous
            // call's token out of the next request, and before the last call it leaves the list
            // empty.
            List<String> tokens = new ArrayList<String>();
            tokens.add("tester@mail.example");
            // generateRandomCode is called once per password-bearing share, so each of those calls
            // gets its own freshly generated code rather than sharing one.
            String emailPasswd = NetDiskUtils.generateRandomCode();
            // The returned Pair is only checked for null and logged; neither of its fields is
            // inspected.
            Pair<String, Boolean> link = mFileSystemApi.share(paths, 2, tokens, emailPasswd);
            assertNotNull(link);
            Logger.i(TAG, "link:" + link);
            
            tokens.clear();
            tokens.add("13800000000");
            String messagePasswd = NetDiskUtils.generateRandomCode();
            link = mFileSystemApi.share(paths, 3, tokens, messagePasswd);
            assertNotNull(link);
            Logger.i(TAG, "link:" + link);
            
            tokens.clear();
            // This call sends an empty token list and a null password, so FileSystemApi.share has
            // to accept both for this step to pass.
            link = mFileSystemApi.share(paths, 0, tokens, null);
            assertNotNull(link);
            Logger.i(TAG, "link:" + link);
        } catch (KeyManagementException e) {
            Logger.e(TAG, e.toString(), e);
            fail("KeyManagementException");
        } catch (NoSuchAlgorithmException e) {
            Logger.e(TAG, e.toString(), e);
            fail("NoSuchAlgorithmException");
        } catch (KeyStoreException e) {
            Logger.e(TAG, e.toString(), e);
            fail("KeyStoreException");
        } catch (ClientProtocolException e) {
            Logger.e(TAG, e.toString(), e);
            fail("ClientProtocolException");
        } catch (IOException e) {
            Logger.e(TAG, e.toString(), e);
            fail("IOException");
        } catch (JSONException e) {
            Logger.e(TAG, e.toString(), e);
            fail("JSONException");
        } catch (RemoteException e) {
            Logger.w(TAG, "ErrorCode:" + e.getErrorCode());
            fail("RemoteException");
        } catch (UnrecoverableKeyException e) {
            Logger.e(TAG, e.toString(), e);
            fail("UnrecoverableKeyException");
        }
    }

    /**
     * Passes when getQuota returns any non-null Quota. Whatever values it holds are only written
     * to the log, not compared against anything.
     */
    public void testGetQuota() {
        try {
            Quota quota = mFileSystemApi.getQuota();
            assertNotNull(quota);
            Logger.i(TAG, "quota:" + quota);
        } catch (KeyManagementException e) {
            Logger.e(TAG, e.toString(), e);
            fail("KeyManagementException");
        } catch (NoSuchAlgorithmException e) {
            Logger.e(TAG, e.toString(), e);
            fail("NoSuchAlgorithmException");
        } catch (KeyStoreException e) {
            Logger.e(TAG, e.toString(), e);
            fail("KeyStoreException");
        } catch (ClientProtocolException e) {
            Logger.e(TAG, e.toString(), e);
            fail("ClientProtocolException");
        } catch (IOException e) {
            Logger.e(TAG, e.toString(), e);
            fail("IOException");
        } catch (JSONException e) {
            Logger.e(TAG, e.toString(), e);
            fail("JSONException");
        } catch (RemoteException e) {
            Logger.w(TAG, "ErrorCode:" + e.getErrorCode());
            fail("RemoteException");
        } catch (UnrecoverableKeyException e) {
            Logger.e(TAG, e.toString(), e);
            fail("UnrecoverableKeyException");
        }
    }

    /**
     * Requests category info with the argument 0 and accepts any non-null collection, including an
     * empty one. The wildcard type means the test reads nothing from the elements beyond their
     * string form for the log.
     */
    public void testGetCategoryInfo() {
        try {         
            Collection<?> info = mFileSystemApi.getCategoryInfo(0);
            assertNotNull(info);
            Logger.i(TAG, "info:" + info);
        } catch (KeyManagementException e) {
            Logger.e(TAG, e.toString(), e);
            fail("KeyManagementException");
        } catch (NoSuchAlgorithmException e) {
            Logger.e(TAG, e.toString(), e);
            fail("NoSuchAlgorithmException");
        } catch (KeyStoreException e) {
            Logger.e(TAG, e.toString(), e);
            fail("KeyStoreException");
        } catch (ClientProtocolException e) {
            Logger.e(TAG, e.toString(), e);
            fail("ClientProtocolException");
        } catch (IOException e) {
            Logger.e(TAG, e.toString(), e);
            fail("IOException");
        } catch (JSONException e) {
            Logger.e(TAG, e.toString(), e);
            fail("JSONException");
        } catch (RemoteException e) {
            Logger.w(TAG, "ErrorCode:" + e.getErrorCode());
            fail("RemoteException");
        } catch (UnrecoverableKeyException e) {
            Logger.e(TAG, e.toString(), e);
            fail("UnrecoverableKeyException");
        }
    }

    /**
     * Lists /lsdj/ with the arguments 1, 50, the "time" key and two true flags, passing a
     * GetDirectoryFileListParser built from the activity's content resolver and the bduss. The
     * result is only logged and no assertion checks it. The test fails only when one of the caught
     * exceptions, RemoteException included, escapes the call.
     */
    public void testGetDirectoryFileList() {
        try {
            ContentResolver cr = getActivity().getContentResolver();
            // The parser reads the bduss from AccountUtils again rather than from the field. This
            // matches the value setUp used as long as the signed-in account does not change during
            // the test.
            GetDirectoryFileListParser parser = new GetDirectoryFileListParser(cr,
                    AccountUtils.getInstance().getBduss(), false);
            Logger.i(TAG, "result:" + mFileSystemApi.getDirectoryFileList(getActivity()
                    .getContentResolver(), "/lsdj/", 1, 50, "time", true, true, parser));
        } catch (KeyManagementException e) {
            Logger.e(TAG, e.toString(), e);
            fail("KeyManagementException");
        } catch (NoSuchAlgorithmException e) {
            Logger.e(TAG, e.toString(), e);
            fail("NoSuchAlgorithmException");
        } catch (KeyStoreException e) {
            Logger.e(TAG, e.toString(), e);
            fail("KeyStoreException");
        } catch (ClientProtocolException e) {
            Logger.e(TAG, e.toString(), e);
            fail("ClientProtocolException");
        } catch (IOException e) {
            Logger.e(TAG, e.toString(), e);
            fail("IOException");
        } catch (JSONException e) {
            Logger.e(TAG, e.toString(), e);
            fail("JSONException");
        } catch (RemoteException e) {
            Logger.w(TAG, "ErrorCode:" + e.getErrorCode());
            fail("RemoteException");
        } catch (UnrecoverableKeyException e) {
            Logger.e(TAG, e.toString(), e);
            fail("UnrecoverableKeyException");
        }
    }

    public void testGetCategoryFileList() {
        try {
            // Same shape as the directory listing but driven by the category argument 3, with a
            // trailing 1 in place of a parser. The result is only logged, with no assertion on it.
            Logger.i(TAG, "result:" + mFileSystemApi.getCategoryFileList(getActivity().getContentResolver(),
                    3, 1, 50, "time", true, true, 1));
        } catch (KeyManagementException e) {
            Logger.e(TAG, e.toString(), e);
            fail("KeyManagementException");
        } catch (NoSuchAlgorithmException e) {
            Logger.e(TAG, e.toString(), e);
            fail("NoSuchAlgorithmException");
        } catch (KeyStoreException e) {
            Logger.e(TAG, e.toString(), e);
            fail("KeyStoreException");
        } catch (ClientProtocolException e) {
            Logger.e(TAG, e.toString(), e);
            fail("ClientProtocolException");
        } catch (IOException e) {
            Logger.e(TAG, e.toString(), e);
            fail("IOException");
        } catch (JSONException e) {
            Logger.e(TAG, e.toString(), e);
            fail("JSONException");
        } catch (RemoteException e) {
            Logger.w(TAG, "ErrorCode:" + e.getErrorCode());
            fail("RemoteException");
        } catch (UnrecoverableKeyException e) {
            Logger.e(TAG, e.toString(), e);
            fail("UnrecoverableKeyException");
        }
    }

    public void testSearch() {
        try {
            // Searches for "lsdj" with an empty second argument and true, and accepts any non-null
            // list. Only its size is logged, so an empty result also passes.
            ArrayList<?> batch = mFileSystemApi.search("lsdj", "", true);
            assertNotNull(batch);
            Logger.i(TAG, "testSearch batch:" + batch.size());
        } catch (KeyManagementException e) {
            Logger.e(TAG, e.toString(), e);
            fail("KeyManagementException");
        } catch (NoSuchAlgorithmException e) {
            Logger.e(TAG, e.toString(), e);
            fail("NoSuchAlgorithmException");
        } catch (KeyStoreException e) {
            Logger.e(TAG, e.toString(), e);
            fail("KeyStoreException");
        } catch (ClientProtocolException e) {
            Logger.e(TAG, e.toString(), e);
            fail("ClientProtocolException");
        } catch (IOException e) {
            Logger.e(TAG, e.toString(), e);
            fail("IOException");
        } catch (JSONException e) {
            Logger.e(TAG, e.toString(), e);
            fail("JSONException");
        } catch (RemoteException e) {
            Logger.w(TAG, "ErrorCode:" + e.getErrorCode());
            fail("RemoteException");
        } catch (UnrecoverableKeyException e) {
            Logger.e(TAG, e.toString(), e);
            fail("UnrecoverableKeyException");
        }
    }
    
    public void testCreateDirectory() {
        // Both time arguments get the same value in whole seconds, because the long division drops
        // the remainder: 12,345,678 ms becomes 12,345 s.
        long currentTimeInSeconds = System.currentTimeMillis() / 1000L;
        // Collections.emptyList is immutable. createDirectory may read it, but any attempt to add
        // to it would throw UnsupportedOperationException, which no catch here handles.
        List<String> blockList = Collections.emptyList();
        try {
            // Creates /abc with an empty block list and a false last flag. Any non-null batch
            // passes, but a RemoteException from the service fails the test.
            ArrayList<?> batch = mFileSystemApi.createDirectory("/abc",
                    currentTimeInSeconds, currentTimeInSeconds, blockList, false);
            assertNotNull(batch);
            Logger.i(TAG, "testCreateDirectory batch:" + batch.size());
        } catch (KeyManagementException e) {
            Logger.e(TAG, e.getMessage(), e);
            fail("KeyManagementException");
        } catch (NoSuchAlgorithmException e) {
            Logger.e(TAG, e.getMessage(), e);
            fail("NoSuchAlgorithmException");
        } catch (KeyStoreException e) {
            Logger.e(TAG, e.getMessage(), e);
            fail("KeyStoreException");
        } catch (ClientProtocolException e) {
            Logger.e(TAG, e.getMessage(), e);
            fail("ClientProtocolException");
        } catch (IOException e) {
            Logger.e(TAG, e.getMessage(), e);
            fail("IOException");
        } catch (JSONException e) {
            Logger.e(TAG, e.getMessage(), e);
            fail("JSONException");
        } catch (RemoteException e) {
            Logger.e(TAG, "ErrorCode:" + e.getErrorCode(), e);
            fail("RemoteException");
        } catch (UnrecoverableKeyException e) {
            Logger.e(TAG, e.getMessage(), e);
            fail("UnrecoverableKeyException");
        }
    }
    
    /**
     * Asks for video metadata on one path and checks only that the result is non-null. The
     * metadata itself is neither inspected nor logged, and any RemoteException fails the test.
     */
    public void testGetFileMeta() {
        List<String> paths = new ArrayList<String>();
        paths.add("/test.mp4");
        
        try {
            Assert.assertTrue(mFileSystemApi.getVideoFileMeta(paths) != null);
        } catch (KeyManagementException e) {
            Logger.e(TAG, e.toString(), e);
            fail("KeyManagementException");
        } catch (NoSuchAlgorithmException e) {
            Logger.e(TAG, e.toString(), e);
            fail("NoSuchAlgorithmException");
        } catch (KeyStoreException e) {
            Logger.e(TAG, e.toString(), e);
            fail("KeyStoreException");
        } catch (ClientProtocolException e) {
            Logger.e(TAG, e.toString(), e);
            fail("ClientProtocolException");
        } catch (IOException e) {
            Logger.e(TAG, e.toString(), e);
            fail("IOException");
        } catch (JSONException e) {
            Logger.e(TAG, e.toString(), e);
            fail("JSONException");
        } catch (RemoteException e) {
            Logger.w(TAG, "ErrorCode:" + e.getErrorCode());
            fail("RemoteException");
        } catch (UnrecoverableKeyException e) {
            Logger.e(TAG, e.toString(), e);
            fail("UnrecoverableKeyException");
        }   
    }
    
	/**
	 * Queries the task quota twice, first with false and then with true. Both replies must be
	 * non-null with a nonzero totalQuota, and only the reply to the true call is also required to
	 * carry a non-null taskDetail.
	 */
	public void testQueryTask() {
		try {
			TaskQuota totalQuota = mFileSystemApi.queryTask(false);
			assertNotNull(totalQuota);
			// assertFalse on == 0 lets a negative totalQuota pass; only exactly zero fails this
			// check.
			assertFalse(totalQuota.totalQuota == 0);

			totalQuota = mFileSystemApi.queryTask(true);
			assertNotNull(totalQuota);
			assertFalse(totalQuota.totalQuota == 0);
			// taskDetail is checked only after the true call; the reply to the false call is not
			// required to carry it.
			assertNotNull(totalQuota.taskDetail);
		} catch (KeyManagementException e) {
			Logger.e(TAG, e.toString(), e);
			fail("KeyManagementException");
		} catch (NoSuchAlgorithmException e) {
			Logger.e(TAG, e.toString(), e);
			fail("NoSuchAlgorithmException");
		} catch (KeyStoreException e) {
			Logger.e(TAG, e.toString(), e);
			fail("KeyStoreException");
		} catch (ClientProtocolException e) {
			Logger.e(TAG, e.toString(), e);
			fail("ClientProtocolException");
		} catch (IOException e) {
			Logger.e(TAG, e.toString(), e);
			fail("IOException");
		} catch (JSONException e) {
			Logger.e(TAG, e.toString(), e);
			fail("JSONException");
		} catch (RemoteException e) {
			Logger.w(TAG, "ErrorCode:" + e.getErrorCode());
			fail("RemoteException");
		} catch (UnrecoverableKeyException e) {
			Logger.e(TAG, e.toString(), e);
			fail("UnrecoverableKeyException");
		}
	}

	/**
	 * Creates two tasks for the signed-in uid, each stamped with the current time in milliseconds,
	 * passing 7 and then 9 as the middle argument. Both calls sit in one try block, so an accepted
	 * RemoteException from the first call skips the second, and the test then passes without
	 * having made it.
	 */
	public void testCreateTask() {
		String uid =AccountUtils.getInstance().getUid();  	
		Logger.d(TAG, "uid:" + uid);
		try {
			// System.currentTimeMillis is read separately for each call, so the two stamps can
			// differ by the time the first request took.
			mFileSystemApi.createTask(System.currentTimeMillis(), 7, uid);
			mFileSystemApi.createTask(System.currentTimeMillis(), 9, uid);
		} catch (KeyManagementException e) {
			Logger.e(TAG, e.toString(), e);
			fail("KeyManagementException");
		} catch (NoSuchAlgorithmException e) {
			Logger.e(TAG, e.toString(), e);
			fail("NoSuchAlgorithmException");
		} catch (KeyStoreException e) {
			Logger.e(TAG, e.toString(), e);
			fail("KeyStoreException");
		} catch (ClientProtocolException e) {
			Logger.e(TAG, e.toString(), e);
			fail("ClientProtocolException");
		} catch (IOException e) {
			Logger.e(TAG, e.toString(), e);
			fail("IOException");
		} catch (JSONException e) {
			Logger.e(TAG, e.toString(), e);
			fail("JSONException");
		} catch (RemoteException e) {
			Logger.w(TAG, "ErrorCode:" + e.getErrorCode());
			// error codes -36 and -29 are accepted outcomes
			if (e.getErrorCode() != -36 && e.getErrorCode() != -29) {
				fail("RemoteException");
			}
		} catch (UnrecoverableKeyException e) {
			Logger.e(TAG, e.toString(), e);
			fail("UnrecoverableKeyException");
		}
	}

    /**
     * Fetches resource info with 0 and 100 and passes once the call returns a list of any size. A
     * RemoteException is swallowed so the test passes, while UnrecoverableKeyException fails it
     * without writing a log line.
     */
    public void testGetHostResourceInfoes() {
        try {
			List<ResourceInfo> infoes = mFileSystemApi.getHostResourceInfoes(
					0, 100);
			Assert.assertTrue(infoes.size() >= 0);
		} catch (KeyManagementException e) {
			Logger.e(TAG, e.toString(), e);
			fail("KeyManagementException");
		} catch (NoSuchAlgorithmException e) {
			Logger.e(TAG, e.toString(), e);
			fail("NoSuchAlgorithmException");
		} catch (KeyStoreException e) {
			Logger.e(TAG, e.toString(), e);
			fail("KeyStoreException");
		} catch (ClientProtocolException e) {
			Logger.e(TAG, e.toString(), e);
			fail("ClientProtocolException");
		} catch (IOException e) {
			Logger.e(TAG, e.toString(), e);
			fail("IOException");
		} catch (JSONException e) {
			Logger.e(TAG, e.toString(), e);
			fail("JSONException");
		} catch (RemoteException e) {
			// remote errors are ignored here
		} catch (UnrecoverableKeyException e) {
			fail("UnrecoverableKeyException");
		}

    }
    
    /**
     * Repeats the fetch for the first arguments 1 to 4, each with 0 and 100, and accepts any list
     * size. The four calls share one try block and RemoteException is swallowed, so a remote error
     * on one argument ends the test as a pass without trying the rest.
     */
    public void testGetCategoryResourceInfoes() {
        try {
			List<ResourceInfo> infoes = mFileSystemApi
					.getCategoryResourceInfoes(1, 0, 100);
			Assert.assertTrue(infoes.size() >= 0);
			// clear() acts on the list the API handed back, so this step needs a mutable list. An
			// immutable one would throw UnsupportedOperationException, which no catch here
			// handles.
			infoes.clear();

			infoes = mFileSystemApi.getCategoryResourceInfoes(
					2, 0, 100);
			Assert.assertTrue(infoes.size() >= 0);
			infoes.clear();

			infoes = mFileSystemApi.getCategoryResourceInfoes(
					3, 0, 100);
			Assert.assertTrue(infoes.size() >= 0);
			infoes.clear();

			infoes = mFileSystemApi.getCategoryResourceInfoes(
					4, 0, 100);
			Assert.assertTrue(infoes.size() >= 0);
		} catch (KeyManagementException e) {
			Logger.e(TAG, e.toString(), e);
			fail("KeyManagementException");
		} catch (NoSuchAlgorithmException e) {
			Logger.e(TAG, e.toString(), e);
			fail("NoSuchAlgorithmException");
		} catch (KeyStoreException e) {
			Logger.e(TAG, e.toString(), e);
			fail("KeyStoreException");
		} catch (ClientProtocolException e) {
			Logger.e(TAG, e.toString(), e);
			fail("ClientProtocolException");
		} catch (IOException e) {
			Logger.e(TAG, e.toString(), e);
			fail("IOException");
		} catch (JSONException e) {
			Logger.e(TAG, e.toString(), e);
			fail("JSONException");
		} catch (RemoteException e) {
			// remote errors are ignored here
		} catch (UnrecoverableKeyException e) {
			fail("UnrecoverableKeyException");
		}
    }
    
    public void testGetResourceVersion() {
        try {
			// Asks for the version with 0 and 1 and accepts any value from zero up. A negative
			// version fails the test, while a RemoteException lets it pass silently.
			long version = mFileSystemApi.getResourceVersion(0,
					1);
			Assert.assertTrue(version >= 0);
		} catch (KeyManagementException e) {
			Logger.e(TAG, e.toString(), e);
			fail("KeyManagementException");
		} catch (NoSuchAlgorithmException e) {
			Logger.e(TAG, e.toString(), e);
			fail("NoSuchAlgorithmException");
		} catch (KeyStoreException e) {
			Logger.e(TAG, e.toString(), e);
			fail("KeyStoreException");
		} catch (ClientProtocolException e) {
			Logger.e(TAG, e.toString(), e);
			fail("ClientProtocolException");
		} catch (IOException e) {
			Logger.e(TAG, e.toString(), e);
			fail("IOException");
		} catch (JSONException e) {
			Logger.e(TAG, e.toString(), e);
			fail("JSONException");
		} catch (RemoteException e) {
			// remote errors are ignored here
		} catch (UnrecoverableKeyException e) {
			fail("UnrecoverableKeyException");
		}
    }
    
	public void testAddRestTask() {
		try {
			// Starts from the obtainHttpRestTaskInfo factory, then sets the root save path, a
			// source URL and type 0 before submitting. The reply's errno must be 0. A
			// RemoteException is swallowed, so only a reply that comes back with a nonzero errno
			// fails the assertion.
			RestTaskInfo restTaskInfo = RestTaskInfo.obtainHttpRestTaskInfo();
			restTaskInfo.savePath = "/";
			restTaskInfo.sourceUrl = "http://pic1.sc.chinaz.com/files/pic/pic9/201305/xpic11125.jpg";
			restTaskInfo.type = 0;
			Assert.assertTrue(mFileSystemApi.addRestTask(restTaskInfo).errno == 0);
		} catch (KeyManagementException e) {
			Logger.e(TAG, e.toString(), e);
			fail("KeyManagementException");
		} catch (NoSuchAlgorithmException e) {
			Logger.e(TAG, e.toString(), e);
			fail("NoSuchAlgorithmException");
		} catch (KeyStoreException e) {
			Logger.e(TAG, e.toString(), e);
			fail("KeyStoreException");
		} catch (ClientProtocolException e) {
			Logger.e(TAG, e.toString(), e);
			fail("ClientProtocolException");
		} catch (IOException e) {
			Logger.e(TAG, e.toString(), e);
			fail("IOException");
		} catch (JSONException e) {
			Logger.e(TAG, e.toString(), e);
			fail("JSONException");
		} catch (RemoteException e) {
			// remote errors are ignored here
		} catch (UnrecoverableKeyException e) {
			fail("UnrecoverableKeyException");
		}
	}
    
	public void testCancelRestTask() {
		try {
			// Cancels a task by a hard-coded id string and requires errno 0 in the reply. Whether
			// a reply comes back at all depends on that task's state on the service, and a
			// RemoteException passes silently.
			Assert.assertTrue(mFileSystemApi.cancelRestTask("868096").errno == 0);
		} catch (KeyManagementException e) {
			Logger.e(TAG, e.toString(), e);
			fail("KeyManagementException");
		} catch (NoSuchAlgorithmException e) {
			Logger.e(TAG, e.toString(), e);
			fail("NoSuchAlgorithmException");
		} catch (KeyStoreException e) {
			Logger.e(TAG, e.toString(), e);
			fail("KeyStoreException");
		} catch (ClientProtocolException e) {
			Logger.e(TAG, e.toString(), e);
			fail("ClientProtocolException");
		} catch (IOException e) {
			Logger.e(TAG, e.toString(), e);
			fail("IOException");
		} catch (JSONException e) {
			Logger.e(TAG, e.toString(), e);
			fail("JSONException");
		} catch (RemoteException e) {
			// remote errors are ignored here
		} catch (UnrecoverableKeyException e) {
			fail("UnrecoverableKeyException");
		}
	}

	/**
	 * Queries two fixed task ids in one request and requires errno 0 in the reply. The ids are
	 * sent in the order they are added to the list.
	 */
	public void testQueryTaskRestList() {
		try {
			ArrayList<String> taskIds = new ArrayList<String>();
			taskIds.add("858579");
			taskIds.add("868096");
			Assert.assertTrue(mFileSystemApi.queryTaskRestList(taskIds).errno == 0); 
		} catch (KeyManagementException e) {
			Logger.e(TAG, e.toString(), e);
			fail("KeyManagementException");
		} catch (NoSuchAlgorithmException e) {
			Logger.e(TAG, e.toString(), e);
			fail("NoSuchAlgorithmException");
		} catch (KeyStoreException e) {
			Logger.e(TAG, e.toString(), e);
			fail("KeyStoreException");
		} catch (ClientProtocolException e) {
			Logger.e(TAG, e.toString(), e);
			fail("ClientProtocolException");
		} catch (IOException e) {
			Logger.e(TAG, e.toString(), e);
			fail("IOException");
		} catch (JSONException e) {
			Logger.e(TAG, e.toString(), e);
			fail("JSONException");
		} catch (RemoteException e) {
			// remote errors are ignored here
		} catch (UnrecoverableKeyException e) {
			fail("UnrecoverableKeyException");
		}
	}
	
    /**
     * Sends the same two ids as the list query, this time asking for progress. A returned reply
     * must have errno 0, and a RemoteException ends the test as a pass.
     */
    public void testQueryTaskRestProgress() {
        try {
            ArrayList<String> taskIds = new ArrayList<String>();
            taskIds.add("858579");
            taskIds.add("868096");
            Assert.assertTrue(mFileSystemApi.queryTaskRestProgress(taskIds).errno == 0);
        } catch (KeyManagementException e) {
            Logger.e(TAG, e.toString(), e);
            fail("KeyManagementException");
        } catch (NoSuchAlgorithmException e) {
            Logger.e(TAG, e.toString(), e);
            fail("NoSuchAlgorithmException");
        } catch (KeyStoreException e) {
            Logger.e(TAG, e.toString(), e);
            fail("KeyStoreException");
        } catch (ClientProtocolException e) {
            Logger.e(TAG, e.toString(), e);
            fail("ClientProtocolException");
        } catch (IOException e) {
            Logger.e(TAG, e.toString(), e);
            fail("IOException");
        } catch (JSONException e) {
            Logger.e(TAG, e.toString(), e);
            fail("JSONException");
        } catch (RemoteException e) {
            // remote errors are ignored here
        } catch (UnrecoverableKeyException e) {
            fail("UnrecoverableKeyException");
        }
    }
	
    public void testListTaskRestProgress() {
        try {
            // Passes five integer arguments as they stand and requires errno 0 in the reply.
            // Remote errors pass silently, and UnrecoverableKeyException fails the test without
            // writing a log line.
            Assert.assertTrue(mFileSystemApi.listTaskRestProgress(0, 100, 0, 255, 0).errno == 0);
        } catch (KeyManagementException e) {
            Logger.e(TAG, e.toString(), e);
            fail("KeyManagementException");
        } catch (NoSuchAlgorithmException e) {
            Logger.e(TAG, e.toString(), e);
            fail("NoSuchAlgorithmException");
        } catch (KeyStoreException e) {
            Logger.e(TAG, e.toString(), e);
            fail("KeyStoreException");
        } catch (ClientProtocolException e) {
            Logger.e(TAG, e.toString(), e);
            fail("ClientProtocolException");
        } catch (IOException e) {
            Logger.e(TAG, e.toString(), e);
            fail("IOException");
        } catch (JSONException e) {
            Logger.e(TAG, e.toString(), e);
            fail("JSONException");
        } catch (RemoteException e) {
            // remote errors are ignored here
        } catch (UnrecoverableKeyException e) {
            fail("UnrecoverableKeyException");
        }
    }
    
    /**
     * Deletes a task by a fixed id and requires deleteRestTask to return true. isSuccessful starts
     * false and is read after the try block. Every catch calls fail, which throws, so the final
     * assertion runs only when the call returned normally, and then it checks that result.
     */
    public void testAaDeleteRestTask() {
        boolean isSuccessful = false;
        try {
            isSuccessful = mFileSystemApi.deleteRestTask("1261688");
        } catch (KeyManagementException e) {
            Logger.e(TAG, "", e);
            fail("KeyManagermentException");
        } catch (UnrecoverableKeyException e) {
            Logger.e(TAG, "", e);
            fail("UnrecoverableKeyException");
        } catch (UnsupportedOperationException e) {
            Logger.e(TAG, "", e);
            fail("UnsupportedOperationException");
        } catch (NoSuchAlgorithmException e) {
            Logger.e(TAG, "", e);
            fail("NoSuchAlgorithmException");
        } catch (KeyStoreException e) {
            Logger.e(TAG, "", e);
            fail("KeyStoreException");
        } catch (ClientProtocolException e) {
            Logger.e(TAG, "", e);
            fail("ClientProtocolException");
        } catch (ParseException e) {
            Logger.e(TAG, "", e);
            fail("ParseException");
        } catch (UnsupportedEncodingException e) {
            // UnsupportedEncodingException extends IOException, so it must be caught before the
            // IOException clause for this branch to be reachable.
            Logger.e(TAG, "", e);
            fail("UnsupportedEncodingException");
        } catch (IOException e) {
            Logger.e(TAG, "", e);
            fail("IOException");
        } catch (JSONException e) {
            Logger.e(TAG, "", e);
            fail("JSONException");
        } catch (RemoteException e) {
            // Unlike most of the task tests, RemoteException fails here, so the service has to
            // accept this delete.
            Logger.e(TAG, "", e);
            fail("RemoteException");
        }
        // Reached only when no exception was thrown, because fail inside any catch throws before
        // control gets here.
        Assert.assertTrue(isSuccessful);
    }
	
    public void testGetShareListByRootPath() {
        try {
            // Requests a share list for two fixed numeric id strings. Any returned list passes,
            // and a RemoteException passes silently.
            List<?>  shareFileInfo = mFileSystemApi.getShareListByRootPath("2285238882", "550155");
            Assert.assertTrue(shareFileInfo.size() >= 0);
        } catch (KeyManagementException e) {
            Logger.e(TAG, e.toString(), e);
            fail("KeyManagementException");
        } catch (NoSuchAlgorithmException e) {
            Logger.e(TAG, e.toString(), e);
            fail("NoSuchAlgorithmException");
        } catch (KeyStoreException e) {
            Logger.e(TAG, e.toString(), e);
            fail("KeyStoreException");
        } catch (ClientProtocolException e) {
            Logger.e(TAG, e.toString(), e);
            fail("ClientProtocolException");
        } catch (IOException e) {
            Logger.e(TAG, e.toString(), e);
            fail("IOException");
        } catch (JSONException e) {
            Logger.e(TAG, e.toString(), e);
            fail("JSONException");
        } catch (RemoteException e) {
            // remote errors are ignored here
        } catch (UnrecoverableKeyException e) {
            fail("UnrecoverableKeyException");
        }
    }
    
    public void testGetDlink() {
        
        try {
            // Asks for a download link with an empty first argument and fixed second and third
            // strings, the third ending in '&'. The test expects no link: TextUtils.isEmpty is
            // true for both null and "", so either result passes.
            String dlink = mFileSystemApi.getDlink("", "3307772139", "3235139668&");
            assertTrue(TextUtils.isEmpty(dlink));
        } catch (KeyManagementException e) {
            Logger.e(TAG, e.toString(), e);
            fail("KeyManagementException");
        } catch (NoSuchAlgorithmException e) {
            Logger.e(TAG, e.toString(), e);
            fail("NoSuchAlgorithmException");
        } catch (KeyStoreException e) {
            Logger.e(TAG, e.toString(), e);
            fail("KeyStoreException");
        } catch (ClientProtocolException e) {
            Logger.e(TAG, e.toString(), e);
            fail("ClientProtocolException");
        } catch (IOException e) {
            Logger.e(TAG, e.toString(), e);
            fail("IOException");
        } catch (JSONException e) {
            Logger.e(TAG, e.toString(), e);
            fail("JSONException");
        } catch (RemoteException e) {
            // A RemoteException fails the test, with the error code appended to the failure text.
            fail("RemoteException:" + e.getErrorCode());
        } catch (UnrecoverableKeyException e) {
            fail("UnrecoverableKeyException");
        }
    }
      
    public void testGetCfg() {
        try {
            // Fetches the "cfgtext" config for the "android_path" key with the argument 1 and
            // requires a non-null array.
            String[] cfgs = mFileSystemApi.getCfg("cfgtext", "android_path", 1);
            assertNotNull(cfgs);
            // Arrays.toString is used because an array's own toString prints only its type and
            // hash, not its elements.
            Logger.d(TAG, "testGetCfg:" + Arrays.toString(cfgs));
        } catch (KeyManagementException e) {
            Logger.e(TAG, e.toString(), e);
            fail("KeyManagementException");
        } catch (NoSuchAlgorithmException e) {
            Logger.e(TAG, e.toString(), e);
            fail("NoSuchAlgorithmException");
        } catch (KeyStoreException e) {
            Logger.e(TAG, e.toString(), e);
            fail("KeyStoreException");
        } catch (ClientProtocolException e) {
            Logger.e(TAG, e.toString(), e);
            fail("ClientProtocolException");
        } catch (IOException e) {
            Logger.e(TAG, e.toString(), e);
            fail("IOException");
        } catch (JSONException e) {
            Logger.e(TAG, e.toString(), e);
            fail("JSONException");
        } catch (RemoteException e) {
            fail("RemoteException:" + e.getErrorCode());
        } catch (UnrecoverableKeyException e) {
            fail("UnrecoverableKeyException");
        }
    }
    
    /**
     * Sends three name/value pairs, each with the value "0", and requires a non-null list of pairs
     * back. The pair names are passed as they stand.
     */
    public void testgetCfgConfigCheck() {
        try {
            ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>();
            paramList.add(new BasicNameValuePair("android_path", "0"));
            paramList.add(new BasicNameValuePair("system_limit", "0"));
            paramList.add(new BasicNameValuePair("application", "0"));
            ArrayList<NameValuePair> cfgs = mFileSystemApi.getCfgConfigCheck(paramList);
            assertNotNull(cfgs);
            // ArrayList.toString joins each element's toString, and BasicNameValuePair prints as
            // name=value, so the log shows every returned pair.
            Logger.d(TAG, "testGetCfg:" + cfgs.toString());
        } catch (KeyManagementException e) {
            Logger.e(TAG, e.toString(), e);
            fail("KeyManagementException");
        } catch (NoSuchAlgorithmException e) {
            Logger.e(TAG, e.toString(), e);
            fail("NoSuchAlgorithmException");
        } catch (KeyStoreException e) {
            Logger.e(TAG, e.toString(), e);
            fail("KeyStoreException");
        } catch (ClientProtocolException e) {
            Logger.e(TAG, e.toString(), e);
            fail("ClientProtocolException");
        } catch (IOException e) {
            Logger.e(TAG, e.toString(), e);
            fail("IOException");
        } catch (JSONException e) {
            Logger.e(TAG, e.toString(), e);
            fail("JSONException");
        } catch (RemoteException e) {
            fail("RemoteException:" + e.getErrorCode());
        } catch (UnrecoverableKeyException e) {
            fail("UnrecoverableKeyException");
        }
    }
  
    /**
     * Sends the same three pairs as the check test but gets a CfgConfig back. The result must be
     * non-null, and its toString is what appears in the log.
     */
    public void testgetCfgConfigText() {
        try {
            ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>();
            paramList.add(new BasicNameValuePair("android_path", "0"));
            paramList.add(new BasicNameValuePair("system_limit", "0"));
            paramList.add(new BasicNameValuePair("application", "0"));
            CfgConfig cfgs = mFileSystemApi.getCfgConfigText(paramList);
            assertNotNull(cfgs);
            Logger.d(TAG, "testGetCfg:" + cfgs.toString());
        } catch (KeyManagementException e) {
            Logger.e(TAG, e.toString(), e);
            fail("KeyManagementException");
        } catch (NoSuchAlgorithmException e) {
            Logger.e(TAG, e.toString(), e);
            fail("NoSuchAlgorithmException");
        } catch (KeyStoreException e) {
            Logger.e(TAG, e.toString(), e);
            fail("KeyStoreException");
        } catch (ClientProtocolException e) {
            Logger.e(TAG, e.toString(), e);
            fail("ClientProtocolException");
        } catch (IOException e) {
            Logger.e(TAG, e.toString(), e);
            fail("IOException");
        } catch (JSONException e) {
            Logger.e(TAG, e.toString(), e);
            fail("JSONException");
        } catch (RemoteException e) {
            fail("RemoteException:" + e.getErrorCode());
        } catch (UnrecoverableKeyException e) {
            fail("UnrecoverableKeyException");
        }
    }
    
    /**
     * Fetches the operation record with 0L through a FileSystemApi built locally from a fresh
     * bduss read rather than from the field. Every catch only logs, so no caught exception fails
     * this test. The reply is discarded and nothing is asserted.
     */
    public void testOperaRecord() {
        try {
            FileSystemApi netdisk = new FileSystemApi(AccountUtils.getInstance().getBduss());
            netdisk.getOperaRecord(0L);
        } catch (KeyManagementException e) {
            Logger.e(TAG, "", e);
        } catch (UnrecoverableKeyException e) {
            Logger.e(TAG, "", e);
        } catch (UnsupportedOperationException e) {
            Logger.e(TAG, "", e);
        } catch (NoSuchAlgorithmException e) {
            Logger.e(TAG, "", e);
        } catch (KeyStoreException e) {
            Logger.e(TAG, "", e);
        } catch (ClientProtocolException e) {
            Logger.e(TAG, "", e);
        } catch (ParseException e) {
            Logger.e(TAG, "", e);
        } catch (IOException e) {
            Logger.e(TAG, "", e);
        } catch (JSONException e) {
            Logger.e(TAG, "", e);
        } catch (RemoteException e) {
            Logger.e(TAG, "", e);
        }
    }

    /**
     * Asks a locally built FileSystemApi to unzip /ceshi.zip into /ceshi, passing 0, 100, 0 and
     * two empty strings as the remaining arguments. The result is discarded.
     */
    public void testGetUnzip() {
        try {
            FileSystemApi netdisk = new FileSystemApi(AccountUtils.getInstance().getBduss());
            // This method has no throws clause, so every checked exception in the signature of
            // unzip needs a matching catch here. Every exception is only logged, so this test fails only on an
            // unchecked exception not listed.
            netdisk.unzip("/ceshi.zip", "/ceshi", 0 , 100, 0, "", "");
        } catch (KeyManagementException e) {
            Logger.e(TAG, "", e);
        } catch (UnrecoverableKeyException e) {
            Logger.e(TAG, "", e);
        } catch (UnsupportedOperationException e) {
            Logger.e(TAG, "", e);
        } catch (NoSuchAlgorithmException e) {
            Logger.e(TAG, "", e);
        } catch (KeyStoreException e) {
            Logger.e(TAG, "", e);
        } catch (ClientProtocolException e) {
            Logger.e(TAG, "", e);
        } catch (ParseException e) {
            Logger.e(TAG, "", e);
        } catch (UnsupportedEncodingException e) {
            Logger.e(TAG, "", e);
        } catch (JSONException e) {
            // JSONException is not an IOException, so its position relative to the IOException
            // clause does not matter, unlike UnsupportedEncodingException's.
            Logger.e(TAG, "", e);
        } catch (IOException e) {
            Logger.e(TAG, "", e);
        } catch (RemoteException e) {
            Logger.e(TAG, "", e);
        }
    }
    
    /**
     * Calls unzipCopy on a locally built FileSystemApi with the archive path, two image paths and
     * a fixed id string. Every exception is only logged and nothing is asserted, so the test
     * passes as long as no unlisted exception escapes.
     */
    public void testUnzipCopy() {
        try {
            FileSystemApi netdisk = new FileSystemApi(AccountUtils.getInstance().getBduss());
            netdisk.unzipCopy("/test.rar",
                    "/test/aaa3b74ctw1e0vqy1opmzj.jpg", "/aaa3b74ctw1e0vqy1opmzj.jpg", "250528");
        } catch (KeyManagementException e) {
            Logger.e(TAG, "", e);
        } catch (UnrecoverableKeyException e) {
            Logger.e(TAG, "", e);
        } catch (UnsupportedOperationException e) {
            Logger.e(TAG, "", e);
        } catch (NoSuchAlgorithmException e) {
            Logger.e(TAG, "", e);
        } catch (KeyStoreException e) {
            Logger.e(TAG, "", e);
        } catch (ClientProtocolException e) {
            Logger.e(TAG, "", e);
        } catch (ParseException e) {
            Logger.e(TAG, "", e);
        } catch (UnsupportedEncodingException e) {
            Logger.e(TAG, "", e);
        } catch (JSONException e) {
            Logger.e(TAG, "", e);
        } catch (IOException e) {
            Logger.e(TAG, "", e);
        } catch (RemoteException e) {
            Logger.e(TAG, "", e);
        }
    }

    /**
     * Calls presentOfflineDownloadPrivilege on a locally built FileSystemApi and fails on any
     * caught exception, using its message as the failure text. When getMessage returns null,
     * fail(null) still fails the test, just without a message. The return value is ignored.
     */
    public void testPresentOfflineDownloadPrivilege() {
        try {
            FileSystemApi netdisk = new FileSystemApi(AccountUtils.getInstance().getBduss());
            netdisk.presentOfflineDownloadPrivilege();
        } catch (KeyManagementException e) {
            fail(e.getMessage());
        } catch (UnrecoverableKeyException e) {
            fail(e.getMessage());
        } catch (UnsupportedOperationException e) {
            fail(e.getMessage());
        } catch (NoSuchAlgorithmException e) {
            fail(e.getMessage());
        } catch (KeyStoreException e) {
            fail(e.getMessage());
        } catch (ClientProtocolException e) {
            fail(e.getMessage());
        } catch (ParseException e) {
            fail(e.getMessage());
        } catch (UnsupportedEncodingException e) {
            fail(e.getMessage());
        } catch (JSONException e) {
            fail(e.getMessage());
        } catch (IOException e) {
            fail(e.getMessage());
        } catch (RemoteException e) {
            fail(e.getMessage());
        }
    }

    /**
     * Builds a task with the root save path, a source URL, type 0 and literal userKey and fileId
     * strings, then submits it. Any caught exception fails the test, and a RemoteException adds
     * its error code to the message.
     */
    public void testAddYunboTask() {
        try {
            // The local variable has the same simple name as its class. Inside this block, Java
            // resolves YunboTaskInfo.savePath and the following assignments to the variable's
            // fields, because a variable takes precedence over a type with the same name.
            YunboTaskInfo YunboTaskInfo = new YunboTaskInfo();
            YunboTaskInfo.savePath = "/";
            YunboTaskInfo.sourceUrl = "http://download.example/file/sample.mp4";
            YunboTaskInfo.type = 0;
            YunboTaskInfo.userKey = "TODO";
            YunboTaskInfo.fileId = "TODO";
            // The reply from addYunboTask is not kept or checked, so only an exception can make
            // this test fail.
            mFileSystemApi.addYunboTask(YunboTaskInfo);
        } catch (KeyManagementException e) {
            Logger.e(TAG, e.toString(), e);
            fail("KeyManagementException");
        } catch (NoSuchAlgorithmException e) {
            Logger.e(TAG, e.toString(), e);
            fail("NoSuchAlgorithmException");
        } catch (KeyStoreException e) {
            Logger.e(TAG, e.toString(), e);
            fail("KeyStoreException");
        } catch (ClientProtocolException e) {
            Logger.e(TAG, e.toString(), e);
            fail("ClientProtocolException");
        } catch (IOException e) {
            Logger.e(TAG, e.toString(), e);
            fail("IOException");
        } catch (JSONException e) {
            Logger.e(TAG, e.toString(), e);
            fail("JSONException");
        } catch (RemoteException e) {
            fail("e.getErrorCode():" + e.getErrorCode());
        } catch (UnrecoverableKeyException e) {
            fail("UnrecoverableKeyException");
        }
    }

}
