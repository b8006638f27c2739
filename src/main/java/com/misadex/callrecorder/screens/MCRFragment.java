/*
 * Runs the navigation menu. Tapping a row either swaps the details pane between the inbox and
 * favorites fragments, opens the settings or car mode screens, rates the app, or shows sort,
 * delete and upgrade dialogs. currentChoice records which detail fragment is shown (0 inbox, 1
 * favorites), is saved across recreation, and stops a repeat tap from replacing the same fragment.
 * The menu labels come from one of three string arrays chosen by purchase tier. Dialog buttons and
 * buy rows are wired to listener classes built with this fragment.
 */
package com.misadex.callrecorder.screens;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.misadex.callrecorder.R;
import com.misadex.callrecorder.RecorderApplication;
import com.sbstrm.appirater.Appirater;

public class MCRFragment extends SherlockListFragment {

	private ListView listView = null;
	String[] itemNames;
	/**
	 * -1 means no detail shown yet, so the first showInboxDetail(0) after a fresh start always
	 * performs the replace.
	 */
	int currentChoice = -1;
	private NavigationAdapter menuAdapter;
	InboxFragment inboxFragment;
	FavoritesFragment favFragment;

	/**
	 * The row is checked on every call, but the fragment is swapped only when index differs from
	 * currentChoice, so tapping the inbox again keeps the fragment and its state.
	 */
	private void showInboxDetail(int index)
	{
		getListView().setItemChecked(index, true);

		if (currentChoice != index) {
			currentChoice = index;
			inboxFragment = InboxFragment.newInstance(index);
			FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.details, inboxFragment);
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			ft.commit();
		}		
	}

	private void showSortingDialog() {
		// 3 is the preselected sort option whenever neither detail fragment is active.
		int selected = 3;
		if(currentChoice==0 && inboxFragment!=null) {
			SharedPreferences prefs = getActivity().getSharedPreferences("MCR_Prefs", Context.MODE_PRIVATE);
			selected = prefs.getInt("MCR_Record_Sorting_Inbox_Allowed", 3);
		} else if(currentChoice==1 && favFragment!=null) {
			SharedPreferences prefs = getActivity().getSharedPreferences("MCR_Prefs", Context.MODE_PRIVATE);
			selected = prefs.getInt("MCR_Record_Sorting_Fav_Allowed", 3);
		}
		AlertDialog.Builder dialogBuilder =new AlertDialog.Builder(getActivity());
		dialogBuilder.setTitle(R.string.sorting_method);
		dialogBuilder.setIcon(R.drawable.mcr_small);

		// The stored index marks which sortList entry starts checked. Picking and applying are
		// left to the two listeners.
		dialogBuilder.setSingleChoiceItems(R.array.sortList, selected,
				new SortOptionClickListener(this));

		dialogBuilder.setPositiveButton(R.string.ok, new SortApplyClickListener(this));
		dialogBuilder.setNegativeButton(R.string.cancel, new DismissDialogClickListener(this));
		AlertDialog dialog = dialogBuilder.create();
		dialog.show();    	
	}

	/**
	 * Mirrors showInboxDetail for favorites. A tap on the row already shown only re-checks it.
	 */
	private void showFavDetail(int index)
	{
		getListView().setItemChecked(index, true);

		if (currentChoice != index) {
			currentChoice = index;
			favFragment = FavoritesFragment.newInstance(index);
			FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.details, favFragment);
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			ft.commit();
		}		
	}

	/**
	 * Not cancellable, so the user must choose Cancel or Upgrade.
	 */
	private void showGoProDialog()
	{
		AlertDialog.Builder dialogBuilder =new AlertDialog.Builder(getActivity());
		dialogBuilder.setIcon(R.drawable.mcr_small);
		dialogBuilder.setTitle(R.string.pro);
		dialogBuilder.setMessage(R.string.go_pro_message);
		dialogBuilder.setCancelable(false);
		dialogBuilder.setNegativeButton(R.string.cancel, new DismissOptionsClickListener(this));
		dialogBuilder.setPositiveButton(R.string.upgrade, new GoProUpgradeListener(this));
		AlertDialog dialog = dialogBuilder.create();
		dialog.show();
	}


	/**
	 * type 0 shows the ProPlus text, 1 the Pro text, and any other value the remove-ads text. The
	 * same type goes to BuyClickListener when the buy area is tapped. The Cancel label sits on the
	 * positive button.
	 */
	final void showBuyDialog(int type)
	{
		AlertDialog.Builder dialogBuilder =new AlertDialog.Builder(getActivity());
		dialogBuilder.setCancelable(false);

		// Create a custom layout by inflating the resource
		LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.pro_buy, null);
		LinearLayout buyLayout = (LinearLayout) layout.findViewById(R.id.buy_layout);
		TextView buyTitle = (TextView) layout.findViewById(R.id.buy_title);
		TextView buyMsg = (TextView) layout.findViewById(R.id.buy_msg);

		// Adapt the layout according to requirements
		if(type == 0) {
			buyTitle.setText(R.string.upgrade_to_proplus);
			buyMsg.setText(R.string.upgrade_to_proplus_msg_extended);
		} else if(type == 1) {
			buyTitle.setText(R.string.upgrade_to_pro);
			buyMsg.setText(R.string.upgrade_to_pro_msg_extended);
		} else {
			buyTitle.setText(R.string.remove_ads);
			buyMsg.setText(R.string.remove_ads_msg);
		}

		// Assign listener
		buyLayout.setOnClickListener(new BuyClickListener(this, type));
		dialogBuilder.setPositiveButton(R.string.cancel, new CloseDialogClickListener(this));
		dialogBuilder.setView(layout);
		AlertDialog dialog = dialogBuilder.create();
		dialog.show();
	}

	final void showUpgradeListDialog()
	{
		AlertDialog.Builder dialogBuilder =new AlertDialog.Builder(getActivity());
		dialogBuilder.setCancelable(false);

		// Create a custom layout by inflating the resource
		LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.pro_list, null);
		LinearLayout upgradePlus = (LinearLayout) layout.findViewById(R.id.upgrade_proplus);
		LinearLayout upgradePro = (LinearLayout) layout.findViewById(R.id.upgrade_pro);
		LinearLayout removeAds = (LinearLayout) layout.findViewById(R.id.remove_ads);
		// With ProPlus, no row gets a listener and none is hidden. Without ProPlus, the ProPlus
		// row is clickable. Owning Pro hides the Pro and remove-ads rows; otherwise the Pro row is
		// clickable. The remove-ads row is clickable unless NoAds is owned, in which case it is
		// hidden.
		if(!RecorderApplication.proPlusPurchased) {
			upgradePlus.setOnClickListener(new ProPlusClickListener(this));
		}
		if(!RecorderApplication.proPlusPurchased) {
			if(RecorderApplication.proPurchased) {
				upgradePro.setVisibility(View.GONE);
				removeAds.setVisibility(View.GONE);
			}
			if(!RecorderApplication.proPurchased) {
				upgradePro.setOnClickListener(new ProClickListener(this));
			}
			if(!RecorderApplication.noAdsPurchased) {
				removeAds.setOnClickListener(new RemoveAdsClickListener(this));
			} else {
				removeAds.setVisibility(View.GONE);
			}
		}
		dialogBuilder.setPositiveButton(R.string.cancel, new DismissMenuClickListener(this));
		dialogBuilder.setView(layout);
		AlertDialog dialog = dialogBuilder.create();
		dialog.show();    	
	}

	public void rateApp() {
		// getActivity is null once the fragment is detached, so the method returns before touching
		// preferences.
		if(getActivity()==null)
			return;
		Editor editor = getActivity().getSharedPreferences(getActivity().getPackageName() + ".appirater",
				Context.MODE_PRIVATE).edit();
		Appirater.rateApp(getActivity(), editor);
		editor.commit();
	} 


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		listView = getListView();
		// Single choice lets setItemChecked highlight exactly one menu row.
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		if(RecorderApplication.proPlusPurchased)
			itemNames = getResources().getStringArray(R.array.itemsListProPlus);
		else if(RecorderApplication.proPurchased)
			itemNames = getResources().getStringArray(R.array.itemsListPro);
		else
			itemNames = getResources().getStringArray(R.array.itemsListBasic);
		menuAdapter = new NavigationAdapter(this, getActivity(), R.id.txtTitle);
		menuAdapter.setNotifyOnChange(true);
		setListAdapter(menuAdapter);
		// A restored choice of 0 makes showInboxDetail skip the replace, leaving the fragment the
		// manager restored, which delete and sort then act on. Any other value loads a new inbox.
		if (savedInstanceState != null) {
			// A bundle missing the key restores 0.
			currentChoice = savedInstanceState.getInt("curChoice", 0);
			if (currentChoice == 0)
				inboxFragment = (InboxFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.details);
		} 
		// Runs on every creation, so the inbox is always the first detail shown and the menu
		// highlight returns to row 0.
		showInboxDetail(0);
		menuAdapter.setSelectedPosition(0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.mcr_fragment_items, container, true);    	
		return view;
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {

		// Positions: 0 inbox, 1 favorites, 2 rate, 3 settings, 4 sort, 5 delete, 6 car mode. Only
		// rows 0 and 1 move the menu highlight.
		if(position==0) {
			showInboxDetail(position);
			menuAdapter.setSelectedPosition(position);
		} else if(position == 1) {
			showFavDetail(position);
			menuAdapter.setSelectedPosition(position);
		} else if(position == 2) {
			rateApp();
		} else if(position == 3) {
			Intent i = new Intent(getActivity(), RecorderSettings.class);
			startActivity(i);
		} else if(position == 4) {
			showSortingDialog();
		} else if(position == 5) {
			// Delete reaches only the fragment held for the current choice. If that reference is
			// null, the tap does nothing.
			if(currentChoice==0 && inboxFragment!=null) {
				inboxFragment.showDeleteDialog();
			} else if(currentChoice==1 && favFragment!=null) {
				favFragment.showDeleteOptions();
			}
		} else if(position == 6) {
			// Car mode opens only with ProPlus; everyone else gets the upgrade prompt.
			if(!RecorderApplication.proPlusPurchased) {
				showGoProDialog();
			} else {
				Intent i = new Intent(getActivity(), CarModeSettings.class);
				startActivity(i);
			}
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Restored in onActivityCreated to decide whether the inbox fragment is reused.
		outState.putInt("curChoice", currentChoice);
	}

}
