/*
 * Release screen with three image buttons that open ReleaseMassActivity, ReleaseStrategyActivity
 * or ReleaseHelpActivity, plus a back button that finishes the host activity. It makes no network
 * calls, so initEvent and the reply callback are empty.
 */
package com.obmelio.jiutuche.mass.release;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.base.BaseAppFragment;

import org.json.JSONObject;

public class ReleaseFragment extends BaseAppFragment {
    @BindView(R.id.im_back)
    ImageView imBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.im_right_left)
    ImageView imRightLeft;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tv_right2)
    TextView tvRight2;
    @BindView(R.id.im_right)
    ImageView imRight;
    @BindView(R.id.btn_mass)
    ImageView btnMass;
    @BindView(R.id.btn_strategy)
    ImageView btnStrategy;
    @BindView(R.id.btn_help)
    ImageView btnHelp;
    Unbinder unbinder;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_release;
    }

    @Override
    protected void initView() {
        // Only the title is set here; the buttons are wired by the annotated click handler.
        tvTitle.setText("发布");
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void onClientSuccess(final String url, JSONObject jsonObject) {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Binds views onto the layout the base class inflated; the returned Unbinder is released
        // in onDestroyView.
        unbinder = ButterKnife.bind(this,rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears the bound view references so they do not outlive the fragment's view.
        unbinder.unbind();
    }

    @OnClick({R.id.im_back, R.id.btn_mass, R.id.btn_strategy, R.id.btn_help})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.im_back:
                // Back closes the whole host activity, not only this fragment.
                getActivity().finish();
                break;
            case R.id.btn_mass:
                toActivity(ReleaseMassActivity.class);
                break;
            case R.id.btn_strategy:
                toActivity(ReleaseStrategyActivity.class);
                break;
            case R.id.btn_help:
                toActivity(ReleaseHelpActivity.class);
                break;
        }
    }
}
