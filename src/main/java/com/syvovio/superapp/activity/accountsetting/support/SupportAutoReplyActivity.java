package com.syvovio.superapp.activity.accountsetting.support;

import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.view.View;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.fragment.CSCConsulationFragment;

/**
 * Online Q&A (auto reply) opened from the help screen: the consultation chat, which reads this
 * screen's "imgUrl" (the user's head picture).
 */
public class SupportAutoReplyActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.activityTheme);
		setContentView(R.layout.activity_support_auto_reply);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.support_auto_reply_content, new CSCConsulationFragment()).commit();
		}
		findViewById(R.id.support_auto_reply_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
