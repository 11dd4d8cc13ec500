/*
 * Publishes a post under a chosen topic, with optional photos handled like the plain post screen.
 * getData fetches the topic list from initArticle, and updateUi turns each entry into a tappable
 * tag in a FlowLayout. Tag taps keep one topic selected through selectIndex and selectTextView.
 * Photos are picked with the selector, uploaded one by one, and their URLs collected in
 * photoUrlList, which the grid adapter shares. submit requires both text and a topic, then sends
 * type "1", the topic Id and the content prefixed with #Title#.
 */
package com.vellador.youziyi.activity.publish;

import android.content.Intent;
import android.os.Handler;
import android.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.vellador.youziyi.R;
import com.vellador.youziyi.Util.Base64Encoder;
import com.vellador.youziyi.activity.BaseActivity;
import com.vellador.youziyi.base.LCallBack;
import com.vellador.youziyi.base.MyApplication;
import com.vellador.youziyi.bean.RequestBean;
import com.vellador.youziyi.views.MyGridView;
import com.zhy.view.flowlayout.FlowLayout;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PublishTopicActivity extends BaseActivity implements PublishPhotoAdapter.CallBack, View.OnClickListener {

    private EditText editText;
    private List<String> photoUrlList = new ArrayList<>();
    private PublishPhotoAdapter photoAdapter;
    /**
     * Topic objects from the initArticle response. Each holds a "Title" shown on its tag and an
     * "Id" sent on submit.
     */
    private List<JSONObject> categoryList = new ArrayList<>();
    private TextView huatiText;
    /**
     * Index into categoryList of the chosen topic, or -1 when none is chosen. submit refuses to
     * post while it is -1.
     */
    private int selectIndex = -1;
    /**
     * The tag view currently selected, kept so choosing another tag can unselect it.
     */
    private TextView selectTextView = null;
    private FlowLayout mFlowLayout;

    @Override
    protected void initView() {
        super.initView();

        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.publish).setOnClickListener(this);
        mFlowLayout = findViewById(R.id.flow_layout);
        huatiText = findViewById(R.id.huati_text);
        editText = findViewById(R.id.edit_text);


        MyGridView gridView = findViewById(R.id.grid_view);
        photoAdapter = new PublishPhotoAdapter(this, photoUrlList, this);
        gridView.setAdapter(photoAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (i < photoUrlList.size()) {
                    return;
                }
                chooseImg();
            }
        });
    }

    @Override
    protected void getData() {
        super.getData();
        loadDialog.show();
        MyApplication.httpServer.initArticle(new RequestBean()).enqueue(new LCallBack<JSONObject>(JSONObject.class) {
            @Override
            protected void onSuccess(JSONObject jsonObject) {
                Log.e("initArticle", jsonObject.toString());
                // Cleared first so a repeated load replaces the topics rather than appending to
                // them.
                categoryList.clear();
                // optJSONArray is looked up again on each pass, both for the bound and for the
                // item.
                for (int i = 0; i < jsonObject.optJSONArray("lsCategory").length(); i++) {
                    categoryList.add(jsonObject.optJSONArray("lsCategory").optJSONObject(i));
                }
                updateUi();
                loadDialog.dismiss();
            }

            @Override
            protected void onError(String error) {
                loadDialog.dismiss();
                showToast(error);
            }
        });
    }

    private void updateUi() {
        // Old tags are removed so the layout holds one tag per current category.
        mFlowLayout.removeAllViews();
        for (int i = 0; i < categoryList.size(); i++) {
            LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.item_topic_category, mFlowLayout, false);
            TextView textView = linearLayout.findViewById(R.id.tagtv);
            textView.setText(categoryList.get(i).optString("Title"));
            // The tag stores the category index, read back as selectIndex when this tag becomes
            // selected.
            textView.setTag(i);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggles this tag. Tapping the selected tag again clears the choice, and
                    // tapping another tag moves the choice to it.
                    view.setSelected(!view.isSelected());
                    Log.e("setSelected", view.getTag().toString());
                    if (view.isSelected()) {
                        selectIndex = (int) view.getTag();
                        // Unselects the earlier tag, e.g. selecting index 2 while index 0 is
                        // chosen leaves only index 2 selected.
                        if (selectTextView != null) {
                            selectTextView.setSelected(false);
                        }
                        selectTextView = (TextView) view;
                        String s = selectTextView.getText().toString();
                        huatiText.setText("已选话题#" + s + "#");

                    } else {
                        // Deselecting resets the choice, so submit will ask for a topic again.
                        selectIndex = -1;
                        selectTextView = null;
                        huatiText.setText("已选话题##");
                    }
                    Log.e("setSelected", selectIndex + "");
                }
            });

            mFlowLayout.addView(linearLayout);
        }

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.cancel) {
            finish();
        } else if (view.getId() == R.id.publish) {
            submit();
        }
    }

    private void submit() {
        if (editText.getText().toString().length() == 0) {
            showTipDialog("请输入发布内容");
            return;
        }
        // Content alone is not enough; a topic must also be chosen.
        if (selectIndex == -1) {
            showTipDialog("请选择话题");
            return;
        }
        loadDialog.show();
        ArrayMap<String, String> map = new ArrayMap<>();
        // The topic title is wrapped in # and put before the text, e.g. title "Travel" and text
        // "hi" send "#Travel#hi".
        map.put("txtContent", "#" + categoryList.get(selectIndex).optString("Title") + "#" + editText.getText().toString());
        map.put("txtType", "1");
        // The chosen category's Id goes with the post so the server can file it under that topic.
        map.put("txtCategoryId", categoryList.get(selectIndex).optString("Id"));
        if (photoUrlList.size() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < photoUrlList.size(); i++) {
                stringBuilder.append(photoUrlList.get(i));
                stringBuilder.append(",");
            }
            String s = stringBuilder.toString();
            // Drops the trailing comma, e.g. "a,b," becomes "a,b". Because the list is non-empty,
            // the string always ends in a comma.
            map.put("txtImgUrl", s.substring(0, s.length() - 1));
        }
        MyApplication.httpServer.addArticle(new RequestBean(map)).enqueue(new LCallBack<String>(String.class) {
            @Override
            protected void onSuccess(String s) {
                Log.e("addArticle", s);
                loadDialog.dismiss();
                showTipDialog("发布成功！");

                // Leaves the success tip up for 1500 ms before closing the screen.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1500);
            }

            @Override
            protected void onError(String error) {
                loadDialog.dismiss();
                showToast(error);
            }
        });
    }

    private void chooseImg() {
        // Limits the pick to the free slots of nine. Request code 188 is matched in
        // onActivityResult.
        PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
                .maxSelectNum(9 - photoUrlList.size())
                .compress(true)
                .forResult(188);
    }


    private void uploadImg(String path) {
        byte[] buffer = null;
        try {
            InputStream inputStream = new FileInputStream(path);
            // Sizes the buffer from available(), then reads the file with a single read call.
            buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            loadDialog.dismiss();
            showToast("图片读取失败");
            return;
        }
        String enString = Base64Encoder.encode(buffer);
        Log.e("Base64Encoder", enString);
        loadDialog.show();
        ArrayMap<String, String> map = new ArrayMap<>();
        // The image is sent as a data URI with a jpeg prefix in the Filedata field.
        map.put("Filedata", "data:image/jpeg;base64," + enString);
        MyApplication.httpServer.uploadImg(new RequestBean(map)).enqueue(new LCallBack<JSONObject>(JSONObject.class) {
            @Override
            protected void onSuccess(JSONObject jsonObject) {
                Log.e("uploadImg", jsonObject.toString());
                // The server's "src" value is appended in response order; the grid then redraws
                // from the shared list.
                photoUrlList.add(jsonObject.optString("src"));
                photoAdapter.notifyDataSetChanged();
                uploadCount--;
                // The dialog closes only after the last pending upload succeeds.
                if (uploadCount == 0) {
                    loadDialog.dismiss();
                }
            }

            @Override
            protected void onError(String error) {
                loadDialog.dismiss();
                showToast(error);
            }
        });
    }

    /**
     * Pending uploads from the latest pick, set in onActivityResult before any upload starts.
     */
    private int uploadCount = 0;

    @Override
    public void deleteImg(int index) {
        // The index is the position tag from the adapter's delete icon.
        photoUrlList.remove(index);
        photoAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 图片选择结果回调
                case 188:
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // The count is set before the loop, so every success callback decrements from
                    // the full total.
                    uploadCount = selectList.size();
                    loadDialog.show();
                    for (int i = 0; i < selectList.size(); i++) {
                        // The compressed copy is uploaded, as chooseImg turns compression on.
                        uploadImg(selectList.get(i).getCompressPath());
                    }
                    break;
            }
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_publish_topic;
    }
}
