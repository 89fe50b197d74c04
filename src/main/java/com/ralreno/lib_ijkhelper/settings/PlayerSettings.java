package com.ralreno.lib_ijkhelper.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Player options kept in SharedPreferences. The defaults use the ijk player, without media codec,
 * OpenSL ES or proxy, drawn in a SurfaceView.
 */
public class PlayerSettings {

	private final SharedPreferences prefs;

	public PlayerSettings(Context context) {

		this.prefs = context.getSharedPreferences("player_settings", Context.MODE_PRIVATE);
	}

	public boolean isAndroidPlayerEnabled() {

		return prefs.getBoolean("android_player", false);
	}

	public boolean isMediaCodecEnabled() {

		return prefs.getBoolean("media_codec", false);
	}

	public boolean isOpenSLESEnabled() {

		return prefs.getBoolean("opensles", false);
	}

	/**
	 * An empty value lets VideoView pick its default overlay format.
	 */
	public String getPixelFormat() {

		return prefs.getString("pixel_format", "");
	}

	public boolean isProxyEnabled() {

		return prefs.getBoolean("proxy", false);
	}

	public boolean isSurfaceViewEnabled() {

		return prefs.getBoolean("surface_view", true);
	}

	public boolean isTextureViewEnabled() {

		return prefs.getBoolean("texture_view", false);
	}

	public boolean isNoneViewEnabled() {

		return prefs.getBoolean("none_view", false);
	}
}
