/*
 * Hosts a five-tab bottom bar and shows the matching fragment in the R.id.id_viewPager container.
 * initEvent builds the tab entries from three parallel arrays. It also picks up any fragments the
 * FragmentManager already holds by tag, and routes tab taps to setSelect through a fixed
 * position-to-code mapping. setSelect hides every known fragment, then adds the chosen one on
 * first use or shows it again, all inside one transaction. FromWhere records the last code so that
 * onStart can restore the same page each time the activity starts.
 */
package com.obmelio.jiutuche.mass;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.obmelio.jiutuche.R;
import com.obmelio.jiutuche.TabEntity;
import com.obmelio.jiutuche.base.BaseAppActivity;
import com.obmelio.jiutuche.mass.journey.JourneyFragment;
import com.obmelio.jiutuche.mass.mine.MassMineFragment;
import com.obmelio.jiutuche.mass.periphery.PeripheryFragment;
import com.obmelio.jiutuche.mass.release.ReleaseFragment;
import com.obmelio.jiutuche.mass.strategy.StrategyFragment;

import java.util.ArrayList;

import org.json.JSONObject;

public class MassMainActivity extends BaseAppActivity {

    /**
     * Bottom bar looked up in initEvent; it stays null until that method runs.
     */
    private CommonTabLayout mTabLayout_2;

    /**
     * Page code of the shown fragment: 1 strategy, 2 periphery, 3 journey, 4 mine, 5 release. It
     * starts at 1, so the first onStart shows the strategy page.
     */
    private int FromWhere = 1;
    /**
     * Each fragment field stays null until initEvent finds it by tag or setSelect first adds it;
     * the null checks in setSelect and hideFragment depend on this.
     */
    private StrategyFragment strategyFragment;
    private PeripheryFragment peripheryFragment;
    private MassMineFragment massMineFragment;
    private JourneyFragment journeyFragment;
    private ReleaseFragment releaseFragment;
    /**
     * Titles, unselected icons and selected icons are read by the same index, so all three arrays
     * must keep the same length and order. The third entry has an empty title and a plain colour
     * in place of an icon; setSelect maps that tab to the release page.
     */
    private String[] mTitles = {"攻略", "周边", "", "行程", "我的"};
    private int[] mIconUnselectIds = {
            R.mipmap.strategy, R.mipmap.surrounding,
            R.color.white, R.mipmap.trip, R.mipmap.my};
    private int[] mIconSelectIds = {
            R.mipmap.strategy_selected, R.mipmap.surrounding_selected,
            R.color.white, R.mipmap.trip_selected, R.mipmap.my_selected};
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<CustomTabEntity>();

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_mass_main;
    }

    /**
     * No request results are handled by this screen.
     */
    @Override
    protected void onClientSuccess(String bizInterface, JSONObject result) {

    }

    @Override
    protected void initEvent() {
        mTabLayout_2 = (CommonTabLayout) findViewById(R.id.tl_2);

        // Example: i = 1 builds TabEntity("周边", R.mipmap.surrounding_selected,
        // R.mipmap.surrounding), with the selected icon passed before the unselected one.
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i], mIconSelectIds[i], mIconUnselectIds[i]));
        }
        mTabLayout_2.setTabData(mTabEntities);
        FragmentManager fm = getSupportFragmentManager();
        // After the activity is recreated, the FragmentManager may already hold these fragments.
        // Picking them up by tag lets setSelect show them again instead of adding a second copy.
        // The tags here must match the ones setSelect adds with.
        strategyFragment = (StrategyFragment) fm.findFragmentByTag("攻略");
        peripheryFragment = (PeripheryFragment) fm.findFragmentByTag("周边");
        journeyFragment = (JourneyFragment) fm.findFragmentByTag("行程");
        massMineFragment = (MassMineFragment) fm.findFragmentByTag("我的");
        releaseFragment = (ReleaseFragment) fm.findFragmentByTag("发布");
        mTabLayout_2.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Tab position and page code differ: positions 0, 1, 3 and 4 map to codes 1, 2, 3
                // and 4, and the middle position 2 maps to code 5, the release page.
                switch (position) {
                    case 0:
                        setSelect(1);
                        break;
                    case 1:
                        setSelect(2);
                        break;
                    case 2:
                        setSelect(5);
                        break;
                    case 3:
                        setSelect(3);
                        break;
                    case 4:
                        setSelect(4);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onTabReselect(int position) {
                // Only a repeated tap on the first tab does anything: it runs setSelect(1) again,
                // which re-shows the strategy fragment.
                if (position == 0) {
                    switch (position) {
                        case 0:
                            setSelect(1);

                            break;
                        case 1:
                            setSelect(2);
                            break;
                        case 2:
                            setSelect(5);
                            break;
                        case 3:
                            setSelect(3);
                            break;
                        case 4:
                            setSelect(4);
                            break;
                        default:
                            break;
                    }
                }

            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Re-applies the last chosen page on every start, so returning from another screen keeps
        // the same fragment visible.
        setSelect(FromWhere);
    }

    /**
     * 切换显示对应的Fragment
     */

    private void setSelect(int i) {
        // One transaction holds the hides and the show or add, so they take effect together at
        // commit.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        hideFragment(transaction);
        // The code is stored before the switch, so a value outside 1 to 5 is remembered as well;
        // in that case every fragment is hidden and none is shown.
        FromWhere = i;
        switch (i) {
            case 1:
                // The first visit creates the fragment and adds it under its tag, which is the tag
                // initEvent looks up after recreation.
                if (strategyFragment == null) {
                    strategyFragment = new StrategyFragment();
                    transaction.add(R.id.id_viewPager, strategyFragment, "攻略");
                } else {
                    transaction.show(strategyFragment);
                }

                // These hides repeat what hideFragment already queued for each non-null fragment.
                if (peripheryFragment != null)
                    transaction.hide(peripheryFragment);
                if (journeyFragment != null)
                    transaction.hide(journeyFragment);
                if (massMineFragment != null)
                    transaction.hide(massMineFragment);
                if (releaseFragment != null)
                    transaction.hide(releaseFragment);
                break;
            case 2:
                if (peripheryFragment == null) {
                    peripheryFragment = new PeripheryFragment();
                    transaction.add(R.id.id_viewPager, peripheryFragment, "周边");
                } else {
                    transaction.show(peripheryFragment);
                }

                if (strategyFragment != null)
                    transaction.hide(strategyFragment);
                if (massMineFragment != null)
                    transaction.hide(massMineFragment);
                if (journeyFragment != null)
                    transaction.hide(journeyFragment);
                if (releaseFragment != null)
                    transaction.hide(releaseFragment);
                break;
            case 3:
                if (journeyFragment == null) {
                    journeyFragment = new JourneyFragment();
                    transaction.add(R.id.id_viewPager, journeyFragment, "行程");
                } else {
                    transaction.show(journeyFragment);
                }

                if (strategyFragment != null)
                    transaction.hide(strategyFragment);
                if (peripheryFragment != null)
                    transaction.hide(peripheryFragment);
                if (massMineFragment != null)
                    transaction.hide(massMineFragment);
                if (releaseFragment != null)
                    transaction.hide(releaseFragment);
                break;
            case 4:
                if (massMineFragment == null) {
                    massMineFragment = new MassMineFragment();
                    transaction.add(R.id.id_viewPager, massMineFragment, "我的");
                } else {
                    transaction.show(massMineFragment);
                }

                if (strategyFragment != null)
                    transaction.hide(strategyFragment);
                if (peripheryFragment != null)
                    transaction.hide(peripheryFragment);
                if (journeyFragment != null)
                    transaction.hide(journeyFragment);
                if (releaseFragment != null)
                    transaction.hide(releaseFragment);
                break;
            case 5:
                if (releaseFragment == null) {
                    releaseFragment = new ReleaseFragment();
                    transaction.add(R.id.id_viewPager, releaseFragment, "发布");
                } else {
                    transaction.show(releaseFragment);
                }

                if (strategyFragment != null)
                    transaction.hide(strategyFragment);
                if (peripheryFragment != null)
                    transaction.hide(peripheryFragment);
                if (journeyFragment != null)
                    transaction.hide(journeyFragment);
                if (massMineFragment != null)
                    transaction.hide(massMineFragment);
                break;
        }
        // commit schedules the changes to run later on the main thread; they have not happened yet
        // when this method returns.
        transaction.commit();
    }


    /**
     * 隐藏Fragment
     */
    private void hideFragment(FragmentTransaction transaction) {

        // Queues a hide for each fragment that exists; fragments never created or found by tag are
        // skipped.
        if (strategyFragment != null)
            transaction.hide(strategyFragment);
        if (peripheryFragment != null)
            transaction.hide(peripheryFragment);
        if (journeyFragment != null)
            transaction.hide(journeyFragment);
        if (massMineFragment != null)
            transaction.hide(massMineFragment);
        if (releaseFragment != null)
            transaction.hide(releaseFragment);

    }

}
