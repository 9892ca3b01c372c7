/*
 * Maps integer result codes of the login flow to ErrorCode objects and to Chinese message strings,
 * and declares those codes as int constants. The constructor that takes only a code fills
 * description from its own switch. The static getErrorMsg looks codes up in a larger switch, so
 * the same number can give different text depending on which path is used. parseInt turns a code
 * received as text into an int that either path accepts, substituting EC_SERVER_PROGRAMS when the
 * text is not a number.
 */
package com.dortefen.loginsdk.utils;

import androidx.annotation.Keep;

@Keep
public class ErrorCode {

    /**
     * Starts at EC_OK (0), so an object made with the no-argument constructor reads as success.
     */
    public int errCode = EC_OK;
    /**
     * Empty rather than null by default. Within this class only the constructors that take a code
     * replace it, but the field is public, so callers may also overwrite it.
     */
    public String description = "";

    /**
     * Leaves both defaults in place, so the result is code 0 with an empty description, not the
     * "成功" that getErrorMsg(0) returns.
     */
    public ErrorCode() {

    }

    /**
     * Package-private, so only code in com.dortefen.loginsdk.utils can build an error from a bare
     * code. The switch knows just 13 codes; any other value, including EC_OK and every EC_LOCAL_
     * code except EC_LOCAL_TICKET_EXCEPTION, gets "未知错误！". For example, new ErrorCode(-105)
     * carries code -105 with the unknown-error text, although getErrorMsg(-105) returns "取消免密登录".
     */
    ErrorCode(int errCode) {
        this.errCode = errCode;
        // Each text here is the same string getErrorMsg gives for that code, so an object's
        // description equals the static lookup only while the two switches are kept in step.
        switch (errCode) {
            case ErrorCode.EC_SERVER_NETWORK:
                description = "网络传输错误，请重试！";
                break;
            case ErrorCode.EC_SERVER_SAMEVERSION:
                description = "有数据，因为版本号相同不需要更新！";
                break;
            case ErrorCode.EC_SERVER_NODATA:
                description = "没有该数据！";
                break;
            case ErrorCode.EC_SERVER_PROGRAMS:
                description = "程序代码异常！";
                break;
            case ErrorCode.EC_CLIENT_PARAMS:
                description = "输入参数有误！";
                break;
            case ErrorCode.EC_CLIENT_PICTURE_OVERSIZE:
                description = "上传图片过大！";
                break;
            case ErrorCode.EC_CLIENT_INPUT_OVERSIZE:
                description = "发送内容过大！";
                break;
            case ErrorCode.EC_CLIENT_EMPTY_NAME_PASS:
                description = "用户名和密码不能为空！";
                break;
            case ErrorCode.EC_TEL_VERIFY_LOGIN:
                description = "回填手机号！";
                break;
            case ErrorCode.EC_SAFE_GUARD:
                description = "当前用户高危!";
                break;
            case ErrorCode.EC_SERVER_AIRPLANE_ON:
                description = "网络不可用,请检查网络!";
                break;
            // 手机号码已绑定
            case ErrorCode.EC_PHONE_HAS_BINDED:
                description = "手机号已绑定!";
                break;
            case EC_LOCAL_TICKET_EXCEPTION:
                //票据异常
                description = "票据异常";
                break;
            default:
                description = "未知错误！";
                break;
        }
    }

    /**
     * Takes the description exactly as given, with no lookup, so it may differ from getErrorMsg
     * for the same code and may even be null.
     */
    ErrorCode(int errCode, String description) {
        this.errCode = errCode;
        this.description = description;
    }

    /**
     * Integer.parseInt accepts only an optional sign followed by decimal digits, so "-105" gives
     * -105. Null, "", " 12", "0x801" or a value beyond the int range throw NumberFormatException
     * and yield EC_SERVER_PROGRAMS (100001). Because that fallback is itself a real code, a caller
     * cannot tell unparseable text from a response that actually carried 100001.
     */
    public static int parseInt(String value) {
        // This initial value is overwritten on both the success and the exception path; it only
        // gives the local a definite value before the try.
        int result = EC_SERVER_PROGRAMS;
        try {
            result = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            result = EC_SERVER_PROGRAMS;
        }
        return result;
    }

    /**
     * @param errCode 错误码
     * @return String - 错误信息
     */
    public static String getErrorMsg(int errCode) {
        // No initializer is needed because every case and the default assign it; the compiler's
        // definite-assignment check would reject the return if a new branch forgot to.
        String description;
        // Each case label must be a distinct compile-time constant, so giving a new constant a
        // value already used in this switch stops the class from compiling.
        switch (errCode) {
            // Only this lookup has a text for EC_OK; the constructor's switch sends 0 to the
            // unknown-error text.
            case EC_OK:
                description = "成功";
                break;
            case EC_SERVER_NETWORK:
                description = "网络传输错误，请重试！";
                break;
            case EC_SERVER_SAMEVERSION:
                description = "有数据，因为版本号相同不需要更新！";
                break;
            case EC_SERVER_NODATA:
                description = "没有该数据！";
                break;
            case EC_SERVER_PROGRAMS:
                description = "程序代码异常！";
                break;
            case EC_CLIENT_PARAMS:
                description = "输入参数有误！";
                break;
            case EC_CLIENT_PICTURE_OVERSIZE:
                description = "上传图片过大！";
                break;
            case EC_CLIENT_INPUT_OVERSIZE:
                description = "发送内容过大！";
                break;
            case EC_CLIENT_EMPTY_NAME_PASS:
                description = "用户名和密码不能为空！";
                break;
            case EC_TEL_VERIFY_LOGIN:
                description = "回填手机号！";
                break;
            case EC_SAFE_GUARD:
                description = "当前用户高危!";
                break;
            case EC_SERVER_AIRPLANE_ON:
                description = "网络不可用,请检查网络!";
                break;
            // 手机号码已绑定
            case EC_PHONE_HAS_BINDED:
                description = "手机号已绑定!";
                break;
            // The cases from here on cover every EC_LOCAL_ code from -101 to -148, in no numeric
            // order; of these, the instance constructor maps only -101.
            case ErrorCode.EC_LOCAL_PARMAS_ERROR:
                description = "参数错误";
                break;

            case ErrorCode.EC_LOCAL_LOGIN_EXCEPTION:
                description = "登录失败";
                break;
            case ErrorCode.EC_LOCAL_MOVE_LOGIN_FAIL:
                description = "迁移成功，登录失败";
                break;
            case EC_LOCAL_TICKET_EXCEPTION:
                //票据异常
                description = "票据异常";
                break;
            case EC_LOCAL_GATEWAY_LOGIN_CANCEL:
                description = "取消免密登录";
                break;

            case EC_LOCAL_GATEWAY_LOGIN_SUCCESS:
                description = "免密登录成功";
                break;
            case EC_LOCAL_GATEWAY_LOGIN_FAILED:
                description = "免密登录失败";
                break;
            case EC_LOCAL_ACCOUNT_LOGIN_SUCCESS:
                description = "帐密登录成功";
                break;
            case EC_LOCAL_ACCOUNT_LOGIN_FAILED:
                description = "帐密登录失败";
                break;
            case EC_LOCAL_SMS_CODE_FAILED:
                description = "发送短信失败";
                break;
            case EC_LOCAL_GATEWAY_FETCH_INFO_FAILED:
                description = "登录失败，请再试一次";
                break;
            case EC_LOCAL_ACCOUNT_LOGIN_CANCEL:
                description = "取消登录";
                break;
            case EC_LOCAL_AJK_SWAP_TICKET_SUCCESS:
                description = "安居客换票成功";
                break;
            case EC_LOCAL_AJK_SWAP_TICKET_FAILED:
                description = "安居客换票失败";
                break;
            case EC_LOCAL_CANCEL_RETRIEVE_PWD_CANCEL:
                description = "取消重置密码";
                break;
            case EC_LOCAL_CANCEL_RETRIEVE_PWD_SUCCESS:
                description = "重置密码成功";
                break;
            case EC_LOCAL_CANCEL_RETRIEVE_PWD_FAILED:
                description = "重置密码失败";
                break;
            case EC_LOCAL_CANCEL_FINGER_VERIFY_CANCEL:
                description = "取消指纹认证取消";
                break;
            case EC_LOCAL_CANCEL_FINGER_VERIFY_SUCCESS:
                description = "取消指纹认证成功";
                break;
            case EC_LOCAL_CANCEL_FINGER_VERIFY_FAILED:
                description = "指纹认证失败";
                break;
            case EC_LOCAL_FINGER_LOGIN_SUCCESS:
                description = "指纹登录成功";
                break;
            case EC_LOCAL_FINGER_LOGIN_FAILED:
                description = "指纹登录失败";
                break;
            case EC_LOCAL_FINGER_LOGIN_CANCEL:
                description = "指纹登录取消";
                break;
            case EC_LOCAL_DYNAMIC_LOGIN_SUCCESS:
                description = "手机登录成功";
                break;
            case EC_LOCAL_DYNAMIC_LOGIN_FAILED:
                description = "手机登录失败";
                break;
            case EC_LOCAL_DYNAMIC_LOGIN_CANCEL:
                description = "取消手机登录";
                break;
            case EC_LOCAL_UNLOCK_FINISHED:
                description = "解锁完成";
                break;
            case EC_LOCAL_THIRD_BIND_REGISTER_FAILED:
                description = "绑定失败";
                break;
            case EC_LOCAL_THIRD_BIND_REGISTER_CANCEL:
                description = "取消绑定";
                break;
            case EC_LOCAL_THIRD_BIND_REGISTER_FINISHED:
                description = "绑定完成";
                break;
            case EC_LOCAL_GATEWAY_VERIFY_FINISHED:
                description = "网关认证成功";
                break;
            case EC_LOCAL_GATEWAY_VERIFY_FAILED:
                description = "网关认证失败";
                break;
            case EC_LOCAL_FACE_CHALLENGE_VERIFY_FINISHED:
                description = "人脸挑战认证成功";
                break;
            case EC_LOCAL_FACE_CHALLENGE_VERIFY_FAILED:
                description = "人脸挑战认证失败";
                break;
            case EC_LOCAL_AUTH_SUCCESS:
                description = "授权成功";
                break;
            case EC_LOCAL_AUTH_FAILED:
                description = "授权失败";
                break;
            case EC_LOCAL_AUTH_CANCEL:
                description = "取消授权";
                break;
            case EC_LOCAL_SYSTEM_NOT_SUPPORT:
                description = "系统不支持";
                break;
            case EC_LOCAL_CHANGE_BIND_FAILED:
                description = "换绑失败";
                break;
            case EC_LOCAL_CHANGE_BIND_CANCEL:
                description = "取消换绑";
                break;
            case EC_LOCAL_REGISTER_SUCCESS:
                description = "注册成功";
                break;
            case EC_LOCAL_REGISTER_FAILED:
                description = "取消注册";
                break;
            case EC_LOCAL_OFF_ACCOUNT_FAILED:
                description = "注销账号失败";
                break;
            case EC_LOCAL_THIRD_UNBIND_FAILED:
                description = "解绑失败";
                break;
            case EC_LOCAL_NET_REQUEST_FAILED:
                description = "网络请求失败，请重试";
                break;
            case EC_LOCAL_SET_PWD_FAILED:
                description = "设置密码失败";
                break;
            case EC_LOCAL_GUIDE_PAGE_FAILED:
                description = "引导页操作失败";
                break;
            case EC_LOCAL_NO_LOGIN_STATE:
                description = "当前未登录";
                break;

            // Codes with no case here fall through to this text, for example EC_UNKNOWN (-1),
            // EC_PHONE_BIND_CODE (18), EC_SHOW_VERIFY_CODE (785), EC_THIRD_BIND_FAIL (1548),
            // EC_LOCAL_HTTP_ERROR (-777), EC_LOCAL_NET_ERROR (-888) and the biometric codes 2561
            // to 2563.
            default:
                description = "未知错误！";
                break;
        }
        // The result is never null, since every branch assigns a string literal.
        return description;
    }

    // 回填手机号
    public static final int EC_TEL_VERIFY_LOGIN = 3;

	/**
	 * 785 and 786 have no case in either switch, and neither do 1537 to 1539, 1548, 2049, 2304 or
	 * 2561 to 2563, so looking any of them up gives "未知错误！".
	 */
	public static final int EC_SHOW_VERIFY_CODE = 785; // 显示验证码

    public static final int EC_INPUT_VERIFY_CODE_FAIL = 786; // 输入验证码错

    public static final int EC_RESSURE_PWD_CODE = 1537; // 需要重新设置密码

    public static final int EC_THIRD_BIND_REGISTER = 1538; // 需要三方绑定或注册

    /**
     * 2049 and 2304 mark the ends of the span written as 0x801 to 0x900; EC_CHANGE_BIND_CODE is
     * declared between them, but its value 1539 lies below that span.
     */
    public static final int EC_JUMP_WEB_START = 2049; // 0x801
    public static final int EC_CHANGE_BIND_CODE = 1539;

    public static final int EC_JUMP_WEB_END = 2304; // 0x900

    /**
     * EC_TEL_VERIFY_LOGIN (3), declared above, fills the gap among 1, 2 and 4, and all four of
     * these codes have text in both switches.
     */
    public static final int EC_SERVER_NETWORK = 1, EC_SAFE_GUARD = 2, EC_SERVER_AIRPLANE_ON = 4;// EC_SAFE_GUARD: 当前用户高危
    /**
     * EC_OK (0) is also the starting value of errCode. EC_UNKNOWN (-1) and EC_PHONE_BIND_CODE (18)
     * have no case in either switch, while -2 to -5 have text in both.
     */
    public static final int EC_UNKNOWN = -1, EC_OK = 0, EC_CLIENT_INPUT_OVERSIZE = -2, EC_PHONE_BIND_CODE = 18,
            EC_CLIENT_EMPTY_NAME_PASS = -3, EC_CLIENT_PARAMS = -4, EC_CLIENT_PICTURE_OVERSIZE = -5;
    /**
     * This one declaration runs on through EC_THIRD_BIND_FAIL, so a constant added inside it must
     * keep the commas and the final semicolon. EC_SERVER_PROGRAMS (100001) is also the value
     * parseInt falls back to.
     */
    public static final int EC_SERVER_NODATA = 200001,//服务器没有数据
            EC_SERVER_SAMEVERSION = 200002,//版本号相同不需要更新

    // 程序代码异常
    EC_SERVER_PROGRAMS = 100001,
    /**
     * 手机号已绑定
     */
    EC_PHONE_HAS_BINDED = 545,
    /**
     * 第三方授权绑定失败
     */
    EC_THIRD_BIND_FAIL = 1548;

    /**
     * 票据异常
     */
    public static final int EC_LOCAL_TICKET_EXCEPTION = -101;
    // 登录异常
    public static final int EC_LOCAL_LOGIN_EXCEPTION = -102;
    /**
     * 迁移成功，登录失败
     */
    public static final int EC_LOCAL_MOVE_LOGIN_FAIL = -103;

    /**
     * The local codes run from -101 to -148 without gaps, each one below the last, while -777 and
     * -888 stand apart. This one, -104, maps to "参数错误" in getErrorMsg only.
     */
    public static final int EC_LOCAL_PARMAS_ERROR = -104;
    // 取消免密登录
    public static final int EC_LOCAL_GATEWAY_LOGIN_CANCEL = -105;
    // 免密登录成功
    public static final int EC_LOCAL_GATEWAY_LOGIN_SUCCESS = -106;
    // 发送短信失败
    public static final int EC_LOCAL_SMS_CODE_FAILED = -107;
    // 帐密登录失败
    public static final int EC_LOCAL_ACCOUNT_LOGIN_FAILED = -108;
    // 帐密登录成功
    public static final int EC_LOCAL_ACCOUNT_LOGIN_SUCCESS = -109;
    //手机登录失败
    public static final int EC_LOCAL_DYNAMIC_LOGIN_FAILED = -110;
    //手机登录成功
    public static final int EC_LOCAL_DYNAMIC_LOGIN_SUCCESS = -111;
    // 免密登录失败
    public static final int EC_LOCAL_GATEWAY_LOGIN_FAILED = -112;
    // 指纹登录失败
    public static final int EC_LOCAL_FINGER_LOGIN_FAILED = -113;
    // 指纹登录成功
    public static final int EC_LOCAL_FINGER_LOGIN_SUCCESS = -114;
    // 指纹登录取消
    public static final int EC_LOCAL_FINGER_LOGIN_CANCEL = -115;
    // 指纹认证失败
    public static final int EC_LOCAL_CANCEL_FINGER_VERIFY_FAILED = -116;
    // 取消指纹认证成功
    public static final int EC_LOCAL_CANCEL_FINGER_VERIFY_SUCCESS = -117;
    // 取消指纹认证取消
    public static final int EC_LOCAL_CANCEL_FINGER_VERIFY_CANCEL = -118;
    // 重置密码失败
    public static final int EC_LOCAL_CANCEL_RETRIEVE_PWD_FAILED = -119;
    // 重置密码成功
    public static final int EC_LOCAL_CANCEL_RETRIEVE_PWD_SUCCESS = -120;
    // 取消重置密码
    public static final int EC_LOCAL_CANCEL_RETRIEVE_PWD_CANCEL = -121;
    // 安居客换票失败
    public static final int EC_LOCAL_AJK_SWAP_TICKET_FAILED = -122;
    // 安居客换票成功
    public static final int EC_LOCAL_AJK_SWAP_TICKET_SUCCESS = -123;
    // 登录失败，请再试一次
    public static final int EC_LOCAL_GATEWAY_FETCH_INFO_FAILED = -124;
    // 取消登录
    public static final int EC_LOCAL_ACCOUNT_LOGIN_CANCEL = -125;
    // 取消手机登录
    public static final int EC_LOCAL_DYNAMIC_LOGIN_CANCEL = -126;
    // 解锁完成
    public static final int EC_LOCAL_UNLOCK_FINISHED = -127;
    // 绑定失败
    public static final int EC_LOCAL_THIRD_BIND_REGISTER_FAILED = -128;
    // 取消绑定
    public static final int EC_LOCAL_THIRD_BIND_REGISTER_CANCEL = -129;
    // 绑定完成
    public static final int EC_LOCAL_THIRD_BIND_REGISTER_FINISHED = -130;
    // 网关认证成功
    public static final int EC_LOCAL_GATEWAY_VERIFY_FINISHED = -131;
    // 网关认证失败
    public static final int EC_LOCAL_GATEWAY_VERIFY_FAILED = -132;
    // 人脸挑战认证成功
    public static final int EC_LOCAL_FACE_CHALLENGE_VERIFY_FINISHED = -133;
    // 人脸挑战认证失败
    public static final int EC_LOCAL_FACE_CHALLENGE_VERIFY_FAILED = -134;
    // 授权失败
    public static final int EC_LOCAL_AUTH_FAILED = -135;
    // 授权成功
    public static final int EC_LOCAL_AUTH_SUCCESS = -136;
    // 取消授权
    public static final int EC_LOCAL_AUTH_CANCEL = -137;
    // 系统不支持
    public static final int EC_LOCAL_SYSTEM_NOT_SUPPORT = -138;
    // 换绑失败
    public static final int EC_LOCAL_CHANGE_BIND_FAILED = -139;
    // 取消注册
    public static final int EC_LOCAL_REGISTER_FAILED = -140;
    // 注册成功
    public static final int EC_LOCAL_REGISTER_SUCCESS = -141;
    // 取消换绑
    public static final int EC_LOCAL_CHANGE_BIND_CANCEL = -142;
    // 注销账号失败
    public static final int EC_LOCAL_OFF_ACCOUNT_FAILED = -143;
    // 解绑失败
    public static final int EC_LOCAL_THIRD_UNBIND_FAILED = -144;
    // 网络请求失败
    public static final int EC_LOCAL_NET_REQUEST_FAILED = -145;
    // 设置密码失败产生的错误码
    public static final int EC_LOCAL_SET_PWD_FAILED = -146;
    // 引导页操作失败产生的错误码
    public static final int EC_LOCAL_GUIDE_PAGE_FAILED = -147;
    // 当前未登录
    public static final int EC_LOCAL_NO_LOGIN_STATE = -148;

    // 系统的错误
	public static final int EC_LOCAL_NET_ERROR = -888; // 网络错误

    // http的错误
	public static final int EC_LOCAL_HTTP_ERROR = -777;

    /**
     * 生物识别票据过期
     */
    public static final int EC_BIOMETRIC_TICKET_EXPIRED = 2562;

    /**
     * 生物识别票据非法
     */
    public static final int EC_BIOMETRIC_TICKET_INVALID = 2561;

    /**
     * 生物识别票据对应的设备不匹配
     */
    public static final int EC_BIOMETRIC_TICKET_DEVICE_MISMATCH = 2563;
}
