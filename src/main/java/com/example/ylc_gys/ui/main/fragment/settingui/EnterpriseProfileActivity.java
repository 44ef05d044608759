/*
 * Shows one picture and, when opened for editing, lets the user replace it. initData picks the
 * mode from which intent key is present: with the edit key the picture becomes clickable and opens
 * a bottom dialog offering camera or album, otherwise it is only displayed. Both choices come back
 * through onActivityResult, which hands the image to Tiny for compression, and the compressed
 * file's path becomes this activity's result under the edit key. Subclasses change only the title
 * and the two keys.
 */
package com.example.ylc_gys.ui.main.fragment.settingui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.ylc_gys.R;
import com.example.ylc_gys.base.BaseToolBarActivity;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileWithBitmapCallback;

import java.io.File;

/**
 * 营业执照：带 "zp" 打开时可拍照或从相册选择新图片，压缩后以同一个 key 返回；带 "czp" 打开时只查看
 */
public class EnterpriseProfileActivity extends BaseToolBarActivity {

    /**
     * Request codes that onActivityResult uses to tell an album pick from a camera shot.
     */
    private static final int CHOOSE_CASE = 1;
    private static final int CAMERA_CASE = 2;

    private ImageView iv_picture;
    private Dialog mCameraDialog;
    /**
     * Target file of the latest camera request, kept in a field because the camera writes into it
     * and only onActivityResult reads it back.
     */
    private File tempImg;
    /**
     * Set only in edit mode, so it stays null while the screen is only viewing; compress uses it
     * as the result key.
     */
    private String editKey;

    protected String getTitleText() {
        return "营业执照";
    }

    /** 编辑时传入并返回图片路径的 key */
    protected String getEditKey() {
        return "zp";
    }

    /** 只查看时传入图片路径的 key */
    protected String getViewKey() {
        return "czp";
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_enterprise_profile;
    }

    @Override
    protected void initView() {
        setTopTitle(getTitleText());
        iv_picture = (ImageView) findViewById(R.id.iv_picture);
    }

    @Override
    protected void initData() {
        String path;
        // The edit key wins when both keys are present, and only then is the picture clickable.
        if (getIntent().hasExtra(getEditKey())) {
            editKey = getEditKey();
            path = getIntent().getStringExtra(editKey);
            iv_picture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTypeDialog();
                }
            });
        } else {
            path = getIntent().getStringExtra(getViewKey());
        }
        // With an empty or missing path the view keeps whatever its layout shows.
        if (!TextUtils.isEmpty(path)) {
            Glide.with(this).load(path).into(iv_picture);
        }
    }

    private void showTypeDialog() {
        mCameraDialog = new Dialog(this, R.style.BottomDialog);
        LinearLayout root = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.bottom_dialog, null);
        mCameraDialog.setContentView(root);
        mCameraDialog.getWindow().setGravity(Gravity.BOTTOM);
        mCameraDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        root.findViewById(R.id.btn_open_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCameraDialog.dismiss();
                // Each shot gets a fresh file named by the current time in the external cache
                // directory.
                tempImg = new File(getExternalCacheDir(), System.currentTimeMillis() + ".jpg");
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes the full image into this content URI; the authority string has
                // to match a FileProvider declared for the app, otherwise getUriForFile throws.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(EnterpriseProfileActivity.this,
                        "com.example.ylc_gys.widget.fileprovider", tempImg));
                // Lets the camera app write into the URI it was given.
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(intent, CAMERA_CASE);
            }
        });
        root.findViewById(R.id.btn_choose_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCameraDialog.dismiss();
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), CHOOSE_CASE);
            }
        });
        root.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCameraDialog.dismiss();
            }
        });
        mCameraDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick leaves the current picture and result untouched.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == CHOOSE_CASE && data != null && data.getData() != null) {
            compress(data.getData());
        } else if (requestCode == CAMERA_CASE && tempImg != null && tempImg.length() > 0) {
            compress(Uri.fromFile(tempImg));
        }
    }

    private void compress(Uri uri) {
        // Compression runs asynchronously with default file options; the callback receives both
        // the compressed bitmap and the path of the written file.
        Tiny.getInstance().source(uri).asFile().withOptions(new Tiny.FileCompressOptions()).compress(new FileWithBitmapCallback() {
            @Override
            public void callback(boolean isSuccess, Bitmap bitmap, String outfile, Throwable t) {
                if (!isSuccess) {
                    Toast.makeText(EnterpriseProfileActivity.this, "图片读取失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                iv_picture.setImageBitmap(bitmap);
                // The result is set without finishing, so the user can pick again and the last
                // successful pick's path is what the caller receives.
                setResult(RESULT_OK, new Intent().putExtra(editKey, outfile));
            }
        });
    }
}
