/*
 * Serializable holder for one voice entry: a path, title and url string, an int count and a long
 * duration. Each accessor stores or returns its value unchanged, with no checks, so null strings
 * and negative numbers are kept as given.
 */
package org.norletra.bean;

import java.io.Serializable;

public class VoiceInfo implements Serializable {

	String path;
	int count;
	long duration;
	String title;
	String url;

	public String getPath() {
		return path;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public long getDuration() {
		return duration;
	}

	public void setTitle(String titleStr) {
		this.title = titleStr;
	}

	public String getTitle() {
		return title;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getCount() {
		return count;
	}

	public String getUrl() {
		return url;
	}
}
