/*
 * Serializable holder for one step's title, hint and long start and end times; the fields are
 * package-private, so classes in this package can also reach them without the accessors.
 */
package org.norletra.bean;

import java.io.Serializable;

public class StepInfo implements Serializable {

	String title;
	String hint;

	long startTime;
	long endTime;

	public String getTitle() {
		return title;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getHint() {
		return hint;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public long getEndTime() {
		return endTime;
	}
}
