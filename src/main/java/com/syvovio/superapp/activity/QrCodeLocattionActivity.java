/*
 * Shows a fixed page from the activity_qrcode_location layout, with a back image that closes it.
 */
package com.syvovio.superapp.activity;

import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.view.View;

import com.syvovio.ssc.cookbook.R;

public class QrCodeLocattionActivity extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is set before setContentView because views take their styling from the theme
		// when they are inflated.
		setTheme(R.style.activityTheme);
		setContentView(R.layout.activity_qrcode_location);
		
		findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				QrCodeLocattionActivity.this.finish();
			}
		});
	}
}
