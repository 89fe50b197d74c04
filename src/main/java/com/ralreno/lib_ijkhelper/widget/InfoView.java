package com.ralreno.lib_ijkhelper.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text shown over the video while seeking, such as the time under the finger.
 */
public class InfoView extends TextView {

	public InfoView(Context context, AttributeSet attrs) {

		super(context, attrs);
	}
}
