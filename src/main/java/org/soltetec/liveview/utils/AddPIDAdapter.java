/*
 * Shows each PID's full name as a row in the add list and keeps the PID objects, so a chosen row
 * maps back to its PID.
 */
package org.soltetec.liveview.utils;

import android.content.Context;

import java.util.Vector;

/**
 * Lists PIDs by full name, one pluginlayout row each, with no icon. getItem gives the PID.
 */
public class AddPIDAdapter extends AddDisplayAdapter {

	private Vector<PID> pids;

	public AddPIDAdapter(Context context, Vector<PID> pids) {
		// The names are built from the same vector in the same order, so the label of row i and
		// getItem(i) always refer to the same PID.
		super(context, fullNames(pids), new int[pids.size()]);
		this.pids = pids;
	}

	private static String[] fullNames(Vector<PID> pids) {
		String[] names = new String[pids.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = pids.get(i).getFullName();
		}
		return names;
	}

	public Object getItem(int location) {
		return pids.get(location);
	}
}
