/*
 * Turns Chinese text into lowercase pinyin without tones using pinyin4j, and separately clears
 * references an InputMethodManager holds to views of a given context. The output format is set
 * once per instance in the constructor and reused by every toPinyin call.
 */
package com.dortefen.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.dortefen.commons.log.LOGGER;

import java.lang.reflect.Field;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

public class PinyinConverter {
    private static final String TAG = "PinyinUitls";

    private final HanyuPinyinOutputFormat pinyinFormat = new HanyuPinyinOutputFormat();

    public PinyinConverter() {

        pinyinFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        pinyinFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        pinyinFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * 汉字转换拼音
     */
    public String toPinyin(String src) {
        LOGGER.d(TAG, "src:" + src);
        String pinyin = null;
        StringBuffer sb = new StringBuffer();
        try {

            char[] chars = src.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                // A null array means the character has no pinyin, so it is kept as is; otherwise
                // the first reading is used.
                String[] temp = PinyinHelper.toHanyuPinyinStringArray(chars[i], pinyinFormat);
                if (temp == null) {
                    sb.append(chars[i]);
                } else if (i == 0 && ("长安".equals(src) || "长城".equals(src) || "长丰".equals(src)) && temp.length > 1) {
                    sb.append(temp[1]);
                } else {
                    sb.append(temp[0]);
                }
            }
            pinyin = sb.toString();
            // If the result starts with an ASCII capital, the whole string is lowercased, so "Abc"
            // becomes "abc".
            if (Character.toString(pinyin.charAt(0)).matches("[A-Z]*")) {
                pinyin = pinyin.toLowerCase();
            }
        } catch (Exception e) {
            // An empty src fails at charAt(0) after pinyin has been set to "", so "" is returned.
            // A null src fails earlier and returns null.
            LOGGER.e(TAG, e.getLocalizedMessage(), e);
        } catch (Error e) {
            LOGGER.e(TAG, e.getLocalizedMessage(), e);
        }
        LOGGER.d(TAG, "src:" + src + ",pinyin:" + pinyin);
        return pinyin;
    }

    /**
     * 解决InputMethodManager的内存泄露
     */
    public static void fixInputMethodLeak(Context destContext) {
        // Each of the three named fields is read by reflection and set to null only when it holds
        // a View whose context is the same object as destContext. A field that is missing or
        // cannot be accessed has its stack trace printed and is skipped.
        if (destContext == null) return ;
        InputMethodManager imm = (InputMethodManager)destContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return ;
        String [] arr = new String[]{"mCurRootView","mServedView","mNextServedView"};
        Field f;
        Object obj_get;
        for (int i = 0;i < arr.length;i ++){
            String param = arr[i];
            try{
                f = imm.getClass().getDeclaredField(param);
                if (!f.isAccessible()) f.setAccessible(true);
                obj_get = f.get(imm);
                if(obj_get != null && obj_get instanceof View){
                    View v_get = (View)obj_get;
                    if (v_get.getContext() == destContext){
                        f.set(imm,null);
                    }
                }
            }catch(Throwable t){
                t.printStackTrace();
            }
        }
    }
}
