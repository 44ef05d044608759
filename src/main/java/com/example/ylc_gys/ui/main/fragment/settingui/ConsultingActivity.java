/*
 * Shows one announcement passed in as the serializable "rowsBean" extra, with its creation time
 * formatted as year-month-day and 24-hour time, and its content text.
 */
package com.example.ylc_gys.ui.main.fragment.settingui;

import android.app.Activity;
import android.widget.TextView;

import com.example.ylc_gys.R;
import com.example.ylc_gys.base.BaseToolBarActivity;
import com.example.ylc_gys.ui.main.fragment.bean.ContactsBean;
import com.example.ylc_gys.utils.DateUtil;

public class ConsultingActivity extends BaseToolBarActivity {

    private TextView tv_time,tv_context;

    private TextView tv_title;
    private ContactsBean.RowsBean rows;
    private Activity getActivity;
    @Override
    protected int getContentView() {
        return R.layout.activity_consulting;
    }

    @Override
    protected void initView() {
        setTopTitle("公告详情");
    }

    @Override
    protected void initData() {
        // Views are looked up here rather than in initView; without the extra, both labels keep
        // their layout text.
        rows = (ContactsBean.RowsBean) getIntent().getSerializableExtra("rowsBean");
        tv_time =findViewById(R.id.tv_time);
        tv_context =findViewById(R.id.tv_context);
        getActivity=ConsultingActivity.this;
        if(rows!=null) {
            // getCreationDate is formatted with the pattern yyyy-MM-dd HH:mm:ss, for example into
            // a date followed by hours, minutes and seconds.
            tv_time.setText(DateUtil.getDateToString(rows.getCreationDate(), "yyyy-MM-dd HH:mm:ss"));
            tv_context.setText(rows.getContent());
        }
    }
}
