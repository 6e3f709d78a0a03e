/*
 * Wraps an OptionsPickerView of strings. Callers set the title, label, data list and listener
 * first, and then createView builds a new picker from them and shows it. The values are read only
 * when createView runs.
 */
package com.syvovio.superapp.healthyrecipes.widges.pickerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * 选择器控件
 *
 */
public class HealthPickerView extends View {

    public Context mContext;
    private OptionsPickerView<String> mPickerView;

    public ArrayList<String> mDataLists;

    private String mTitle;
    private String mLabel;

    private OptionsPickerView.OnOptionsSelectListener mOPtionSelectListner;

    public HealthPickerView(Context context) {
        super(context);
        this.mContext = context;
        mDataLists = new ArrayList<String>();
    }

    public HealthPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        mDataLists = new ArrayList<String>();
    }


    public void setLabels(String title, String label) {
        this.mTitle = title;
        this.mLabel = label;
    }

    public void setDataList(ArrayList<String> dataList) {
        // Keeps the caller's list reference, so changes made before createView show up in the
        // picker.
        this.mDataLists = dataList;
    }

    public void setOnSelectedListener(OptionsPickerView.OnOptionsSelectListener onSelectedListner) {
        this.mOPtionSelectListner = onSelectedListner;
    }

    /**
     * Each call builds and shows a fresh picker. selectItem is the initially selected position in
     * mDataLists.
     */
    public void createView(int selectItem) {
        mPickerView = new OptionsPickerView<>(mContext);

        mPickerView.setPicker(mDataLists);
        mPickerView.setSelectOptions(selectItem);

        mPickerView.setTitle(mTitle);
        mPickerView.setLabels(mLabel);
        mPickerView.setCyclic(false);
        mPickerView.setOnoptionsSelectListener(mOPtionSelectListner);
        mPickerView.show();
    }
}
