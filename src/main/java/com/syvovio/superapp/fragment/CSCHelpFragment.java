/*
 * Shows a fixed list of seven help topics, each row offering a title and an arrow button. The
 * adapter binds each row's title from dataList and refills the row's ViewHolder with that topic's
 * detail strings, chosen by the row position. Tapping either the title or the arrow calls
 * onItemClick with that holder. It opens SupportDitailActivity with the title and the holder's
 * detail list as extras. The ListView's own item-click listener does nothing, so navigation
 * depends on the two per-row click listeners.
 */
package com.syvovio.superapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.activity.accountsetting.support.SupportDitailActivity;

import java.util.ArrayList;

public class CSCHelpFragment extends Fragment {

	private ListView CSCHelpListView;
	private CSCListViewAdapter mListViewAdapte;
	private ArrayList<String> dataList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.csc_tab_help, container, false);

		initView(view);
		initEvent();

		return view;
	}

	private void initView(View view) {

		CSCHelpListView = (ListView) view.findViewById(R.id.csc_help_listview);
		dataList = new ArrayList<String>();

		// Exactly seven titles are added, and their order must match the positions 0 to 6 handled
		// by the switch in getView.
		dataList.add(getResources().getString(R.string.common_issue1));
		dataList.add(getResources().getString(R.string.common_issue2));
		dataList.add(getResources().getString(R.string.common_issue3));
		dataList.add(getResources().getString(R.string.common_issue4));
		dataList.add(getResources().getString(R.string.common_issue5));
		dataList.add(getResources().getString(R.string.common_issue6));
		dataList.add(getResources().getString(R.string.common_issue7));

		mListViewAdapte = new CSCListViewAdapter();
		CSCHelpListView.setAdapter(mListViewAdapte);
	}

	private void initEvent() {
		// Left empty on purpose, since the row's title and arrow consume the taps.
		CSCHelpListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				// 跳转由标题和箭头的点击处理
			}
		});
	}

	/**
	 * Sends the holder's current title and detail list, so it always reflects the row as last
	 * bound.
	 */
	private void onItemClick(final ViewHolder viewholder) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), SupportDitailActivity.class);
		// getText returns a CharSequence, so the extra is stored with putExtra's CharSequence
		// overload rather than as a String.
		intent.putExtra("title", viewholder.ListViewTitle.getText());
		intent.putStringArrayListExtra("list", viewholder.ConstructItem);
		startActivity(intent);
	}

	/**
	 * Reads dataList from the enclosing fragment, so it must be created after initView fills that
	 * list.
	 */
	class CSCListViewAdapter extends BaseAdapter {

		LayoutInflater inflater;

		public CSCListViewAdapter() {
			super();
			inflater = LayoutInflater.from(getActivity());
		}

		@Override
		public int getCount() {
			return dataList != null ? dataList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return dataList != null ? dataList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; nothing here uses item ids.
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {

			final ViewHolder viewholder;
			// A null view means no recycled row is available, so a new one is inflated and its
			// holder is stored as the tag for reuse.
			if (view == null) {
				view = inflater.inflate(R.layout.csc_help_listview_item, null);

				viewholder = new ViewHolder();
				viewholder.ListViewTitle = (TextView) view.findViewById(R.id.csc_help_listview_title);
				viewholder.ListViewArrow = (ImageButton) view.findViewById(R.id.csc_help_listview_arrow);
				// Created once per inflated row and reused each time the row is rebound, which is
				// why it is cleared below.
				viewholder.ConstructItem = new ArrayList<String>();
				view.setTag(viewholder);
			} else {
				viewholder = (ViewHolder) view.getTag();
			}

			if (dataList != null && !dataList.isEmpty()) {
				viewholder.ListViewTitle.setText(dataList.get(position));

				// Without this clear, a recycled row would keep the previous topic's entries and
				// append the new ones to them.
				viewholder.ConstructItem.clear();
				// Maps row position to its detail strings. Positions 2, 4 and 5 get several
				// entries (5, 11 and 5), while any position outside 0 to 6 leaves the list empty.
				switch (position) {
				case 0:
					viewholder.ConstructItem.add(getResources().getString(R.string.c1_1));

					break;

				case 1:
					viewholder.ConstructItem.add(getResources().getString(R.string.c2_1));

					break;

				case 2:
					viewholder.ConstructItem.add(getResources().getString(R.string.c3_1));
					viewholder.ConstructItem.add(getResources().getString(R.string.c3_2));
					viewholder.ConstructItem.add(getResources().getString(R.string.c3_3));
					viewholder.ConstructItem.add(getResources().getString(R.string.c3_4));
					viewholder.ConstructItem.add(getResources().getString(R.string.c3_5));
					break;

				case 3:
					viewholder.ConstructItem.add(getResources().getString(R.string.c4_1));

					break;

				case 4:
					viewholder.ConstructItem.add(getResources().getString(R.string.c5_1));
					viewholder.ConstructItem.add(getResources().getString(R.string.c5_2));
					viewholder.ConstructItem.add(getResources().getString(R.string.c5_3));
					viewholder.ConstructItem.add(getResources().getString(R.string.c5_4));
					viewholder.ConstructItem.add(getResources().getString(R.string.c5_a));
					viewholder.ConstructItem.add(getResources().getString(R.string.c5_b));
					viewholder.ConstructItem.add(getResources().getString(R.string.c5_c));
					viewholder.ConstructItem.add(getResources().getString(R.string.c5_d));
					viewholder.ConstructItem.add(getResources().getString(R.string.c5_e));
					viewholder.ConstructItem.add(getResources().getString(R.string.c5_f));
					viewholder.ConstructItem.add(getResources().getString(R.string.c5_g));
					break;

				case 5:
					viewholder.ConstructItem.add(getResources().getString(R.string.c6_1));
					viewholder.ConstructItem.add(getResources().getString(R.string.c6_2));
					viewholder.ConstructItem.add(getResources().getString(R.string.c6_3));
					viewholder.ConstructItem.add(getResources().getString(R.string.c6_4));
					viewholder.ConstructItem.add(getResources().getString(R.string.c6_5));
					break;

				case 6:
					viewholder.ConstructItem.add(getResources().getString(R.string.c7_1));

					break;
				}

				// Listeners are set on every bind; they capture this holder, whose contents were
				// just refreshed for the current position.
				viewholder.ListViewTitle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onItemClick(viewholder);
					}
				});
				viewholder.ListViewArrow.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onItemClick(viewholder);
					}
				});
			}
			return view;
		}
	}

	private static class ViewHolder {
		TextView ListViewTitle;
		ImageButton ListViewArrow;
		ArrayList<String> ConstructItem;
	}
}
