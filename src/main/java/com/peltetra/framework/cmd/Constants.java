/*
 * Holds the command name strings that identify SDK operations such as init, login, payment,
 * sharing, analytics events, account binding and push handling. Each is a public static final
 * String, so callers compile the literal into their own code; changing a value means rebuilding
 * those callers. Every value must stay distinct and must match exactly the string the receiving
 * side compares against. Values are lowercase and mostly start with sdkcmd_, but some start with
 * sdk_ or sdk_cmd_, so a prefix cannot be used to recognize a command.
 */
package com.peltetra.framework.cmd;

public class Constants {
    public static final String SDK_CMD_INIT = "sdkcmd_init";
    public static final String SDK_CMD_GETDEVICEINFO = "sdkcmd_getdeviceinfo";
    public static final String SDK_CMD_LOGIN = "sdkcmd_login";
    public static final String SDK_CMD_LOGOUT = "sdkcmd_logout";
    public static final String SDK_CMD_PAY = "sdkcmd_pay";
    /**
     * The value uses the shorter sdk_ prefix, unlike most commands, so matching code must use the
     * constant rather than build the string from sdkcmd_ plus a name.
     */
    public static final String SDK_CMD_INVITE = "sdk_invite";
    public static final String SDK_CMD_SHARE = "sdkcmd_share";
    public static final String SDK_CMD_REALNAMESTATUS = "sdk_realnamestatus";
    public static final String SDK_CMD_GETMYINFO = "sdk_getmyinfo";
    public static final String SDK_CMD_GETFRIENDINFO = "sdk_getfriendinfo";
    public static final String SDK_CMD_PUSHMESSAGE = "sdkcmd_pushmessage";
    public static final String SDK_CMD_SHOW_AD = "sdkcmd_show_ad";
    //sdk cutout 高度
    public static final String SDK_CMD_CUTOUT_HEIGHT = "sdkcmd_cutout_height";
    /**
     * Bugly tool for test
     */
    public static final String SDK_CMD_REPORT_CRASH_TO_BUGLY = "sdk_cmd_report_crash_to_bugly";
    /**
     * CrashSight tool for test
     */
    public static final String SDK_CMD_REPORT_CRASH_TO_CRASHSIGHT = "sdk_cmd_report_crash_to_crashsight";


    //Call Custom function
    public static final String SDK_CMD_CALL_CUSTOM_FUNC = "sdkcmd_call_custom_func";
    //Call Custom function with callback
    public static final String SDK_CMD_CALL_CUSTOM_FUNC_CALLBACK = "sdkcmd_call_custom_func_callback";
    //Call Custom function with string callback
    public static final String SDK_CMD_CALL_STRING_CUSTOM_FUNC = "sdkcmd_call_string_custom_func";

    /**
     * user trigger re bind
     */
    public static final String SDK_CMD_BIND_UPDATE = "sdkcmd_bind_update";

    /**
     * user trigger account bind
     */
    public static final String SDK_CMD_BINDACCOUNT = "sdkcmd_bindaccount";


    //Call user custom function with callback
    public static final String SDK_CMD_CALL_USER_CUSTOM_FUNC_WITH_CALLBACK = "sdkcmd_call_user_custom_func_with_callback";


    public static final String SDK_CMD_CHAT_SERVICE = "sdkcmd_chat_service";

    /**
     * The two version commands are separate strings that differ only in their last word,
     * versionname versus versioncode, so each needs its own branch wherever commands are matched.
     */
    public static final String SDK_CMD_GET_VERSIONNAME = "sdkcmd_get_versionname";
    public static final String SDK_CMD_GET_VERSIONCODE = "sdkcmd_get_versioncode";
    public static final String SDK_CMD_SHOW_FAQ = "sdkcmd_show_faq";

    /**
     * 用户触发授权登录
     */
    public static final String SDK_CMD_AUTHLOGIN = "sdkcmd_authlogin";
    //user triggered account switch operation
    public static final String SDK_CMD_ACCOUNTSWITCH = "sdkcmd_accountswitch";

    //analytics cmd
    public static final String SDK_CMD_GUID_ANALYTICS = "sdkcmd_guid_analytics";
    /**
     * The identifier is spelled SDK_CDM, as is SDK_CDM_ONLINETIME_ANALYTICS below, while both
     * values use sdkcmd_; callers must reference these names exactly as spelled here.
     */
    public static final String SDK_CDM_GUIDFINISH_ANALYTICS = "sdkcmd_guidfinish_analytics";
    public static final String SDK_CMD_REGISTER_ANALYTICS = "sdkcmd_register_analytics";
    public static final String SDK_CMD_LOGIN_ANALYTICS = "sdkcmd_login_analytics";
    public static final String SDK_CMD_UPLEVEL_ANALYTICS = "sdkcmd_uplevel_analytics";
    public static final String SDK_CMD_PAY_ANALYTICS = "sdkcmd_pay_analytics";
    public static final String SDK_CMD_CUSTOMEVENT_ANALYTICS = "sdkcmd_customevent_analytics";
    public static final String SDK_CDM_ONLINETIME_ANALYTICS = "sdkcmd_onlinetime_analytics";

    // adjust
    public static final String SDK_CMD_GET_ADJUST_INFO = "sdk_cmd_get_adjust_info";

    /**
     * Shares the sdk_cmd_ prefix only with the adjust info and crash report commands.
     */
    public static final String SDK_CMD_IS_AD_CAPPED = "sdk_cmd_is_ad_capped";

    //广告接口时，获取Base App Id 和Sub App Id
    public static final String SDK_CMD_GET_BASE_APP_ID = "sdkcmd_get_baseappid";
    public static final String SDK_CMD_GET_SUB_APP_ID = "sdkcmd_get_subappid";
    /**
     * Binding, unbinding and switching are separate commands for each of the two account types
     * named here, six distinct values in total.
     */
    public static final String SDK_CMD_BIND_GOOGLE = "sdkcmd_bindgoogle";
    public static final String SDK_CMD_SWITCH_GOOGLE = "sdkcmd_switchgoogle";
    public static final String SDK_CMD_BIND_FACEBOOK = "sdkcmd_bindfacebook";
    public static final String SDK_CMD_UNBIND_FACEBOOK = "sdkcmd_unbindfacebook";
    public static final String SDK_CMD_UNBIND_GOOGLE = "sdkcmd_unbindgoogle";
    public static final String SDK_CMD_SWITCH_FACEBOOK = "sdkcmd_switchfacebook";


    //suspension show/hide
    public static final String SDK_CMD_OPENSUSPENSION = "sdkcmd_opensuspension";
    /**
     * Counterpart of SDK_CMD_OPENSUSPENSION; the two values differ only in open versus close.
     */
    public static final String SDK_CMD_CLOSESUSPENSION = "sdkcmd_closesuspension";

    /**
     * The value itself contains ios, so it stays distinct from SDK_CMD_CUSTOMEVENT_ANALYTICS even
     * though both name a custom event.
     */
    public static final String SDK_CMD_IOS_CUSTOMEVENT = "sdkcmd_ios_customevent";

    /**
     * Starting push, removing all local pushes and removing one local push by ID are three
     * separate commands rather than one command with a mode.
     */
    public static final String SDK_CMD_STARTPUSH = "sdkcmd_startpush";
    public static final String SDK_CMD_REMOVELOCALALLPUSH = "sdkcmd_removelocalallpush";
    public static final String SDK_CMD_REMOVELOCALPUSHBYID = "sdkcmd_removelocalpushbyid";
    public static final String SDK_CMD_ORDER_ID = "sdkcmd_order_id";
    public static final String SDK_CMD_EXITGAME = "sdkcmd_exitgame";

    public static final String SDK_CMD_SWITCH_NEW_USER = "sdkcmd_switch_new_user";
    /**
     * Distinct from SDK_CMD_SET_DOWNLOADNEWPACKAGETEXT below, which adds a set_ prefix and a text
     * suffix to the same wording.
     */
    public static final String SDK_CMD_DOWNLOAD_NEW_PACKAGE = "sdkcmd_downloadnewpackage";
    public static final String SDK_CMD_SET_EXITTEXT = "sdkcmd_set_exittext";
    public static final String SDK_CMD_SET_DOWNLOADNEWPACKAGETEXT = "sdkcmd_set_downloadnewpackagetext";

}
