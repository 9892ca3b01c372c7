/*
 * Turns the doTask response JSON into a TaskCenterBean and serves as the parser for
 * CoinRefreshTask's request. An empty or null response yields null, and malformed JSON throws
 * JSONException. Missing fields take the opt defaults: an empty string for text and 0 for numbers.
 */
package com.dortefen.activity.taskcenter;

import android.text.TextUtils;

import com.dortefen.commons.entity.BaseType;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.network.parser.AbstractParser;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskCenterParser extends AbstractParser<TaskCenterParser.TaskCenterBean> {
    public static final String TAG = "TaskCenterPaser";

    @Override
    public TaskCenterBean parse(String response) throws JSONException {
        LOGGER.d(TAG, "content=" + response);
        if (TextUtils.isEmpty(response)) {
            return null;
        }

        TaskCenterBean taskCenterBean = new TaskCenterBean();
        JSONObject jsonObject = new JSONObject(response);
        // optString returns "" for an absent key. optInt returns 0 for an absent or non-numeric
        // value and converts numeric strings, so "5" becomes 5.
        taskCenterBean.ret = jsonObject.optString("ret");
        taskCenterBean.medalToast = jsonObject.optString("medalToast");
        taskCenterBean.toastType = jsonObject.optInt("toastType");
        taskCenterBean.taskId = jsonObject.optInt("taskId");
        taskCenterBean.score = jsonObject.optInt("score");
        taskCenterBean.taskName = jsonObject.optString("taskName");
        taskCenterBean.taskToast = jsonObject.optString("taskToast");
        return taskCenterBean;
    }

    /**
     * As a non-static inner class, each bean holds a reference to the parser instance that built
     * it.
     */
    class TaskCenterBean implements BaseType {

        public String ret;
        public String medalToast;
        public int toastType;
        public int taskId;
        public int score;
        public String taskName;
        public String taskToast;

        @Override
        public String toString() {
            return "TaskCenterBean{" +
                    "taskId=" + taskId +
                    ", toastType=" + toastType +
                    ", ret='" + ret + '\'' +
                    ", medalToast='" + medalToast + '\'' +
                    ", score='" + score + '\'' +
                    ", taskName='" + taskName + '\'' +
                    ", taskToast='" + taskToast + '\'' +
                    '}';
        }
    }
}
