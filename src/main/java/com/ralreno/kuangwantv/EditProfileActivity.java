/*
 * Lets the user edit nickname, gender, introduction and avatar, then posts the edits as one
 * multipart request from the title bar's finish button. The edits are kept on a working User built
 * in onUserChanged, which merges the delivered user with what the form already holds: non-empty
 * form values win. Picking an avatar starts an image picker that writes a cropped JPEG to a cache
 * path held in imagePath, and onActivityResult adopts it on success. Form values and the pending
 * image path are saved in the instance-state bundle and restored in onCreate.
 */
package com.ralreno.kuangwantv;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;
import com.ralreno.bean.User;
import com.ralreno.bean.result.UserInfoEditResult;
import com.ralreno.image.config.VolleyHelper;
import com.ralreno.util.ApiClient;
import com.ralreno.util.LoginManager;
import com.ralreno.util.TitleActivity;
import com.ralreno.view.RoundImageView;

import java.io.File;

/**
 * The activity is its own listener for clicks, gender changes, the finish button and login-state
 * changes.
 */
public class EditProfileActivity extends TitleActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, TitleActivity.FinishListener, LoginManager.LoginStateListener {
    /**
     * Working copy that receives the form's edits; it is null until onUserChanged delivers a user.
     */
    User user;
    TextView nameView;
    /**
     * Local path of a successfully picked avatar. While it is null, onUserChanged loads the user's
     * own avatar into the head view.
     */
    private String avatarPath;
    private RoundImageView headView;
    private RadioGroup sexGroup;
    private EditText signEditText;
    private RadioButton maleButton;
    private RadioButton femaleButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        showBackButton();
        setFinishListener(this);
        bindViews();
        // Registered here and removed in onDestroy.
        LoginManager.addListener(this);
        // Runs after bindViews because it writes into the bound views.
        restoreState(savedInstanceState);
    }

    private void bindViews() {
        headView = (RoundImageView) findViewById(R.id.editProfile_head);
        nameView = (TextView) findViewById(R.id.editProfile_name);
        sexGroup = (RadioGroup) findViewById(R.id.editProfile_sex);
        signEditText = (EditText) findViewById(R.id.editProfile_sign);
        maleButton = (RadioButton) findViewById(R.id.editProfile_male);
        femaleButton = (RadioButton) findViewById(R.id.editProfile_female);
        // The head view shows a mask overlay, and it falls back to the default head icon both
        // before loading and on a load error.
        headView.setMaskDrawable(R.mipmap.changeimage);
        headView.setDefaultImageResId(R.mipmap.default_head_icon);
        headView.setErrorImageResId(R.mipmap.default_head_icon);
        signEditText.clearFocus();

        sexGroup.setOnCheckedChangeListener(this);
        headView.setOnClickListener(this);
        nameView.setOnClickListener(this);
    }

    /**
     * Request code for the image picker. The parameter of the same name shadows it in
     * onActivityResult, which is why that method reads this.requestCode.
     */
    private final int requestCode = 1;
    /**
     * Target file chosen before the picker starts; it becomes the avatar only when the picker
     * returns RESULT_OK.
     */
    private String imagePath = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        Log.d(tag, "EditProfileActivity onActivityResult");
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        // A cancelled pick, or a result for another request, leaves the avatar unchanged.
        if (resultCode == RESULT_OK && requestCode == this.requestCode) {
            avatarPath = imagePath;
            Log.i(tag, "选择了图片作为头像 " + avatarPath);
            headView.setImageURI(Uri.parse(avatarPath));
            if (user != null) {
                // When no user has arrived yet, onUserChanged later copies avatarPath into the
                // working copy instead.
                user.setAvatar(avatarPath);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Gender and nickname come from the working user, not from the views, so both are saved as
        // null before any user arrives.
        outState.putString("gender", user == null ? null : user.getGender());
        outState.putString("introduce", signEditText.getText().toString());
        outState.putString("nickname", user == null ? null : user.getNickname());
        // The pending target path is saved so a picker result that arrives after recreation still
        // knows its file.
        outState.putString("mHeadImageSelectingPath", imagePath);
    }

    private void restoreState(Bundle savedInstanceState) {
        Log.i(tag, "checkBundle " + savedInstanceState);
        if (savedInstanceState != null) {
            imagePath = savedInstanceState.getString("mHeadImageSelectingPath");
            signEditText.setText(savedInstanceState.getString("introduce"));
            String gender = savedInstanceState.getString("gender");
            // A missing or unknown gender leaves the group unchecked, so onUserChanged will later
            // fill it from the user.
            if (User.FEMALE.equals(gender)) {
                sexGroup.check(R.id.editProfile_female);
            } else if (User.MALE.equals(gender)) {
                sexGroup.check(R.id.editProfile_male);
            }
            // A restored non-empty name is kept by onUserChanged, because a filled name view
            // overrides the user's nickname.
            nameView.setText(savedInstanceState.getString("nickname"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels profile-update requests by their result class and undoes the listener
        // registration made in onCreate.
        ApiClient.cancelRequest(UserInfoEditResult.NetUserInfoEditResult.class);
        LoginManager.removeListener(this);
    }

    @Override
    public void onFinishClick() {
        Log.i(tag, "修改用户信息 " + user);
        // The dialog is dismissed here when validation fails; otherwise it is handed to the
        // callback.
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("正在提交修改...");
        dialog.show();
        RequestParams params = new RequestParams();
        // An empty nickname on the working copy stops the submit with a toast. Otherwise the body
        // carries the name view's text, the gender, the introduction and, when one was picked, the
        // avatar file.
        if (user.getNickname().length() == 0) {
            dialog.dismiss();
            Toast.makeText(this, R.string.toast_need_give_name, Toast.LENGTH_SHORT).show();
        } else {
            params.addBodyParameter("nickname", nameView.getText().toString());
            params.addBodyParameter("gender", user.getGender());
            params.addBodyParameter("introduce", signEditText.getText().toString());
            // The avatar is non-null only after a local pick, because onUserChanged overwrites it
            // with avatarPath. The user's server avatar is therefore never sent as a file.
            if (user.getAvatar() != null) {
                params.addBodyParameter("avatar", new File(user.getAvatar()));
            }
            ApiClient.post(UserInfoEditResult.NetUserInfoEditResult.getInterfaceName(), UserInfoEditResult.NetUserInfoEditResult.class, params, new UserInfoEditCallback(this, dialog));
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any id other than the two buttons, such as -1 after the group is cleared, maps to
        // User.NNKNOWN.
        boolean isMaleChecked = checkedId == R.id.editProfile_male;
        boolean isFemaleChecked = checkedId == R.id.editProfile_female;
        // The checked option gets 0xff333333 text and the other option gets 0xffbdbdbd.
        maleButton.setTextColor(isMaleChecked ? 0xff333333 : 0xffbdbdbd);
        femaleButton.setTextColor(isFemaleChecked ? 0xff333333 : 0xffbdbdbd);
        if (user != null) {
            user.setGender(isMaleChecked ? User.MALE : isFemaleChecked ? User.FEMALE : User.NNKNOWN);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == nameView) {
            showNicknameDialog();
        }
        if (v == headView) {
            pickAvatar();
        }
    }

    private void showNicknameDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final EditText nameEditText = new EditText(EditProfileActivity.this);
        nameEditText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The hint shows the current nickname, or the need-a-name prompt when the nickname is
        // empty.
        nameEditText.setHint(TextUtils.isEmpty(user.getNickname()) ? getString(R.string.toast_need_give_name) : user.getNickname());
        nameEditText.setSingleLine();

        builder.setTitle("修改昵称");
        builder.setNegativeButton("取消", null);
        // The listener is handed the edit text so it can read the typed name on confirm.
        builder.setPositiveButton("确认", new NicknameDialogListener(this, nameEditText));
        builder.setView(nameEditText);
        builder.show();
    }

    private void pickAvatar() {
        // Prefers the external cache directory and falls back to the internal cache when that is
        // null. The millisecond timestamp gives each pick its own file name, cache_<millis>.jpg.
        if (getExternalCacheDir() != null) {
            imagePath = getExternalCacheDir().getPath() + File.separator + "cache_" + System.currentTimeMillis() + ".jpg";
        } else {
            imagePath = getCacheDir().getPath() + File.separator + "cache_" + System.currentTimeMillis() + ".jpg";
        }
        Intent pickPhoto = new Intent(Intent.ACTION_GET_CONTENT);
        pickPhoto.setType("image/*");
        // The crop extras ask for a 1:1 square crop, written as JPEG to the file at imagePath.
        pickPhoto.putExtra("crop", "true");
        pickPhoto.putExtra("aspectX", 1);
        pickPhoto.putExtra("aspectY", 1);
        pickPhoto.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imagePath)));
        pickPhoto.putExtra("outputFormat", "JPEG");
        // The chooser's result comes back to onActivityResult under requestCode.
        startActivityForResult(Intent.createChooser(pickPhoto, "Choose Image"), requestCode);
    }

    @Override
    public void onUserChanged(User changedUser) {
        user = changedUser;
        if (user != null) {
            // The form edits a new User built from the delivered one, not the delivered object
            // itself.
            user = new User(user);
            // The user's avatar URL is loaded only when no local image was picked, so a
            // re-delivered user does not replace the picked image.
            if (avatarPath == null) {
                headView.setImageUrl(user.getAvatar(), VolleyHelper.getImageLoader());
            }
            user.setAvatar(avatarPath);
            // If neither button is checked, the user's gender fills the group; check() fires
            // onCheckedChanged, which colors the buttons and writes the gender back. Otherwise the
            // form's choice wins and is copied into the user with the same coloring.
            if (!maleButton.isChecked() && !femaleButton.isChecked()) {
                if (User.FEMALE.equals(user.getGender())) {
                    sexGroup.check(R.id.editProfile_female);
                } else if (User.MALE.equals(user.getGender())) {
                    sexGroup.check(R.id.editProfile_male);
                }
            } else {
                int checkedId = sexGroup.getCheckedRadioButtonId();
                boolean isMaleChecked = checkedId == R.id.editProfile_male;
                boolean isFemaleChecked = checkedId == R.id.editProfile_female;
                maleButton.setTextColor(isMaleChecked ? 0xff333333 : 0xffbdbdbd);
                femaleButton.setTextColor(isFemaleChecked ? 0xff333333 : 0xffbdbdbd);
                user.setGender(isMaleChecked ? User.MALE : isFemaleChecked ? User.FEMALE : User.NNKNOWN);
            }

            // For nickname and introduction alike, a non-empty form field is copied into the user,
            // and an empty field is filled from the user.
            if (TextUtils.isEmpty(nameView.getText())) {
                nameView.setText(user.getNickname());
            } else {
                user.setNickname(nameView.getText().toString());
            }

            if (TextUtils.isEmpty(signEditText.getText())) {
                signEditText.setText(user.getIntroduce());
            } else {
                user.setIntroduce(signEditText.getText().toString());
            }
        }
    }
}
