/*
 * Notice tab: a RecyclerView over rowsList, filled by a query for released notices. onCreateView
 * builds the list and adapter and wires item taps to ConsultingActivity, with the tapped row as an
 * extra. It then starts the load, and the callback refills rowsList and notifies the adapter. The
 * adapter and this fragment share the same rowsList object, so data changes must go into that list
 * rather than a new one.
 */
package com.example.ylc_gys.ui.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.example.ylc_gys.R;
import com.example.ylc_gys.ui.main.fragment.adapter.ContactsAdapter;
import com.example.ylc_gys.ui.main.fragment.bean.ContactsBean;
import com.example.ylc_gys.ui.main.fragment.settingui.ConsultingActivity;
import com.example.ylc_gys.utils.Constant;
import com.example.ylc_gys.utils.HttpClientUtils.ProHttpUtil;
import com.example.ylc_gys.utils.call.RowCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 公告：已发布公告的时间线列表，点击查看详情
 */
public class ContactsFragment extends Fragment {

    /**
     * Handed to the adapter at creation, then only cleared and refilled, never replaced, so the
     * adapter always sees current rows.
     */
    private final List<ContactsBean.RowsBean> rowsList = new ArrayList<>();
    private ContactsAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contacts, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_contacts);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ContactsAdapter(rowsList, getActivity());
        adapter.setOnMyItemClickListener(new ContactsAdapter.OnMyItemClickListener() {
            @Override
            public void myClick(View v, int position) {
                Intent intent = new Intent(getActivity(), ConsultingActivity.class);
                // RowsBean is Serializable, which lets it go into the Intent under the key
                // rowsBean.
                intent.putExtra("rowsBean", rowsList.get(position));
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);
        // Runs each time the view is created, so rebuilding the view fetches the list again.
        initData();
        return view;
    }

    private void initData() {
        // Pairs the field releaseStatus with the value HAVE_RELEASE, so the query asks only for
        // released notices.
        String json = "{\"field\": [\"releaseStatus\"],\"value\": [\"HAVE_RELEASE\"]}";
        ProHttpUtil.queryConsultation(getActivity(), json, Constant.NOTICE_URL).enqueue(new RowCallback(getActivity()) {
            @Override
            protected void onOk(JSONArray rows) {
                // Clearing before addAll replaces the old rows instead of appending, so repeated
                // loads do not duplicate entries.
                rowsList.clear();
                rowsList.addAll(rows.toJavaList(ContactsBean.RowsBean.class));
                adapter.notifyDataSetChanged();
            }
        });
    }
}
