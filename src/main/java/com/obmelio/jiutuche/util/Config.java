/*
 * Holds shared constants: one string, TOKEN, and integer codes in the range 10001 to 10025. The
 * codes are posted as MyEventBus events, as WXPayEntryActivity does with Close_Order_pay and
 * REFRESH_Order, so that senders and receivers agree on what each code means.
 */
package com.obmelio.jiutuche.util;

public class Config {
    public static final String TOKEN="token";
    /**
     * Receivers tell events apart only by these numbers, so a new code needs an unused value.
     */
    public static final int LOGIN_SUCCESS=10001;
    public static final int Address_refresh=10002;//收货地址设置默认刷新
    public static final int Address_Set_Default=10003;//设置默认地址
    public static final int Address_Del=10004;//清除地址
    public static final int LOGIN_OUT=10005;//退出登录
    public static final int REFRESH_IUSERINFO=10006;//刷新个人信息
    public static final int Close_Id_Card=10007;//关闭上传身份证界面
    public static final int REFRESH_COLLECT=10008;//刷新收藏列表
    public static final int REFRESH_Order=10009;//支付结束刷新订单列表
    public static final int Sure_Order=10010;//确认收货刷新订单列表
    public static final int Apply_Arbitration=10011;//申请仲裁关闭界面
    public static final int REFRESH_Refund=10012;//申请退款关闭界面
    public static final int Close_JIJIELING=10013;//极光推送登录成功关闭界面
    public static final int REFRESH_Str=10014;//刷新物品列表
    /**
     * Shares 10014 with REFRESH_Str, so a handler matching on the value treats both events alike.
     */
    public static final int REFRESH_Str_info=10014;//刷新物品详情列表
    public static final int REFRESH_Help=10015;//刷新求助列表
    /**
     * Shares 10015 with REFRESH_Help, so the two events are handled as one.
     */
    public static final int REFRESH_Help_info=10015;//刷新求助详情列表
    public static final int Del_Help=10016;//删除求助回复
    public static final int Del_Str=10017;//删除物品回复
    public static final int REFRESH_Name=10018;//刷新用户姓名
    public static final int Cancel_Order=10019;
    public static final int Tip_Order=10020;
    public static final int Close_Order_pay=10021;
    public static final int Close_Order=10022;
    public static final int REFRESH_Mass=10023;
    public static final int Del_My_Comment=10024;
    public static final int Del_My_Comment2=10025;
}
