/*
 * Lists the company's contacts alphabetically so the user can pick some of them as administrators
 * and submit that choice. initView wires up the list, the side index bar and the submit button,
 * and receives selection changes from the adapter. initData fetches the contacts whose
 * releaseStatus is HAVE_RELEASE, copies each one with a sort letter, sorts them and refreshes the
 * adapter. The rows and ids captured by the adapter callback are the state that doSubmit later
 * sends. The adapter is built around SourceDateList itself, so that list is cleared and refilled
 * in place rather than replaced.
 */
package com.example.ylc_gys.ui.main.fragment.settingui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.example.ylc_gys.R;
import com.example.ylc_gys.base.BaseToolBarActivity;
import com.example.ylc_gys.ui.main.fragment.adapter.TxlAdapter;
import com.example.ylc_gys.ui.main.fragment.bean.ContactInfo;
import com.example.ylc_gys.ui.main.fragment.bean.ContactRowBean;
import com.example.ylc_gys.utils.HttpClientUtils.ProHttpUtil;
import com.example.ylc_gys.utils.LogUtil;
import com.example.ylc_gys.utils.call.ModeCallback;
import com.example.ylc_gys.utils.call.RowCallback;
import com.example.ylc_gys.widget.CharacterParser;
import com.example.ylc_gys.widget.PinyinComparator;
import com.example.ylc_gys.widget.SideBar;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;

/**
 * 企业联系设置管理员
 */
public class SetAdminActivity extends BaseToolBarActivity {


    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;
    private TxlAdapter txlAdapter;
    private RecyclerView sortListView;
    private SideBar sideBar;
    /**
     * The exact list the adapter displays, so replacing this reference would leave the adapter
     * showing stale rows.
     */
    private ArrayList<ContactRowBean> SourceDateList = new ArrayList<>();//获取到的所有通讯录
    /**
     * Holds the raw server rows before they are copied and given sort letters.
     */
    private ArrayList<ContactRowBean> organs = new ArrayList<>();//获取到的所有通讯录
    /**
     * Cleared on each successful load.
     */
    public ArrayList<String> testSet = new ArrayList<>();
    private LinearLayoutManager manager;
    private EditText mClearEditText;
    private TextView dialog;
    private TextView tv_checked;
    /**
     * Set by the adapter's selection callback and read by doSubmit; it stays null until the first
     * selection change, and doSubmit treats that like an empty selection.
     */
    private List<ContactRowBean> numListdate;
    private List<String> idList;
    private Button btn_ask;
    private RelativeLayout settingRel2;
    @Override
    protected int getContentView() {
        return R.layout.activity_set_admin;
    }

    @Override
    protected void initView() {
        setTopTitle("设置管理员");
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sortListView = (RecyclerView) findViewById(R.id.country_lvcountry);
        tv_checked = (TextView) findViewById(R.id.tv_checked);
        btn_ask = (Button) findViewById(R.id.btn_ask);
        btn_ask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSubmit();
            }
        });
        manager = new LinearLayoutManager(this);
        //设置RecyclerView管理器 默认的布局方式  线性垂直布局
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        sortListView.setLayoutManager(manager);
        txlAdapter=new TxlAdapter(SourceDateList,this);
        sortListView.setAdapter(txlAdapter);
        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = txlAdapter.getPositionForSection(s.charAt(0));
                // A result of -1 is skipped, leaving the list scrolled where it is.
                if (position != -1) {
                    manager.scrollToPositionWithOffset(position, 0);
                }
            }
        });
        txlAdapter.setOnClickListener(new TxlAdapter.OnClickListener() {
            @Override
            public void onClick(int position, List<ContactRowBean> numList,List<String> idsList) {
                // Joins the selected names with commas and then drops the last comma, so names A
                // and B build "A,B," and show as "已选择：A,B". The size check keeps an empty
                // selection from touching sbappend, which stays null when the loop never runs.
                StringBuffer sb = new StringBuffer();
                StringBuffer sbappend = null;
                // Both lists are kept by reference; doSubmit checks numListdate for emptiness and
                // sends idList.
                numListdate = numList;
                idList = idsList;
                for (int i = 0; i < numList.size(); i++) {
                    String name = numList.get(i).getName();
                    sbappend = sb.append(name).append(",");
                }
                if(numList.size()==0){
                    tv_checked.setText("已选择：");
                }else{
                    tv_checked.setText("已选择："+sbappend.substring(0,sbappend.length()-1));
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Uses the sideBar found in initView, so initView must already have run.
        sideBar.setTextView(dialog);

        // The request body has one "and" filter requiring the enum field releaseStatus to equal
        // this value, with pagination turned off.
        String search = "HAVE_RELEASE";
        List<ContactInfo> list = new ArrayList<>();
        ContactInfo contactInfo = new ContactInfo();
        contactInfo.setCondition("and");
        contactInfo.setField("releaseStatus");
        contactInfo.setFieldType("enum");
        contactInfo.setValue(search);
        list.add(contactInfo);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("currentPage", 0);
            jsonObject.put("filterFields", list);
            jsonObject.put("fuzzyText", "");
            jsonObject.put("pageSize", 0);
            jsonObject.put("pagination", false);
            jsonObject.put("startRow", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The fastjson object is turned into the request body string with Gson.
        String json = new Gson().toJson(jsonObject);
        Call call = ProHttpUtil.queryContactList(this, json);
        call.enqueue(new RowCallback(this) {
            @Override
            protected void onOk(JSONArray jsonArray) {
                String json = jsonArray.toString();
                LogUtil.showLargeLog(json, 800, "oppppp");
                Type type = new TypeReference<List<ContactRowBean>>() {
                }.getType();
                // The response rows are parsed into ContactRowBean objects through the generic
                // type captured by the TypeReference.
                List<ContactRowBean> list = JSON.parseObject(json, type);
                // Both lists are refilled in place; because the adapter holds SourceDateList
                // itself, notifyDataSetChanged is enough to show the new sorted rows.
                organs.clear();
                testSet.clear();
                organs.addAll(list);
                SourceDateList.clear();
                SourceDateList.addAll(filledData(organs));
                // 根据a-z进行排序源数据
                Collections.sort(SourceDateList, pinyinComparator);
                txlAdapter.setAppManager(true);
                txlAdapter.notifyDataSetChanged();
            }
        });
    }
    /**
     * 为列表填充带首字母的数据
     */
    private ArrayList<ContactRowBean> filledData(ArrayList<ContactRowBean> date) {
        ArrayList<ContactRowBean> mSortList = new ArrayList<>();
        for (int i = 0; i < date.size(); i++) {
            // Each row is copied through a JSON round trip, so setting its sort letter changes
            // only the copy and never the object held in organs.
            ContactRowBean sortModel = JSON.parseObject(JSON.toJSONString((date.get(i))), ContactRowBean.class);
            //汉字转换成拼音
            String sortString = characterParser.getSelling(date.get(i).getName().trim()).substring(0, 1).toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                // The sort letter is the first character of getSelling's result for the trimmed
                // name, upper-cased, kept only if it is A to Z; anything else is grouped under
                // "#". A result starting with "z" gives "Z", one starting with "3" gives "#".
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }
            mSortList.add(sortModel);
        }
        return mSortList;
    }
    //提交数据
    private void doSubmit() {
        // Also covers the case where the user never changed a selection, when numListdate is still
        // null.
        if(numListdate == null || numListdate.size() == 0){
            Toast.makeText(mContext,"至少选中一名人员",Toast.LENGTH_SHORT).show();
        }else{
            JSONObject jsonObject = new JSONObject();
            try {
                // Only the ids gathered by the adapter callback are sent; the names in numListdate
                // serve just for the emptiness check above.
                jsonObject.put("linkmanIds",idList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String json = new Gson().toJson(jsonObject);
            Call call = ProHttpUtil.putSetAdmins(this, json);
            // On success a toast is shown and the activity closes; on failure the error message is
            // shown and the activity stays open so the user can try again.
            call.enqueue(new ModeCallback(this) {
                @Override
                protected void onOk(String json) {
                    Toast.makeText(SetAdminActivity.this,"设置成功",Toast.LENGTH_SHORT).show();
                    finish();
                }
                @Override
                protected void onError(String errorMessage) {
                    Toast.makeText(SetAdminActivity.this,errorMessage,Toast.LENGTH_SHORT).show();
                }
            });
        }

    }
}
