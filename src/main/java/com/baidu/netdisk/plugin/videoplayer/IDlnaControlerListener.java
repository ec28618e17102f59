/*
 * Callbacks reporting the results of DLNA playback commands: play, pause, stop, volume and mute
 * changes, URL setting, and current and maximum duration as strings.
 */
package com.baidu.netdisk.plugin.videoplayer;

public interface IDlnaControlerListener {

	public void playSuccess();

	public void playFail();
	
	public void pauseSuccess();
	
	public void pauseFail();
	
	public void stopPlay();
	
	public void updateVolume(int playrate);
	
	public void cancleMute();
	
	public void setMute();
	
	public void setUrlSuccess();
	
	public void setUrlFail();
	
	public void updateCurDuration(String curDuration);
	
	public void updateMaxDuration(String maxDuration);

	
	
}
