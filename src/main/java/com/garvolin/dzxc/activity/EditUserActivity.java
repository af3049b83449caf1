/*
 * Edits the local profile: shows the stored name, signature and avatar, lets the user replace the
 * avatar from the gallery or the camera, and saves the changes on done. initData loads the fields
 * and initConfig fills the views from them, so initData has to run first. While editing, the
 * avatar path is held in logoPath. saveData stores the logo and signature locally at once and
 * stores the new name only after the server accepts it.
 */
package com.garvolin.dzxc.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garvolin.dzxc.R;
import com.garvolin.dzxc.base.BaseActivity;
import com.garvolin.dzxc.other.Constans;
import com.garvolin.dzxc.utils.GlideCacheUtil;
import com.garvolin.dzxc.utils.PopWindowUtils;
import com.garvolin.dzxc.utils.UserUtils;
import com.garvolin.dzxc.view.RoundImageView;
import com.garvolin.mylibraryingithub.FileUtils;
import com.garvolin.mylibraryingithub.HttpUtils;
import com.garvolin.mylibraryingithub.LogUtils;
import com.garvolin.mylibraryingithub.SystemUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class EditUserActivity extends BaseActivity {

    private ImageView backView, editView;
    private TextView titleView, doneView;
    private EditText nameEdit, signEdit;
    private RoundImageView avatarView;
    private View editLayout;
    /**
     * Working copies of the profile values; either picker updates logoPath, and it is written out
     * only in saveData.
     */
    private String sign, userName, logoPath;
    /**
     * Time-based name of the pending camera photo, needed again in onActivityResult to rebuild the
     * same path.
     */
    private String photoName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContext(this);
    }

    @Override
    protected int getResId() {
        return R.layout.activity_edituser;
    }

    @Override
    protected void initView() {
        backView=findViewById(R.id.title_back);
        titleView=findViewById(R.id.title_tv);
        doneView=findViewById(R.id.title_done);
        avatarView=findViewById(R.id.mine_edit_logo);
        editView=findViewById(R.id.mine_edit_edit);
        nameEdit=findViewById(R.id.mine_edit_name);
        signEdit=findViewById(R.id.mine_edit_sign);
        editLayout=findViewById(R.id.edit_layout);
    }

    @Override
    protected void initConfig() {
        titleView.setText("编辑个人主页");
        signEdit.setText(sign);
        nameEdit.setText(userName);
        // Falls back to the launcher icon when no avatar is stored or the stored file no longer
        // exists; logoPath must not be null here.
        if (logoPath.equals("")||!new File(logoPath).exists()){
            avatarView.setImageResource(R.mipmap.ic_launcher_round);
        }else {
            Glide.with(this).load(logoPath).into(avatarView);
        }
        backView.setOnClickListener(this);
        doneView.setOnClickListener(this);
        editView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        sign=UserUtils.getUserSign();
        userName=UserUtils.getUserName();
        logoPath=UserUtils.getUserLogo();
    }

    @Override
    public void onClick(View v) {
        LogUtils.e("onClick");
        switch (v.getId()){
            case R.id.title_back:
                finishSelf();
                break;
            case R.id.title_done:
                saveData();
                break;
            case R.id.mine_edit_edit:
                // Opens the avatar popup anchored to editLayout; its two entries start the gallery
                // picker with request 1 or the camera with request 0.
                View popView=PopWindowUtils.getInstance().makePopupWindow(this,editLayout,R.layout.mine_logo_pop);
                popView.findViewById(R.id.mine_pop_photos).setOnClickListener((c)->{
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, 1);
                });
                popView.findViewById(R.id.mine_pop_camera).setOnClickListener((c)->{
                    Intent intent = new Intent();
                    intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    photoName = SystemUtils.getCurrentTime();
                    // The camera writes to this path through EXTRA_OUTPUT; an existing file with
                    // the same name is deleted first.
                    File outputImage = new File(FileUtils.getRootPath() + "/" + photoName + ".jpg");
                    if (outputImage.exists()) {
                        outputImage.delete();
                    }
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outputImage));
                    startActivityForResult(intent, 0);
                });
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Gallery result: the picked content Uri is resolved to a file path through the DATA
        // column.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (intent != null){
                Uri uri = intent.getData();

                String[] proj = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(uri, proj, null, null, null);

                cursor.moveToFirst();

                String filePath = cursor.getString(cursor.getColumnIndex(proj[0]));
                cursor.close();
                logoPath=filePath;
                // Glide's caches are cleared first, so the new avatar is decoded fresh and not
                // taken from cache.
                GlideCacheUtil.getInstance().clearImageAllCache(this);
                Glide.with(this).load(filePath).into(avatarView);
                LogUtils.e("path "+filePath);
                PopWindowUtils.getInstance().popDismiss(this);
            }
        }
        // Camera result: the photo is at the path built from photoName when the camera was
        // launched, so the returned intent is not read.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            File outputImage = new File(FileUtils.getRootPath() + "/" + photoName + ".jpg");
            String filePath = outputImage.getAbsolutePath();
            logoPath=filePath;
            GlideCacheUtil.getInstance().clearImageAllCache(this);
            Glide.with(this).load(outputImage.getAbsolutePath()).into(avatarView);
            LogUtils.e("path "+outputImage.getAbsolutePath());
            PopWindowUtils.getInstance().popDismiss(this);
        }
    }

    /**
     * Logo and signature are stored locally before the request is sent. The nickname is sent
     * URL-encoded with Uri.encode, and it is stored locally and the screen closed only when the
     * reply's code is "1". Any other code, unparsable JSON or a network error posts message 102 to
     * toastHandler and keeps the screen open.
     */
    public void saveData(){
        userName=nameEdit.getText().toString();
        sign=signEdit.getText().toString();
        UserUtils.setUserLogo(logoPath);
        UserUtils.setUserSign(sign);
        HttpUtils.doAsk(Constans.GETCHANGENAME + UserUtils.getUserAccount() + "&NickName=" + Uri.encode(userName) + "&AppName=电子相册", null, new HttpUtils.HttpListener() {
            @Override
            public void success(String data) {
                LogUtils.e("success  " + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String code = jsonObject.getString("code");
                    if ("1".equals(code)) {
                        UserUtils.setUserName(userName);
                        toastHandler.sendEmptyMessage(111);
                        finish();
                    }else {
                        toastHandler.sendEmptyMessage(102);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    toastHandler.sendEmptyMessage(102);
                }
            }

            @Override
            public void error(String error) {
                toastHandler.sendEmptyMessage(102);
            }
        });
    }
}
