/*
 * Shows fourteen fixed questions with their answers in an expandable list. The ad banner follows
 * the same purchase rule as the other screens. Questions and answers go into two parallel lists
 * that FaqAdapter receives together. Each group's expand indicator is then moved near the right
 * edge of the screen.
 */
package com.misadex.callrecorder.screens;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.misadex.callrecorder.R;
import com.misadex.callrecorder.RecorderApplication;
import com.misadex.callrecorder.adapter.FaqAdapter;

import java.util.ArrayList;

public class FAQ extends Activity {
	private ArrayList<String> questions = new ArrayList<String>();  
	private ArrayList<String> answers = new ArrayList<String>();
	private ExpandableListView faqList;
	private AdView adView;

	/**
	 * Converts dp to pixels, rounding to the nearest pixel. Example: density 2.0 and 50 dp give
	 * 100.5, which the cast truncates to 100.
	 */
	public int dpToPx(float dp) {
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		int px = (int) (displayMetrics.density * dp + 0.5F);
		return px;
	}

	/**
	 * Order matters: question n and answer n share index n - 1 in the two lists.
	 */
	public void loadQuestions() {
		questions.add(getString(R.string.ques1));
		questions.add(getString(R.string.ques2));
		questions.add(getString(R.string.ques3));
		questions.add(getString(R.string.ques4));
		questions.add(getString(R.string.ques5));
		questions.add(getString(R.string.ques6));
		questions.add(getString(R.string.ques7));
		questions.add(getString(R.string.ques8));
		questions.add(getString(R.string.ques9));
		questions.add(getString(R.string.ques10));
		questions.add(getString(R.string.ques11));
		questions.add(getString(R.string.ques12));
		questions.add(getString(R.string.ques13));
		questions.add(getString(R.string.ques14));
	}

	public void loadAnswers() {
		answers.add(getString(R.string.ans1));
		answers.add(getString(R.string.ans2));
		answers.add(getString(R.string.ans3));
		answers.add(getString(R.string.ans4));
		answers.add(getString(R.string.ans5));
		answers.add(getString(R.string.ans6));
		answers.add(getString(R.string.ans7));
		answers.add(getString(R.string.ans8));
		answers.add(getString(R.string.ans9));
		answers.add(getString(R.string.ans10));
		answers.add(getString(R.string.ans11));
		answers.add(getString(R.string.ans12));
		answers.add(getString(R.string.ans13));
		answers.add(getString(R.string.ans14));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.faq);
		// Both lists must be filled before the adapter is built from them.
		loadQuestions();
		loadAnswers();
		adView =(AdView) this.findViewById(R.id.adView);
		if(RecorderApplication.proPlusPurchased || RecorderApplication.proPurchased || RecorderApplication.noAdsPurchased) {
			adView.setVisibility(View.GONE);
		} else {
			adView.setVisibility(View.VISIBLE);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;
		FaqAdapter adap = new FaqAdapter(questions, answers);
		adap.initLayout((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE), this);
		faqList = (ExpandableListView) findViewById(R.id.faqList);
		faqList.setAdapter(adap);
		faqList.setDividerHeight(2);
		// Places the indicator between 50 dp and 10 dp from the right edge. Example: width 1080 at
		// density 3 gives bounds 930 to 1050.
		faqList.setIndicatorBounds(width-dpToPx(50), width-dpToPx(10));
	}

	@Override
	protected void onDestroy() {
		if(adView != null)
			adView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Paused before super.onPause, and resumed in onResume only after super.onResume.
		if(adView != null)
			adView.pause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(adView != null)
			adView.resume();
	}

}
