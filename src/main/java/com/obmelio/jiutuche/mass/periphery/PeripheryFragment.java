/*
 * Hosts the strategy and help child fragments in fl_content and switches between them on tab taps.
 * The strategy fragment exists from construction and is added in initEvent. The help fragment is
 * created and added on the first tv_help tap only, then shown or hidden afterwards. Each tap opens
 * one transaction that shows the chosen page and hides the other, and the back icon finishes the
 * host activity.
 */
package com.obmelio.jiutuche.mass.periphery;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.base.BaseAppFragment;

import org.json.JSONObject;

public class PeripheryFragment extends BaseAppFragment {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    Unbinder unbinder;
    /**
     * Created with the fragment, so it is never null when the tabs are tapped.
     */
    private PeripheryStrategyFragment strategyFragment = new PeripheryStrategyFragment();
    /**
     * Null until the first help-tab tap.
     */
    private PeripheryHelpFragment helpFragment;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_periphery;
    }

    @Override
    protected void initView() {
        tvTitle.setText("周边");
    }

    @Override
    protected void initEvent() {
        // Only the strategy page is added at start, and it is visible by default.
        getChildFragmentManager().beginTransaction().add(R.id.fl_content, strategyFragment).commit();
    }

    @Override
    protected void onClientSuccess(String url, JSONObject json) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick({R.id.im_back, R.id.tv_strategy, R.id.tv_help})
    public void onViewClicked(View view) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        switch (view.getId()) {
            case R.id.im_back:
                getActivity().finish();
                // Returning early skips commit, so the opened transaction is simply discarded.
                return;
            case R.id.tv_strategy:
                transaction.show(strategyFragment);
                // The null check is needed because the help page may not exist yet.
                if (helpFragment != null)
                    transaction.hide(helpFragment);
                break;
            case R.id.tv_help:
                if (helpFragment == null) {
                    helpFragment = new PeripheryHelpFragment();
                    // The first tap adds the page, which is visible by default. Later taps show
                    // the same instance, so its state is kept.
                    transaction.add(R.id.fl_content, helpFragment);
                } else {
                    transaction.show(helpFragment);
                }
                transaction.hide(strategyFragment);
                break;
        }
        transaction.commit();
    }
}
