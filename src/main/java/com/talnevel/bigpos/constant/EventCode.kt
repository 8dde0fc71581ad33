/*
 * Lists the event codes as plain enum constants; each carries only its name and ordinal, with no
 * attached value.
 */
package com.talnevel.bigpos.constant

/**
 *
 * 类描述：EventCode : 事件code
 */
public enum class EventCode {
    /**
     * Ordinals follow declaration order, so inserting or reordering entries shifts the ordinal of
     * every later constant.
     */
    CODE_TOKEN_INVALID,  //token失效
    CODE_TERMINAL_INVALID,  //终端未初始化
    CODE_AUTH_CAMERA_ERROR,  //认证二维码接口反回错误码
    CODE_REFRESH_USER_INFO,  //刷新个人中心
    CODE_WITHDRAWAL_BALANCE,  //提现成功,刷新主页提现卡片
    CODE_QUERY_PERSONAL_INFORMATION,
    CODE_REFRESH_CUR_MONTH_PERFORMANCE,
    CODE_REFRESH_PUSH_MESSAGE,
    CODE_REFRESH_TODAY_TRADE_AMOUNT,
    CODE_LOGIN_OUT,
    CODE_HOME_MSG_ALL_READ,
    CODE_HIDE_BRANCH_FEATURE,
    CODE_SHOW_BRANCH_FEATURE,
    CODE_HIDE_BIG_SHOP_FEATURE,
    CODE_SHOW_BIG_SHOP_FEATURE,
    MSG_REFRESH_INSURANCE_CHANNEL_LIST,
    MSG_QUERY_INSURANCE_CHANNEL_LIST,
    MSGUPDAYEMERCIMG,
    MSGFILINGIMG
}
