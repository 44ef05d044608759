/*
 * Shows a list of published platform news items, loaded from the server with one asynchronous
 * request, and supports pull-to-refresh and pull-to-load-more. initView builds the single-column
 * RecyclerView, its adapter over consultingRowsList and the pull listeners, so it has to run
 * before initData, which uses them. initData enqueues the query, and its callback parses the reply
 * on the UI thread and appends HAVE_RELEASE rows to the shared list. Both pull gestures clear the
 * list and call initData again; tapping a row opens ConsultingDetailsActivity with that row's id.
 */
package com.example.ylc_gys.ui.main.fragment.settingui;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.example.ylc_gys.R;
import com.example.ylc_gys.base.BaseToolBarActivity;
import com.example.ylc_gys.ui.main.fragment.adapter.MoreConsultingAdapter;
import com.example.ylc_gys.ui.main.fragment.bean.ConsultingBean;
import com.example.ylc_gys.utils.HttpClientUtils.ProHttpUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class MoreConsultationActivity extends BaseToolBarActivity implements OnRefreshListener , OnLoadMoreListener {

    private RecyclerView refresh_recycle;
    /**
     * The list handed to the adapter: the response callback appends to it, the pull listeners
     * clear it, and the click handler indexes it.
     */
    private List<ConsultingBean.RowsBean> consultingRowsList = new ArrayList<>();
    private MoreConsultingAdapter consultingAdapter;
    private SmartRefreshLayout refreshLayout;

    @Override
    protected int getContentView() {
        return R.layout.activity_more_consultation;
    }

    @Override
    protected void initView() {
        setTopTitle("平台资讯");
        refreshLayout = findViewById(R.id.refreshLayout);
        consultingAdapter = new MoreConsultingAdapter(consultingRowsList,this);
        refresh_recycle = findViewById(R.id.refresh_recycle);
        refresh_recycle.setHasFixedSize(true);
        refresh_recycle.setNestedScrollingEnabled(false);
        refresh_recycle.setLayoutManager(new GridLayoutManager(this,1));
        refresh_recycle.setAdapter(consultingAdapter);
        consultingAdapter.setOnMyItemClickListener(new MoreConsultingAdapter.OnMyItemClickListener() {
            @Override
            public void myClick(View v, int pos) {
                Intent intent = new Intent(MoreConsultationActivity.this,ConsultingDetailsActivity.class);
                // pos is used as an index into consultingRowsList, so the adapter must show rows
                // in this list's order.
                intent.putExtra("id",consultingRowsList.get(pos).getId());
                startActivity(intent);
            }
        });
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        consultingAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initData() {
        // Asks the server to filter on releaseStatus = HAVE_RELEASE; the rows are filtered again
        // on the client below.
        String json = "{\"field\": [\"releaseStatus\"],\"value\": [\"HAVE_RELEASE\"]}";
        String mURL = "/api/supplier/pressRelease/queryReleaseNews";
        Call call = ProHttpUtil.queryFBConsultation(this, json, mURL);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MoreConsultationActivity.this, "获取资讯失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read on the OkHttp callback thread, before switching threads,
                // because string() blocks on I/O and consumes the body once.
                final String json =  response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //此处更新UI
                        JSONObject jsonObject1 = JSONObject.parseObject(json);
                        JSONArray entity = jsonObject1.getJSONArray("rows");
                        Type type = new TypeReference<List<ConsultingBean.RowsBean>>(){}.getType();
                        // The TypeReference keeps the generic element type so fastjson builds
                        // RowsBean objects; a reply without "rows" gives an empty list and adds
                        // nothing.
                        List<ConsultingBean.RowsBean> list = entity == null ? new ArrayList<ConsultingBean.RowsBean>() : JSON.parseObject(entity.toString(),type);
                        for (int i=0;i<list.size();i++){
                            // Rows are appended: statuses [HAVE_RELEASE, X, HAVE_RELEASE] add two
                            // rows after whatever the list already held.
                            if(list.get(i).getReleaseStatus().equals("HAVE_RELEASE")){
                                consultingRowsList.add(list.get(i));
                            }
                        }
                        // Ends the load-more animation whichever path started this request.
                        refreshLayout.finishLoadMore(true);
                        consultingAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        consultingRowsList.clear();
        // initData only enqueues the request, so this notify shows the emptied list and
        // finishRefresh runs before any rows arrive; the callback fills the list later.
        initData();
        consultingAdapter.notifyDataSetChanged();
        refreshLayout.finishRefresh(true);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Reissues the same query, with no page or offset, after clearing, so the list is replaced
        // with the same results rather than extended.
        consultingRowsList.clear();
        initData();
        consultingAdapter.notifyDataSetChanged();
        refreshLayout.finishLoadMore(true);

    }
}
