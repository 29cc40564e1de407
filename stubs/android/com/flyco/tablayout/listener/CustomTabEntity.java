// Stand-in for Flyco's TabLayout library (com.flyco.tablayout:FlycoTabLayout_Lib): one tab's title and icons.
package com.flyco.tablayout.listener;

public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
