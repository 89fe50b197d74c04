/*
 * Groups fixed integer resource identifiers by kind, so the player library code can find layouts,
 * views, strings and drawables through one class. Each value is a literal rather than a reference
 * to a generated resource class. A lookup therefore resolves only while the packaged resources
 * assign exactly that ID.
 */
package com.ralreno.lib_ijkhelper;

public final class AppResources {

	/**
	 * Each nested class holds the IDs of one resource kind and has no behavior.
	 */
	public static final class Colors {
		public static final int black_overlay = 2131558410;
	}

	public static final class Dimens {
		public static final int activity_horizontal_margin = 2131230736;
		public static final int activity_vertical_margin = 2131230786;
	}

	public static final class Drawables {

		/**
		 * Drawables for the media controller's background, play and pause buttons and seek bar,
		 * and for the scrubber thumb states and track.
		 */
		public static final int mediacontroller_bg = 2130837668;
		public static final int mediacontroller_pause01 = 2130837669;
		public static final int mediacontroller_pause02 = 2130837670;
		public static final int mediacontroller_pause_button = 2130837671;
		public static final int mediacontroller_play01 = 2130837672;
		public static final int mediacontroller_play02 = 2130837673;
		public static final int mediacontroller_play_button = 2130837674;
		public static final int mediacontroller_seekbar01 = 2130837675;
		public static final int mediacontroller_seekbar02 = 2130837676;
		public static final int scrubber_control_disabled_holo = 2130837697;
		public static final int scrubber_control_focused_holo = 2130837698;
		public static final int scrubber_control_normal_holo = 2130837699;
		public static final int scrubber_control_pressed_holo = 2130837700;
		public static final int scrubber_control_selector_holo = 2130837701;
		public static final int scrubber_primary_holo = 2130837702;
		public static final int scrubber_progress_horizontal_holo_dark = 2130837703;
		public static final int scrubber_secondary_holo = 2130837704;
		public static final int scrubber_track_holo_dark = 2130837705;
	}

	public static final class Ids {

		public static final int mediacontroller_file_name = 2131624183;
		public static final int mediacontroller_play_pause = 2131624179;
		public static final int mediacontroller_seekbar = 2131624182;
		public static final int mediacontroller_time_current = 2131624180;
		public static final int mediacontroller_time_total = 2131624181;
		/**
		 * BasePlayerActivity passes video_view to findViewById and casts the result to VideoView,
		 * so the activity_player layout has to hold a VideoView under this ID.
		 */
		public static final int video_view = 2131624134;
	}

	public static final class Layouts {
		/**
		 * activity_player is the content view set in BasePlayerActivity.onCreate.
		 */
		public static final int activity_player = 2130968609;
		public static final int mediacontroller = 2130968643;
	}

	/**
	 * VideoView.getRenderName reads the three VideoView_render_* entries and falls back to N_A for
	 * any other render value.
	 */
	public static final class Strings {

		public static final int app_name = 2131165278;
		public static final int buffering = 2131165280;
		public static final int dummy_button = 2131165305;
		public static final int dummy_content = 2131165306;
		public static final int http_url = 2131165319;
		public static final int ijkplayer_dummy = 2131165355;
		public static final int mediacontroller_play_pause = 2131165371;
		public static final int settings = 2131165385;
		public static final int sort = 2131165393;
		public static final int toggle_ratio = 2131165419;
		public static final int toggle_render = 2131165420;
		public static final int vitamio_init_decoders = 2131165487;
		public static final int vitamio_name = 2131165488;
		public static final int vitamio_videoview_error_button = 2131165489;
		public static final int vitamio_videoview_error_text_invalid_progressive_playback = 2131165490;
		public static final int vitamio_videoview_error_text_unknown = 2131165491;
		public static final int vitamio_videoview_error_title = 2131165492;

		public static final int N_A = 2131165263;
		public static final int VideoView_ar_16_9_fit_parent = 2131165265;
		public static final int VideoView_ar_4_3_fit_parent = 2131165266;
		public static final int VideoView_ar_aspect_fill_parent = 2131165267;
		public static final int VideoView_ar_aspect_fit_parent = 2131165268;
		public static final int VideoView_ar_aspect_wrap_content = 2131165269;
		public static final int VideoView_ar_match_parent = 2131165270;
		public static final int VideoView_error_button = 2131165271;
		public static final int VideoView_error_text_invalid_progressive_playback = 2131165272;
		public static final int VideoView_error_text_unknown = 2131165273;
		public static final int VideoView_render_none = 2131165274;
		public static final int VideoView_render_surface_view = 2131165275;
		public static final int VideoView_render_texture_view = 2131165276;
	}

	/**
	 * A second group of view-ID constants, kept separate from Ids.
	 */
	public static final class ViewIds {
		public static final int MediaController_SeekBar = 2131296432;
		public static final int MediaController_Text = 2131296433;
	}
}
