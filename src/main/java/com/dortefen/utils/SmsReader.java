/*
 * Listens for incoming SMS broadcasts and reports verification codes found in them. register
 * creates a receiver for the SMS-received actions and unregister removes it; the registered flag
 * makes a repeated call of either one do nothing. On each broadcast the receiver parses the PDUs
 * and takes the first message whose body contains a fixed keyword. It then runs smsPattern over
 * that body and passes every match to the callback.
 */
package com.dortefen.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import com.dortefen.commons.log.LOGGER;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 短信验证码读取类，读取到短信的内容后通过回调返回匹配到的验证码
 */

public class SmsReader {

    private Context mContext;
    private SmsCodeCallback callback;
    private String smsPattern;
    private SmsBroadcastReceiver receiver;
    /**
     * Guards both register and unregister, since unregistering a receiver that is not registered
     * throws IllegalArgumentException.
     */
    private boolean registered;

    public SmsReader(Context context, SmsCodeCallback callback, String smsPattern) {
        mContext = context;
        this.smsPattern = smsPattern;
        this.callback = callback;
    }

    public void register() {
        if (!registered) {
            receiver = new SmsBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.provider.Telephony.SMS_RECEIVED");
            filter.addAction("DATA_SMS_RECEIVED_ACTION");
            // 1000 is the highest priority an app filter can request, so this receiver is offered
            // ordered broadcasts early.
            filter.setPriority(1000);
            mContext.registerReceiver(receiver, filter);
            registered = true;
        }
    }

    public void unregister() {
        if (registered) {
            mContext.unregisterReceiver(receiver);
            registered = false;
        }
    }

    /**
     * Inner class, so it reads the enclosing reader's smsPattern and callback at delivery time.
     */
    public class SmsBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isMatchSms = false;
            SmsMessage[] msg = null;
            Bundle bundle = intent.getExtras();
            // Broadcasts without a pdus extra end here, without the no-match log.
            if (bundle.get("pdus") != null) {
                // 接收由SMS传过来的数据
                Object[] pdusObj = (Object[]) bundle.get("pdus");
                // 每个pdu对应一条短信
                msg = new SmsMessage[pdusObj.length];
                for (int i = 0; i < pdusObj.length; i++) {
                    // 将Object对象转换为byte数组
                    byte[] buf = (byte[]) pdusObj[i];
                    // 调用frameworks里的类生成SmsMessage对象
                    msg[i] = SmsMessage.createFromPdu(buf);
                    // Only the first message containing the keyword is searched. The loop breaks
                    // after it whether or not the regex matched, so later PDUs are not parsed.
                    if (!TextUtils.isEmpty(msg[i].getMessageBody())
                            && msg[i].getMessageBody().contains("示例生活网")) {
                        // smsPattern is compiled for each matching message, so a null or invalid
                        // pattern fails here rather than in the constructor.
                        Pattern pattern = Pattern.compile(smsPattern);
                        Matcher matcher = pattern.matcher(msg[i].getMessageBody());
                        // Reports every match: with pattern \d{6} and body "code 123456, ref
                        // 654321" the callback gets 123456, then 654321.
                        while (matcher.find()) {
                            if (callback != null) {
                                callback.onCodeMatched(matcher.group());
                            }
                            isMatchSms = true;
                        }
                        break;
                    }
                }
            } else {
                return;
            }

            // Also logged when no message held the keyword.
            if (!isMatchSms) {
                LOGGER.d("dxb", "SmsBroadcastReceiver 正则" + smsPattern + "没有识别出验证码");
            }
        }
    }

    /**
     * Receives each matched substring, on the thread that delivers the broadcast.
     */
    public interface SmsCodeCallback {
        void onCodeMatched(String sms);
    }


}
