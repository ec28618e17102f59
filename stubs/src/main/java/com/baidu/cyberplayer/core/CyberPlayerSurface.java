// Stand-in for the video engine's drawing surface (com.baidu.cyberplayer.core.CyberPlayerSurface).
package com.baidu.cyberplayer.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class CyberPlayerSurface extends SurfaceView {
    public CyberPlayerSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
