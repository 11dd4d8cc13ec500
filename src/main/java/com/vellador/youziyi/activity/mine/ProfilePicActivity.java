/*
 * Lets the user change their avatar. The current avatar is loaded from the "avatar" intent extra,
 * and tapping it opens a single-image gallery picker with compression. The compressed file path
 * returned in onActivityResult is kept in imgPath and shown as a preview. Submitting reads that
 * file and sends it Base64-encoded as a JPEG data URI to uploadImg, then passes the returned "src"
 * to updateAvatar through save. The loading dialog stays up across both requests, and the screen
 * closes 1.5 seconds after success.
 */
package com.vellador.youziyi.activity.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.sxu.shadowdrawable.ShadowDrawable;
import com.vellador.youziyi.R;
import com.vellador.youziyi.Util.Base64Encoder;
import com.vellador.youziyi.Util.GlideApp;
import com.vellador.youziyi.activity.BaseActivity;
import com.vellador.youziyi.base.LCallBack;
import com.vellador.youziyi.base.MyAppConst;
import com.vellador.youziyi.base.MyApplication;
import com.vellador.youziyi.bean.RequestBean;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.json.JSONObject;

public class ProfilePicActivity extends BaseActivity implements View.OnClickListener {

    private QMUIRadiusImageView profileImg;
    /**
     * Stays empty until a picture is chosen, and submit refuses to upload while it is empty.
     */
    private String imgPath= "";

    @Override
    protected int setLayoutId() {
        return R.layout.activity_profile_pic;
    }

    @Override
    protected void initView() {
        super.initView();
        findViewById(R.id.nav_back_img).setOnClickListener(this);
        profileImg = findViewById(R.id.profile);
        profileImg.setOnClickListener(this);
        findViewById(R.id.submit_text).setOnClickListener(this);
        ShadowDrawable.setShadowDrawable(
                findViewById(R.id.submit_text),
                ContextCompat.getColor(this, R.color.themeColor),
                QMUIDisplayHelper.dpToPx(22),
                Color.parseColor("#ee90d5ff"),
                QMUIDisplayHelper.dpToPx(4),
                0,
                4);
        //设置图片
        String uri = MyAppConst.getUrlString(getIntent().getStringExtra("avatar"));
        // The placeholder avatar is shown while the current image loads.
        GlideApp.with(this).load(uri).placeholder(R.mipmap.user_avatar).into(profileImg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_back_img:
                finish();
                break;
            case R.id.profile:
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(1)
                        .compress(true)
                        .forResult(188);
                break;

            case R.id.submit_text:
                submit();
                break;
        }
    }

    private void submit(){
        if(imgPath.equals("")){
            showTipDialog("没有选择图片");
            return;
        }
        byte[] buffer = null;
        try
        {
            InputStream inStream = new  FileInputStream(imgPath);
            // The whole file is read into one buffer sized from available().
            buffer = new byte[inStream.available()];
            inStream.read(  buffer);
            inStream.close();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        String base64 = Base64Encoder.encode(buffer);
        Log.e("Base64Encoder",base64);
        loadDialog.show();
        ArrayMap map = new ArrayMap();
        // The prefix labels the payload as JPEG whatever the picked file's type.
        map.put("Filedata","data:image/jpeg;base64,"+base64);
        MyApplication.httpServer.uploadImg(new RequestBean(map)).enqueue(new LCallBack<JSONObject>(JSONObject.class) {
            @Override
            protected void onSuccess(JSONObject data) {
                Log.e("uploadImg",data.toString());
                // The dialog stays visible here, and save dismisses it when the second request
                // finishes.
                save(data.optString("src"));
            }

            @Override
            protected void onError(String msg) {
                loadDialog.dismiss();
                showToast(msg);
            }
        });
    }

    /**
     * The parameter is the server path returned by the upload, not the local file path held in the
     * field it shadows.
     */
    private void save(String imgPath){
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("txtAvatar", imgPath);
        MyApplication.httpServer.updateAvatar(new RequestBean(map)).enqueue(new LCallBack<String>(String.class) {
            @Override
            protected void onSuccess(String data) {
                Log.e("updateAvatar",data);
                loadDialog.dismiss();
                showTipDialog("头像修改成功！");
                // Finishing is delayed by 1.5 s so the success tip stays visible for a moment.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                },1500);
            }

            @Override
            protected void onError(String msg) {
                loadDialog.dismiss();
                showToast(msg);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves imgPath and the preview unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 188:
                    Bitmap bitmap;
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    for (int i = 0; i < selectList.size(); i++) {
                        Log.e("onActivityResult",selectList.get(i).getCompressPath());
                    }
                    if (selectList.size() > 0) {
                        LocalMedia localMedia = selectList.get(0);
                        // Only the first selection is kept, and the compressed path is used
                        // because the picker was opened with compress(true).
                        imgPath = localMedia.getCompressPath();
                        bitmap = BitmapFactory.decodeFile(imgPath);
                        profileImg.setImageBitmap(bitmap);
                    }
                    break;
            }
        }
    }
}
