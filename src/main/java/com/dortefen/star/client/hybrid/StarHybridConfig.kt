/*
 * Supplies the Hybrid web container with this app's settings through the Hybrid.HybridConfig
 * overrides. These cover the handler class for each named web action, login state, request
 * cookies, event and debug logging, the base url, the network object, and the classes used for
 * title bar menus, scheme checks and back handling. The class keeps only the application context,
 * which buildCookies and reportEvent use in place of the context they receive, and one
 * WebBackHandler created with the config. Several hooks return null, false or an empty map, and
 * onExit does nothing.
 */
package com.dortefen.star.client.hybrid

import android.app.Activity
import android.content.Context
import com.dortefen.actionlog.client.ActionLogUtils
import com.dortefen.android.hybrid.Hybrid
import com.dortefen.android.hybrid.ui.BackHandler
import com.dortefen.android.hybrid.ui.LoadingViewProvider
import com.dortefen.android.hybrid.ui.ProgressViewProvider
import com.dortefen.android.hybrid.ui.SchemeHandler
import com.dortefen.android.hybrid.ui.TitleBar2
import com.dortefen.android.hybrid.ui.TitleBarFactory
import com.dortefen.android.hybrid.ui.WebActionHandler
import com.dortefen.android.web.parse.ActionBean
import com.dortefen.android.web.webview.IRequsetMonitor
import com.dortefen.commons.AppCommonInfo
import com.dortefen.commons.WubaSettingCommon
import com.dortefen.commons.utils.PublicPreferencesUtils
import com.dortefen.frame.parse.action.AuthSdkAction
import com.dortefen.frame.parse.action.CommonGetLocalDataHandler
import com.dortefen.frame.parse.action.DeviceFingerPrintCtrl
import com.dortefen.frame.parse.action.GetPositionCtrl
import com.dortefen.frame.parse.action.PayAction
import com.dortefen.frame.parse.action.RechargeAction
import com.dortefen.frame.parse.action.ShowPicAction
import com.dortefen.frame.parse.action.StartAVAction
import com.dortefen.frame.parse.action.StartChatAction
import com.dortefen.frame.parse.action.ThirdUnbindAction
import com.dortefen.frame.parse.action.ToastAction
import com.dortefen.hybird.AppIntentChecker
import com.dortefen.hybird.TitleBarCreator
import com.dortefen.hybird.WebBackHandler
import com.dortefen.hybrid.action.AccountPasswordLoginCtrl
import com.dortefen.hybrid.action.PhoneVerifyAction
import com.dortefen.hybrid.action.PublishHouseRentCtrl
import com.dortefen.hybrid.action.PublishInputHouseSizeCtrl
import com.dortefen.hybrid.action.PublishFinishAction
import com.dortefen.hybrid.action.PublishDraftAction
import com.dortefen.hybrid.action.SaveImageController
import com.dortefen.hybrid.action.CallbackAction
import com.dortefen.hybrid.action.CancelAlarmCtrl
import com.dortefen.hybrid.action.ChooseHometownController
import com.dortefen.hybrid.action.ChooseJobCtrl
import com.dortefen.hybrid.action.ChooseLocationCtrl
import com.dortefen.hybrid.action.ChooseTradeCtrl
import com.dortefen.hybrid.action.CommonDialogCtrl
import com.dortefen.hybrid.action.CommonPhotoSelectController
import com.dortefen.hybrid.action.CommonTitleCtrl
import com.dortefen.hybrid.action.GetLocalInfoAction
import com.dortefen.hybrid.action.GoBackAction
import com.dortefen.hybrid.action.JobLabelDialogCtrl
import com.dortefen.hybrid.action.JobNameDialogCtrl
import com.dortefen.hybrid.action.LoadingBarAction
import com.dortefen.hybrid.action.LocationSettingAction
import com.dortefen.hybrid.action.LoginInfoAction
import com.dortefen.hybrid.action.LogoutAction
import com.dortefen.hybrid.action.PhoneCodeLoginAction
import com.dortefen.hybrid.action.PageRetryCtrl
import com.dortefen.hybrid.action.PhoneCodeController
import com.dortefen.hybrid.action.PhoneLoginAction
import com.dortefen.hybrid.action.PopPageAction
import com.dortefen.hybrid.action.PublishCommunitySelectCtrl
import com.dortefen.hybrid.action.PublishEducationCtrl
import com.dortefen.hybrid.action.PublishNInputCtrl
import com.dortefen.hybrid.action.PublishPickerSelectAction
import com.dortefen.hybrid.action.PublishProgressController
import com.dortefen.hybrid.action.PublishSelectAction
import com.dortefen.hybrid.action.PublishWorkCtrl
import com.dortefen.hybrid.action.PushEventController
import com.dortefen.hybrid.action.QrScanController
import com.dortefen.hybrid.action.RemindPushCtrl
import com.dortefen.hybrid.action.SearchController
import com.dortefen.hybrid.action.ShareAction
import com.dortefen.hybrid.action.SpeechRecognizerCtrl
import com.dortefen.hybrid.action.ThirdBindAction
import com.dortefen.hybrid.action.ThirdBindStateAction
import com.dortefen.hybrid.action.TitleBarAction
import com.dortefen.hybrid.action.TitleBarSwitchCtrl
import com.dortefen.hybrid.action.UpdateUserInfoAction
import com.dortefen.hybrid.action.WebLogAction
import com.dortefen.hybrid.image.ImageUploadController
import com.dortefen.hybrid.jobpublish.phoneverify.ctrl.JobPhoneVerifyCtrl
import com.dortefen.hybrid.leftbtn.LeftBtnActionHandler
import com.dortefen.hybrid.oldpublishareaselect.PublishAreaSelectAction
import com.dortefen.hybrid.oldpublishcommunityselect.PublishInputAction
import com.dortefen.star.client.hybrid.login.WebLoginAction
import com.dortefen.star.client.hybrid.loginevent.ObserveLoginStateHandler
import com.dortefen.town.login.model.UserSession
import com.dortefen.town.share.ShareNetWork
import com.dortefen.town.supportor.hybrid.ctrls.ChallengeCenterCtrl
import com.dortefen.town.supportor.hybrid.ctrls.CommonInputHandler
import com.dortefen.town.supportor.hybrid.ctrls.CustomReloadCtrl
import com.dortefen.town.supportor.hybrid.ctrls.DeepLinkAdHandler
import com.dortefen.town.supportor.hybrid.ctrls.GetCacheCtrl
import com.dortefen.town.supportor.hybrid.ctrls.OpenSettingsCtrl
import com.dortefen.town.supportor.hybrid.ctrls.PagetransCtrl
import com.dortefen.town.supportor.hybrid.ctrls.Pay58Ctrl
import com.dortefen.town.supportor.hybrid.ctrls.PushPermissionCtrl
import com.dortefen.town.supportor.hybrid.ctrls.PutCacheCtrl
import com.dortefen.town.supportor.hybrid.ctrls.SaveImgCtrl
import com.dortefen.town.supportor.hybrid.ctrls.WxAccessTokenCtrl
import com.dortefen.town.supportor.hybrid.ctrls.WxForceBindCtrl
import com.dortefen.town.supportor.jump.ctrls.CommonTransferHandler
import com.dortefen.town.supportor.log.LogUtil2
import com.dortefen.town.supportor.config.HeaderListManager
import com.dortefen.utils.CommonCookieManager
import com.dortefen.wubacomponentapi.net.INetWork

class StarHybridConfig(private val applicationContext: Context) : Hybrid.HybridConfig {

    /**
     * This is created once per config object, so getLoadingHandler returns the same WebBackHandler
     * on every call. Any state it keeps is shared by every page served through this config.
     */
    private val hybridFactory: WebBackHandler = WebBackHandler()

    /**
     * Reads the city directory from public preferences on every call. A null or empty value falls
     * back to "bj", so the returned value is never empty.
     */
    override fun getDefaultTitle(): String {
        var cityDir = PublicPreferencesUtils.getCityDir()
        if (cityDir.isNullOrEmpty()) {
            cityDir = "bj"
        }
        return cityDir
    }

    /**
     * A new map is built on every call, so a caller that edits the returned map does not change
     * what later calls return. Each value is a handler class rather than an instance, and a name
     * that is absent from the map has no handler in this config. To add an action, add one pair,
     * and check that its key is not already used, because a repeated key replaces the earlier
     * pair.
     */
    override fun getActionClasses(): MutableMap<String, Class<out WebActionHandler<out ActionBean>>> {
        // Maps action names to handler classes. Several names share one handler: islogin and
        // is_login, getposition and get_position, showpic and show_img, pagetrans and loadpage,
        // and upload_img and set_img_cache. Keep each alias when editing its partner. "get_pay" is
        // listed twice. In mutableMapOf a later pair replaces an earlier one with the same key, so
        // "get_pay" resolves to Pay58Ctrl, not PayAction. Moving either line changes which handler
        // wins.
        return mutableMapOf(
            "toggle_title_panel" to TitleBarSwitchCtrl::class.java,
            "extend_btn" to TitleBarAction::class.java,
            "publish_input_progress" to PublishProgressController::class.java,
            "loadingbar" to LoadingBarAction::class.java,
            "dialog" to CommonDialogCtrl::class.java,
            "haw_input" to PublishNInputCtrl::class.java,
            "set_title" to CommonTitleCtrl::class.java,
            "check_location_setting" to LocationSettingAction::class.java,
            "toast" to ToastAction::class.java,
            "hybrid_page_type" to CallbackAction::class.java,
            "retry" to PageRetryCtrl::class.java,
            "get_user_info" to GetLocalInfoAction::class.java,
            "set_left_btn" to LeftBtnActionHandler::class.java,
            "goback" to GoBackAction::class.java,
            "login" to WebLoginAction::class.java,
            "get_pagetrans_param" to PagetransCtrl::class.java,
            "save_img" to SaveImgCtrl::class.java,
            "photo_selector" to CommonPhotoSelectController::class.java,
            "get_cache" to GetCacheCtrl::class.java,
            "put_cache" to PutCacheCtrl::class.java,
            "open_settings" to OpenSettingsCtrl::class.java,
            "inputView" to CommonInputHandler::class.java,
            "openlink" to DeepLinkAdHandler::class.java,
            "city_picker" to ChooseHometownController::class.java,
            "info_job_picker" to ChooseJobCtrl::class.java,
            "info_area_picker" to ChooseLocationCtrl::class.java,
            "info_industry_picker" to ChooseTradeCtrl::class.java,
            "login_use_password" to AccountPasswordLoginCtrl::class.java,
            "setalarm" to RemindPushCtrl::class.java,
            "cancelalarm" to CancelAlarmCtrl::class.java,
            "islogin" to LoginInfoAction::class.java,
            "is_login" to LoginInfoAction::class.java,
            "upload_img" to ImageUploadController::class.java,
            "set_img_cache" to ImageUploadController::class.java,
            "login_mobile_dynamic" to PhoneLoginAction::class.java,
            "view_controller_pop" to PopPageAction::class.java,
            "view_controller_push" to PushEventController::class.java,
            "qrscan" to QrScanController::class.java,
            "get_verification_code" to PhoneCodeController::class.java,
            "init_search" to SearchController::class.java,
            "share" to ShareAction::class.java,
            "bind_account" to ThirdBindAction::class.java,
            "is_bind_account" to ThirdBindStateAction::class.java,
            "unbind_account" to ThirdUnbindAction::class.java,
            "pagetrans" to CommonTransferHandler::class.java,
            "loadpage" to CommonTransferHandler::class.java,
            "update_userinfo" to UpdateUserInfoAction::class.java,
            "weblog" to WebLogAction::class.java,
            "new_area_input" to PublishCommunitySelectCtrl::class.java,
            "publish_label" to JobLabelDialogCtrl::class.java,
            "publish_keyboardAlert" to JobNameDialogCtrl::class.java,
            "publish_education" to PublishEducationCtrl::class.java,
            "pub_picker_input" to PublishPickerSelectAction::class.java,
            "publish_mutiSelect" to PublishSelectAction::class.java,
            "publish_experience" to PublishWorkCtrl::class.java,
            "publish_job_verificationCode" to JobPhoneVerifyCtrl::class.java,
            "area_input" to PublishInputAction::class.java,
            "open_auth_sdk" to AuthSdkAction::class.java,
            "get_local_data" to CommonGetLocalDataHandler::class.java,
            "devicefingerprint" to DeviceFingerPrintCtrl::class.java,
            "getposition" to GetPositionCtrl::class.java,
            "get_position" to GetPositionCtrl::class.java,
            "im" to StartChatAction::class.java,
            "im_media_chat" to StartAVAction::class.java,
            "get_pay" to PayAction::class.java,
            "get_recharge" to RechargeAction::class.java,
            "showpic" to ShowPicAction::class.java,
            "show_img" to ShowPicAction::class.java,
            "publish_speechInput" to SpeechRecognizerCtrl::class.java,
            "challengecenter_auth_sdk" to ChallengeCenterCtrl::class.java,
            "get_pay" to Pay58Ctrl::class.java,
            "wx_auth" to WxAccessTokenCtrl::class.java,
            "bind_force_account" to WxForceBindCtrl::class.java,
            "push_permission" to PushPermissionCtrl::class.java,
            "custom_reload" to CustomReloadCtrl::class.java,

            "loginstate" to ObserveLoginStateHandler::class.java,
            "publish_verificationCode" to PhoneVerifyAction::class.java,
            "publish_houseRent" to PublishHouseRentCtrl::class.java,
            "publish_inputHouseSize" to PublishInputHouseSizeCtrl::class.java,
            "show_publish_finish" to PublishFinishAction::class.java,
            "new_publish_draft" to PublishDraftAction::class.java,
            "save_images" to SaveImageController::class.java,
            "selectdata" to PublishAreaSelectAction::class.java,
            "login_use_code" to PhoneCodeLoginAction::class.java,
            "logout" to LogoutAction::class.java,
        )
    }

    /**
     * No extra headers are supplied. Each call returns a new empty mutable map, so entries a
     * caller adds are not kept.
     */
    override fun getCustomHeaders(): MutableMap<String, Array<String>> {
        return mutableMapOf()
    }

    /**
     * Gives the container the AppIntentChecker class as its SchemeHandler, as a class rather than
     * an instance.
     */
    override fun getDialogCtrlClass(): Class<out SchemeHandler> {
        return AppIntentChecker::class.java
    }

    /**
     * The context argument is not used. Login state comes from the UserSession singleton and is
     * read on every call, so it follows logins and logouts made elsewhere.
     */
    override fun isLogin(context: Context?): Boolean {
        return UserSession.getInstance().isLogin
    }

    /**
     * Cookie headers are built from the stored application context, not the context passed in. The
     * url is passed through unchanged, and the resulting map is returned as it is.
     */
    override fun buildCookies(context: Context?, url: String?): Map<String, String> {
        return CommonCookieManager.getHeadersWithProxyCookie(applicationContext, url)
    }

    /**
     * Saves the common cookies each time a page is entered. Catching Throwable rather than only
     * Exception keeps errors from leaving onEnter, and the failure is logged under the shared
     * hybrid tag.
     */
    override fun onEnter(context: Context?) {
        try {
            CommonCookieManager.saveCommonCookies(context)
        } catch (throwable: Throwable) {
            LogUtil2.e(HybridConstants.TAG, "save cookies to site.example exception", throwable)
        }
    }

    /**
     * This is left empty, so nothing saved by onEnter is undone here.
     */
    override fun onExit(context: Context?) {
        //do nothing
    }

    /**
     * The WebView debuggable setting is read on every call, so a change to that flag takes effect
     * without building a new config.
     */
    override fun isLogEnabled(): Boolean {
        return WubaSettingCommon.IS_WEBVIEW_CONTENT_DEBUGGABLE
    }

    /**
     * Each call is written as a debug-level line under HybridConstants.TAG, apart from the event
     * reporting done in reportEvent.
     */
    override fun logAction(clazz: Class<*>, vararg join: Any?) {
        LogUtil2.d(HybridConstants.TAG, "clazz=$clazz, $join")
    }

    /**
     * Joins the fixed prefix with the stored version code string. A version code string of 1024
     * gives wbstar/1024, and no trailing slash is added.
     */
    override fun getBaseUrl(): String {
        return "wbstar/" + AppCommonInfo.sVersionCodeStr
    }

    /**
     * A new ShareNetWork is created on every call, and this config keeps no instance of it.
     */
    override fun getNetWork(): INetWork {
        return ShareNetWork()
    }

    /**
     * Writes the event through ActionLogUtils with the application context and ignores the context
     * passed in. The spread operator passes params on as separate vararg entries, so a call
     * without params forwards an empty list.
     */
    override fun reportEvent(context: Context, pageType: String, actionType: String, vararg params: String?) {
        ActionLogUtils.writeActionLogNC(applicationContext, pageType, actionType, *params)
    }

    /**
     * Title bar menus come from the TitleBarCreator class.
     */
    override fun getMenuCtrlClass(): Class<out TitleBarFactory<out TitleBar2>>? {
        return TitleBarCreator::class.java
    }

    /**
     * No LoadingViewProvider class is supplied for the title control, so null is returned.
     */
    override fun getTitleCtrlClass(): Class<out LoadingViewProvider>? {
        return null
    }

    /**
     * No ProgressViewProvider class is supplied for the navigation control either.
     */
    override fun getNavCtrlClass(): Class<out ProgressViewProvider>? {
        return null
    }

    override fun getLoadingHandler(): BackHandler = hybridFactory
    /**
     * No default activity class is given, so the result is null.
     */
    override fun getDefaultActivityClass(): Class<out Activity>? {
        return null
    }

    /**
     * Delegates to HeaderListManager on every call, so the value it currently holds is the one
     * returned.
     */
    override fun isCloseOnFinish() = HeaderListManager.isCloseOnFinish()
    /**
     * Cache support is reported as always on.
     */
    override fun isSupportCache(): Boolean {
        return true
    }

    /**
     * No request monitor is installed, so null is returned.
     */
    override fun getRequestMonitor(): IRequsetMonitor? {
        return null
    }

    /**
     * The share menu is reported as off for every page.
     */
    override fun isShowShareMenu(): Boolean {
        return false
    }

}
