/*
 * Handles the nickname dialog's button. Non-empty input is written to the activity's user and
 * shown in its name view; empty input leaves the nickname as it was and shows a toast.
 */
package com.ralreno.kuangwantv;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

class NicknameDialogListener implements DialogInterface.OnClickListener {
	
	final EditProfileActivity activity;
	final EditText input;
	
	NicknameDialogListener(EditProfileActivity activity, EditText input) {
		this.activity = activity;
		this.input = input;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (input.getText().length() != 0) {
			activity.user.setNickname(input.getText().toString());
			activity.nameView.setText(activity.user.getNickname());
		}
		else {
			Toast.makeText(activity, "昵称修改已取消", Toast.LENGTH_SHORT).show();
		}
	}
}
