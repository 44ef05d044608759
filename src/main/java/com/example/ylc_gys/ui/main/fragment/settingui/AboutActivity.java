/*
 * Runs the settings About screen: sets the title, looks up the views, fills in the app version
 * text and routes taps on four entries. During setup it also renders a QR code for a fixed URL
 * into the logo image. initData must assign iv_logo before it calls Create2DCode, since that
 * method draws into it.
 */
package com.example.ylc_gys.ui.main.fragment.settingui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ylc_gys.R;
import com.example.ylc_gys.base.BaseToolBarActivity;
import com.example.ylc_gys.utils.AppVersion;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

/**
 * 设置->关于
 */
public class AboutActivity extends BaseToolBarActivity implements View.OnClickListener {
    private TextView tv_appVersionName;
    private TextView tv_feedback;
    private TextView tv_service_agreement;
    private TextView tv_privacy_policy;
    private TextView tv_new_version;
    private ImageView iv_logo;

    @Override
    protected int getContentView() {
        // Layout id handed to the base activity for this screen.
        return R.layout.activity_about;
    }

    @Override
    protected void initView() {
        setTopTitle("关于");
    }

    @Override
    protected void initData() {
        tv_appVersionName = findViewById(R.id.tv_appVersionName);
        tv_feedback = findViewById(R.id.tv_feedback);
        tv_service_agreement = findViewById(R.id.tv_service_agreement);
        tv_privacy_policy = findViewById(R.id.tv_privacy_policy);
        tv_new_version = findViewById(R.id.tv_new_version);
        iv_logo = findViewById(R.id.iv_logo);
        // Puts a 'V' before the version name that AppVersion reads for this context.
        tv_appVersionName.setText("当前版本号：V" + AppVersion.getAppVersionName(this));
        tv_feedback.setOnClickListener(this);
        tv_service_agreement.setOnClickListener(this);
        tv_privacy_policy.setOnClickListener(this);
        tv_new_version.setOnClickListener(this);
        // An encoding failure is only logged, and iv_logo keeps whatever image the layout gave it.
        try {
            Create2DCode("https://appgallery1.huawei.com/#/app/APP_ID");
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /**
     * 生成二维码并显示到iv_logo上
     */
    public Bitmap Create2DCode(String str) throws WriterException {
        //生成二维矩阵,编码时指定大小
        BitMatrix matrix = new MultiFormatWriter().encode(str, BarcodeFormat.QR_CODE, 300, 300);
        // 300x300 is only the requested size; the writer may return another size, so width and
        // height are read back from the matrix.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        //二维矩阵转为一维像素数组,也就是一直横着排了
        int[] pixels = new int[width * height];
        // Fills row by row: pixel (x, y) lands at y * width + x, e.g. (5, 2) with width 300 is
        // index 605. Set modules become opaque black, while unset ones stay 0, which in ARGB is
        // fully transparent, so the view's background shows through.
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    pixels[y * width + x] = 0xff000000;
                }

            }
        }

        // ARGB_8888 keeps the alpha channel, so the light modules stay transparent.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Offset 0 with a stride of width copies the whole array row by row into the full bitmap.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        //显示到一个ImageView上面
        iv_logo.setImageBitmap(bitmap);
        // The bitmap is returned as well as shown, so callers can reuse it.
        return bitmap;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_feedback: //意见反馈
                Toast.makeText(mContext, "意见反馈", Toast.LENGTH_SHORT).show();
                Intent intent1 = new Intent();
                // resolveActivity returns null when no installed activity matches, and
                // startActivity is then skipped, so no ActivityNotFoundException is thrown.
                if (intent1.resolveActivity(getPackageManager()) != null) startActivity(intent1);
                break;

            case R.id.tv_service_agreement://服务协议
                Intent intent2 = new Intent(this, ServiceAgreementActivity.class);
                startActivity(intent2);
                break;
            case R.id.tv_privacy_policy://隐私政策
                Intent intent3 = new Intent(this, SecretAgreementActivity.class);
                startActivity(intent3);

                break;

            case R.id.tv_new_version://检查更新

                // Shows a fixed message and makes no version lookup.
                Toast.makeText(mContext, "当前已是最新版本", Toast.LENGTH_SHORT).show();
                break;

        }
    }
}
