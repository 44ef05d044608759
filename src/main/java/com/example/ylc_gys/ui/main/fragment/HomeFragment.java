/*
 * Builds the supplier home screen: a status-bar spacer, a local image banner, a one-line notice
 * strip, a five-column grid of feature tiles and a one-column news list, each of the last three
 * fed by its own network request. initView runs everything in a fixed order. initDate and initZx
 * start requests, then initBanner finds the views and fills the tile list. The company record that
 * initDate stores in modelBean later decides whether a tile tap opens its screen. Pull-to-refresh
 * calls initView again, so every request is resent and the tiles are rebuilt.
 */
package com.example.ylc_gys.ui.main.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.example.ylc_gys.R;
import com.example.ylc_gys.ui.main.fragment.adapter.ConsultingAdapter;
import com.example.ylc_gys.ui.main.fragment.adapter.HomeAdapter;
import com.example.ylc_gys.ui.main.fragment.bean.CompanyBean2;
import com.example.ylc_gys.ui.main.fragment.bean.ConsultingBean;
import com.example.ylc_gys.ui.main.fragment.bean.MarqueeBean;
import com.example.ylc_gys.ui.main.fragment.settingui.ConsultingDetailsActivity;
import com.example.ylc_gys.ui.main.fragment.settingui.MoreConsultationActivity;
import com.example.ylc_gys.ui.main.h5.ApplicationH5Activity;
import com.example.ylc_gys.ui.main.h5.HomeBean;
import com.example.ylc_gys.ui.main.h5.businessinformation.BusinessMationActivity;
import com.example.ylc_gys.ui.main.h5.contractmanage.ContractManageActivity;
import com.example.ylc_gys.ui.main.h5.deliverynotice.DeliveryNoticeActivity;
import com.example.ylc_gys.ui.main.h5.employee.EmployeeActivity;
import com.example.ylc_gys.ui.main.h5.invoiceregister.InvoiceRegisterActivity;
import com.example.ylc_gys.ui.main.h5.materialoffer.MaterialOfferActivity;
import com.example.ylc_gys.ui.main.h5.propaganda.PropagandaActivity;
import com.example.ylc_gys.ui.main.h5.report.ReportActivity;
import com.example.ylc_gys.ui.main.h5.scope.ScopeActivity;
import com.example.ylc_gys.ui.main.h5.solution.SolutionActivity;
import com.example.ylc_gys.utils.GlideImageLoader;
import com.example.ylc_gys.utils.HttpClientUtils.ProHttpUtil;
import com.example.ylc_gys.utils.SPFUtils;
import com.example.ylc_gys.widget.MarqueeView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Registers itself as the refresh layout's listener, so a pull gesture comes back through
 * onRefresh.
 */
public class HomeFragment extends Fragment implements OnRefreshListener {

    private View view;

    /**
     * Backs HomeAdapter by reference; it is cleared and refilled in initBanner, and a tile click
     * reads its Intent from this list by adapter position.
     */
    private List<HomeBean> list = new ArrayList<>();
    private RecyclerView recyclerView;
    private HomeAdapter adapter;
    //广告
    private TextView  tv_gs_titlename;   //公司头部名称
    private LinearLayout ll_marquee;//滚动广告条
    private SmartRefreshLayout refreshLayout;

    /**
     * Holds only the released notices from the latest notice response; it is rebuilt on each
     * response.
     */
    List<MarqueeBean.RowsBean> listMarquee;
    private MarqueeView tv_marquee;
    private TextView tv_consulting_more;

    //资讯
    private RecyclerView recycler_consulting_view;
    private ConsultingAdapter consultingAdapter;
    /**
     * Shared with ConsultingAdapter, so rows appended by initZx show after notifyDataSetChanged,
     * and a news click looks up its id here by position.
     */
    private List<ConsultingBean.RowsBean> consultingRowsList = new ArrayList<>();
    private int isShow;
    /**
     * Stays null until the company request answers; until then tile clicks do nothing.
     */
    CompanyBean2 modelBean;

    @SuppressLint("ResourceType")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root must be inflated and stored first, because every findViewById in initView goes
        // through this field.
        view = inflater.inflate(R.layout.fragment_wechat, container, false);
        initView();
        return view;
    }

    /**
     * The requests start before initBanner assigns the widgets their callbacks touch. The
     * callbacks reach the UI thread only after this method has returned, and by then the widget
     * fields are set.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void initView() {
        //全面屏
        getStatusBarHeight();
        fullScreen(getActivity());
        initDate();

        initZx();

        //广告
        initBanner();
    }

    /**
     * On Lollipop and later, content is laid out behind a transparent status bar. On KitKat the
     * translucent-status flag is used instead. Below KitKat the window is left as it is.
     */
    private void fullScreen(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                View decorView = activity.getWindow().getDecorView();

                int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

                decorView.setSystemUiVisibility(option);
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
            } else {
                Window window = activity.getWindow();
                WindowManager.LayoutParams attributes = window.getAttributes();
                int flagTranslucentStatus = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                attributes.flags |= flagTranslucentStatus;
                window.setAttributes(attributes);
            }
        }
    }
    /**
     * Looks up the platform dimension named status_bar_height. getIdentifier returns 0 when there
     * is no such resource, so the result stays 0 in that case.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = this.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Wires every widget, starts the notice request, sets up both lists and rebuilds the tile
     * list. It is called again on each refresh.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void initBanner() {
        View statusBarView = view.findViewById(R.id.statusBarView);
        ViewGroup.LayoutParams layoutParams = statusBarView.getLayoutParams();
        // Gives the spacer the status bar's height, so the content starts below the transparent
        // bar that fullScreen allows to overlap the layout.
        layoutParams.height = getStatusBarHeight();
        Banner banner = view.findViewById(R.id.banner);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        tv_marquee = view.findViewById(R.id.tv_marquee);
        ll_marquee = view.findViewById(R.id.ll_marquee);
        tv_consulting_more= view.findViewById( R.id.tv_consulting_more);
        tv_gs_titlename= view.findViewById( R.id.tv_gs_titlename);
        refreshLayout.setOnRefreshListener(this);

        tv_consulting_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MoreConsultationActivity.class);
                startActivity(intent);
            }
        });

        // The banner shows three images bundled with the app, loaded through GlideImageLoader.
        List<Integer> images = new ArrayList<>();
        images.add(R.drawable.tu1);
        images.add(R.drawable.tu2);
        images.add(R.drawable.tu3);
        banner.setImageLoader(new GlideImageLoader());
        banner.setImages(images);
        banner.start();
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
            }
        });
        //滚动条
        OkHttpUtils.get().url("http://api.supplier.example:28080/api/supplier/notice")
                .addHeader("Content-Type","application/json; charset=utf-8")
                .addHeader("Authorization","bearer"+ SPFUtils.getSpf(getActivity()).getString("LOGIN_TOKEN",""))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // An unparsable or empty response returns here and leaves the strip's
                        // visibility as it was.
                        final MarqueeBean marqueeBean = JSON.parseObject(response, MarqueeBean.class);

                        if(marqueeBean==null||marqueeBean.getRows()==null||marqueeBean.getRows().size()==0){
                            return ;
                        }
                        final List<MarqueeBean.RowsBean>  rowsList=marqueeBean.getRows();
                        // The label comes from the first row returned, whether or not that row is
                        // released, and prefixes whichever notice is shown.
                        final String typeLabel = marqueeBean.getRows().get(0).getNoticeTypeLabel();

                        if(rowsList==null||rowsList.size()==0){
                            ll_marquee.setVisibility(View.GONE);
                        }else {
                            // Keeps only the rows whose releaseStatus is HAVE_RELEASE.
                            listMarquee = new ArrayList<>();
                            for (int i=0;i<rowsList.size();i++){
                                if(rowsList.get(i).getReleaseStatus().equals("HAVE_RELEASE")){
                                    listMarquee.add(rowsList.get(i));
                                }
                            }
                            // If no row is released the strip is hidden; otherwise only the first
                            // released notice is shown.
                            if(listMarquee.size()==0){
                                ll_marquee.setVisibility(View.GONE);
                            }else {
                                ll_marquee.setVisibility(View.VISIBLE);
                                String content = listMarquee.get(0).getContent();
                                String tab="";
                                // Text longer than 14 characters gets the shorter run of trailing
                                // spaces. For example, a 20-character notice gets the shorter run
                                // and a 10-character one gets the longer run.
                                if(content.length()>14){
                                    tab="                                    ";
                                }else {
                                    tab="                                                               ";
                                }
                                tv_marquee.setText(typeLabel+":"+content+tab);
                            }
                        }

                    }
                });

        // The adapter keeps the list reference, so the tiles added further down appear after the
        // notifyDataSetChanged at the end.
        adapter = new HomeAdapter(list, getActivity());
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        // Turning off nested scrolling lets the enclosing scrolling parent move this grid together
        // with the rest of the page.
        recyclerView.setNestedScrollingEnabled(false);
        // With five columns, the 11 tiles fill rows of 5, 5 and 1.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        recyclerView.setAdapter(adapter);
        adapter.setOnMyItemClickListener(new HomeAdapter.OnMyItemClickListener() {
            @Override
            public void myClick(View v,int pos) {
                // A tap opens the tile's screen only when perfectDegree and auditStatus are both
                // 1. With perfectDegree 1 and auditStatus 0, the under-review toast is shown. Any
                // other perfectDegree shows the prompt to complete the company details.
                if(modelBean==null||modelBean.getModel()==null){
                    return;
                }
                if (modelBean.getModel().getPerfectDegree()==1){
                    if (modelBean.getModel().getAuditStatus()==1){
                        if (list.get(pos).getIntent()!=null){
                            getActivity().startActivity(list.get(pos).getIntent());
                        }else {
                            Toast.makeText(getActivity(), "正在开发中", Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        Toast.makeText(getActivity(), "信息审核中", Toast.LENGTH_SHORT).show();
                    }
                }else { // 请完善信息
                    Toast.makeText(getActivity(), "请完善公司信息", Toast.LENGTH_SHORT).show();
                }
            }
        });
        //资讯
        consultingAdapter = new ConsultingAdapter(consultingRowsList, getActivity());
        recycler_consulting_view = view.findViewById(R.id.recycler_consulting_view);
        recycler_consulting_view.setHasFixedSize(true);
        recycler_consulting_view.setNestedScrollingEnabled(false);
        recycler_consulting_view.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        recycler_consulting_view.setAdapter(consultingAdapter);
        consultingAdapter.setOnMyItemClickListener(new ConsultingAdapter.OnMyItemClickListener() {
            @Override
            public void myClick(View v, int pos) {
                Intent intent = new Intent(getActivity(), ConsultingDetailsActivity.class);
                // Passes the tapped row's id to the details screen under the key "id".
                intent.putExtra("id", consultingRowsList.get(pos).getId());
                startActivity(intent);
            }
        });

        // Clearing first keeps a refresh from appending a second set of 11 tiles.
        list.clear();

        // Each tile pairs a ready-made Intent with a label string and an icon, and the Intent is
        // built against the current activity.
        homeBean1 = new HomeBean(new Intent(getActivity(), BusinessMationActivity.class)
                , getString(R.string.business_information), R.drawable.ic_shangji);

        homeBean11 = new HomeBean(new Intent(getActivity(), ApplicationH5Activity.class)
                , getString(R.string.business_purchase_quotation), R.drawable.ic_purchase_quotation);

        homeBean2 = new HomeBean(new Intent(getActivity(), ReportActivity.class)
                , getString(R.string.reported_confirmation), R.drawable.ic_xiangmuqueren);
        homeBean3 = new HomeBean(new Intent(getActivity(), MaterialOfferActivity.class)
                , getString(R.string.material_price), R.drawable.ic_baojia);

        homeBean4 = new HomeBean(new Intent(getActivity(), ContractManageActivity.class)
                , getString(R.string.contract_management), R.drawable.ic_hetong);
        homeBean5 = new HomeBean(new Intent(getActivity(), DeliveryNoticeActivity.class)
                , getString(R.string.delivery_notice), R.drawable.ic_fahuo);
        homeBean6 = new HomeBean(new Intent(getActivity(), InvoiceRegisterActivity.class)
                , getString(R.string.invoice_register), R.drawable.ic_fapiao);

        homeBean7 = new HomeBean(new Intent(getActivity(), EmployeeActivity.class)
                , getString(R.string.company_employees), R.drawable.ic_lianxiren);
        homeBean8 = new HomeBean(new Intent(getActivity(), PropagandaActivity.class)
                , getString(R.string.company_propaganda), R.drawable.ic_xuanchuan);

        homeBean9 = new HomeBean(new Intent(getActivity(), SolutionActivity.class)
                , getString(R.string.industry_solutions), R.drawable.ic_fangan);

        homeBean10 = new HomeBean(new Intent(getActivity(), ScopeActivity.class)
                , getString(R.string.scope_business), R.drawable.ic_jingyingfanwei);

        // The order of these adds is the order of the tiles in the grid, which is why homeBean11
        // comes second.
        list.add(homeBean1);
        list.add(homeBean11);
        list.add(homeBean2);
        list.add(homeBean3);
        list.add(homeBean4);
        list.add(homeBean5);
        list.add(homeBean6);
        list.add(homeBean7);
        list.add(homeBean8);
        list.add(homeBean9);
        list.add(homeBean10);

        adapter.notifyDataSetChanged();
        consultingAdapter.notifyDataSetChanged();
    }


    /**
     * Each tile field is reassigned whenever initBanner runs.
     */
    private HomeBean homeBean1, homeBean2, homeBean3, homeBean4, homeBean5, homeBean6, homeBean7, homeBean8, homeBean9, homeBean10,homeBean11;

    /**
     * Does nothing when no company id is stored. Otherwise it requests the company record whose
     * name becomes the header title.
     */
    private void initDate() {
        if(SPFUtils.getCompanyId(getActivity())==null){
            return;
        }
        OkHttpUtils.get().url("http://api.supplier.example:28080/api/supplier/company/"+SPFUtils.getCompanyId(getActivity()))
                .addHeader("Content-Type","application/json; charset=utf-8")
                .addHeader("Authorization","bearer"+ SPFUtils.getSpf(getActivity()).getString("LOGIN_TOKEN",""))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(final String response, int id) {
                        // A fragment that has been detached has no activity, so the response is
                        // dropped.
                        if (getActivity() == null) return;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Each response replaces modelBean, even one without a model. In
                                // that case tile taps do nothing until a later response brings a
                                // model.
                                modelBean = JSON.parseObject(response, CompanyBean2.class);
                                if (modelBean==null||modelBean.getModel()==null){
                                    return;
                                }
                                tv_gs_titlename.setText(modelBean.getModel().getName());
                            }
                        });

                    }
                });
    }

    /**
     * Builds the filter body by hand and posts it through ProHttpUtil to a relative path; the rows
     * from the response end up in the news list.
     */
    private void initZx() {
        // Cleared before the request, so the new response's rows are not appended to rows from an
        // earlier call.
        consultingRowsList.clear();
        String field="\"field\": [\"releaseStatus\"]";
        String value="\"value\": [\"HAVE_RELEASE\"]";
        // Produces {"field": ["releaseStatus"],"value": ["HAVE_RELEASE"]}, which pairs each field
        // name with the value at the same position.
        String s = "{" + field + "," + value + "}";
        String url="/api/supplier/pressRelease/queryReleaseNews";

        Call call = ProHttpUtil.queryFBConsultation(getActivity(),s,url);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on OkHttp's background thread before the hop to the UI thread,
                // and the adapter's list is only changed on the UI thread.
                String jsonString=  response.body().string();
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A response without a rows array returns here and leaves the list empty
                        // after the earlier clear.
                        final JSONArray jsonArray = JSONObject.parseObject(jsonString).getJSONArray("rows");
                        if (jsonArray == null) return;
                        // The anonymous TypeReference subclass keeps the generic element type, so
                        // fastjson builds RowsBean objects instead of plain maps.
                        Type type = new TypeReference<List<ConsultingBean.RowsBean>>() {}.getType();
                        List<ConsultingBean.RowsBean> rowsBeanList = JSON.parseObject(jsonArray.toString(), type);
                        consultingRowsList.addAll(rowsBeanList);
                        consultingAdapter.notifyDataSetChanged();
                    }
                });

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only while the news list is still empty, this posts an adapter refresh 100 ms later on
        // the main thread's Handler.
        if(consultingRowsList.size()==0){
            consultingRowsList.clear();
            new Handler().postDelayed(new Runnable(){
                public void run() {
                    consultingAdapter.notifyDataSetChanged();
                }
            }, 100);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        initView();
        refreshLayout.finishRefresh(true);
    }
}
