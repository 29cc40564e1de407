/*
 * Shows one project's statistics and its monthly detail rows for a chosen year and month. Loading
 * is a chain of two requests: getData asks "/api/User/ProjectStatisticInfo", and its successful
 * reply is kept in data1 and triggers getListData for "/api/User/ProjectMonthlyDetail". That
 * second reply fills data2, and then setData builds the adapter from both. The month picker,
 * opened through the adapter's onSelect callback, sets year and month and starts the chain again.
 * initData builds the picker's year and month lists from the current date.
 */
package com.obmelio.jiutuche.mine.manage;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.adapter.ProjectInfoAdapter;
import com.obmelio.jiutuche.base.BaseAppActivity;
import com.obmelio.jiutuche.bean.ProjectDetailData2;
import com.obmelio.jiutuche.bean.ProjectDetialData1;
import com.obmelio.jiutuche.util.GetStatusUtil;
import com.cytador.tools.TimeTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ProjectInfoActivity extends BaseAppActivity implements SwipeRefreshLayout.OnRefreshListener{
    @BindView(R.id.im_back)
    ImageView imBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.im_right_left)
    ImageView imRightLeft;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.im_right)
    ImageView imRight;
    @BindView(R.id.tv_right2)
    TextView tvRight2;
    @BindView(R.id.recycle_view)
    RecyclerView recycleView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    ProjectInfoAdapter adapter;
    List<String>bean = new ArrayList<>();
    private String id = "";

    //记录页数
    private int pageIndex = 1;
    //时间选择
    private String year = "";
    private String month = "";
    private String now_year = "";
    private String now_month = "";
    private int select_op1 = 0;
    private int select_op2 = 0;
    private int start_year = 2010;//项目初始年份

    private ProjectDetialData1 data1 = new ProjectDetialData1();
    private ProjectDetailData2 data2 = new ProjectDetailData2();

    private List<String> list_frist = new ArrayList<>();

    private List<List<String>> list_second = new ArrayList<>();


    @Override
    protected void onClientSuccess(String url, JSONObject json) {
        String code = GetStatusUtil.getStatus(json.toString());

        // The refresh spinner stops on the first reply of the chain, while the progress dialog
        // stays up until the detail reply or an error.
        if (swipeRefreshLayout != null){
            swipeRefreshLayout.setRefreshing(false);
        }

        if (code.equals("1")){
            switch (url){
                case "/api/User/ProjectStatisticInfo":
                    Log.e("Tag","1----->" +json.toString());
                    data1 = new Gson().fromJson(json.toString(),ProjectDetialData1.class);
                    // The detail request goes out only after the statistics request succeeds; a
                    // failure at either step leaves the current adapter in place.
                    getListData();
                    break;
                case "/api/User/ProjectMonthlyDetail":
                    Log.e("Tag","2----->" +json.toString());
                    data2 = new Gson().fromJson(json.toString(),ProjectDetailData2.class);
                    setData();
                    hidenLoadingProgress();
                    break;
            }
        }else {
            showToast(this, GetStatusUtil.getResult(json.toString()));
            hidenLoadingProgress();
        }
    }

    private void setData(){
        // data1 is passed whole, while data2 provides only its result list; the adapter is rebuilt
        // on each load.
        adapter = new ProjectInfoAdapter( ProjectInfoActivity.this,data1,data2.getResult());
        recycleView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ProjectInfoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }

            @Override
            public void onSelect() {
                ShowPickerView();//选择月份
            }
        });
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_project_info_list;
    }

    @Override
    protected void initEvent() {
        tvTitle.setText("项目详情");

        // The project ID comes from ProjectActivity's "id" extra and is sent as the ID parameter
        // of both requests.
        id = getIntent().getStringExtra("id");
        now_year = TimeTool.getYear();//获取当前年份
        now_month = TimeTool.getMonth();//获取当前月份
        // initData parses now_year and now_month, so they must be set before it runs; it also sets
        // the picker's starting selection to the current month.
        initData();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recycleView.setLayoutManager(layoutManager);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The first load asks for the current year and month, which matches the picker's starting
        // selection.
        year = TimeTool.getYear();
        month = TimeTool.getMonth();
        getData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ButterKnife.bind(this);
    }

    @OnClick(R.id.im_back)
    public void onViewClicked() {
        finish();
    }

    @Override
    public void onRefresh() {
        // A refresh keeps the chosen year and month and reloads from page 1 of the detail list.
        pageIndex = 1;
        getData();
    }

    //获取数据
    private void getData(){
        showLoadingProgress(this);
        RequestParams params  =new RequestParams();
        params.put("ID",id);
        params.put("Year",year);
        params.put("Month",month);
        startGetClientWithAtuhParams("/api/User/ProjectStatisticInfo",params);
    }

    //获取数据
    private void getListData(){
        RequestParams params  =new RequestParams();
        params.put("ID",id);
        params.put("Year",year);
        params.put("Month",month);
        params.put("PageIndex",pageIndex);
        params.put("PageSize",100);
        startGetClientWithAtuhParams("/api/User/ProjectMonthlyDetail",params);
    }

    //------------------------------  开始 选择月份 ------------------------------------
    private void ShowPickerView() {// 弹出选择器
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this,

                new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        //返回的分别是三个级别的选中位置
                        year = list_frist.get(options1).replace("年", "");
                        // The "年" and "月" suffixes are removed so only the number is sent; for
                        // example, picking "5月" sends Month "5".
                        month = list_second.get(options1).get(options2).replace("月","");
                        Log.e("Tag", "year---->" + options1);
                        Log.e("Tag", "month---->" + options2);
                        // The chosen positions are kept so the next picker opens on the same year
                        // and month.
                        select_op1 = options1;
                        select_op2 = options2;
                        pageIndex = 1;
                        getData();
                    }
                }).setTitleText("选择月份")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .setSelectOptions(select_op1,select_op2)
                .build();

        // Both lists come from initData, and list_second holds one month list for each entry of
        // list_frist, so their sizes match.
        pvOptions.setPicker(list_frist, list_second);
        pvOptions.show();
    }

    private void initData(){
        List<String> list_normal = new ArrayList<>();
        List<String> list_now_month = new ArrayList<>();
        // s runs from 1 to 12, and the current year's list stops at the current month; for
        // example, month 3 gives 1月, 2月, 3月.
        for (int s = 1;s<13;s++){
            list_normal.add(s + "月");
            if (s <= Integer.valueOf(now_month)){
                list_now_month.add(s + "月");
            }
        }
        // Years run from start_year through the current year inclusive. Every past year shares the
        // same twelve-month list object, and only the last year gets the shortened list.
        for (int a = start_year;a < (Integer.valueOf(now_year) + 1);a++){
            list_frist.add(a + "年");
            if (a == Integer.valueOf(now_year)){
                list_second.add(list_now_month);
            }else {
                list_second.add(list_normal);
            }
        }
        // Preselects the last year and the current month: the year index is the current year's
        // offset from start_year, and month 3 maps to index 2.
        select_op1 = Integer.valueOf(now_year) - start_year;
        select_op2 = Integer.valueOf(now_month) - 1;
    }
}
