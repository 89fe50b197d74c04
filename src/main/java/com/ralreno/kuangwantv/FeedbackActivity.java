/*
 * Collects free-text feedback and posts it from the title bar's finish button. The request carries
 * the uid when logged in, plus device and network details, and the text also goes to Bugtags. A
 * successful reply toasts thanks and closes the screen.
 */
package com.ralreno.kuangwantv;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.bugtags.library.Bugtags;
import com.lidroid.xutils.http.RequestParams;
import com.ralreno.bean.result.NetFeedBackResult;
import com.ralreno.util.ApiClient;
import com.ralreno.util.LoginManager;
import com.ralreno.util.StatisticsHelper;
import com.ralreno.util.TitleActivity;
import com.ralreno.util.ToastUtils;

/**
 * 用户反馈界面
 */
public class FeedbackActivity extends TitleActivity implements TitleActivity.FinishListener, ApiClient.ResultCallback<NetFeedBackResult> {
	private EditText feedbackEditor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		showBackButton();
		setFinishListener(this);
		feedbackEditor = (EditText) findViewById(R.id.feedback_editor);
	}

	@Override
	public void onFinishClick() {
		// Fewer than 5 characters in the editor stops the submit with a toast.
		if (feedbackEditor.length() < 5) {
			Toast.makeText(this, "反馈不能少于5个字", Toast.LENGTH_SHORT).show();
			return;
		}
		RequestParams params = new RequestParams();
		if (LoginManager.getCurrentUser() != null) {
			params.addBodyParameter("uid", String.valueOf(LoginManager.getCurrentUser().getUid()));
		}

		String deviceName = StatisticsHelper.DEVICE_INFO;
		String content = feedbackEditor.getText().toString();
		// Device info longer than 20 characters is cut to its first 20 for device_name and
		// appended in full to the content. For example, a 30-character name sends characters 0 to
		// 19 as device_name.
		if (StatisticsHelper.DEVICE_INFO.length() > 20) {
			deviceName = StatisticsHelper.DEVICE_INFO.substring(0, 20);
			content += "\n设备名：" + StatisticsHelper.DEVICE_INFO;
		}
		params.addBodyParameter("content", content);
		params.addBodyParameter("device_name", deviceName);
		params.addBodyParameter("device_id", StatisticsHelper.getMacAddress());
		params.addBodyParameter("network_type", String.valueOf(StatisticsHelper.getNetworkType()));

		ApiClient.post(NetFeedBackResult.getInterfaceName(), NetFeedBackResult.class, params, this);
		// Bugtags receives the content, including any appended device line, right after the post
		// starts and whatever its outcome.
		Bugtags.sendFeedback(content);
	}

	@Override
	public void onFailure(Exception e, String msg) {
		ToastUtils.showToast("反馈发送失败，请稍后重试");
	}

	@Override
	public void onSuccess(NetFeedBackResult result) {
		// A null result, or one not reporting success, leaves the screen open and shows no
		// message.
		if (result != null && result.requestSuccess()) {
			ToastUtils.showToast("感谢您的反馈，您的反馈我们已收到");
			finish();
		}
	}
}
