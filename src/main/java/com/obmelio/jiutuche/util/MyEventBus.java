/*
 * Carries an int tag and an optional string; the one-argument constructor leaves str null.
 */
package com.obmelio.jiutuche.util;

public class MyEventBus {
    public int tag;
    public String str;

    public MyEventBus(int tag) {
        this.tag = tag;
    }

    public MyEventBus(int tag, String str) {
        this.tag = tag;
        this.str = str;
    }
}
