/*
 * Holds one PID's id and the metadata that the configuration screen and the gauges read; every
 * field but the id is set after construction and stays null, zero or false until its setter runs.
 */
package org.soltetec.liveview.utils;

/**
 * One PID that the OBD service reports, with its names, range, unit and scale.
 */
public class PID {

	/**
	 * Only the constructor sets this, so a PID's id never changes.
	 */
	private long pid;

	private String fullName;

	private String shortName;

	private float max;

	private float min;

	private String unit;

	private float scale;

	private boolean userPid;

	public PID(long pid) {
		this.pid = pid;
	}

	public long getPid() {
		return pid;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public float getMax() {
		return max;
	}

	public void setMax(float max) {
		this.max = max;
	}

	public float getMin() {
		return min;
	}

	public void setMin(float min) {
		this.min = min;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	/**
	 * Whether the user defined this PID, rather than the OBD standard.
	 */
	public void setUserPid(boolean userPid) {
		this.userPid = userPid;
	}
}
