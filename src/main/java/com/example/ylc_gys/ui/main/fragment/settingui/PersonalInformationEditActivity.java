/*
 * Lets the user edit their profile: name, gender and avatar, plus duty, industry and area when
 * SPFUtils.getLinkMan is true. The UserInfo passed in the intent fills the form and supplies
 * fallback values for submit. A new avatar comes from the camera (written to a cache file, then
 * scaled so neither side exceeds 800 px) or from the gallery (compressed by Tiny). Both paths show
 * the image at once and upload it right away; a successful upload replaces licensePath with the
 * server's path. Submit checks the required fields, builds a JSON map from the form, licensePath
 * and UserInfo, posts it, and closes the screen when errorCode is "0".
 */
package com.example.ylc_gys.ui.main.fragment.settingui;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;
import com.example.ylc_gys.R;
import com.example.ylc_gys.base.BaseToolBarActivity;
import com.example.ylc_gys.ui.login.bean.UserInfo;
import com.example.ylc_gys.ui.main.fragment.bean.AirFileInfo;
import com.example.ylc_gys.ui.main.fragment.bean.FileListBean;
import com.example.ylc_gys.ui.main.fragment.bean.IndustryBean;
import com.example.ylc_gys.utils.HttpClientUtils.HttpClientUtlis;
import com.example.ylc_gys.utils.HttpClientUtils.ProHttpUtil;
import com.example.ylc_gys.utils.SPFUtils;
import com.example.ylc_gys.widget.CircleImageView;
import com.example.ylc_gys.widget.NatureInfo;
import com.google.gson.Gson;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileWithBitmapCallback;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class PersonalInformationEditActivity extends BaseToolBarActivity implements View.OnClickListener {

    private CircleImageView img_head;
    private LinearLayout ll_head;
    private LinearLayout ll_duty;
    private LinearLayout ll_industry;
    private LinearLayout ll_area;
    private EditText edit_setting_name;
    private TextView tv_setting_phone;
    private EditText edit_setting_duty;
    private TextView tv_setting_edit_industry;
    private EditText edit_setting_area;
    private Button btn_personal_information_submit;
    /**
     * Filled by getIndustry, mapping each industry name to its id; a repeated query overwrites
     * entries with the same name.
     */
    private HashMap<String, String> industry = new HashMap<>();

    /**
     * Cleared at the start of every avatar upload in updateImg.
     */
    private List<AirFileInfo> mIdUpload = new ArrayList<>();
    private Dialog mCameraDialog;
    /**
     * Camera output file, created empty before the capture intent starts; onActivityResult reads
     * it for request code 2, so it must be set before that result arrives.
     */
    private File tempImg1;
    /**
     * Avatar path: first the local cache file, then the server path after a successful upload, or
     * null after a failed one. submit only sends it when it is non-empty.
     */
    private String licensePath;
    /**
     * Read from the "mUserInfo" extra; supplies id, email and phone, and the fallback job, area
     * and industry values used in submit.
     */
    private UserInfo mUserInfo;
    private LinearLayout ll_layout;
    private RadioButton rb_woman;
    private RadioButton rb_man;
    private RadioGroup rg_sex;


    @Override
    protected int getContentView() {
        return R.layout.activity_edit_personal_information;
    }

    @Override
    protected void initView() {
        initPhotoError();
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        setTopTitle("完善个人信息");
        rb_man = (RadioButton) findViewById(R.id.rb_man);
        rb_woman = (RadioButton) findViewById(R.id.rb_woman);
        rg_sex = (RadioGroup) findViewById(R.id.rg_sex);
        img_head = (CircleImageView) findViewById(R.id.img_head);

        ll_layout = (LinearLayout) findViewById(R.id.ll_layout);
        ll_head = (LinearLayout) findViewById(R.id.ll_head);
        ll_duty = (LinearLayout) findViewById(R.id.ll_duty);
        ll_industry = (LinearLayout) findViewById(R.id.ll_industry);
        ll_area = (LinearLayout) findViewById(R.id.ll_area);

        edit_setting_name = (EditText) findViewById(R.id.edit_setting_name);
        tv_setting_phone = (TextView) findViewById(R.id.tv_setting_phone);
        edit_setting_duty = (EditText) findViewById(R.id.edit_setting_duty);
        tv_setting_edit_industry = (TextView) findViewById(R.id.tv_setting_edit_industry);
        edit_setting_area = (EditText) findViewById(R.id.edit_setting_area);
        btn_personal_information_submit = (Button) findViewById(R.id.btn_personal_information_submit);

        // The avatar row, the industry label and the submit button all go to onClick(View), which
        // dispatches on view id.
        ll_head.setOnClickListener(this);
        tv_setting_edit_industry.setOnClickListener(this);
        btn_personal_information_submit.setOnClickListener(this);
        // Tapping the background closes the soft keyboard so the form's lower rows come back into
        // view.
        ll_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSoftKeyboard();
            }
        });
    }

    private void initPhotoError() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    @Override
    protected void initData() {
        // Seeds the phone and name fields from the intent extra; the later UserInfo getters in
        // this method read the same object.
        mUserInfo = (UserInfo) getIntent().getSerializableExtra("mUserInfo");
        if (mUserInfo != null) {
            tv_setting_phone.setText(mUserInfo.getPhone());
            edit_setting_name.setText(mUserInfo.getRealname());
        }

        // With no stored avatar URL, the bundled default head drawable is shown instead.
        if (mUserInfo.getHeadPortraitUrl() != null) {
            Glide.with(mContext).load(mUserInfo.getHeadPortraitUrl()).into(img_head);
        } else {
            //头像
            Glide.with(mContext).load(R.drawable.ic_head).into(img_head);
        }

        // The same flag decides in submit whether duty, industry and area are required, so the
        // visible rows and the validation stay in step.
        if (!SPFUtils.getLinkMan(this)) {
            ll_area.setVisibility(View.GONE);
            ll_industry.setVisibility(View.GONE);
            ll_duty.setVisibility(View.GONE);
        } else {
            ll_area.setVisibility(View.VISIBLE);
            ll_industry.setVisibility(View.VISIBLE);
            ll_duty.setVisibility(View.VISIBLE);
        }

        // "MALE" and "FEMALE" are the same strings submit sends back; any other value leaves both
        // radio buttons unchecked.
        if (mUserInfo.getGender() != null) {
            if (mUserInfo.getGender().equals("MALE")) {
                rb_man.setChecked(true);
            } else if (mUserInfo.getGender().equals("FEMALE")) {
                rb_woman.setChecked(true);
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_head:
                //选择照片
                showTypeDialog();
                break;

            case R.id.tv_setting_edit_industry:
                //所在行业
                getIndustry();
                break;

            case R.id.btn_personal_information_submit:
                //提交
                submit();
                break;

            default:
                break;
        }

    }

    //=========拍照
    private void showTypeDialog() {
        // A new bottom dialog is built on every avatar tap and stored in mCameraDialog, so each
        // button listener dismisses the current instance.
        mCameraDialog = new Dialog(this, R.style.BottomDialog);
        LinearLayout root = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.bottom_dialog, null);
        //初始化视图
        TextView btn_open_camera = (TextView) root.findViewById(R.id.btn_open_camera);
        TextView btn_choose_img = (TextView) root.findViewById(R.id.btn_choose_img);
        TextView btn_cancel = (TextView) root.findViewById(R.id.btn_cancel);
        mCameraDialog.setContentView(root);
        Window dialogWindow = mCameraDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        lp.width = getResources().getDisplayMetrics().widthPixels; // 宽度
        // Measuring with unspecified specs gives the content's natural height, which becomes the
        // window height so the sheet wraps its three options.
        root.measure(0, 0);
        lp.height = root.getMeasuredHeight();
        lp.alpha = 9f; // 透明度
        dialogWindow.setAttributes(lp);
        mCameraDialog.show();
        // 打开摄像头
        btn_open_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The file name is the current time in milliseconds, and capture starts only
                    // if createNewFile made a new empty file; its length stays 0 until the camera
                    // writes to it.
                    tempImg1 = new File(getExternalCacheDir(), System.currentTimeMillis() + ".jpg");
                    if (!tempImg1.exists()) {
                        boolean b = tempImg1.createNewFile();
                        if (b) {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            Uri uri = Uri.fromFile(tempImg1);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                uri = FileProvider.getUriForFile(mContext, "com.example.ylc_gys.widget.fileprovider", tempImg1);
                            }
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                            startActivityForResult(intent, 2);

                        }

                    }

                } catch (IOException e) {
                }
                // The dialog closes whether or not the camera was started.
                mCameraDialog.dismiss();
            }
        });

        btn_choose_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The gallery needs storage permission first; if it is missing, the choice resumes
                // in onRequestPermissionsResult under MY_ADD_CASE_CALL_PHONE2.
                if (ContextCompat.checkSelfPermission(PersonalInformationEditActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(PersonalInformationEditActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_ADD_CASE_CALL_PHONE2);
                } else {
                    choosePhoto();
                }
                mCameraDialog.dismiss();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCameraDialog.dismiss();
            }
        });

    }

    //选择照片
    private void choosePhoto() {
        // Request code 1 marks a gallery result in onActivityResult.
        Intent picture = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(picture, 1);
    }

    /**
     * Request code for the storage permission prompt; it only has to be distinct within this
     * activity.
     */
    private static final int MY_ADD_CASE_CALL_PHONE2 = 7;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == MY_ADD_CASE_CALL_PHONE2) {
            // On a denial or an empty result nothing happens, and the user has to pick the gallery
            // option again.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {// 用户同意使用WRITE_EXTERNAL_STORAGE
                choosePhoto();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 is the gallery and code 2 is the camera; resultCode is not checked. A cancelled
        // gallery pick gives null data, which ends in the catch block. A cancelled capture leaves
        // the temp file empty.
        switch (requestCode) {
            case 1://新相册
                try {
                    Uri selectedImage = data.getData();
                    Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
                    // Tiny compresses the picked image with default options and returns both the
                    // bitmap and the output file path; only a successful result moves on to
                    // display and upload.
                    Tiny.getInstance().source(selectedImage).asFile().withOptions(options).compress(new FileWithBitmapCallback() {
                        @Override
                        public void callback(boolean isSuccess, Bitmap bitmap, String outfile, Throwable t) {
                            if (isSuccess) saveImageToServer(bitmap, outfile);
                        }
                    });

                } catch (Exception ex) {
                }

                break;
            case 2:// 拍照
                // The temp file was created empty, so a non-zero length means the camera actually
                // wrote a photo.
                if (tempImg1 != null && tempImg1.length() > 0) {
                    Uri imageUri = Uri.fromFile(tempImg1);
                    scaleImage(imageUri);
                }
                break;
            default:
                break;
        }
    }

    // 等比例压缩照相
    private void scaleImage(Uri uri) {
        // 读取原图
        try {
            // Scales the photo so its longer side is 800 px and keeps the aspect ratio; for
            // example 4000x3000 gives a rate of 0.2 and a 800x600 result.
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
            int oriWidth = bitmap.getWidth();// 原图的宽
            int oriHeight = bitmap.getHeight();// 原图的高
            // If both sides are already 800 px or less, the bitmap is saved unscaled.
            if (oriWidth <= 800 && oriHeight <= 800) {
                saveBitmap(bitmap);
                return;
            }
            // Square images take the else branch, so 1000x1000 becomes 800x800.
            if (oriWidth > oriHeight) {// 宽大于高，就让宽为800，高和宽的比为放大比
                float scaleRate = (float) (800.0 / oriWidth);
                int width = 800;
                // The int cast truncates: 1000x333 gives 333 * 0.8 = 266.4, so the height is 266.
                int height = (int) (oriHeight * scaleRate);
                Bitmap discbit = Bitmap.createScaledBitmap(bitmap, width, height, true);
                saveBitmap(discbit);

            } else {// 宽小于高，就让高为800，宽和高的比为放大比
                float scaleRate = (float) (800.0 / oriHeight);
                int height = 800;
                int width = (int) (oriWidth * scaleRate);
                Bitmap discbit = Bitmap.createScaledBitmap(bitmap, width, height, true);
                saveBitmap(discbit);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    private void saveBitmap(Bitmap bitmap) {
        // Writes the bitmap to a new millisecond-named cache file as JPEG at quality 80, shows it,
        // then starts the upload from that file.
        File discFile = new File(getExternalCacheDir(), System.currentTimeMillis() + ".jpg");
        try {
            // 写入（压缩）
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(discFile));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
            bos.close();
            Glide.with(mContext).load(discFile.getAbsolutePath()).into(img_head);

            licensePath = discFile.getAbsolutePath();
            Log.e("touxiang相机", discFile.getAbsolutePath());
            updateImg(licensePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Paths starting with "http" are treated as already on the server and are not uploaded, so for
     * them nothing happens.
     */
    private void updateImg(String path) {
        List<String> toUpload = new ArrayList<>();
        if (!path.startsWith("http")) {
            toUpload.add(path);
        }

        if (toUpload.size() > 0) {
            mIdUpload.clear();
            // The progress dialog stays up until one of the callbacks below dismisses it.
            showProgress("请稍等");
            Call call = HttpClientUtlis.multiUpFile(mContext, toUpload);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            licensePath = null;
                            dismissProgress();
                            Toast.makeText(PersonalInformationEditActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The response body can be read only once, so it is read into a string before
                    // parsing.
                    final String string = response.body().string();
                    JSONObject jsonObject = JSONObject.parseObject(string);
                    // Success needs errorCode "0", an HTTP success status and a non-null "model"
                    // object. licensePath then becomes the model's httpFilePath.
                    if (TextUtils.equals("0", jsonObject.getString("errorCode"))) {
                        if (response.isSuccessful()) {
                            final JSONObject js = jsonObject.getJSONObject("model");
                            if (js != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        FileListBean.ModelBean fileListBean = JSON.parseObject(js.toString(), FileListBean.ModelBean.class);

                                        licensePath = fileListBean.getHttpFilePath();

                                        dismissProgress();
                                    }
                                });
                                return;
                            }

                        }
                    }
                    // Every other outcome reuses the failure handler with a null exception, which
                    // clears licensePath and shows the failure toast.
                    onFailure(call, null);
                }
            });
        }
    }

    /**
     * Gallery path: shows the compressed bitmap and uploads Tiny's output file through the same
     * updateImg flow as the camera.
     */
    private void saveImageToServer(Bitmap bitmap, String outfile) {
        File file = new File(outfile);
        img_head.setImageBitmap(bitmap);
        licensePath = file.getAbsolutePath();
        updateImg(licensePath);
        Log.e("touxiang相册", file.getAbsolutePath());
    }

    //====查询行业
    private void getIndustry() {
        Call call = ProHttpUtil.queryIndustry(this);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                // The model is parsed with fastjson, serialized again with Gson and read back as a
                // JSONObject to reach the "industryNameList" array, which is then parsed as
                // NatureInfo items.
                IndustryBean industryBean = JSON.parseObject(json, IndustryBean.class);
                IndustryBean.ModelBean model = industryBean.getModel();

                String s = new Gson().toJson(model);
                JSONObject jsonObject = JSONObject.parseObject(s);
                JSONArray entity = jsonObject.getJSONArray("industryNameList");

                Type type = new TypeReference<List<NatureInfo>>() {
                }.getType();
                List<NatureInfo> list = JSON.parseObject(entity.toString(), type);
                // With a null or empty list no dialog appears.
                if (list != null && list.size() > 0) {
                    final String[] labels = new String[list.size()];
                    for (int i = 0; i < list.size(); i++) {
                        labels[i] = list.get(i).getName();
                        industry.put(list.get(i).getName(), list.get(i).getId());
                    }

                    // The choice dialog needs the UI thread. Only the chosen label is written to
                    // the text view, and submit sends it as professionCategory.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new AlertDialog.Builder(mContext).setItems(labels, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    tv_setting_edit_industry.setText(labels[i]);

                                }
                            }).show();
                        }
                    });
                }
            }
        });
    }


    //提交



    private void submit() {
        // The name is always required. Duty, industry and area are required only when the link-man
        // flag is set, which matches the rows initData shows.
        String name = edit_setting_name.getText().toString().trim();

        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, "请输入名字", Toast.LENGTH_SHORT).show();
            return;
        }
        if (SPFUtils.getLinkMan(this)) {
            String duty = edit_setting_duty.getText().toString().trim();
            if (TextUtils.isEmpty(duty)) {
                Toast.makeText(this, "请输入职务", Toast.LENGTH_SHORT).show();
                return;
            }

            String industry = tv_setting_edit_industry.getText().toString().trim();
            if (TextUtils.isEmpty(industry)) {
                Toast.makeText(this, "请选择负责行业", Toast.LENGTH_SHORT).show();
                return;
            }
            String area = edit_setting_area.getText().toString().trim();
            if (TextUtils.isEmpty(area)) {
                Toast.makeText(this, "请输入负责区域", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // licensePath still holds the local file path while an upload is pending; after a failed
        // upload it is null and the key is left out.
        HashMap<String, Object> param = new HashMap<>();
        if (!TextUtils.isEmpty(licensePath)) {
            param.put("headPortraitUrl", licensePath);
        }
        param.put("email", mUserInfo.getEmail());
        param.put("realname", edit_setting_name.getText().toString().trim());
        param.put("phone", mUserInfo.getPhone());
        param.put("id", mUserInfo.getId());

        String sex;
        // Anything other than the male button counts as "FEMALE", including when neither button is
        // checked.
        if (rb_man.isChecked()) {
            sex = "MALE";
        } else {
            sex = "FEMALE";
        }

        param.put("gender", sex);


        String duty = edit_setting_duty.getText().toString().trim();
        String area = edit_setting_area.getText().toString().trim();
        String industry = tv_setting_edit_industry.getText().toString().trim();
        // Empty fields fall back to the stored UserInfo values, so users whose rows are hidden
        // keep their existing job, area and industry.
        if (TextUtils.isEmpty(duty)) {
            param.put("job", mUserInfo.getJob());
        } else {
            param.put("job", edit_setting_duty.getText().toString().trim());
        }

        if (TextUtils.isEmpty(area)) {
            param.put("areaName", mUserInfo.getAreaName());
        } else {
            param.put("areaName", edit_setting_area.getText().toString().trim());
        }


        if (TextUtils.isEmpty(industry)) {
            param.put("professionCategory", mUserInfo.getProfessionCategory());
        } else {
            param.put("professionCategory", tv_setting_edit_industry.getText().toString().trim());
        }
        // The whole map is sent as one fastjson-serialized JSON string.
        String content = JSON.toJSONString(param);

        Call call = ProHttpUtil.submitPersonalDetails(this, content);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PersonalInformationEditActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String string = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject jsonObject = JSONObject.parseObject(string);
                        if (TextUtils.equals("0", jsonObject.getString("errorCode"))) {
                            if (response.isSuccessful()) {
                                Toast.makeText(PersonalInformationEditActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                Toast.makeText(PersonalInformationEditActivity.this, "系统异常", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(PersonalInformationEditActivity.this, jsonObject.getString("errorMessage"), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }
}
