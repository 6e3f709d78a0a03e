/*
 * Adapts a list of HealthInfo items to a grid of name labels whose colours follow the grid's own
 * checked state. getView reuses cells through a ViewHolder kept in the view tag and restyles every
 * cell on each call, so a recycled cell never keeps another item's checked look. The parent passed
 * to getView must be a MyGridView.
 */
package com.syvovio.superapp.healthyrecipes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.widget.MyGridView;
import com.elvalio.net.bean.HealthInfo;

import java.util.ArrayList;
import java.util.List;

public class SymptomGridviewAdapter extends BaseAdapter {

	private Context mContext;
	List<HealthInfo> selectedList = new ArrayList<HealthInfo>();
	private List<HealthInfo> healthStatusInfoList;

	public SymptomGridviewAdapter(Context context,
			List<HealthInfo> healthInfoList, MemberSymptomView view) {
		mContext = context;
		healthStatusInfoList = healthInfoList;

	}

	@Override
	public int getCount() {
		return healthStatusInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return healthStatusInfoList.get(position);
	}

	public class ViewHolder {
		public TextView text;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.symptom_gridview_item, null);
			holder = new ViewHolder();
			holder.text = (TextView) convertView.findViewById(R.id.sym_name);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.text.setText(healthStatusInfoList.get(position).getName()
				.toString());

		MyGridView mGridView = (MyGridView) parent;
		// The checked state is read from the grid rather than from the adapter, so checking a grid
		// item and redrawing it is enough to restyle the cell.
		if (mGridView.isItemChecked(position)) {
			holder.text.setTextColor(mContext.getResources().getColor(
					R.color.white));
			holder.text
					.setBackgroundResource(R.drawable.healthstatus_bg_checked);
		} else {
			holder.text.setTextColor(mContext.getResources().getColor(
					R.color.bottom_text_color));
			holder.text
					.setBackgroundResource(R.drawable.healthstatus_bg_unchecked);
		}

		return convertView;
	}

	@Override
	public long getItemId(int position) {
		// Ids are stored as strings and parsed here, so a non-numeric id throws
		// NumberFormatException.
		return Long.parseLong(healthStatusInfoList.get(position).getId());
	}
}
