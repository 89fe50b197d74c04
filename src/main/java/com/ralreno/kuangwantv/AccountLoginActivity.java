/*
 * Signs in with an account and password typed into two fields. Editing either field or focusing it
 * hides the error line, and the login button is enabled only while both fields hold text. A click
 * checks the account against an email pattern or an 11-digit phone pattern and the password
 * against 6 to 16 letters or digits. It then shows a blocking progress dialog and passes the login
 * to UserManage with a LoginCallback built from this activity and the dialog.
 * ForegroundFlag.enabled is off from onCreate until onDestroy.
 */
package com.ralreno.kuangwantv;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralreno.util.ForegroundFlag;
import com.ralreno.util.UserManage;
import com.ralreno.util.actHelper.BaseActivity;
import com.ralreno.util.analytics.Analytics;

import java.util.regex.Pattern;

public class AccountLoginActivity extends BaseActivity implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener {
    private EditText accountInput, passwordInput;
    private TextView errorText;
    private View errorView;
    private Button loginButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_login);

        accountInput = findViewById(R.id.accLogin_account);
        passwordInput = findViewById(R.id.accLogin_password);
        errorView = findViewById(R.id.accLogin_error);
        errorText = findViewById(R.id.accLogin_errorText);
        loginButton = findViewById(R.id.accLogin_login);
        // The click goes to onClick, which checks both fields before anything is sent.
        findViewById(R.id.accLogin_login).setOnClickListener(this);

        accountInput.setOnFocusChangeListener(this);
        passwordInput.setOnFocusChangeListener(this);

        accountInput.addTextChangedListener(this);
        passwordInput.addTextChangedListener(this);

        // Switched back on in onDestroy, so it stays off while this screen exists.
        ForegroundFlag.enabled = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ForegroundFlag.enabled = true;
    }

    @Override
    public void onClick(View v) {
        String account = accountInput.getText().toString();
        String password = passwordInput.getText().toString();
        String emailPattern = UserManage.EMAIL_REGEX; // 邮箱
        // A 1 followed by ten more digits, so 13812345678 passes, while a 10-digit number or one
        // starting with 2 fails.
        String phonePattern = "^1\\d{10}$"; // 手机号
        if (!Pattern.matches(emailPattern, account) && !Pattern.matches(phonePattern, account)) {
            Log.v(TAG, "账号不符合正则");
            showError(true, getString(R.string.accLogin_error));
            return;
        }
        // abc123 passes, while abc12 is too short and abc_123 fails on the underscore.
        String passwordPattern = "^[a-zA-Z0-9]{6,16}$"; // 密码：6-16位字母或数字
        if (!Pattern.matches(passwordPattern, password)) {
            Log.v(TAG, "密码不符合正则");
            showError(true, getString(R.string.accLogin_error));
            return;
        }
        ProgressDialog progress = new ProgressDialog(this);
        progress.setMessage(getString(R.string.login_do_login));
        // Neither back nor an outside touch closes the dialog; LoginCallback is handed the dialog
        // along with this activity.
        progress.setCancelable(false);
        progress.setCanceledOnTouchOutside(false);
        progress.show();
        UserManage.loginWithAccount(accountInput.getText().toString(), passwordInput.getText().toString(), null, new LoginCallback(this, progress));
    }

    @Override
    public void finish() {
        // Every call to finish without a signed-in user is logged as a cancel, whichever way the
        // screen is closed.
        if (UserManage.getUser() == null)
            Analytics.logEvent("ClickCancel_fromAccountLogin");
        super.finish();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) return;
        // Entering either field clears a shown error, the same as editing does.
        showError(false, null);
    }

    final void showError(boolean show, String text) {
        // INVISIBLE rather than GONE keeps the error area's space, so the fields don't shift when
        // it toggles; both inputs are recolored to match.
        errorView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        errorText.setText(text);
        int color = getResources().getColor(show ? R.color.accountLogin_errorText : R.color.accountLogin_normalText);
        passwordInput.setTextColor(color);
        accountInput.setTextColor(color);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit of either field: the button tracks whether both fields hold text,
        // and any edit clears the error.
        loginButton.setEnabled(!TextUtils.isEmpty(accountInput.getText()) && !TextUtils.isEmpty(passwordInput.getText()));
        showError(false, null);
    }
}
