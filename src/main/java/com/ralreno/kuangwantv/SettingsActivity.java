/*
 * Shows and changes two play settings held in a PlaySettings object, mobile-network playback and
 * video resolution, and also shows the installed version name and links to the about screen.
 * onCreate binds the row clicks and finds the views, then initSettings loads the current values.
 * ResolutionChoiceListener reads settings and resolutionText from here, so those two fields are
 * package-visible.
 */
package com.ralreno.kuangwantv;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.ralreno.util.PlaySettings;
import com.ralreno.util.StatisticsHelper;
import com.ralreno.util.TitleActivity;
import com.ralreno.util.ViewFinder;

import java.util.HashMap;
import java.util.Map;

public class SettingsActivity extends TitleActivity implements View.OnClickListener {

	private Switch mobileSwitch;
	/**
	 * This is created in initSettings and has to exist before any click, since both setting rows
	 * read and write it.
	 */
	PlaySettings settings;
	TextView resolutionText;
	private TextView versionText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);

		findViewById(R.id.settings_mobileNetwork).setOnClickListener(this);
		findViewById(R.id.settings_videoResolution).setOnClickListener(this);
		findViewById(R.id.settings_version).setOnClickListener(this);
		findViewById(R.id.settings_about).setOnClickListener(this);

		ViewFinder.bindMoreButton(this, getWindow().getDecorView(), R.id.settings_aboutMore);
		ViewFinder.bindMoreButton(this, getWindow().getDecorView(), R.id.settings_videoResolutionMore);

		mobileSwitch = (Switch) findViewById(R.id.settings_mobileNetworkSwitch);
		resolutionText = (TextView) findViewById(R.id.settings_videoResolutionText);
		
		versionText = (TextView) findViewById(R.id.settings_versionCode);
		// This has to run after the views above are found, because it writes to them.
		initSettings();
		showBackButton();
	}

	private void initSettings() {
		settings = new PlaySettings(this);

		versionText.setText(buildVersionText());
		mobileSwitch.setChecked(settings.isMobileNetworkAllowed());
		resolutionText.setText(settings.getResolutionValue());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.settings_mobileNetwork:
			Map<String, String> mobileDataSwitchMap = new HashMap<String, String>();
			// The logged operation names the change about to happen: a checked switch is being
			// turned off, so "disallow" is logged.
			mobileDataSwitchMap.put("operation", mobileSwitch.isChecked() ? "disallow" : "allow");
			StatisticsHelper.logEvent(this, R.string.ClickChoiceMobileDataPlay_fromSetting, mobileDataSwitchMap);
			// The row takes the click, not the switch, so the switch is flipped here and its new
			// state is saved.
			mobileSwitch.setChecked(!mobileSwitch.isChecked());
			settings.setMobileNetworkAllowed(mobileSwitch.isChecked());
			break;
		case R.id.settings_videoResolution:
			showResolutionDialog();
			break;
		case R.id.settings_about:
			StatisticsHelper.logEvent(this, R.string.EnterAbout_fromSetting);
			startActivity(new Intent(this, AboutActivity.class));
			break;
		default:
			break;
		}
	}

	private void showResolutionDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.settings_videoResolution);
		// The saved index is preselected. The listener saves the pick and closes the dialog; the
		// cancel button only closes it.
		builder.setSingleChoiceItems(R.array.settings_videoResolution_values, settings.getResolutionIndex(), new ResolutionChoiceListener(this));
		builder.setNegativeButton("取消", null);
		builder.setCancelable(true);
		builder.show();
	}

	private String buildVersionText() {
		String versionName = null;
		try {
			// Prefixes the installed version name with the label string. If the package lookup
			// fails, the not-found string is shown instead.
			versionName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
			versionName = this.getString(R.string.settings_versionName) + versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			versionName = this.getString(R.string.settings_canNotFindVersionName);
		}

		return versionName;
	}
}
