/*
 * One timed subtitle cue of a video: its text, its time offset as a string and in milliseconds,
 * and a type of normal or pause with a pause length in seconds. Cues are chained into a doubly
 * linked list through the previous and next references. equals and hashCode use only the subtitle
 * text and the timeOffset string, so two cues at the same offset with the same text count as equal
 * whatever their type or links.
 */
package com.talsavel.videocookbook.models;

import java.io.Serializable;

public class VideoSubtitle implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final int NORMAL_SUBTITLE = 1;
	public static final int PAUSE_SUBTITLE = 2;
	private String timeOffset;
	private String subtitle;
	private int timeOffsetMs;
	private int type;
	/**
	 * Defaults to 0 when no pause length is set.
	 */
	private int pauseTimeSec = 0;
	/**
	 * The two links are set independently: setting next on one cue does not set pre on the other,
	 * so callers must link both sides.
	 */
	private VideoSubtitle nextVideoSubtitle;
	private VideoSubtitle preVideoSubtitle;
	private boolean isFinal = false;

	@Override
	public boolean equals(Object o) { // exclusive of nextVideoSubtitle and
										// preVideoSubtitle
		if (o == null)
			return false;
		// Type, millisecond offset, pause length and the final flag are also ignored, in addition
		// to the links.
		VideoSubtitle v = (VideoSubtitle) o;
		return this.getSubtitle().equals(v.getSubtitle())
				&& (this.getTimeOffset() == null
						? v.getTimeOffset() == null
						: this.getTimeOffset().equals(v.getTimeOffset()));
	}

	@Override
	public int hashCode() { // from the same fields as equals
		// Uses the same two fields as equals, so equal cues always share a hash. A null field
		// contributes 0, e.g. a cue with null text hashes to the hash of its offset alone.
		return (getSubtitle() == null ? 0 : getSubtitle().hashCode()) * 31
				+ (getTimeOffset() == null ? 0 : getTimeOffset().hashCode());
	}

	public VideoSubtitle getNextVideoSubtitle() {
		return nextVideoSubtitle;
	}

	public int getPauseTimeSec() {
		return pauseTimeSec;
	}

	public VideoSubtitle getPreVideoSubtitle() {
		return preVideoSubtitle;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getTimeOffset() {
		return timeOffset;
	}

	public int getTimeOffsetMs() {
		return timeOffsetMs;
	}

	public int getType() {
		return type;
	}

	public boolean isFinal() {
		return isFinal;
	}

	public void setFinal(boolean isFinal) {
		this.isFinal = isFinal;
	}

	public void setNextVideoSubtitle(VideoSubtitle videoSubtitle) {
		this.nextVideoSubtitle = videoSubtitle;
	}

	public void setPauseTimeSec(int pauseTimeSec) {
		this.pauseTimeSec = pauseTimeSec;
	}

	public void setPreVideoSubtitle(VideoSubtitle videoSubtitle) {
		this.preVideoSubtitle = videoSubtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setTimeOffset(String timeOffset) {
		this.timeOffset = timeOffset;
	}

	public void setTimeOffsetMs(int timeOffsetMs) {
		this.timeOffsetMs = timeOffsetMs;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public String toString() {
		// Builds five labelled lines, each ending in a newline, for logging.
		String str = "";
		str += "time   : " + this.getTimeOffset() + "\n";
		str += "type   : " + this.getType() + "\n";
		str += "pause  : " + this.getPauseTimeSec() + "\n";
		str += "millis : " + this.getTimeOffsetMs() + "\n";
		str += "subtitle : " + this.getSubtitle() + "\n";
		return str;
	}

}
