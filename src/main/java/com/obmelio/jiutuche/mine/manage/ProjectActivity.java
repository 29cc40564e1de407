/*
 * Lists projects from "/api/User/Projects" and opens ProjectInfoActivity for the project that is
 * tapped. initEvent sets the title and the list, then requests page 1 with 50 rows, and
 * pull-to-refresh repeats that request. onClientSuccess stops the progress and refresh indicators
 * before it checks the reply status. Status "1" parses the reply into projectData and rebuilds the
 * adapter, "-1" shows a blocking dialog that closes the screen, and anything else shows the
 * server's message.
 */
package com.obmelio.jiutuche.mine.manage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.adapter.ProjectAdapter;
import com.obmelio.jiutuche.base.BaseAppActivity;
import com.obmelio.jiutuche.bean.ProjectData;
import com.obmelio.jiutuche.util.GetStatusUtil;

import org.json.JSONObject;

public class ProjectActivity extends BaseAppActivity implements SwipeRefreshLayout.OnRefreshListener{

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


    private int pageIndex = 1;


    ProjectAdapter adapter;

    private ProjectData projectData = new ProjectData();

    @Override
    protected void onClientSuccess(String url, JSONObject json) {
        hidenLoadingProgress();
        if (swipeRefreshLayout != null){
            swipeRefreshLayout.setRefreshing(false);
        }

        String code = GetStatusUtil.getStatus(json.toString());
        if (code.equals("1")){
            switch (url){
                case "/api/User/Projects":
                    projectData = new Gson().fromJson(json.toString(),ProjectData.class);
                    setData();
                    break;
            }
        }else if (code.equals("-1")){
            showMyDialog();
        }else {
            showToast(this, GetStatusUtil.getResult(json.toString()));
        }
    }

    private void showMyDialog(){
        View view = View.inflate(this, R.layout.tip_project_view,null);
        TextView tv_sure = (TextView) view.findViewById(R.id.tv_sure);
        final Dialog dialog = new AlertDialog.Builder(this)
                .setView(view).create();
        dialog.setCancelable(false);
        dialog.show();
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
            }
        });
    }

    private void setData(){
        // The click handler reads projectData when the click happens, and projectData is replaced
        // together with the adapter on each reply, so a position always points into the list this
        // adapter was built from.
        adapter = new ProjectAdapter(this,projectData.getResult());
        recycleView.setAdapter(adapter);

        adapter.setOnItemClickListener(new ProjectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(ProjectActivity.this,ProjectInfoActivity.class);
                // The project ID is passed as the "id" extra, and ProjectInfoActivity reads it
                // back with getStringExtra in its initEvent.
                intent.putExtra("id",projectData.getResult().get(position).getID());
                startActivity(intent);
            }
        });
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_project;
    }

    @Override
    protected void initEvent() {
        tvTitle.setText("项目管理");

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recycleView.setLayoutManager(layoutManager);
        swipeRefreshLayout.setOnRefreshListener(this);

        getData();
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This call wires the @BindView fields and the im_back click handler; the bound fields are
        // null until it runs.
        ButterKnife.bind(this);
    }

    @OnClick(R.id.im_back)
    public void onViewClicked() {
        finish();
    }

    @Override
    public void onRefresh() {
        // pageIndex is reset before the request, so a refresh always fetches page 1.
        pageIndex = 1;getData();
    }

    //获取数据
    private void getData(){
        showLoadingProgress(this);
        RequestParams params = new RequestParams();
        params.put("PageIndex",pageIndex);
        params.put("PageSize",50);
        startGetClientWithAtuhParams("/api/User/Projects",params);
    }
}
