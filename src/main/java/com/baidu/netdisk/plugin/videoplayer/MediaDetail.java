/*
 * Adds a file's cover URL, duration, name, description, local path and server path to the media
 * URL, title, thumbnail and enabled flag it inherits from MediaInfo. Every member is a plain
 * getter or setter; duration is a long and defaults to zero, and the strings start as null.
 */
package com.baidu.netdisk.plugin.videoplayer;

public class MediaDetail extends MediaInfo {
	private String coverUrl;
	private long duration;
	private String name;
	private String description;
	private String localPath;
	private String serverPath;

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public String getServerPath() {
		return serverPath;
	}

	public void setServerPath(String serverPath) {
		this.serverPath = serverPath;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
