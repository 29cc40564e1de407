/*
 * Shows a "mine" page: the layout id is handed to the base fragment, ButterKnife binds the header
 * and button views once the base view exists, and the title is set to "我的". Taps on four image
 * buttons each open their own activity through the base class's toActivity, while the back icon
 * ends the host activity.
 */
package com.obmelio.jiutuche.mass.mine;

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

public class MassMineFragment extends BaseAppFragment {


    /**
     * Created in onCreateView and released in onDestroyView, so bound fields stay tied to the
     * current view's lifetime.
     */
    Unbinder unbinder;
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
    @BindView(R.id.btn_join)
    ImageView btnJoin;
    @BindView(R.id.btn_release)
    ImageView btnRelease;
    @BindView(R.id.btn_strategy)
    ImageView btnStrategy;
    @BindView(R.id.btn_help)
    ImageView btnHelp;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_mass_mine;
    }


    @Override
    protected void initView() {
        tvTitle.setText("我的");
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void onClientSuccess(String tag, JSONObject jsonObject) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binding needs the view that super.onCreateView returned, which is why it comes after
        // that call.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears the references to destroyed views so they are not kept past the view's
        // life.
        unbinder.unbind();
    }


    /**
     * Only these five ids reach this handler, so taps on the right-side header views do nothing
     * here.
     */
    @OnClick({R.id.btn_join, R.id.btn_release, R.id.btn_strategy, R.id.btn_help, R.id.im_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.im_back:
                // Closes the whole host activity rather than just removing this fragment.
                getActivity().finish();
                break;
            case R.id.btn_join:
                toActivity(MyJoinMassActivity.class);
                break;
            case R.id.btn_release:
                toActivity(MyReleaseMassActivity.class);
                break;
            case R.id.btn_strategy:
                toActivity(MyStrategyActivity.class);
                break;
            case R.id.btn_help:
                toActivity(MyHelpActivity.class);
                break;
        }
    }
}
