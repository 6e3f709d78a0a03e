/*
 * Renders message-center notifications as list rows and routes taps on them. For each row, getView
 * picks an icon and category label from the notification type and shows an unread dot. It also
 * reads the activity's isShowEdit flag. In edit mode a tap toggles the item's checked flag and
 * redraws; otherwise it opens MsgDetailActivity with the message id and serial. For six types the
 * content also gets a trailing clickable hint, built by getClickableSpan, that opens a screen
 * chosen by type. The list is held by reference, so checked flags toggled here change the caller's
 * notification objects.
 */
package com.syvovio.superapp.adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.main.LocalWebActivity;
import com.syvovio.superapp.activity.MessageCenterNew;
import com.syvovio.superapp.activity.MsgDetailActivity;
import com.syvovio.superapp.activity.msgcenter.XGNotification;
import com.syvovio.superapp.wisdomlife.recipe.DeviceListActivity;
import com.syvovio.superapp.wisdomlife.recipe.RecipeListActivity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class MsgAdapter extends BaseAdapter{
	/**
	 * isShowEdit is read at every bind and every tap. A mode change therefore alters tap behaviour
	 * at once, but checkbox visibility only after the next redraw.
	 */
	MessageCenterNew activity;
	Context context;
	List<XGNotification> list;
	public MsgAdapter(MessageCenterNew activity, List<XGNotification> list){
		this.activity=activity;
		this.list=list;
		this.context=activity;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public XGNotification getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) { 
		return position;
	}
  
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.item_message,null);
			holder=new ViewHolder();
			holder.cb=(CheckBox) convertView.findViewById(R.id.check);
			holder.img=(ImageView) convertView.findViewById(R.id.img);
			holder.timeTv=(TextView) convertView.findViewById(R.id.time);
			holder.contentTv=(TextView) convertView.findViewById(R.id.content);
			holder.msgType=(TextView) convertView.findViewById(R.id.msg_type);
			holder.dot=(ImageView)convertView.findViewById(R.id.dot);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		final XGNotification mi=list.get(position);
		// A recycled row may still carry the link listener and movement method from a message of
		// another type. Both are reset so that only the branches below reinstall them.
		holder.contentTv.setOnClickListener(null);
		holder.contentTv.setMovementMethod(null);
		// Untyped messages get the generic icon, the "other" label and plain content.
		if(mi.getType() == null){
			holder.img.setImageDrawable(context.getResources().getDrawable(R.drawable.msg_msgcenter));
			holder.msgType.setText(context.getResources().getString(R.string.msg_other));
			holder.timeTv.setText(mi.getUpdate_time());
			holder.contentTv.setText(mi.getContent());
		}else{
			// All type matching ignores case; for example, "ZDGZ" counts as a device fault.
			if (mi.getType().equalsIgnoreCase("zdgz") || mi.getType().equalsIgnoreCase("DMfromAcfault")){
				holder.img.setImageDrawable(context.getResources().getDrawable(R.drawable.msg_devicefault));
				holder.msgType.setText(context.getResources().getString(R.string.device_fault));
			}else if (mi.getType().equalsIgnoreCase("ewc")){
				holder.img.setImageDrawable(context.getResources().getDrawable(R.drawable.msg_msgcenter));
				holder.msgType.setText(context.getResources().getString(R.string.msg_other));
			}else{
				holder.img.setImageDrawable(context.getResources().getDrawable(R.drawable.msg_sysmsg));
				holder.msgType.setText(context.getResources().getString(R.string.msg_system));
			}
			holder.timeTv.setText(mi.getUpdate_time());
			// Only these six types get a clickable hint. "gztx" prefixes the device name, giving
			// for example "Oven:done", and any other type shows plain content.
			if (mi.getType().equalsIgnoreCase("scgq") ||
					mi.getType().equalsIgnoreCase("scsb") ||
					mi.getType().equalsIgnoreCase("sbsj") ||
					mi.getType().equalsIgnoreCase("cptj") ||
					mi.getType().equalsIgnoreCase("zdgz") ||
					mi.getType().equalsIgnoreCase("ewc")){
				// Gives the text the same toggle-or-open behaviour as the icon and the row. The
				// hint span has its own listener, set up in getClickableSpan.
				holder.contentTv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(activity.isShowEdit){
							if(list.get(position).isChecked()){
								list.get(position).setChecked(false);
							}else{
								list.get(position).setChecked(true);
							}
							notifyDataSetChanged();
						}else {
							Intent intent = new Intent();
							intent.setClass(context, MsgDetailActivity.class);
							intent.putExtra("ID", list.get(position).getId());
							intent.putExtra("MSG_SN", list.get(position).getSn());
							context.startActivity(intent);
						}
					}
				});
				holder.contentTv.setText(getClickableSpan(mi));
				// LinkMovementMethod delivers touches to the ClickableSpan; without it the hint
				// cannot be tapped.
				holder.contentTv.setMovementMethod(LinkMovementMethod.getInstance());
			}else if(mi.getType().equalsIgnoreCase("gztx")){
				holder.contentTv.setText(mi.getDeviceName()+":"+mi.getContent());
			}else{
				holder.contentTv.setText(mi.getContent());
			}
		}

		// A hasRead of 0 means unread and shows the dot; any other value hides it.
		if(mi.getHasRead()==0){
			holder.dot.setVisibility(View.VISIBLE);
		}else{
			holder.dot.setVisibility(View.GONE);
		}
		// Set on every bind because a recycled checkbox keeps the previous row's state.
		holder.cb.setChecked(list.get(position).isChecked());
		if(activity.isShowEdit){
			holder.cb.setVisibility(View.VISIBLE);
		}else{
			holder.cb.setVisibility(View.GONE);
		}
		holder.img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(activity.isShowEdit){
					if(list.get(position).isChecked()){
						list.get(position).setChecked(false);
					}else{
						list.get(position).setChecked(true);
					}
					notifyDataSetChanged();
				}else {
					Intent intent = new Intent();
					intent.setClass(context, MsgDetailActivity.class);
					intent.putExtra("ID", list.get(position).getId());
					intent.putExtra("MSG_SN", list.get(position).getSn());
					context.startActivity(intent);
				}
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(activity.isShowEdit){
					if(list.get(position).isChecked()){
						list.get(position).setChecked(false);
					}else{
						list.get(position).setChecked(true);
					}
					notifyDataSetChanged();
				}else {
					Intent intent = new Intent();
					intent.setClass(context, MsgDetailActivity.class);
					intent.putExtra("ID", list.get(position).getId());
					intent.putExtra("MSG_SN", list.get(position).getSn());
					context.startActivity(intent);
				}
			}
		});
		return convertView;
	}
	class ViewHolder{
		CheckBox cb;
		ImageView img;
		TextView timeTv;
		TextView msgType;
		TextView contentTv;
		ImageView dot;
	}

	/**
	 * Builds the content text with a tappable hint appended after a full-width comma. For "audit"
	 * the content is returned plain. Otherwise the type picks the hint string and the target
	 * screen. scgq, scsb and sbsj go to DeviceListActivity, and cptj goes to RecipeListActivity.
	 * zdgz and ewc go to LocalWebActivity, with a two-entry JSON array extra naming a local page.
	 */
	private SpannableString getClickableSpan(XGNotification msg){
		SpannableString spanableInfo;
		if(msg.getType().equalsIgnoreCase("audit")){
			spanableInfo = new SpannableString(msg.getContent());
		}else {
			Intent intent = new Intent();
			String hint="";
			if (msg.getType().equalsIgnoreCase("scgq") ||
					msg.getType().equalsIgnoreCase("scsb") ||
					msg.getType().equalsIgnoreCase("sbsj")) {
				hint = context.getString(R.string.msg_detail_hyper_scgq);
				intent.setClass(context, DeviceListActivity.class);
			}else if (msg.getType().equalsIgnoreCase("cptj")) {
				hint = context.getString(R.string.msg_detail_hyper_cptj);
				intent.setClass(context, RecipeListActivity.class);
			}else if (msg.getType().equalsIgnoreCase("zdgz")) {
				hint = context.getString(R.string.goto_report_repair);
				intent.setClass(context, LocalWebActivity.class);
				JSONArray arr = new JSONArray();
				try {
					// JSONArray.put with an index can throw JSONException. On failure the trace is
					// printed and the array string is still attached.
					arr.put(0, "ELECTRONIC_WARRANTY_CARD");
					arr.put(1, "/www/page/repairRelocation/html/index.html?type=2&isFromHome=1");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				intent.putExtra("data", arr.toString());
			}else if (msg.getType().equalsIgnoreCase("ewc")){
				hint = context.getString(R.string.go_to_complete);
				intent.setClass(context, LocalWebActivity.class);
				JSONArray arr = new JSONArray();
				try {
					arr.put(0, "ELECTRONIC_WARRANTY_CARD");
					arr.put(1, "/www/page/gcard/html/index.html");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				intent.putExtra("data", arr.toString());
			}
			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					try{
						// If no activity can handle the intent, the ActivityNotFoundException is
						// caught and a short toast is shown instead of crashing.
						context.startActivity(intent);
					}catch(ActivityNotFoundException e){
						Toast.makeText(context,"intent not set activity",Toast.LENGTH_SHORT).show();
					}
				}
			};
			// The span skips the content and the one-character separator so it covers exactly the
			// hint. For content "abc" and hint "view", start is 4 and end is 8, matching "view" in
			// "abc，view".
			int start = msg.getContent().length() + 1;
			int end = msg.getContent().length() + hint.length() + 1;
			spanableInfo = new SpannableString(msg.getContent() + "，" + hint);
			spanableInfo.setSpan(new Clickable(listener), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		return spanableInfo;
	}

	/**
	 * ClickableSpan that forwards the span's click to a plain OnClickListener.
	 */
	class Clickable extends ClickableSpan implements View.OnClickListener {
		private final View.OnClickListener mListener;
		public Clickable (View.OnClickListener listener) {
			mListener = listener;
		}
		@Override
		public void onClick(View view) {
			mListener.onClick(view);
		}
	}
}
