/*
 * Shows a user's profile from a UserInfo passed in the intent under "userInfo" and opens an edit
 * screen. initView reads that extra and binds the views, so it must run before initData, which
 * fills them with the name, masked phone, gender label and a Glide-loaded avatar. A stored flag
 * from SPFUtils.getLinkMan decides whether the area, industry and duty rows appear. The edit
 * button opens PersonalInformationEditActivity and closes this screen.
 */
package com.example.ylc_gys.ui.main.fragment.settingui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.ylc_gys.R;
import com.example.ylc_gys.base.BaseToolBarActivity;
import com.example.ylc_gys.ui.login.bean.UserInfo;
import com.example.ylc_gys.utils.SPFUtils;
import com.example.ylc_gys.utils.Util;
import com.example.ylc_gys.widget.CircleImageView;

public class PersonalInformationActivity extends BaseToolBarActivity implements View.OnClickListener {

    private TextView tv_setting_name;
    private TextView tv_setting_phone;
    private TextView tv_setting_sex;
    private TextView tv_setting_duty;
    private TextView tv_setting_industry;
    private TextView tv_setting_area;
    private Button btn_personal_information;
    /**
     * Comes from the launching intent; when null, initData skips every profile field.
     */
    private UserInfo mUserInfo;
    private CircleImageView img_head;
    private RelativeLayout ll_area;
    private RelativeLayout ll_industry;
    private RelativeLayout ll_duty;

    @Override
    protected int getContentView() {
        return R.layout.activity_personal_information;
    }

    @SuppressLint("WrongViewCast")
    @Override
    protected void initView() {
        setTopTitle("个人信息");
        mUserInfo =(UserInfo) getIntent().getSerializableExtra("userInfo");
        img_head = findViewById(R.id.img_head);
        tv_setting_name = findViewById(R.id.tv_setting_name);
        tv_setting_phone = findViewById(R.id.tv_setting_phone);
        tv_setting_sex = findViewById(R.id.tv_setting_sex);
        tv_setting_duty = findViewById(R.id.tv_setting_duty);
        tv_setting_industry = findViewById(R.id.tv_setting_industry);
        tv_setting_area = findViewById(R.id.tv_setting_area);
        btn_personal_information = findViewById(R.id.btn_personal_information);
        ll_area = findViewById(R.id.ll_area);
        ll_industry = findViewById(R.id.ll_industry);
        ll_duty = findViewById(R.id.ll_duty);
        btn_personal_information.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        if (mUserInfo != null){
            tv_setting_name.setText(mUserInfo.getRealname());
            tv_setting_phone.setText(mUserInfo.getPhone());
            // A null gender leaves the text as the layout set it; any value other than MALE or
            // FEMALE clears it.
            if (mUserInfo.getGender() != null){
                if (mUserInfo.getGender().equals("MALE")){
                    tv_setting_sex.setText("男");
                }else if (mUserInfo.getGender().equals("FEMALE")){
                    tv_setting_sex.setText("女");
                }else {
                    tv_setting_sex.setText("");
                }
            }
            // Without a URL the bundled ic_head drawable is shown as the avatar.
            if(mUserInfo.getHeadPortraitUrl() != null){
                Glide.with(mContext).load(mUserInfo.getHeadPortraitUrl()).into(img_head);
            }else{
                Glide.with(mContext).load(R.drawable.ic_head).into(img_head);
            }
            // The phone was set unmasked above; a non-empty number is then replaced with the
            // output of Util.secrecyString.
            if(!mUserInfo.getPhone().equals("")){
                tv_setting_phone.setText(Util.secrecyString(mUserInfo.getPhone()));
            }
        }

        boolean flag = SPFUtils.getLinkMan(this);
        // With the flag false the three rows are hidden; with it true they are shown but their
        // text is cleared.
        if (!flag){
            ll_area.setVisibility(View.GONE);
            ll_industry.setVisibility(View.GONE);
            ll_duty.setVisibility(View.GONE);
        }else {
            ll_area.setVisibility(View.VISIBLE);
            ll_industry.setVisibility(View.VISIBLE);
            ll_duty.setVisibility(View.VISIBLE);
            tv_setting_area.setText("");
            tv_setting_industry.setText("");
            tv_setting_duty.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_personal_information:
                Intent intent = new Intent(this, PersonalInformationEditActivity.class);
                // The user object goes under the key "mUserInfo", which differs from the
                // "userInfo" key this screen reads.
                intent.putExtra("mUserInfo",mUserInfo);
                startActivity(intent);
                // finish() removes this screen, so leaving the edit screen does not return to this
                // instance.
                finish();
                break;
            default:
                break;
        }
    }
}
