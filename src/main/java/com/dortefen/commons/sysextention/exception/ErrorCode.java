/*
 * Defines integer error codes and a small value object that pairs a code with a user-facing
 * description. Negative codes cover client-side input problems, 1 to 4 cover transport and session
 * problems, 100001 marks program errors, and the 2000xx and 2001xx ranges cover server data and
 * account results. The one-argument constructor fills the description from a fixed table, while
 * the two-argument one takes the caller's text. parseInt turns a code received as text into an
 * int.
 */
package com.dortefen.commons.sysextention.exception;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.log.LogUtil;

/**
 * 错误类<br>
 */
public class ErrorCode {
    public static final int EC_OK = 0;
    public static final int EC_UNKNOWN = -1;
    
    // 发送的内容过大
    public static final int EC_CLIENT_INPUT_OVERSIZE = -2;
    
    // 用户名和密码不能为空。
    public static final int EC_CLIENT_EMPTY_NAME_PASS = -3;
    
    // 输入参数有误
    public static final int EC_CLIENT_PARAMS = -4;
    
    // 上传的图片过大
    public static final int EC_CLIENT_PICTURE_OVERSIZE = -5;
    
    /**
     * 网络传输错误
     */
    public static final int EC_SERVER_NETWORK = 1;
    /**
     * 返回数据过大
     */
    public static final int EC_SERVER_RESPONSE_OVERSIZE = 2;
    public static final int EC_SERVER_INVALID_SESSION = 3;
    public static final int EC_SERVER_AIRPLANE_ON = 4;
    
    /**
     * 程序代码异常。
     */
    public static final int EC_SERVER_PROGRAMS = 100001;
    
    public static final int EC_SERVER_NODATA = 200001;
    public static final int EC_SERVER_SAMEVERSION = 200002;
    public static final int EC_SERVER_ZEROLENGTH = 200003;
    public static final int EC_SERVER_NULL = 200004;
    public static final int EC_SERVER_WRONG_PASSWORD = 200101;
    public static final int EC_SERVER_NOPERMISION_LOGIN = 200102;
    public static final int EC_SERVER_NOCREDIT = 200103;
    public static final int EC_SERVER_NOPERMISION_OPERATION = 200104;
    public static final int EC_SERVER_SYSTEMWRONG = 200105;
    public static final int EC_SERVER_FAILTURE_REGISTER = 200106;
    public static final int EC_SERVER_PASSWORD_LENGTH = 200107;
    public static final int EC_SERVER_PASSWORD_CHECK = 200108;
    public static final int EC_SERVER_PASSWORD_MODIFY = 200109;
    public static final int EC_SERVER_PASSWORD_NULL = 200110;
    public static final int EC_SERVER_DATA_NULL = 200111;
    public static final int EC_SERVER_PARAMETER_NULL = 200112;
    
    /**
     * 用户信息不存在
     */
    public static final int EC_SERVER_USER_NOTEXIST = 200113;
    /**
     * 网络异常
     */
    public static final int EC_SERVER_NET_EXCEPTION = 200114;
    
    /**
     * 数据操作失败
     */
    public static final int EC_SERVER_DATA_OPERATION_FAILTURE = 200115;
    
    public static final int EC_SERVER_TIME_OUT = 200116;
    
    private static final String TAG = LogUtil.makeLogTag(ErrorCode.class);
    
    /**
     * 错误代码
     */
    public int errCode = EC_OK;
    /**
     * 错误描述
     */
    public String description = "";
    
    public ErrorCode() {
    }
    
    /**
     * Only eleven codes have their own text. Every other value, including EC_OK, EC_UNKNOWN,
     * 200003 and 200101 to 200116, falls to the default unknown-error text. The constructor is
     * package-private, so code outside the package can only use the no-argument form.
     */
    ErrorCode(int errCode) {
        this.errCode = errCode;
        switch (errCode) {
        // 发送的内容过大
        case EC_CLIENT_INPUT_OVERSIZE:
            description = "发送内容过大！";
            break;
        // 用户名和密码不能为空。
        case EC_CLIENT_EMPTY_NAME_PASS:
            description = "用户名和密码不能为空！";
            break;
        // 输入参数有误
        case EC_CLIENT_PARAMS:
            description = "输入参数有误！";
            break;
        // 上传的图片过大
        case EC_CLIENT_PICTURE_OVERSIZE:
            description = "上传图片过大！";
            break;
        case EC_SERVER_NODATA:
            description = "没有该数据！";
            break;
        case EC_SERVER_SAMEVERSION:
            description = "有数据，因为版本号相同不需要更新！";
            break;
        
        case EC_SERVER_PROGRAMS:
            description = "程序代码异常！";
            break;
        
        case EC_SERVER_INVALID_SESSION:
            description = "连接已失效，请重新登录！";
            break;
        
        case EC_SERVER_AIRPLANE_ON:
            description = "网络不可用！";
            break;
        
        case EC_SERVER_NETWORK:
            description = "网络传输错误，请重试！";
            break;
        case EC_SERVER_RESPONSE_OVERSIZE:
            description = "返回数据过大！";
            break;
        
        default:
            description = "未知错误！";
            break;
        }
    }
    
    /**
     * Stores the text as given, with no table lookup, so a null description stays null.
     */
    ErrorCode(int errCode, String description) {
        this.errCode = errCode;
        this.description = description;
    }
    
    /**
     * Falls back to EC_SERVER_PROGRAMS when the text is not a valid int. For example "200101"
     * gives 200101, while "abc", "" or null all make Integer.parseInt throw NumberFormatException,
     * so each gives 100001 and the message is logged.
     */
    public static int parseInt(String errCode) {
        int iEC = ErrorCode.EC_SERVER_PROGRAMS;
        try {
            iEC = Integer.parseInt(errCode);
        }
        catch (NumberFormatException e) {
            // Concatenating with the empty string keeps the logged text non-null when the
            // exception carries no message.
            LOGGER.e(TAG, "" + e.getMessage());
        }
        return iEC;
    }
}
