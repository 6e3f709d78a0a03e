/*
 * Loads city names from a string-array resource into a master list and shows a filtered copy in a
 * ListView. Each edit of the search text rebuilds the shown list. Tapping a row, or pressing OK
 * with text typed, stores that city and returns it. The adapter reads shownCities directly, so
 * that list must be changed in place and followed by notifyDataSetChanged.
 */
package com.syvovio.superapp.devcontrol;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.SuperApplictacion;
import com.syvovio.superapp.main.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lets the user pick the city whose weather the air-conditioner page shows. The chosen city goes
 * back under "RETURN_CITY" with RESULT_OK and is kept as "SELECTED_CITY" in the SHARED_PRE
 * preferences, where the next weather request reads it; a typed name that is not in the list can
 * be taken too.
 */
public class CitySelectActivity extends BaseActivity {
    public static final String RETURN_CITY = "RETURN_CITY";

    /**
     * Never changes after onCreate and is the source for every filter pass.
     */
    private final List<String> allCities = new ArrayList<>();
    /**
     * This is the same instance handed to the adapter; assigning a new list instead of clearing
     * this one would leave the screen showing old rows.
     */
    private final List<String> shownCities = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private EditText etSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.devcontrol_activity_city_select);
        allCities.addAll(Arrays.asList(getResources().getStringArray(R.array.devcontrol_cities)));
        shownCities.addAll(allCities);

        TextView back = findViewById(R.id.devcontrol_city_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back returns no data, so the caller sees only RESULT_CANCELED.
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
        TextView ok = findViewById(R.id.devcontrol_city_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // etSearch is assigned further down, but this runs only on a click, after onCreate
                // has finished.
                String typed = etSearch.getText().toString().trim();
                // Input made only of spaces counts as empty and only shows a hint toast.
                if (TextUtils.isEmpty(typed)) {
                    showToast(R.string.devcontrol_city_input_hint);
                } else {
                    returnCity(typed);
                }
            }
        });

        etSearch = findViewById(R.id.devcontrol_city_search);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trims the text so that surrounding spaces do not block a match.
                filter(s.toString().trim());
            }
        });

        ListView list = findViewById(R.id.devcontrol_city_list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, shownCities);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes shownCities, which holds exactly what the adapter shows
                // after the last filter.
                returnCity(shownCities.get(position));
            }
        });
    }

    private void filter(String key) {
        shownCities.clear();
        for (String city : allCities) {
            // Case-sensitive substring match. An empty key shows every city, and a key that
            // matches none leaves the list empty while OK can still return the typed text.
            if (key.length() == 0 || city.contains(key)) {
                shownCities.add(city);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void returnCity(String city) {
        // apply writes to disk in the background, but the new value is visible at once to later
        // reads in this process.
        getSharedPreferences(SuperApplictacion.SHARED_PRE, MODE_PRIVATE).edit().putString("SELECTED_CITY", city).apply();
        Intent data = new Intent();
        data.putExtra(RETURN_CITY, city);
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
