/*
 * Holds the SDK's Chinese-language interface text as public static String constants, grouped by
 * screen: login, registration, validation messages, progress messages, the point center, the
 * floating-window hide dialog and mobile binding. ResourceFieldReader looks values up by field
 * name through reflection. The field names are therefore the lookup keys, and renaming one makes
 * getValue return null for the old name.
 */
package com.solnevio.sdk.res;

public class CNSTRINGS {
    /**
     * The login field hint says either a username or a phone number is accepted.
     */
    public static final String USERNAME_HINT = "用户名或手机号";
    public static final String CAN_NOT_NULL = "不能为空";
    public static final String PWD_HINT = "密码";
    public static final String LOGIN = "登录";
    public static final String QUICK_LOGIN = "快速游戏";
    public static final String AUTO_LOGIN = "自动登录";
    public static final String FORGOT_PWD = "忘记密码";
    public static final String REGISTER = "注册";

    //register
    public static final String ACTION_BIND = "立即绑定";
    /**
     * The text states 6 to 16 letters or digits. It is display text only and enforces nothing
     * here.
     */
    public static final String REGISTER_NAME_HINT = "帐号:6-16位字母、数字";
    public static final String REGISTER_PWD_HINT = "密码:6-30位字母、数字";
    public static final String CONFIRM_PWD_HINT = "确认密码";
    public static final String REGISTER_EMAIL_HINT = "邮箱";

    //validate
    public static final String DIFFERENT_PWD = "两次密码不一致";
    public static final String ILLEGAL_USER_NAME = "用户名长度不合法";
    /**
     * Its 6-character minimum matches the lower bound shown in REGISTER_PWD_HINT.
     */
    public static final String ILLEGAL_SHORT_PWD = "密码最少为6位";
    public static final String ILLEGAL_LONG_PWD = "密码超出规定长度，请重新输入";

    public static final String INVALID_EMAIL = "邮箱格式不正确，请重新输入";

    public static final String USER_EXIST = "用户名已存在";
    public static final String USER_NOT_EXIST = "用户名不存在";
    public static final String INCORRECT_PWD = "密码不正确";

    //progress
    public static final String REGISTER_PROGRESS = "正在注册...";
    public static final String LOGIN_PROGRESS = "正在登录...";
    public static final String GET_ACCOUNT_PROGRESS = "正在获取帐户...";

    //register success
    public static final String REGISTER_SUCCESS = "注册成功";

    //login title
    public static final String UN_LOGGED = "未登录";

    //Account login
    public static final String LOGIN_TIMEOUT = "登录已失效，请重新输入帐户信息";

    public static final String WARM_TIPS = "温馨提示";
    public static final String VIP_TIPS = "专享VIP客服服务QQ：123456789";

    //point center
    public static final String PJ_POINT = "泡椒点";
    public static final String PJ_COINS = "泡椒币";

    public static final String EXIT_GAME = "退出游戏";
    public static final String CONTINUE_TO_GAME = "继续游戏";

    //float window  hide function
    public static final String HIDE = "隐藏";
    public static final String HIDE_TIPS_TITLE = "确定隐藏悬浮窗码？";
    public static final String HIDE_TIPS_BODY = "隐藏后，下次进入游戏时才会开启";

    public static final String BACK_TO_GAME = "回到游戏";
    public static final String GET_INFO_FAILED = "获取信息失败";

    public static final String CANCEL = "取消";
    public static final String CONFIRM = "确认";

    /**
     * The key is looked up under this exact spelling, so it must not be corrected in one strings
     * class alone.
     */
    public static final String ERROR_NETWORK_DISSABLE = "网络不能用";
    public static final String BIND_MOBILE_HINT = "手机号";
    public static final String BIND_RIGHT_NOW = "立即绑定";
    public static final String BIND_LATTER = "以后绑定";
    public static final String BIND_PROGRESS = "正在绑定...";
    public static final String LOADING = "仍在加载中";
    /**
     * Positional format specifiers: String.format(NOTICE_BIND_MOBILE, a, b) puts a at %1$s and b
     * at %2$s, so exactly two arguments are expected.
     */
    public static final String NOTICE_BIND_MOBILE = "亲爱的泡椒网%1$s玩家 %2$s，为了您的帐号安全，请您绑定手机。";
    public static final String BACK = "返回";
}
