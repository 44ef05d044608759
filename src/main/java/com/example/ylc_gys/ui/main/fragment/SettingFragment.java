/*
 * Shows the signed-in supplier's profile summary and settings entries, and routes each entry to
 * its own screen. Every resume sends a GET for the current user, using the stored login token, and
 * only after that succeeds sends a second GET for the user's company. The user and company results
 * are kept in userInfo and modelBean, so onClick can pass them to the next screen. Until both
 * requests have returned, those fields may be null, and the password and company-profile entries
 * do nothing. The admin row's visibility is set once, when the view is created, from a stored
 * flag.
 */
package com.example.ylc_gys.ui.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.example.ylc_gys.R;
import com.example.ylc_gys.ui.login.LoginActivity;
import com.example.ylc_gys.ui.login.bean.UserInfo;
import com.example.ylc_gys.ui.main.fragment.bean.CompanyBean2;
import com.example.ylc_gys.ui.main.fragment.settingui.AboutActivity;
import com.example.ylc_gys.ui.main.fragment.settingui.ChangePhoneCodeActivity;
import com.example.ylc_gys.ui.main.fragment.settingui.ChangePwdActivity;
import com.example.ylc_gys.ui.main.fragment.settingui.CompanyInformationActivity;
import com.example.ylc_gys.ui.main.fragment.settingui.CompanyInformationEditActivity;
import com.example.ylc_gys.ui.main.fragment.settingui.PersonalInformationActivity;
import com.example.ylc_gys.ui.main.fragment.settingui.SetAdminActivity;
import com.example.ylc_gys.ui.main.fragment.settingui.UserGuideActivity;
import com.example.ylc_gys.utils.AppVersion;
import com.example.ylc_gys.utils.SPFUtils;
import com.example.ylc_gys.utils.Util;
import com.example.ylc_gys.widget.CircleImageView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

public class SettingFragment extends Fragment implements View.OnClickListener {
    private View view;
    private TextView tv_set_admin, tv_change_phone_code, tv_perfect_status, tv_zhanlue, tv_about, tv_about_code,
            tv_perfect, tv_change_pwd, tv_branch_guide, tv_name, tv_phone;
    private CircleImageView iv_head;
    private Button btn_logout;
    private CompanyBean2 modelBean;
    private UserInfo userInfo;
    private RelativeLayout rl_personal, rl_set_admin;
    private ImageView img_huangguan;
    private boolean isSuccessful;
    private int auditStatus;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_setting, container, false);

        getStatusBarHeight();
        initView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only on creation, so changes made in a launched screen show up
        // when the user comes back.
        initDate();


    }

    private void initDate() {
        OkHttpUtils.get()
                .url("http://api.supplier.example:28080/api/sys/user/currentuser")
                .addHeader("Content-Type", "application/json; charset=utf-8")
                .addHeader("Authorization", "bearer" + SPFUtils.getSpf(getActivity()).getString("LOGIN_TOKEN", ""))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The callback can arrive after the fragment has been detached, when
                        // getActivity() is null, so the toast is shown only while it is attached.
                        if (getActivity() != null) Toast.makeText(getActivity(), "获取用户信息失败", Toast.LENGTH_SHORT).show();
                    }

                    //验证响应
                    @Override
                    public boolean validateReponse(Response response, int id) {
                        // Only a successful HTTP status lets the body go on to onResponse as user
                        // data.
                        isSuccessful = response.isSuccessful();
                        return response.isSuccessful();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The null check below covers a body that parses to nothing, so the labels
                        // keep their earlier text in that case.
                        userInfo = JSON.parseObject(response, UserInfo.class);
                        // The activity check guards against writing to views and loading images
                        // after the fragment has left its host.
                        if (userInfo != null && getActivity() != null) {
                            tv_name.setText(userInfo.getRealname());
                            // The phone number is shown through Util.secrecyString, not as
                            // received.
                            tv_phone.setText(Util.secrecyString(userInfo.getPhone()));
                            // The company request is nested because it needs the companyId from
                            // the user response, which fixes the order of the two calls.
                            OkHttpUtils.get()
                                    .url("http://api.supplier.example:28080/api/supplier/company/" + userInfo.getCompanyId())
                                    .addHeader("Content-Type", "application/json; charset=utf-8")
                                    .addHeader("Authorization", "bearer" + SPFUtils.getSpf(getActivity()).getString("LOGIN_TOKEN", ""))
                                    .build()
                                    .execute(new StringCallback() {
                                        // A failed company request is ignored, so the completion
                                        // label, avatar and badge keep whatever they last showed.
                                        @Override
                                        public void onError(Call call, Exception e, int id) {
                                        }

                                        @Override
                                        public void onResponse(String response, int id) {
                                            modelBean = JSON.parseObject(response, CompanyBean2.class);
                                            if (modelBean != null && modelBean.getModel() != null && getActivity() != null) {
                                                // The profile counts as complete if either
                                                // auditStatus or perfectDegree is 1. The tv_perfect
                                                // case in onClick uses the same test, so the two
                                                // must change together.
                                                if (modelBean.getModel().getAuditStatus() == 1 || modelBean.getModel().getPerfectDegree() == 1) {
                                                    tv_perfect_status.setText("已完善");
                                                } else {
                                                    tv_perfect_status.setText("未完善");
                                                }
                                                // The avatar is loaded inside the company callback,
                                                // so it only refreshes when both requests succeed. A
                                                // null URL falls back to the bundled default head
                                                // image.
                                                if (userInfo.getHeadPortraitUrl() != null) {
                                                    Glide.with(getActivity()).load(userInfo.getHeadPortraitUrl()).into(iv_head);

                                                } else {
                                                    Glide.with(getActivity()).load(R.drawable.ic_head).into(iv_head);
                                                }
                                                // A cooperationType of 1 shows the crown image and
                                                // the strategic label, and 0 hides only the image.
                                                // Any other value leaves both views as they were,
                                                // and tv_zhanlue's text is never reset here.
                                                if (modelBean.getModel().getCooperationType() == 1) {
                                                    img_huangguan.setVisibility(View.VISIBLE);
                                                    tv_zhanlue.setText("战略");
                                                } else if (modelBean.getModel().getCooperationType() == 0) {
                                                    img_huangguan.setVisibility(View.GONE);
                                                }
                                            }
                                        }
                                    });
                        }
                    }
                });
    }

    /**
     * 获取状态栏高度
     */
    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform's own status_bar_height dimension by name. If it is not found the
        // id is 0, and the method returns 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private void initView() {
        View statusBar = view.findViewById(R.id.statusBarView);
        ViewGroup.LayoutParams layoutParams = statusBar.getLayoutParams();
        // The layout params are changed in place before the first layout pass, so the spacer view
        // takes the status bar's height in pixels.
        layoutParams.height = getStatusBarHeight();

        rl_personal = (RelativeLayout) view.findViewById(R.id.rl_personal);
        rl_set_admin = (RelativeLayout) view.findViewById(R.id.rl_set_admin);
        tv_change_phone_code = (TextView) view.findViewById(R.id.tv_change_phone_code);
        tv_perfect_status = (TextView) view.findViewById(R.id.tv_perfect_status);

//        设置管理员
        tv_set_admin = (TextView) view.findViewById(R.id.tv_set_admin);

        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_phone = (TextView) view.findViewById(R.id.tv_phone);
        tv_zhanlue = (TextView) view.findViewById(R.id.tv_zhanlue);

        tv_about = (TextView) view.findViewById(R.id.tv_about);
        tv_about_code = (TextView) view.findViewById(R.id.tv_about_code);
        tv_perfect = (TextView) view.findViewById(R.id.tv_perfect);
        tv_change_pwd = (TextView) view.findViewById(R.id.tv_change_pwd);
        tv_branch_guide = (TextView) view.findViewById(R.id.tv_branch_guide);
        btn_logout = (Button) view.findViewById(R.id.btn_logout);

        iv_head = (CircleImageView) view.findViewById(R.id.iv_head);
        img_huangguan = (ImageView) view.findViewById(R.id.img_huangguan);
        //--------------------------------设置点击事件
        tv_perfect.setOnClickListener(this);
        rl_personal.setOnClickListener(this);
        tv_about.setOnClickListener(this);
        tv_branch_guide.setOnClickListener(this);
        tv_change_pwd.setOnClickListener(this);
        btn_logout.setOnClickListener(this);
        tv_change_phone_code.setOnClickListener(this);
//        设置展示管理员
        if (SPFUtils.getAdmin(getActivity())) {
            rl_set_admin.setVisibility(View.VISIBLE);
            tv_set_admin.setOnClickListener(this);
        } else {
            rl_set_admin.setVisibility(View.GONE);
        }

        // The label is the app's version name with a "V" in front.
        tv_about_code.setText("V" + AppVersion.getAppVersionName(getActivity()));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
//            设置管理员
            case R.id.tv_set_admin:
                Intent SetAdminIntent = new Intent(getActivity(), SetAdminActivity.class);
                // Passes userInfo as it stands after the last fetch, which is null before the
                // first successful response.
                SetAdminIntent.putExtra("userInfo", userInfo);
                startActivity(SetAdminIntent);
                break;
            //退出登录
            case R.id.btn_logout:
                // Finishing the host activity after opening the login screen means Back does not
                // return to the settings screen.
                Intent intent4 = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent4);
                getActivity().finish();
                break;
            //关于
            case R.id.tv_about:
                Intent aboutintent = new Intent(getActivity(), AboutActivity.class);
                startActivity(aboutintent);
                break;
            //用户须知
            case R.id.tv_branch_guide:
                Intent userguideIntent = new Intent(getActivity(), UserGuideActivity.class);
                startActivity(userguideIntent);
                break;
            //更改手机号
            case R.id.tv_change_phone_code:
                Intent changePhoneCodeIntent = new Intent(getActivity(), ChangePhoneCodeActivity.class);
                changePhoneCodeIntent.putExtra("userInfo", userInfo);
                startActivity(changePhoneCodeIntent);
                break;
            //个人信息
            case R.id.rl_personal:
                Intent intent1 = new Intent(getActivity(), PersonalInformationActivity.class);
                intent1.putExtra("userInfo", userInfo);
                startActivity(intent1);
                break;
            //更改密码
            case R.id.tv_change_pwd:
                // 数据尚未加载时不处理
                if (userInfo == null || modelBean == null || modelBean.getModel() == null) {
                    break;
                }
                Intent resetIntent = new Intent(getActivity(), ChangePwdActivity.class);
                // Combines fields from both responses: the phone number and id from the user, and
                // the company number from the company model.
                resetIntent.putExtra("phone", userInfo.getPhone());
                resetIntent.putExtra("id", userInfo.getId());
                resetIntent.putExtra("companyNo", modelBean.getModel().getCompanyNo());
                startActivity(resetIntent);
                break;
            //完善资料
            case R.id.tv_perfect:
                // 数据尚未加载时不处理
                if (modelBean == null || modelBean.getModel() == null) {
                    break;
                }
                // A complete profile opens the read-only company screen with userInfo. An
                // incomplete one opens the edit screen with the whole modelBean.
                if (modelBean.getModel().getAuditStatus() == 1 || modelBean.getModel().getPerfectDegree() == 1) {
                    Intent perfectintent1 = new Intent(getActivity(), CompanyInformationActivity.class);
                    perfectintent1.putExtra("userInfo", userInfo);
                    startActivity(perfectintent1);
                } else {
                    Intent perfectintent2 = new Intent(getActivity(), CompanyInformationEditActivity.class);
                    perfectintent2.putExtra("modelBean", modelBean);
                    startActivity(perfectintent2);
                }
                break;
        }
    }
}
