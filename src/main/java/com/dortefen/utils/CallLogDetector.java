/*
 * Tracks one outgoing call to a stored number, then reads the system call log to decide whether
 * that call went unanswered. startTracking stores the number, marks a call as pending and
 * registers CallStateListener, which sets userHasCall when the phone goes from off-hook back to
 * idle. checkNoAnswerCall is called afterwards: once isCallFinished agrees, it reads the newest
 * call-log row for that number, keeps its duration and a record string, and sets noAnswer or
 * callDurationExceeded, then clears both call flags. stopCallListener unregisters the listener and
 * clears callDurationExceeded, and the remaining helpers give date strings and per-key feedback
 * counters kept in shared preferences.
 */
package com.dortefen.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dortefen.EnvironmentConfig;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.frame.parse.beans.TelBean;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CallLogDetector {
    private final static String TAG = "n";
    private Context mContext;

    private TelephonyManager telephonyManager;
    private CallStateListener phoneListener;
    private boolean hasCall;
    private TelBean telBean;
    private String callRecord;

    private String phoneNum;
    /**
     * Threshold in seconds: an outgoing call-log duration strictly greater than this sets
     * callDurationExceeded. It starts at 5 and setDuration only replaces it with a positive value.
     */
    private int minDuration = 5;
    private boolean userHasCall;
    /**
     * Duration of the newest matching call-log row as a decimal string; it stays "0" until a row
     * has been read.
     */
    private String lastDuration = "0";

    /**
     * Static, so all instances and listeners share it; it holds 0 for idle, 1 for ringing and 2
     * for off-hook, after the last event.
     */
    private static int callState;
    /**
     * Consumed once: checkNoAnswerCall returns true for it and resets it in the same call.
     */
    private boolean noAnswer;
    /**
     * Set by checkNoAnswerCall and cleared only by stopCallListener, so it stays true across later
     * checks until the listener is stopped.
     */
    private boolean callDurationExceeded;

    public CallLogDetector(Context context) {
        this.mContext = context;
        phoneListener = new CallStateListener();
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public String getCallRecord() {
        return callRecord;
    }

    public void setCallRecord(String callRecord) {
        this.callRecord = callRecord;
    }

    /**
     * Zero or negative values are ignored and the previous threshold is kept.
     */
    public void setDuration(int duration) {
        if (duration > 0) {
            this.minDuration = duration;
        }
    }

    public String getLastDuration() {
        return lastDuration;
    }

    public void setLastDuration(String lastDuration) {
        this.lastDuration = lastDuration;
    }

    /**
     * Receives events only while startTracking has it registered with LISTEN_CALL_STATE.
     */
    class CallStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    // Only off-hook followed by idle counts as a finished user call. OFFHOOK
                    // stores 2, and the next IDLE sees 2, sets userHasCall and resets the state to
                    // 0. Ringing followed by idle, a missed incoming call, leaves userHasCall
                    // unchanged.
                    if (callState == 2) {
                        userHasCall = true;//去电

                    }
                    callState = 0;
                    LOGGER.d(TAG, "CALL_STATE_IDLE");
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    callState = 1;
                    LOGGER.d(TAG, "CALL_STATE_RINGING,incomingNumber:" + incomingNumber);
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    callState = 2;
                    LOGGER.d(TAG, "CALL_STATE_OFFHOOK");
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    }

    /**
     * Returns true only when the newest call-log row for phoneNum is an outgoing call with
     * duration 0. Past the empty-number check, every path clears hasCall and userHasCall, so a
     * second call without a new startTracking returns false.
     */
    public boolean checkNoAnswerCall() {
        LOGGER.d(TAG, "mHasCall:" + hasCall + ",mUserHasCall:" + userHasCall);
        if (TextUtils.isEmpty(phoneNum)) {
            return false;
        }
        // When the call is not yet judged finished, the log is not queried, but the flags below
        // are still cleared.
        if (isCallFinished()) {
            Cursor cursor = null;
            try {
                ContentResolver cr = mContext.getContentResolver();
                // Filters on the exact number and sorts newest first, so moveToFirst reads the
                // most recent call.
                cursor = cr.query(CallLog.Calls.CONTENT_URI,
                        new String[]{CallLog.Calls.NUMBER, CallLog.Calls.DURATION, CallLog.Calls.TYPE, CallLog.Calls.DATE},
                        CallLog.Calls.NUMBER + "= ?",
                        new String[]{phoneNum}, CallLog.Calls.DATE + " DESC");
                LOGGER.d("demouser", "cursor==null:" + (cursor == null));
                String strNumber;
                if (cursor != null && cursor.moveToFirst()) {
                    strNumber = cursor.getString(0);
                    long duration = cursor.getLong(1);
                    int type = cursor.getInt(2);
                    long time = cursor.getLong(3);
                    // Set from the newest row whatever its type. The record has the form
                    // number-dateMillis-durationSeconds, for example "123-1000-7".
                    setLastDuration(duration + "");
                    setCallRecord(strNumber + "-" + time + "-" + duration);

                    // Incoming or missed rows leave both flags unchanged. With minDuration 5, a
                    // 3-second outgoing call changes neither flag, while a 6-second call clears
                    // noAnswer and sets callDurationExceeded.
                    if (!TextUtils.isEmpty(strNumber) && CallLog.Calls.OUTGOING_TYPE == type) {
                        if (duration == 0) {
                            noAnswer = true;
                        } else if (duration > 0 && duration > minDuration) {
                            noAnswer = false;
                            callDurationExceeded = true;
                        }
                    }
                    LOGGER.d(TAG, "duration:" + duration + ",strNumber:" + strNumber);
                }

            } catch (Exception e) {
                // Any exception from the query or the reads is logged and swallowed, so control
                // falls through to the flag reset and the method returns false unless noAnswer was
                // set earlier.
                LOGGER.e(TAG, "read calllog", e);
            } finally {
                if (cursor != null) {
                    // The cursor is closed even after a failed read, and a failure while closing
                    // is only logged.
                    try {
                        cursor.close();
                    } catch (Exception e2) {
                        LOGGER.e(TAG, "read calllog close cursor", e2);
                    }
                }
            }
        }
        hasCall = false;
        userHasCall = false;
        if (noAnswer) {
            noAnswer = false;
            return true;
        }
        return false;
    }

    // 结束监听
    public void stopCallListener() {
        // Unregisters whether or not checkNoAnswerCall has already cleared hasCall.
        telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        callDurationExceeded = false;
    }

    public boolean isCallDurationExceeded() {
        return callDurationExceeded;
    }

    /**
     * 去电，是否接听某些手机为接听并没有到挂断状态
     * <p>
     * userHasCall 只监听去电，有些手机为接听不会回调挂断但是photoState是IDLE状态，无法区分呼入状态
     */
    private boolean isCallFinished() {
        // With skipUserCallCheck, a pending startTracking alone counts as finished; otherwise the
        // listener must also have seen off-hook followed by idle.
        if (EnvironmentConfig.skipUserCallCheck) {
            return hasCall;
        } else {
            if (hasCall && userHasCall) {
                return true;
            }
        }
        return false;
    }

    /**
     * Must run before checkNoAnswerCall. A bean with an empty phone number makes every later check
     * return false.
     */
    public void startTracking(TelBean bean) {

        hasCall = true;
        this.telBean = bean;
        this.phoneNum = bean.getPhoneNum();

        telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);

    }

    /**
     * Formats today's date in the device's default time zone as yyyy-MM-dd.
     */
    public String getToday() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(new Date());
    }

    /**
     * True only when the stored count is exactly 10, so a count of 11 returns false.
     */
    public boolean isFeedbackLimitReached(String feedbackFingerprint) {
        return PublicPreferencesUtils.getIntFeedBack(feedbackFingerprint) == 10;
    }

    /**
     * Calendar rolls over month and year, so on the first of March this gives the last day of
     * February.
     */
    public String getYesterday() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        LOGGER.d("demouser", "**getYesterday--" + format.format(calendar.getTime()));
        return format.format(calendar.getTime());
    }

    /**
     * Adds one to the count stored under the key, the same counter that isFeedbackLimitReached
     * compares with 10.
     */
    public void increaseFeedbackCount(String feedbackFingerprint) {
        int clickCount = PublicPreferencesUtils.getIntFeedBack(feedbackFingerprint) + 1;
        PublicPreferencesUtils.saveIntFeedBack(feedbackFingerprint, clickCount);
    }

    /**
     * For example, "ad7" gives "ad7_feedback".
     */
    public String getFeedbackKey(String adId) {
        return adId + "_feedback";
    }

    /**
     * True when the boolean stored under the key is false.
     */
    public boolean isFeedbackAbsent(String controllerKey) {
        return !PublicPreferencesUtils.getBooleanFeedBack(controllerKey);
    }

    /**
     * Sorts positive seconds into buckets: 1 to 5 gives 5, 6 to 10 gives 10, 11 to 60 gives 60,
     * and anything above 60 gives 61, so 7 becomes 10. Zero or negative input is returned
     * unchanged.
     */
    private long normalizeDuration(long duration) {
        if (duration > 0) {
            if (duration <= 5) {
                return 5;
            } else if (duration <= 10) {
                return 10;
            } else if (duration <= 60) {
                return 60;
            } else {
                return 61;
            }
        }
        return duration;
    }
}
