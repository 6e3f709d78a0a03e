/*
 * Shows a full-screen popup with a list of rooms, marks the row whose name equals localRoom, and
 * adds an add-room button. The constructor inflates the layout, wires the popup and its listeners,
 * attaches the adapter, and then sizes the list. Tapping a row stores that room's name as
 * localRoom, reports the name and position through selectRoom, and closes the popup. The add
 * button either shows a toast or calls addRoom, depending on the room count, and closes the popup
 * either way. The room list is held by reference, and the adapter reads rooms and localRoom
 * directly.
 */
package com.syvovio.superapp.binddevice.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.bean.Room;
import com.syvovio.superapp.widget.DialogUtil;

import java.util.List;

public class PopRoomChoose extends PopupWindow {
    /**
     * Must be set before the user taps a row or the add button, since both handlers call it
     * directly.
     */
    private PopListener popListener;
    private ListView lvRooms;
    private MAdapter mAdapter;
    private List<Room> rooms;

    private View popView;
    /**
     * Compared by equality with each room name to decide which row shows the marker; a row tap
     * replaces it.
     */
    private String localRoom;
    private Context context;

    public void setAddRoomListener(PopListener popListener){
        this.popListener = popListener;
    }

    public PopRoomChoose(Context context, List<Room> roomList,String localRoom) {
        super(context);
        this.context = context;
        this.rooms = roomList;
        this.localRoom = localRoom;
        popView = LayoutInflater.from(context).inflate(R.layout.pop_room_choose,null);
        initView();

        mAdapter = new MAdapter();
        lvRooms.setAdapter(mAdapter);
        // This has to run after setAdapter, because the height is computed from the adapter the
        // list holds.
        setListViewHeight(lvRooms);
    }

    private void initView() {
        setContentView(popView);
        // The popup covers the whole window in both directions.
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        // The int 0xffffff has a zero alpha byte, so this background is fully transparent.
        setBackgroundDrawable(new ColorDrawable(0xffffff));

        lvRooms = popView.findViewById(R.id.lv_rooms);
        lvRooms.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List rows follow the order of rooms, so the tapped position indexes straight
                // into the list.
                localRoom = rooms.get(position).getRoomName();
                mAdapter.notifyDataSetChanged();
                popListener.selectRoom(localRoom,position);
                dismiss();
            }
        });

        TextView tvAdd = popView.findViewById(R.id.tv_add_room);
        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests are blocked once rooms holds 31 or more entries: with 30 rooms addRoom
                // still runs, and with 31 only the toast is shown. A null list always goes to
                // addRoom.
                if (rooms != null && rooms.size() >= 31) {
                    DialogUtil.showToast(context, "最多允许创建30个房间");
                    dismiss();
                } else {
                    popListener.addRoom();
                    dismiss();
                }
            }
        });
    }

    /**
     * Sets the list height to one row's height times the row count, capped at 6 rows. Row 0 is
     * measured with an unspecified spec (0, 0), which assumes all rows are the same height. With
     * 48 px rows, 10 rooms give 288 px and 4 rooms give 192 px; an empty or null list gives 0.
     */
    private void setListViewHeight(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null)
            return;
        View item = listAdapter.getView(0, null, listView);
        item.measure(0, 0);
        int itemHeight = item.getMeasuredHeight();//单个item高
        int count = listAdapter.getCount();

        LinearLayout.LayoutParams params;
        if (count > 6) { // 如果大于6个,显示6个item的长度
            // FILL_PARENT equals MATCH_PARENT, and LinearLayout params are used for the list's
            // width.
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, itemHeight * 6);
        } else {
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, itemHeight * count);
        }
        listView.setLayoutParams(params);
    }

    /**
     * Reads the outer rooms and localRoom on every call, so notifyDataSetChanged picks up a
     * changed localRoom.
     */
    class MAdapter extends BaseAdapter {
        LayoutInflater inflater = LayoutInflater.from(context);

        @Override
        public int getCount() {
            return rooms != null ? rooms.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return rooms != null ? rooms.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click handler relies on position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            // A recycled row keeps its holder in its tag, so findViewById runs only once for each
            // new row.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_room_choose, null);
                holder = new ViewHolder();
                holder.tv_room_name = convertView.findViewById(R.id.tv_room_name);
                holder.tv_local_room = convertView.findViewById(R.id.tv_local_room);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (rooms != null && !rooms.isEmpty()) {
                holder.tv_room_name.setText(rooms.get(position).getRoomName());
                // localRoom must be non-null here, since equals is called on it.
                if (localRoom.equals(rooms.get(position).getRoomName())) {
                    holder.tv_local_room.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_local_room.setVisibility(View.GONE);
                }
            }

            return convertView;
        }


    }

    private class ViewHolder {
        TextView tv_room_name;
        TextView tv_local_room;
    }

    public interface PopListener{
        void selectRoom(String roomName,int position);
        void addRoom();
    }

}
