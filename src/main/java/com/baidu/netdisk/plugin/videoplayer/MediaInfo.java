/*
 * Plain holder for a playable item's enabled flag and its media, source, poster and thumbnail URLs
 * plus title. Nothing is checked or derived: each getter returns what its setter last stored, the
 * flag starts false and every string starts null, so callers must handle missing values.
 */
package com.baidu.netdisk.plugin.videoplayer;

public class MediaInfo {

	private boolean enabled;
	private String mediaUrl = null;
	private String title = null;
	private String sourceUrl;
	private String posterUrl = null;
	private String thumbnailUrl = null;

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public String getMediaUrl() {
		return mediaUrl;
	}

	public void setMediaUrl(String mediaUrl) {
		this.mediaUrl = mediaUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSourceUrl() {
		return sourceUrl;
	}

	public void setSourceUrl(String sourceUrl) {
		this.sourceUrl = sourceUrl;
	}

	public String getPosterUrl() {
		return posterUrl;
	}

	public void setPosterUrl(String posterUrl) {
		this.posterUrl = posterUrl;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

}
