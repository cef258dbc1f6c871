/*
 * Sorts PIDs alphabetically by full name regardless of case, so both PIDs must have a full name
 * set.
 */
package org.soltetec.liveview.utils;

import java.util.Comparator;

/**
 * Orders PIDs by full name, ignoring case.
 */
public class PIDComparator implements Comparator<PID> {

	public int compare(PID a, PID b) {
		return a.getFullName().compareToIgnoreCase(b.getFullName());
	}
}
