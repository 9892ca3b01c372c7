/*
 * Base for parsed web action beans: it holds the action name, lets subclasses validate their
 * fields through check, and provides help text. judgeValueLegal runs three stages in order and
 * stops at the first failure: empty value, then type, then membership in an allowed list. Each
 * failure produces a WebActionErr with its own code, and a null result means the value passed.
 */
package com.dortefen.android.web.parse;

import android.text.TextUtils;

import com.dortefen.android.web.parse.beans.ActionMarker;

import java.io.Serializable;
import java.util.Arrays;

public abstract class ActionBean implements ActionMarker, Serializable {

    private static final long serialVersionUID = 1L;

    public String getAction() {
        return action;
    }

    private final String action;

    public ActionBean(String action) {
        this.action = action;
    }

    /**
     * Uses TextUtils.isEmpty, so an empty string is reported exactly like null.
     */
    private WebActionErr judgeValueNull(String key,String value){

        if(TextUtils.isEmpty(value)){
            return new WebActionErr(WebActionErr.VALUE_NULL , WebActionErr.valueNullErrMsg(key));
        }

        return null;
    }

    protected WebActionErr judgeValueLegal(String key, String value, WebActionErr.ValueType valueType, String... allowValues){
        WebActionErr valueNullErr = judgeValueNull(key, value);
        if(valueNullErr != null){
            return valueNullErr;
        }
        // BOOLEAN accepts true or false in any letter case. INT accepts only ASCII digits, so a
        // sign or a decimal point fails, and there is no length limit. UNLIMITED skips this stage.
        if(valueType == WebActionErr.ValueType.BOOLEAN){
            String lowerValue = value.toLowerCase();
            if(!lowerValue.equals("true") && !lowerValue.equals("false")){
                return new WebActionErr(WebActionErr.VALUE_TYPE_ERR,"the value type of " + key + " must be boolean, cur value is" + value);
            }
        }else if (valueType == WebActionErr.ValueType.INT){
            if(!value.matches("[0-9]+")){
                return new WebActionErr(WebActionErr.VALUE_TYPE_ERR,"the value type of " + key + " must be int, cur value is" + value);
            }
        }

        // When allowValues is null or empty, any value that passed the earlier stages is legal.
        if(allowValues == null || allowValues.length == 0){
            return null;
        }

        // Matching is exact and case-sensitive: the value TRUE with BOOLEAN and allowed values
        // true and false passes the type stage but returns VALUE_WRONG here.
        for(int i = 0 ; i < allowValues.length; i++){
            if(value.equals(allowValues[i])){
                return null;
            }
        }

        return new WebActionErr(WebActionErr.VALUE_WRONG,WebActionErr.valueWrongErrMsg(key,value,allowValues));
    }

    protected WebActionErr judgeValueLegal(String key, String value, String... allowValues){
        return judgeValueLegal(key,value,WebActionErr.ValueType.UNLIMITED,allowValues);
    }

    protected abstract WebActionErr check();

    /**
     * Final entry point, so callers always reach the subclass check.
     */
    public final WebActionErr checkWebAction(){
        return check();
    }

    public abstract String help();

    /**
     * Strips newline characters from the help text and leaves other whitespace in place.
     */
    public String getHelp() {
        return help().replaceAll("\n", "");
    }

    public static class WebActionErr{

        /**
         * Codes 1 to 3 come from judgeValueLegal; codes 4 and 5 are not produced in this class.
         */
        public static final int VALUE_NULL = 1;
        public static final int VALUE_TYPE_ERR = 2;
        public static final int VALUE_WRONG = 3;
        public static final int PARSE_ERR = 4;
        public static final int PROTOCOL_DEAL_EXCEPTION = 5;

        public int errType;
        public String errMsg;

        public WebActionErr(int errType, String errMsg) {
            this.errType = errType;
            this.errMsg = errMsg;
        }

        /**
         * Multi-line message listing the possible causes of an empty value.
         */
        public static String valueNullErrMsg(String key){
            return "the value of " + key + " is null, three reasons may cause this:\n" +
                    "1. your protocol doesn't include this key;\n" +
                    "2. the value of this key given by you is null;\n" +
                    "3. the key is wrong.";
        }

        public static String valueWrongErrMsg(String key,String value,String... allowedValues){
            return "the value of " + key + " is wrong, current value is " + value
                    + " ,the correct value should be one of " + Arrays.toString(allowedValues);
        }

        public static enum ValueType{
            INT,
            BOOLEAN,
            UNLIMITED
        }

    }
}
