/*
 * Shows Room names in a four-column grid that reports no vertical scrolling, optionally followed
 * by one extra trailing cell that acts as an add button. setData passes the list to the inner
 * adapter. A tap in a holder reports the layout position to the adapter's ItemClickListener, which
 * setChooseListener installs. That listener sends the trailing index to onClickAddBtn and any
 * other index to onChoose, then re-marks the chosen cell. The chosen index lives in the outer
 * field mChosePosition, which the adapter reads when binding. Holders capture the adapter's
 * listener when they are created, so setChooseListener should be called before the first items are
 * laid out.
 */
package com.syvovio.superapp.binddevice.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.bean.Room;

import java.util.ArrayList;
import java.util.List;

/**
 * 多行单选解组
 */
public class MultiLineRadioGroup extends RecyclerView {
    /**
     * Created in initView, so it is non-null after any constructor.
     */
    private RoomsAdapter mAdapter;
    /**
     * View-type codes. getItemViewType returns FOOTER_VIEW or ITEM_VIEW, but onCreateViewHolder
     * inflates the same layout for both.
     */
    public static final int FOOTER_VIEW = 0x0333;
    public static final int LOADING_VIEW = 0x0222;
    public static final int HEADER_VIEW = 0x0111;
    public static final int ITEM_VIEW = 0x0555;
    private ChooseListener mListener;
    /**
     * -1 matches no position, so no cell is marked until a choice is made.
     */
    private int mChosePosition = -1;
    /**
     * When true, the adapter reports one extra cell after the rooms.
     */
    boolean hasFooter = true;

    public MultiLineRadioGroup(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public MultiLineRadioGroup(Context context) {
        this(context, null);
    }

    public MultiLineRadioGroup(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * With 3 rooms and the footer on, taps at positions 0 to 2 call onChoose and a tap at position
     * 3 calls onClickAddBtn. Without the footer, no position reaches data size, so onClickAddBtn
     * is never called.
     */
    public void setChooseListener(ChooseListener listener) {
        this.mListener = listener;
        if (mAdapter != null) {
            mAdapter.setItemClickListener(position -> {
                if (position == mAdapter.getData().size()) {
                    listener.onClickAddBtn();
                } else {
                    listener.onChoose(position);
                    if (mAdapter != null) {
                        mAdapter.setChoosePosition(position);
                        // A full refresh is needed because both the old and the new chosen cells
                        // must be rebound.
                        mAdapter.notifyDataSetChanged();
                    }
                }

            });
        }
    }

    /**
     * Programmatic selection behaves like a tap: the listener is told first, then the grid is
     * re-marked.
     */
    public void setChoosePosition(int position) {
        //设置PageGroup的选中项index
        if (mListener != null)
            mListener.onChoose(position);
        //recycleview 刷新选中项
        if (mAdapter != null) {
            mAdapter.setChoosePosition(position);
            mAdapter.notifyDataSetChanged();
        }
    }

    private void initView(Context context) {
        mAdapter = new RoomsAdapter(this);
        // Fixed at four columns. Together with canScrollVertically returning false, the grid never
        // reports that it can scroll vertically.
        setLayoutManager(new GridLayoutManager(context, 4));
        setAdapter(mAdapter);
    }

    /**
     * The flag is set before the adapter refresh so that getItemCount already sees it. The list is
     * kept by reference, not copied.
     */
    public void setData(List<Room> list, boolean hasFooter) {
        this.hasFooter = hasFooter;
        mAdapter.setData(list);
    }

    public interface ChooseListener {
        void onChoose(int index);

        void onClickAddBtn();
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    @Override
    public boolean canScrollVertically(int dy) {
        return false;
    }

    /**
     * One holder class serves both room cells and the footer, and on click it reports its current
     * layout position.
     */
    static class BaseViewHolder extends ViewHolder {
        TextView tv;
        ImageView img_selected_right;

        private BaseViewHolder(View itemView, ItemClickListener listener) {
            super(itemView);
            tv = itemView.findViewById(R.id.tv);
            img_selected_right = itemView.findViewById(R.id.img_selected_right);
            itemView.setOnClickListener(v -> listener.onItemClick(getLayoutPosition()));
        }
    }

    class RoomsAdapter extends Adapter<BaseViewHolder> {
        List<Room> data = new ArrayList<>();
        Context c;
        ItemClickListener listener;

        private RoomsAdapter(RecyclerView recyclerView) {
            c = recyclerView.getContext();
        }

        public void setData(List<Room> list) {
            data = list;
            notifyDataSetChanged();
        }

        public List<Room> getData() {
            return data;
        }

        private void setItemClickListener(ItemClickListener itemClickListener) {
            this.listener = itemClickListener;
        }

        @NonNull
        @Override
        public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflating with a null root drops the layout_ attributes of the item's root, so the
            // RecyclerView applies its default item layout params.
            @SuppressLint("InflateParams") View view = LayoutInflater.from(c).inflate(R.layout.item_radio, null);
            return new BaseViewHolder(view, listener);
        }

        @Override
        public void onBindViewHolder(@NonNull BaseViewHolder holder, @SuppressLint("RecyclerView") int position) {
            // The footer position equals data size and is skipped, so the footer shows the item
            // layout unbound; with empty data nothing is bound.
            if (data != null && data.size() > 0 && position != data.size()) {
                String roomName = data.get(position).getRoomName();
                holder.tv.setText(roomName);
                // Only the chosen cell has its text enabled and its check image visible; every
                // other cell is disabled and hidden.
                holder.tv.setEnabled(position == mChosePosition);

                holder.img_selected_right.setVisibility(position == mChosePosition ? View.VISIBLE : View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            // For example, 5 rooms with the footer give 6 cells, and 5 rooms without it give 5.
            return hasFooter ? data.size() + 1 : data.size();
        }

        @Override
        public int getItemViewType(int position) {
            if (hasFooter && position == data.size()) {
                return FOOTER_VIEW;
            } else {
                return ITEM_VIEW;
            }

        }

        public void setChoosePosition(int position) {
            mChosePosition = position;
        }
    }

}
