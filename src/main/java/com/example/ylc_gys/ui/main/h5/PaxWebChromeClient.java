/*
 * Chrome client that fills the page's file inputs with a gallery pick or a camera photo and shows
 * each page title in the native title bar. A file request arrives through onShowFileChooser or one
 * of the openFileChooser overloads. Each stores its callback and opens the gallery or camera
 * according to type. The hosting activity must forward onActivityResult here, so that the callback
 * is answered and then cleared. The full constructor also requests camera and storage permissions.
 */
package com.example.ylc_gys.ui.main.h5;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ylc_gys.utils.StringUtils;

import java.io.File;
import java.io.IOException;

public class PaxWebChromeClient extends WebChromeClient {

    /**
     * onActivityResult matches both codes, and any other code it receives is ignored.
     */
    private final static int CHOOSE_REQUEST_CODE = 0x9001;
    private final static int REQUEST_CODE_CAMERA = 0x9;


    private Intent intentCameraOrPhoto;

    /**
     * The camera writes into this file, and it has to last from launch to the result, where its
     * Uri is handed to the page.
     */
    private File tempImg1;

    private Uri imageUri;

    private Activity mActivity;
    /**
     * Holds the pending callback from the openFileChooser overloads, while uploadFiles holds the
     * one from onShowFileChooser. Each is set to null right after it gets a value, so it is
     * answered at most once.
     */
    private ValueCallback<Uri> uploadFile;

    /**
     * Answering with null releases a file input that is still waiting, so the next request can
     * open a chooser of the new kind.
     */
    public void setType(String type) {
        this.type = type;
        if (type!=null){
            Log.e("cq1",type);
        }
        if (uploadFile != null) {
            uploadFile.onReceiveValue(null);
            uploadFile = null;
        }
        if (uploadFiles != null) {
            uploadFiles.onReceiveValue(null);
            uploadFiles = null;
        }
    }

    /**
     * Either "album" or "camera"; null is treated as album, and any other value opens nothing.
     */
    private String type;

    private ValueCallback<Uri[]> uploadFiles;
    private TextView mTxtTitle, mTxtRight  ;
    private ImageView iv_add;
    private String titleBtnName;

    public PaxWebChromeClient(@NonNull Activity mActivity) {
        this.mActivity = mActivity;
    }

    public PaxWebChromeClient(@NonNull Activity mActivity, TextView mTxtTitle) {
        this.mActivity = mActivity;
        this.mTxtTitle = mTxtTitle;
    }

    public PaxWebChromeClient(@NonNull Activity mActivity, TextView mTxtTitle, TextView mTxtRight,ImageView iv_add,String titleBtnName) {
        this.mActivity = mActivity;
        this.mTxtTitle = mTxtTitle;
        this.mTxtRight=mTxtRight;
        this.iv_add=iv_add;
        this.titleBtnName=titleBtnName;
        getPermission();
    }





    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);

        // Every new title first hides the buttons, but viewGONE does nothing unless both views
        // were given.
        if (iv_add!=null||mTxtRight!=null){
            viewGONE();
        }

        if (mTxtTitle != null) {
            if (StringUtils.isNotEmpty(title)) {
                //默认标题时不替换标题
                if (StringUtils.equalsIgnoreCase("云企购", title)) {
                    viewGONE();
                } else {
                    mTxtTitle.setText(title);
                }
            } else {
                viewGONE();
            }
        }
    }

    /**
     * The add icon becomes INVISIBLE and keeps its layout space, while the text button becomes
     * GONE.
     */
    public void viewGONE() {
        if (iv_add == null || mTxtRight == null) return;
        iv_add.setVisibility(View.INVISIBLE);
        mTxtRight.setVisibility(View.GONE);
    }

    public void txtVISIBLE() {
        iv_add.setVisibility(View.GONE);
        mTxtRight.setVisibility(View.VISIBLE);
    }

    public void imgVISIBLE() {
        iv_add.setVisibility(View.VISIBLE);
        mTxtRight.setVisibility(View.GONE);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onPermissionRequest(PermissionRequest request) {

        request.grant(request.getResources());
    }


    /**
     * These overloads are not overrides, because older WebView versions find them by signature.
     * acceptType and capture are ignored, and type alone picks the gallery or the camera.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {

        uploadFile = uploadMsg;

        openFileChooseProcess();
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsgs) {

        uploadFile = uploadMsgs;

        openFileChooseProcess();
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {

        uploadFile = uploadMsg;

        openFileChooseProcess();
    }

    /**
     * Returning true tells the WebView that this client will answer filePathCallback later;
     * fileChooserParams is ignored.
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

        uploadFiles = filePathCallback;

        openFileChooseProcess();

        return true;
    }

    //选择图片
    private void openFileChooseProcess() {
        if (type == null) {
            type = "album";
        }
        if (type.equals("album")) {

            intentCameraOrPhoto = new Intent(Intent.ACTION_GET_CONTENT);

            intentCameraOrPhoto.setType("image/*");

            mActivity.startActivityForResult(Intent.createChooser(intentCameraOrPhoto, "Choose"), CHOOSE_REQUEST_CODE);

        } else if (type.equals("camera")) {
            try {
                // The file is named by the current time in milliseconds and sits under the
                // external cache dir. The camera starts only when createNewFile made a new file,
                // so an existing name or an IOException opens nothing.
                tempImg1 = new File(mActivity.getExternalCacheDir(), System.currentTimeMillis() + ".jpg");
                if (!tempImg1.exists()) {
                    boolean newFile = tempImg1.createNewFile();
                    if (newFile) {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                                ? FileProvider.getUriForFile(mActivity, "com.example.ylc_gys.widget.fileprovider", tempImg1) : Uri.fromFile(tempImg1));
                        mActivity.startActivityForResult(intent, REQUEST_CODE_CAMERA);
                    }
                }
            } catch (IOException e) {
            }
        }

    }

    /**
     * Only RESULT_OK and RESULT_CANCELED are handled; any other result code leaves pending
     * callbacks in place.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("requestCode===", requestCode + "====");
        //系统返回RESULT_OK
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
                case CHOOSE_REQUEST_CODE:

                    if (uploadFile != null) {
                        //选择是否有结果返回
                        Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();

                        uploadFile.onReceiveValue(result);

                        uploadFile = null;
                    }

                    if (uploadFiles != null) {

                        Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();

                        uploadFiles.onReceiveValue(new Uri[]{result});

                        uploadFiles = null;
                    }
                    break;
                case REQUEST_CODE_CAMERA: {

                    // Rebuilds from tempImg1 the same Uri the camera was given at launch.
                    imageUri = Uri.fromFile(tempImg1);
                    //7.0及以上使用FileProvider
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                        imageUri = FileProvider.getUriForFile(mActivity, "com.example.ylc_gys.widget.fileprovider", tempImg1);
                    }
                    Uri result = data != null && resultCode == Activity.RESULT_OK ? data.getData() : null;
                    if (uploadFile != null) {


                        uploadFile.onReceiveValue(result);
                        uploadFile = null;
                    }
                    if (uploadFiles != null) {
                        // The captured file's Uri is the default, a ClipData list replaces it, and
                        // a non-null data string replaces both. Example: data with two clip items
                        // and no data string yields those two Uris, while null data yields only
                        // imageUri.
                        Uri[] results = new Uri[]{imageUri};
                        if (data == null) {
                            results = new Uri[]{imageUri};
                        } else {
                            String dataString = data.getDataString();
                            ClipData clipData = data.getClipData();
                            if (clipData != null) {
                                results = new Uri[clipData.getItemCount()];
                                for (int i = 0; i < clipData.getItemCount(); i++) {
                                    ClipData.Item item = clipData.getItemAt(i);
                                    results[i] = item.getUri();
                                }
                            }
                            if (dataString != null)
                                results = new Uri[]{Uri.parse(dataString)};
                        }
                        uploadFiles.onReceiveValue(results);
                        uploadFiles = null;

                    }
                }
                break;
                default:
                    break;
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {

            if (uploadFile != null) {

                uploadFile.onReceiveValue(null);

                uploadFile = null;
            }

            if (uploadFiles != null) {

                uploadFiles.onReceiveValue(null);

                uploadFiles = null;
            }
        }
    }

    private void getPermission() {
        //判断是否为android6.0系统版本，如果是，需要动态添加权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From Android 6.0 the request is made when either permission is missing; 0x67 equals
            // 103, the code ApplicationH5Activity checks in onRequestPermissionsResult.
            if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED
                    ) {
                mActivity.requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE
                }, 0x67);
            }
        }

        //重置VmPolicy，使file:// Uri 可交给相机使用
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        // Installs a VmPolicy with no detections, which replaces the policy the app had.
        StrictMode.setVmPolicy(builder.build());

        builder.detectFileUriExposure();

    }

}
