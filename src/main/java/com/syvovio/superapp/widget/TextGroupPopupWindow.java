/*
 * Shows a full-width popup holding a grid of strings, with the item at index sect highlighted and
 * item clicks passed to the caller's listener. setSect inflates a new content view, grid and
 * adapter whenever the selection changes, because each adapter keeps the sect it was built with. A
 * touch listener on the content dismisses the popup when a touch is released above the pop_window
 * view. That listener is reattached to every rebuilt view.
 */
package com.syvovio.superapp.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.wisdomlife.adapter.CommonAdapter;
import com.syvovio.superapp.wisdomlife.adapter.ViewHolder;

import java.util.List;

public class TextGroupPopupWindow extends PopupWindow {
    Activity context;

    private LayoutInflater inflater;
    private View mMenuView;
    private GridView grive;
    private CommonAdapter<String> ad;
    /**
     * -1 means nothing is selected yet. setSect rebuilds when the value differs from this, or when
     * nothing has been built yet.
     */
    private int sect = -1;
    List<String>item;
    AdapterView.OnItemClickListener itemsOnClick;
    private View.OnTouchListener touchListener;
    public TextGroupPopupWindow(Activity context, AdapterView.OnItemClickListener itemsOnClick, List<String>item, int sect) {
        super(context);
        this.context=context;
        this.itemsOnClick=itemsOnClick;
        this.item=item;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // touchListener is still null here, so the first build skips reattaching it; the listener
        // is set on mMenuView below instead.
        setSect(sect);
        //设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置弹出窗体可点击
        this.setFocusable(true);
        //实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);
        //mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = mMenuView.findViewById(R.id.pop_window).getTop();
                int y = (int) event.getY();
                // Releases at a y above the top of pop_window count as outside taps and dismiss
                // the popup. Returning true consumes every touch on the content view.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

    }
    public void setSect(int sect){
        // This also builds when mMenuView is null, so the constructor's call always inflates, even
        // when sect equals -1.
        if (this.sect!=sect || mMenuView==null) {
            this.mMenuView = inflater.inflate(R.layout.item_grivde, null);
            this.grive = mMenuView.findViewById(R.id.text_gridView);
            this.grive = (GridView)this.mMenuView.findViewById(R.id.text_gridView);//gridView初始化
            this.sect=sect;
            ad=getAd(context,itemsOnClick,item,sect);
            grive.setAdapter(ad);//为Gridview适配
            grive.setOnItemClickListener(itemsOnClick);
            //设置弹出窗体的View
            if (touchListener != null) {
                mMenuView.setOnTouchListener(touchListener);
            }
            this.setContentView(mMenuView);
        }
    }

    /**
     * Holds the last item view bound by the adapter; setBording acts on that one view.
     */
    TextView text;
    public CommonAdapter<String> getad(){
        return ad;
    }
    private CommonAdapter<String> getAd(Activity context , AdapterView.OnItemClickListener itemsOnClick, List<String>item, int sect){
        return new CommonAdapter<String>(context, item, R.layout.layout_text) {
            @Override
            public void convert(ViewHolder helper, String item, int position) {
                helper.setText(R.id.gri_text,item);
                text= (TextView) helper.getView(R.id.gri_text);
                // Each bind first applies the unselected look, so only the view bound at position
                // sect ends with the selected background and white text.
                text.setBackgroundResource(R.drawable.rect_bg);
                text.setTextColor(Color.parseColor("#000000"));
                if (position == sect) {
                    text.setBackgroundResource(R.drawable.rect_bg_select);
                    text.setTextColor(Color.parseColor("#ffffff"));
                }



            }
        };
    }

    /**
     * Changes only the most recently bound item, not the whole grid.
     */
    public void setBording(){
      if (text!=null) {
          text.setBackgroundResource(R.drawable.no_border_text);
      }
    }

}
