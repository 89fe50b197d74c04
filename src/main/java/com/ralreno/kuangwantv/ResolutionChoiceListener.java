/*
 * Handles a pick in SettingsActivity's resolution dialog. It saves the chosen index in the shared
 * PlaySettings, refreshes the shown value, logs an analytics event with the new value and closes
 * the dialog.
 */
package com.ralreno.kuangwantv;

import android.content.DialogInterface;
import android.util.Log;

import com.ralreno.util.StatisticsHelper;

import java.util.HashMap;
import java.util.Map;

class ResolutionChoiceListener implements DialogInterface.OnClickListener {
	
	final SettingsActivity activity;

	ResolutionChoiceListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Log.i(activity.tag, "视频清晰度：" + which);
		// which is the tapped row's index in the single-choice list and is stored as is.
		activity.settings.setResolutionIndex(which);
		activity.resolutionText.setText(activity.settings.getResolutionValue());

		Map<String, String> switchResolutionMap = new HashMap<String, String>();
		switchResolutionMap.put("resolution", activity.settings.getResolutionAnalyticsValue());
		StatisticsHelper.logEvent(activity, R.string.ClickChoiceClarity_fromSetting, switchResolutionMap);
		dialog.dismiss();
	}
}
