// Stand-in for UMeng's social SDK (com.umeng.socialize, ≈6.0): its Config switches.
package com.umeng.socialize;

public class Config {
    public static boolean isloadUrl = false;
}
