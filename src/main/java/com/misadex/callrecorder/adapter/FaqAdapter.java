/*
 * Feeds an expandable list from two parallel string lists, so group n shows question n and its
 * single child shows answer n. Views come from platform layouts through the inflater handed to
 * initLayout, and a recycled view only has its text replaced.
 */
package com.misadex.callrecorder.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * One group per question, with its answer as the only child. Question n pairs with answer n.
 */
public class FaqAdapter extends BaseExpandableListAdapter {

	private final List<String> questions;
	/**
	 * Read by group position, so it needs at least as many entries as questions, or expanding a
	 * later group throws.
	 */
	private final List<String> answers;
	/**
	 * Null until initLayout runs, and both view methods use it.
	 */
	private LayoutInflater inflater;

	public FaqAdapter(List<String> questions, List<String> answers) {
		this.questions = questions;
		this.answers = answers;
	}

	/**
	 * Must be called before the adapter is set on the list. The inflater already carries the
	 * activity's context, so the activity itself is not kept.
	 */
	public void initLayout(LayoutInflater inflater, Activity activity) {
		this.inflater = inflater;
	}

	@Override
	public int getGroupCount() {
		return questions.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Always one child, the answer, so childPosition is 0 and getChildId returns 0.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return questions.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return answers.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// The ids are only positions, so they are reported as not stable.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if(convertView == null)
			convertView = inflater.inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(questions.get(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if(convertView == null)
			convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(answers.get(groupPosition));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Answers are for reading only, and a tap on one does nothing.
		return false;
	}
}
