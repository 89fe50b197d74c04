/*
 * Provides static helpers for Android data binding layouts. Two binding adapters load images
 * through the xUtils image loader and apply an asset font to a TextView, and the formatting
 * methods turn counts, seconds and second-based timestamps into display strings. The shared
 * ImageOptions presets are built once, during class initialization. That step reads dimensions
 * through EsApplication.getInstance(), so the class must not be loaded before that instance
 * exists.
 */
package com.ralreno.util;

import android.annotation.SuppressLint;
import android.databinding.BindingAdapter;
import android.graphics.Typeface;
import android.support.annotation.Keep;
import android.text.format.DateUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreno.kuangwantv.R;

import java.util.HashMap;
import java.util.Map;

import org.xutils.image.ImageOptions;

/**
 * dataBindingUtil是一组android data-binding 框架所需的辅助工具
 */
@Keep
public class DataBindingUtil {
	/**
	 * Asset path of the icon font, ready to pass as the value of the iconFont binding attribute.
	 */
	public static final String iconFont = "fonts/icomoon.ttf";

	/**
	 * Both attributes are listed in one adapter, so it applies to a view that sets both imageUrl
	 * and imageOptions. The xUtils loader performs the request and sets the image.
	 */
	@BindingAdapter({"imageUrl", "imageOptions"})
	public static void bindImage(ImageView imageView, String url, ImageOptions options) {
		org.xutils.x.image().bind(imageView, url, options);
	}

	@BindingAdapter("iconFont")
	public static void changeTextFont(TextView textView, String newTextFontPath) {
		// Checks the cache first. On a miss the font is created from the application's assets and
		// stored under its path, so every later binding with the same path reuses one Typeface.
		Typeface typeface = typefaces.get(newTextFontPath);
		if (typeface == null) {
			typeface = Typeface.createFromAsset(textView.getContext().getApplicationContext().getAssets(), newTextFontPath);
			typefaces.put(newTextFontPath, typeface);
		}

		textView.setTypeface(typeface);
	}

	@SuppressLint("DefaultLocale")
	public static String formatNumber(int originalNumber) {
		// Values below 1000, negatives included, are returned as plain digits.
		if (originalNumber < 1000) {
			return String.valueOf(originalNumber);
		}
		// Trace: 1500 gives 1.5, which %.2g prints as "1.5 k", and 12345 prints "12 k". From 99500
		// up, %.2g would round to 100, which needs three digits and would switch to scientific
		// notation. %.0f is used there instead, so 99500 prints "100 k".
		return String.format(originalNumber < 99500 ? "%1$.2g k" : "%1$.0f k", originalNumber / 1000f);
	}

	/**
	 * 格式化视频的时长， 从秒数的整数到 MM'SS"
	 *
	 * @param second 秒数
	 */
	public static String formatVideoDuration(int second) {
		// Multiplying by a long literal does the millisecond conversion in long arithmetic, so
		// large second counts do not overflow int.
		return videoDurationFormat.format(second * 1000l);
	}

	/**
	 * 格式化视频创建时间
	 *
	 * @param createTime 秒计时的时间戳
	 */
	public static String formatVideoCreate(int createTime) {
		// The seconds are widened to long before scaling to milliseconds. DateUtils then formats
		// day and year according to the device locale.
		return DateUtils.formatDateTime(EsApplication.getInstance(), createTime * 1000l,
				DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
	}

	private static final DateFormatter videoDurationFormat = new DateFormatter("mm''ss\"");
	@SuppressWarnings("unused")
	private static final DateFormatter createDateFormat = new DateFormatter("yyyy-MM-dd");

	private static Map<String, Typeface> typefaces = new HashMap<>();

	/**
	 * 头像的imageOptions
	 */
	public static final ImageOptions upperHeaderOption = new ImageOptions.Builder()
			.setCircular(true)
			.setFailureDrawableId(R.mipmap.default_head_icon)
			.setLoadingDrawableId(R.mipmap.default_head_icon)
			.setSquare(true)
			.setSize(-1, -1)
			.build();

	/**
	 * 主页专题的imageOptions
	 */
	@SuppressWarnings("SuspiciousNameCombination")
	public static final ImageOptions mainSubjectOption = new ImageOptions.Builder()
			.setRadius(EsApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.main_item_subject_radius))
			.setFailureDrawableId(R.color.item_main_subject_cover)
			.setLoadingDrawableId(R.color.item_main_subject_cover)
			.setSquare(true)
			.setSize(
					EsApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.main_item_subject_size),
					EsApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.main_item_subject_size))
			.build();

	/**
	 * Fallback preset that shows thumb_loading both while loading and on failure, with no size or
	 * shape settings.
	 */
	public static final ImageOptions baseImageOption = new ImageOptions.Builder()
			.setFailureDrawableId(R.drawable.thumb_loading)
			.setLoadingDrawableId(R.drawable.thumb_loading)
			.build();

}
