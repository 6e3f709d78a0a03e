package com.syvovio.superapp.usercenter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * The accounts kept on the phone, one name a row, in the login dialog's drop-down.
 */
public class PopAdapter extends ArrayAdapter<String> {

    public PopAdapter(Context context, List<String> names) {
        super(context, android.R.layout.simple_list_item_1, names);
    }
}
