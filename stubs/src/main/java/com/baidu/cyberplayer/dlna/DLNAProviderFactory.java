// Stand-in for the DLNA SDK's entry point (com.baidu.cyberplayer.dlna.DLNAProviderFactory): hands
// out the app's DLNAPlayerImpl.
package com.baidu.cyberplayer.dlna;

import android.content.Context;

public class DLNAProviderFactory {
    public static IDLNAServiceProvider getProviderInstance(Context context) {
        return DLNAPlayerImpl.getInstance(context);
    }
}
