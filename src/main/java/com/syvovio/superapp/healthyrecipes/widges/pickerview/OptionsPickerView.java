/*
 * Collects the options, label, preselected index and title through setters, and builds a new
 * single-choice AlertDialog on each call to show. Tapping a row closes the dialog and passes that
 * row's index as the first argument.
 */
package com.syvovio.superapp.healthyrecipes.widges.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;

/**
 * A one-column option picker: shows the options (each followed by the label) in a dialog with
 * the title, and reports the chosen index.
 */
public class OptionsPickerView<T> {

    public interface OnOptionsSelectListener {
        /**
         * From this picker the second argument is always 0.
         */
        void onOptionsSelect(int options1, int option2);
    }

    private final Context context;
    private ArrayList<T> options = new ArrayList<T>();
    private int selectOption;
    private String title;
    /**
     * Appended directly after each option's text: options 150 and 160 with label "cm" show as
     * "150cm" and "160cm".
     */
    private String label = "";
    private boolean cyclic;
    private OnOptionsSelectListener optionsSelectListener;
    private AlertDialog dialog;

    public OptionsPickerView(Context context) {
        this.context = context;
    }

    public void setPicker(ArrayList<T> options) {
        this.options = options == null ? new ArrayList<T>() : options;
    }

    public void setSelectOptions(int option) {
        this.selectOption = option;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLabels(String label) {
        this.label = label == null ? "" : label;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        this.optionsSelectListener = listener;
    }

    public void show() {
        String[] items = new String[options.size()];
        for (int i = 0; i < items.length; i++) {
            // String.valueOf turns a null option into the text "null".
            items[i] = String.valueOf(options.get(i)) + label;
        }
        // An index out of range, such as 5 with 3 options or any negative value, becomes -1, which
        // shows no row as checked.
        int checked = selectOption >= 0 && selectOption < items.length ? selectOption : -1;
        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setSingleChoiceItems(items, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // The dialog is dismissed before the listener runs.
                        d.dismiss();
                        if (optionsSelectListener != null) {
                            optionsSelectListener.onOptionsSelect(which, 0);
                        }
                    }
                })
                .create();
        dialog.show();
    }

    public boolean isShowing() {
        // False before the first call to show.
        return dialog != null && dialog.isShowing();
    }
}
