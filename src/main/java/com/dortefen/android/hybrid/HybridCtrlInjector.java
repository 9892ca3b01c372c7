/*
 * Process-wide registry from action names to WebActionHandler classes, guarded by a fixed set of
 * built-in action names. registerAction checks a new name against HybridManager's aliases, the
 * existing entries and, depending on HybridManager.isOnline, the reserved set before storing it.
 * getActionClass is the lookup HybridCtrlFetcher uses to build handlers.
 */
package com.dortefen.android.hybrid;

import com.dortefen.android.hybrid.ui.WebActionHandler;
import com.dortefen.android.hybrid.util.HybridException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class HybridCtrlInjector {

    /**
     * Filled only by registerAction. A stored name is never replaced, because a second
     * registration throws.
     */
    private HashMap<String, Class<? extends WebActionHandler>> actionMap;

    // 内置保留的 action
    private HashSet<String> reservedActions;

    private void initReservedActions() {
        reservedActions = new HashSet<String>(40);
        reservedActions.add("data_range_input");
        reservedActions.add("device_event");
//        对话框
        reservedActions.add("dialog");
        reservedActions.add("extend_btn");
        reservedActions.add("get_clipboard");
//        获取状态栏
        reservedActions.add("get_status_bar");
//        返回
        reservedActions.add("goback");
//        输入框
        reservedActions.add("haw_input");
//        输入框
        reservedActions.add("comment_input_box");
//        更新进度
        reservedActions.add("publish_input_progress");
//        是否已安装应用
        reservedActions.add("is_install_app");
//        安装
        reservedActions.add("install_app");
//        设置左侧button栏
        reservedActions.add("set_left_btn");
//        进度条管理
        reservedActions.add("loadingbar");
//        定位权限
        reservedActions.add("check_location_setting");
//        是否已经登录
        reservedActions.add("islogin");
//        打开相应的app
        reservedActions.add("open_app");
//        关闭
        reservedActions.add("page_finish");
//        加载
        reservedActions.add("reload");
//        重连
        reservedActions.add("retry");
//        设置复制板
        reservedActions.add("set_clipboard");
//        设置状态栏
        reservedActions.add("set_status_bar");
//        设置标题
        reservedActions.add("set_title");
//        单选按钮
        reservedActions.add("single_selector");
//        吐司
        reservedActions.add("toast");
        reservedActions.add("toggle_title_panel");
//        系统键盘
        reservedActions.add("sys_keyboard");
//        振动
        reservedActions.add("vibrate");
    }

    /**
     * Returns the live set rather than a copy, so callers that modify it change what
     * registerAction treats as reserved.
     */
    public Set<String> getReservedActions() {
        return reservedActions;
    }

    private HybridCtrlInjector() {
        actionMap = new HashMap<String, Class<? extends WebActionHandler>>();
        initReservedActions();
    }

    public static HybridCtrlInjector getInstance() {
        return InjectorHolder.INSTANCE;
    }

    public HybridCtrlInjector registerAction(String action, Class<? extends WebActionHandler> ctrlCls) {
        // Alias names are checked first and rejected with IllegalStateException, before the
        // duplicate checks run.
        if (HybridManager.getInstance().getActionAliases().containsKey(action)) {
            throw new IllegalStateException(action + " has used in aliasActions");
        }
        boolean isDebug = HybridManager.getInstance().isOnline();
        // When isDebug (the isOnline result) is true, only names already in actionMap are
        // rejected; when it is false, reserved names are rejected as well. For example,
        // registering "toast" for the first time succeeds only if isOnline() returns true. Each
        // failure is reported through sendEvent and thrown as HybridException.
        if (actionMap.containsKey(action) && isDebug
                || (actionMap.containsKey(action) || reservedActions.contains(action)) && !isDebug) {
            HybridManager.getInstance().sendEvent(HybridCtrlInjector.class,
                    "register action failed: actionMap contains action, action=", action);
            throw new HybridException("HybridCtrlInjector", action);
        }
        actionMap.put(action, ctrlCls);

        // Returning this allows chained registerAction calls.
        return this;
    }

    public Class<? extends WebActionHandler> getActionClass(String action) {
        return actionMap.get(action);
    }

    /**
     * The JVM initializes this holder class once, on the first getInstance call, and that creates
     * the single instance.
     */
    private static class InjectorHolder {
        private static final HybridCtrlInjector INSTANCE = new HybridCtrlInjector();
    }
}
