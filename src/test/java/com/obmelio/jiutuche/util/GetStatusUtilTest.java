/*
 * Checks that GetStatusUtil reads an answer's Status as a string and its Result. For text that
 * isn't JSON, or that lacks the field asked for, it falls back to "400" and "解析错误".
 */
package com.obmelio.jiutuche.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GetStatusUtilTest {

    @Test
    public void readsStatusAndResultOfAnAnswer() {
        String json = "{\"Status\":1,\"Result\":\"ok\"}";
        assertEquals("1", GetStatusUtil.getStatus(json));
        assertEquals("ok", GetStatusUtil.getResult(json));
        assertEquals("40001", GetStatusUtil.getStatus("{\"Status\":40001,\"Result\":\"token\"}"));
    }

    @Test
    public void fallsBackOnAMalformedAnswer() {
        assertEquals("400", GetStatusUtil.getStatus("<html>"));
        assertEquals("解析错误", GetStatusUtil.getResult("<html>"));
        // Each field falls back on its own: a missing Status gives 400 even when Result is
        // present.
        assertEquals("400", GetStatusUtil.getStatus("{\"Result\":\"x\"}"));
        assertEquals("解析错误", GetStatusUtil.getResult("{\"Status\":1}"));
    }
}
