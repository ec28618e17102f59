/*
 * Builds the list of local photos and videos that still need backing up. queryAlbum loads the
 * failed backup records for the current account, then, by type, runs queryImages, queryVideos or
 * both. Each scan walks media-store rows newest first for every configured directory pattern,
 * skipping hidden files and stopping at the first file already on the server. It then appends the
 * matching failed records. Both scans share one result bean and one failed list, and each removes
 * the records it takes from that list.
 */
package com.baidu.netdisk.backup.albumbackup;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteException;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.backup.albumbackup.model.AlbumBackupBean;
import com.baidu.netdisk.backup.albumbackup.model.AlbumQueryBean;
import com.baidu.netdisk.pickfile.FileBrowser.FilterType;
import com.baidu.netdisk.provider.FileSystemProviderHelper;
import com.baidu.netdisk.util.FileTypeHelper;
import com.baidu.netdisk.util.Logger;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * 
 * 查询本地图库相册，获得最新的query结果列表
 * 
 */
public class BackupQueryHelper {

	/**
	 * type: 1 图片, 2 视频, 0 或 3 图片和视频
	 */
	public AlbumQueryBean queryAlbum(Context context, int type,
			LinkedList<String> serverUrlList) {
		// The bean starts empty, so a type other than 0, 1, 2 or 3 returns a bean with both lists
		// empty.
		AlbumQueryBean result = new AlbumQueryBean();
                
                Logger.debug(TAG, "query album start time:"+System.currentTimeMillis());
		Logger.debug(TAG, "queryAlbum type:" + type + "serverUrl size:" + serverUrlList.size());
		
		// 获得上传失败的数据
		FileSystemProviderHelper providerHelper = new FileSystemProviderHelper(
				AccountUtils.getInstance().getBduss());
		// These are records whose earlier upload failed; the scans below add them to the result
		// and remove them from this list.
		LinkedList<AlbumBackupBean> failedList = providerHelper.queryFailedAlbumBackups(context,
				"albumbackup");

		if (type == 1) {
			result = queryImages(result, serverUrlList, failedList);
		} else if (type == 2) {
			result = queryVideos(result, serverUrlList, failedList);
		} else if (type == 0
				|| type == 3) {
			// Images run first and take their records out of failedList, so queryVideos only
			// checks what is left; both calls add to the same bean.
			result = queryImages(result, serverUrlList, failedList);
			result = queryVideos(result, serverUrlList, failedList);
		}
                Logger.debug(TAG, "query album end time:"+System.currentTimeMillis());
                
		return result;
	}

	/**
	 * 
	 * 查找本地所有图片，遇到已备份的则停止
	 * 
	 */
	private AlbumQueryBean queryImages(AlbumQueryBean result, LinkedList<String> serverUrlList, LinkedList<AlbumBackupBean> failedList) {
            // Each entry gets its own media-store query, with the entry bound as the pattern of
            // the LIKE on the _data column.
            String[] dirs = AlbumBackupRestoreManager.getInstance().getSelectionArgs();
            int length = dirs.length;
            for (int i = 0; i < length; i++) {
                    Cursor photocursor = null;
                    // 查询所有图片，包括相机
                    try {
                            Logger.debug(TAG, "QUERY START TIME");
                            // Rows come in descending _id order, newest first, and the early stop
                            // below relies on that order.
                            photocursor = NetDiskApplication.getAppContext().getContentResolver()
                                    .query(AlbumBackupRestoreManager.PhotoData.CONTENT_URI,
                                            AlbumBackupRestoreManager.PhotoData.PROJECTION,
                                            "_data like ?  ", new String[] { dirs[i] },
                                            "_id desc");

                            while (photocursor != null && photocursor.moveToNext()) {
                                String path = photocursor.getString(photocursor
                                        .getColumnIndex("_data"));
                                File file = new File(path);
                                if (file.isHidden()) { //过滤隐藏文件
                                    continue;
                                }
                                // The key uses the file's current modification time. For example,
                                // /sdcard/DCIM/a.jpg modified at 1000 gives
                                // /sdcard/DCIM/a.jpg,,1000, so a file changed after upload gets a
                                // new time, no longer matches, and is listed again.
                                long lmtime = file.lastModified();
                                String key = new AlbumBackupBean(path, lmtime).buildValue();
                                // The break ends only the current directory's rows; the for loop
                                // goes on with the next entry in dirs.
                                if (serverUrlList.contains(key)) {
                                    Logger.debug(TAG,"stop query key:" + key);
                                    //已经备份的文件之后也是已经备份完成，所以可以停止query文件
                                    break;
                                }
                                Logger.debug(TAG, "photocursor path:" + path + ", lmtime:" + lmtime);
                                AlbumBackupBean bean = new AlbumBackupBean(path, lmtime);
                                result.photos.add(bean);
                            }
			} catch (SQLiteDiskIOException e) {
				// sdcard开始进行扫描，以及切换sdcard等状况
				Logger.error(TAG, "", e);
			} catch (SQLiteException ex){
				// Any other SQLite failure is also logged; the rows already added stay, and the
				// loop moves on to the next directory.
				Logger.error(TAG, "", ex);
			} finally {
				// The cursor is closed whether the scan finished, stopped early or threw.
				if (photocursor != null && !photocursor.isClosed()) {
					photocursor.close();
				}
			}
		}
                
            // 将失败记录中的图片添加到备份列表中，并从失败列表中移除
            if(failedList!=null && failedList.size()>0){
                // Iterator.remove lets entries be dropped from failedList during the walk without
                // a ConcurrentModificationException.
                Iterator<AlbumBackupBean> iter = failedList.iterator();
                while (iter.hasNext()) {
                    AlbumBackupBean backupBean = iter.next();
                    // Matching looks only at the file type of the local path, so failed records
                    // are added without the directory, hidden-file or key checks used above.
                    if(FileTypeHelper.isFileOfType(backupBean.getLocalPath(), FilterType.EImage)){
                        Logger.debug(TAG,"add photo failed item");
                        result.photos.add(backupBean);
                        iter.remove();
                    }
                }
            }
            
            return result;
	}

	private AlbumQueryBean queryVideos(AlbumQueryBean result, LinkedList<String> serverUrlList, LinkedList<AlbumBackupBean> failedList) {
            // This is the same walk as queryImages, run against the video table and without the
            // per-row debug logging.
            String[] dirs = AlbumBackupRestoreManager.getInstance().getSelectionArgs();
            int length = dirs.length;
            for (int i = 0; i < length; i++) {
                Cursor videocursor = null;
                // 查询所有视频
                try {
                    videocursor = NetDiskApplication.getAppContext().getContentResolver()
                            .query(AlbumBackupRestoreManager.VideoData.CONTENT_URI,
                                    AlbumBackupRestoreManager.VideoData.PROJECTION,
                                    "_data like ?  ", new String[] { dirs[i] },
                                    "_id desc");

                    while (videocursor != null && videocursor.moveToNext()) {
                        String path = videocursor.getString(videocursor
                                .getColumnIndex("_data"));
                        File file = new File(path);
                        if (file.isHidden()) { //过滤隐藏文件
                            continue;
                        }
                        long lmtime = file.lastModified();
                        String key = new AlbumBackupBean(path, lmtime).buildValue();
                        // The first video whose key is already uploaded ends this directory's
                        // scan, as it does for images.
                        if (serverUrlList.contains(key)) {
                            break;
                        }
                        AlbumBackupBean bean = new AlbumBackupBean(path, lmtime);
                        result.videos.add(bean);
                    }
                } catch (SQLiteDiskIOException e) {
                    // sdcard开始进行扫描，以及切换sdcard等状况
                    Logger.error(TAG, "", e);
                } catch (SQLiteException ex){
                    Logger.error(TAG, "", ex);
                } finally {
                    if (videocursor != null && !videocursor.isClosed()) {
                        videocursor.close();
                    }
                }
            }
            
            // 将失败记录中的视频添加到备份列表中，并从失败列表中移除
            if(failedList!=null&&failedList.size()>0){
                Iterator<AlbumBackupBean> iter = failedList.iterator();
                while (iter.hasNext()) {
                    AlbumBackupBean backupBean = iter.next();
                    // When both types are queried, image records were already removed, so this
                    // walk sees only the rest; records of neither type stay in failedList.
                    if(FileTypeHelper.isFileOfType(backupBean.getLocalPath(), FilterType.EVideo)){
                        Logger.debug(TAG,"add video failed item");
                        result.videos.add(backupBean);
                        iter.remove();
                    }
                }
            }
            
            return result;
	}

	private static final String TAG = "BackupQueryHelper";
}
