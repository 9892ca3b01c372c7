/*
 * Picks the operator implementation that matches the device SIM and caches one instance per
 * operator type in a process-wide singleton. getOperator reads the type from DeviceInfo and
 * rejects 4 and 5. getOperatorByType creates the telecom (1), mobile (2) or unicom (3) operator on
 * first request and returns the cached one afterwards. Operators are not initialized here, so
 * callers must run init before any request.
 */
package com.dortefen.xxzl.ianus.fastlogin.operator;

import android.content.Context;
import android.util.Log;

import com.dortefen.xxzl.ianus.fastlogin.operator.mobile.MobileOperator;
import com.dortefen.xxzl.ianus.fastlogin.operator.telecom.TelecomOperator;
import com.dortefen.xxzl.ianus.fastlogin.operator.unicom.UnicomOperator;
import com.dortefen.xxzl.ianus.fastlogin.util.DeviceInfo;
import com.dortefen.xxzl.ianus.fastlogin.util.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * 根据sim卡信息，返回对应的{@link BaseOperator}，并维持一个引用
 */

public class OperatorManager {
    /**
     * Keyed by operator type; each entry is created once and then reused.
     */
    private Map<Integer, BaseOperator> operators = new HashMap<>();

    /**
     * The class lock ensures only one instance is created even when the first calls race.
     */
    public static OperatorManager getInstance() {
        synchronized (OperatorManager.class) {
            if (instance == null) {
                instance = new OperatorManager();
            }
        }
        return instance;
    }

    private static OperatorManager instance;

    public BaseOperator getOperator(Context context) {
        int type = DeviceInfo.getOperatorType(context);
        Logger.log("OperatorManager", "getOperator: type " + type);
        if (type == 5 || type == 4) {
            Log.d("OperatorManager", "getOperator: fail to get opertor type");
            return null;
        }
        return getOperatorByType(type);
    }

    public BaseOperator getOperatorByType(int type) {
        switch (type) {
            case 1:
                if (!operators.containsKey(type)) {
                    operators.put(type, new TelecomOperator());
                }
                break;
            case 2:
                if (!operators.containsKey(type)) {
                    operators.put(type, new MobileOperator());
                }
                break;
            case 3:
                if (!operators.containsKey(type)) {
                    operators.put(type, new UnicomOperator());
                }
                break;
            // Any type other than 1, 2 or 3 returns null and nothing is cached.
            default:
                return null;
        }
        return operators.get(type);
    }


}
