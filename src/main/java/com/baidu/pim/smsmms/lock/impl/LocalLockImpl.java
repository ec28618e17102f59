package com.baidu.pim.smsmms.lock.impl;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import com.baidu.pim.smsmms.lock.ILocalLock;

public class LocalLockImpl implements ILocalLock
{
    private LocalSocket mLocalSocket;
 
    public LocalLockImpl()
    {
    }

    /**
     * Binds a local socket to the key name, which only one holder can bind at a time. Returns
     * false on success, and true if the key is null or the bind fails; a failed bind leaves the
     * holder's socket in place, so its release still frees the name.
     */
    @Override
    public boolean getLocalLock(String key)
    {
        if (key != null ) {
            try {
                LocalSocket socket = new LocalSocket();
                socket.bind(new LocalSocketAddress(key));
                mLocalSocket = socket;
                return false;
            } catch (Exception e) {
                return true;
            }
        }
        return true;
    }

    @Override
    public void releaseLocalLock()
    {
        // Closing the socket frees the name for the next bind. Once a close succeeds, calling this
        // again does nothing.
        if (mLocalSocket != null) {
            try {
                mLocalSocket.close();
                mLocalSocket = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
