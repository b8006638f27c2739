/*
 * Orders CallRecords by the fragment's sortMode, which is read again at every comparison. Mode 0
 * sorts names A to Z, 1 names Z to A, 2 call time oldest first and 3 call time newest first. The
 * fragment's default is mode 3. Any other mode, or a call time that fails to parse, yields 0 and
 * keeps that pair's existing order.
 */
package com.misadex.callrecorder.screens;

import android.annotation.SuppressLint;

import com.misadex.callrecorder.data.CallRecord;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

class SortComparator implements Comparator<CallRecord> {
	final FavoritesFragment fragment;
	
	SortComparator(FavoritesFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Compares two records by name or call time, depending on the fragment's sort mode.
	 *
	 * @param lhs
	 * @param rhs
	 */
	@SuppressLint("SimpleDateFormat")
	public int compareRecords(CallRecord lhs, CallRecord rhs) {
		int result = 0;
		
		if (fragment.sortMode == 0) {
			// A null name counts as an empty one, so records without a name come first.
			String name1 = lhs.getName() == null ? "" : lhs.getName();
			String name2 = rhs.getName() == null ? "" : rhs.getName();
			
			result = name1.compareToIgnoreCase(name2);
		} else if (fragment.sortMode == 1) {
			// Uses the same null-as-empty rule as mode 0, with the operands swapped so names run Z
			// to A.
			String name1 = lhs.getName() == null ? "" : lhs.getName();
			String name2 = rhs.getName() == null ? "" : rhs.getName();

			result = name2.compareToIgnoreCase(name1);
		} else if (fragment.sortMode == 2){
			try {
				String time1 = lhs.getCallTime();
				String time2 = rhs.getCallTime();

				// Uses the same pattern the recorder service writes into each record's call time,
				// so stored times parse back. A null or malformed time falls into the catch, and
				// the result stays 0.
				SimpleDateFormat formatStr = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");

				Date d1 = formatStr.parse(time1);
				Date d2 = formatStr.parse(time2);

				result = d1.compareTo(d2);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (fragment.sortMode == 3){
			try {
				String time1 = lhs.getCallTime();
				String time2 = rhs.getCallTime();

				SimpleDateFormat formatStr = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");

				Date d1 = formatStr.parse(time1);
				Date d2 = formatStr.parse(time2);

				// Comparing d2 to d1 reverses the order, so the latest call sorts first.
				result = d2.compareTo(d1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return result;
	}// ~ compareRecords

	@Override
	public int compare(CallRecord lhs, CallRecord rhs) {
		return compareRecords(lhs, rhs);
	}// ~ compare

}
