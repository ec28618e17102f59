/*
 * Android ResultReceiver that, when the locate-upload call reports result code 1, copies the
 * returned server list, host and validity period into the LocateUploadHelper it was built with.
 * Delivery runs on the given Handler's thread, or on the sender's thread when that Handler is
 * null. Server list, host, url cache and deadline are always replaced together, so the helper
 * never mixes two server sets.
 */
package com.baidu.netdisk.filetransfer.transmitter;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.baidu.netdisk.io.model.filesystem.LocateUploadResponse;
import com.baidu.netdisk.util.Logger;

/**
 * Result receiver that stores the located upload servers in LocateUploadHelper.
 */
class LocateUploadHelper$LocateUploadResultReceiver
  extends ResultReceiver
{
  final LocateUploadHelper helper;

  LocateUploadHelper$LocateUploadResultReceiver(LocateUploadHelper helper, Handler handler)
  {
    super(handler);
    this.helper = helper;
  }
  
  @Override
  protected void onReceiveResult(int resultCode, Bundle resultData)
  {
    super.onReceiveResult(resultCode, resultData);
    // Only resultCode 1 is handled. A null response or server list leaves the helper unchanged.
    if (resultCode == 1)
    {
      LocateUploadResponse response = (LocateUploadResponse)resultData.getParcelable("com.baidu.netdisk.EXTRA_RESULT");
      if (response == null) {
        Logger.i("LocateUploadHelper", "response == NULL");
      }
      else if (response.server == null)
      {
        Logger.i("LocateUploadHelper", "response.server  == NULL");
      }
      else
      {
        // The helper takes the response's own list object, so the added host is appended to that
        // list.
        this.helper.serverList = response.server;
        // A fixed extra host is appended after the located servers, so it always ends up last in
        // the list.
        this.helper.serverList.add("upload.example");
        this.helper.host = response.host;
        // cachedUrls is cleared so nothing from the previous server set is kept.
        this.helper.cachedUrls.clear();
        // expire is taken as seconds; setExpireTime turns it into a deadline on the
        // elapsed-realtime clock.
        this.helper.setExpireTime(response.expire);
      }
    }
  }
}
