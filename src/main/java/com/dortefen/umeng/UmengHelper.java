/*
 * Forwards app lifecycle calls to whatever object is registered under the "umeng" key in the
 * WubaThirdLibInject registry singleton. initUmeng has to run first: it creates the implementation
 * by class name, registers it, then initializes it. Until that has happened, onResume, onPause and
 * destroy only log. Each method catches any Exception and logs it, so a missing class or a failed
 * cast never reaches the caller.
 */
package com.dortefen.umeng;

import android.content.Context;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.third.IThirdCommon;
import com.dortefen.commons.third.WubaThirdLibInject;

public class UmengHelper {
    private final static String TAG = "a";

    public static void onResume(Context context) {
        try {
            // The registry is looked up on every call and nothing is cached here, so a later
            // registration by initUmeng takes effect on the next call.
            if (WubaThirdLibInject.getInstance().containsThirdCommon("umeng")) {
                ((IThirdCommonUMeng) WubaThirdLibInject
                        .getInstance().getThirdCommon("umeng"))
                        .onResume(context);
                LOGGER.d(TAG,"has umeng onResume");
            }else{
                LOGGER.d(TAG,"no umeng onResume");
            }
        } catch (Exception e) {
            LOGGER.e(TAG,"onResume",e);
        }
    }

    public static void onPause(Context context) {
        try {
            if (WubaThirdLibInject.getInstance().containsThirdCommon("umeng")) {
                ((IThirdCommonUMeng) WubaThirdLibInject.getInstance()
                        .getThirdCommon("umeng"))
                        .onPause(context);
                LOGGER.d(TAG,"has umeng onPause");
            }else{
                LOGGER.d(TAG,"no umeng onPause");
            }
        } catch (Exception e) {
            LOGGER.e(TAG,"onPause",e);
        }
    }

    public static void initUmeng(Context context) {
        try {
            // Returns early when an object is already registered, so repeated calls neither create
            // a second instance nor run its initUmeng again.
            if (WubaThirdLibInject.getInstance().containsThirdCommon("umeng")) {
                LOGGER.d(TAG,"umeng has init");
                return;
            }

            // The class is loaded by name at run time. If it is absent, a ClassNotFoundException
            // is thrown and handled by the catch below.
            IThirdCommon item = (IThirdCommon) Class.forName(
                    "com.dortefen.manufacture.IThirdCommonUMengImpl").newInstance();

            if (item == null) {
                return;
            }

            WubaThirdLibInject.getInstance().register("umeng", item);

            // The call goes through the IThirdCommonUMeng cast. A registered item that does not
            // implement it throws ClassCastException, which is only logged.
            if (WubaThirdLibInject.getInstance().containsThirdCommon("umeng")) {
                ((IThirdCommonUMeng) WubaThirdLibInject.getInstance()
                        .getThirdCommon("umeng"))
                        .initUmeng(context);
                LOGGER.d(TAG,"has umeng init");
            }else{
                LOGGER.d(TAG,"no umeng init");
            }
        } catch (Exception e) {
            LOGGER.e(TAG,"initUmeng",e);
        }
    }
    
    public static void destroy(Context context) {
        try {
            if (WubaThirdLibInject.getInstance().containsThirdCommon("umeng")) {
               ((IThirdCommonUMeng) WubaThirdLibInject.getInstance()
                        .getThirdCommon("umeng"))
                        .destroy(context);
                LOGGER.d(TAG,"has umeng destroy");
            }else{
                LOGGER.d(TAG,"no umeng destroy");
            }
        } catch (Exception e) {
            LOGGER.e(TAG,"onDestroy",e);
        }
    }
}
