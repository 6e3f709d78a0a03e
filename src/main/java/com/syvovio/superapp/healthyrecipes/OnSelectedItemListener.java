/*
 * Callback pair that reports a HealthInfo item being selected or unselected.
 */
package com.syvovio.superapp.healthyrecipes;

import com.elvalio.net.bean.HealthInfo;

public interface OnSelectedItemListener {
	void onSelected(HealthInfo info);

	void onUnSelected(HealthInfo info);
}
