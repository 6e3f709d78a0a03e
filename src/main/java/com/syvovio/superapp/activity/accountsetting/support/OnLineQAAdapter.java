/*
 * Lists the chat messages of the caller's list, which the adapter keeps by reference, so additions
 * show after notifyDataSetChanged. msgType picks both the view type and the layout: true gives a
 * left-hand robot row, and false gives a right-hand user row with the head picture.
 */
package com.syvovio.superapp.activity.accountsetting.support;

import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvovio.ssc.cookbook.R;
import com.elvalio.net.imageview.PortraitImageView;

import java.util.List;

/**
 * The online Q&A chat: robot answers on the left, the user's questions (with the user's head
 * picture) on the right.
 */
public class OnLineQAAdapter extends BaseAdapter {

	private static final int TYPE_ROBOT = 0;
	private static final int TYPE_USER = 1;

	private List<AutoReplyEntity> data;
	private LayoutInflater inflater;

	public OnLineQAAdapter(FragmentActivity activity, List<AutoReplyEntity> data) {
		this.data = data;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// True maps to type 0 and false to 1, and both must stay below getViewTypeCount's 2.
		// Because the type follows the same flag as the layout, the ListView only hands back a
		// recycled row of the matching side.
		return data.get(position).getMsgType() ? TYPE_ROBOT : TYPE_USER;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AutoReplyEntity entity = data.get(position);
		ViewHolder holder;
		// A new row is inflated only when nothing can be reused; its views are looked up once and
		// kept in the tag for later reuse.
		if (convertView == null) {
			convertView = inflater.inflate(entity.getMsgType() ? R.layout.online_qa_item_left
					: R.layout.online_qa_item_right, parent, false);
			holder = new ViewHolder();
			holder.date = (TextView) convertView.findViewById(R.id.online_qa_date);
			holder.name = (TextView) convertView.findViewById(R.id.online_qa_name);
			holder.text = (TextView) convertView.findViewById(R.id.online_qa_text);
			holder.head = (PortraitImageView) convertView.findViewById(R.id.online_qa_head);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.date.setText(entity.getDate());
		holder.name.setText(entity.getName());
		holder.text.setText(entity.getText());
		// Robot rows never load a head picture, and a user row with no URL loads nothing.
		if (!entity.getMsgType() && !TextUtils.isEmpty(entity.getImgUrl())) {
			holder.head.loadImage(entity.getImgUrl(), true);
		}
		return convertView;
	}

	static class ViewHolder {
		TextView date;
		TextView name;
		TextView text;
		PortraitImageView head;
	}
}
