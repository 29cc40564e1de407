// Stand-in for Flyco's TabLayout library (com.flyco.tablayout:FlycoTabLayout_Lib): tab clicks.
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
