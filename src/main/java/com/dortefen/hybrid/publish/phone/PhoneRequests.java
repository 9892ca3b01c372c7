/*
 * Builds the three network calls of the phone verification flow as Observables run by the shared
 * HTTP engine. checkPhone POSTs the number with the category and stored city id to the default
 * server. fetchCaptcha requests a code, and validateCaptcha checks a typed code. Each of those two
 * switches to a caller-supplied URL when one is non-empty, and the two variants use different
 * parameter names. Callers chain checkPhone into fetchCaptcha and later call validateCaptcha with
 * the response id from the fetch result.
 */
package com.dortefen.hybrid.publish.phone;

import android.text.TextUtils;

import com.dortefen.ServerUrls;
import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.commons.utils.UrlUtils;
import com.dortefen.hybrid.publish.phone.beans.CommonResultBean;
import com.dortefen.hybrid.publish.phone.beans.GetVerifyCodeBean;
import com.dortefen.hybrid.publish.phone.beans.PhoneInfoBean;
import com.dortefen.hybrid.publish.phone.parser.CommonResultParser;
import com.dortefen.hybrid.publish.phone.parser.PhoneInfoParser;
import com.dortefen.hybrid.publish.phone.parser.VerifyCodeParser;
import com.dortefen.rx.RxDataManager;

import rx.Observable;

public class PhoneRequests {
    /**
     * The parsed PhoneInfoBean's error code decides the next step in the callers: "-2" leads on to
     * fetchCaptcha.
     */
    public static Observable<PhoneInfoBean> checkPhone(String phone, String cateId) {
        RxRequest request = new RxRequest<>()
                .setUrl(UrlUtils.newUrl(ServerUrls.defaultTalentUrl, "repo/checkphoneV2"))
                .setMethod(RxRequest.POST)
                .addParam("client", "app")
                .addParam("phone", phone)
                .addParam("dispcateid", cateId)
                .addParam("dispcityid", PublicPreferencesUtils.getCityId())
                .setParser(new PhoneInfoParser());

        return RxDataManager.getHttpEngine().exec(request);
    }

    public static Observable<GetVerifyCodeBean> fetchCaptcha(String encryptedKey, String captchaUrl, String verifyUrl,String phone) {
        RxRequest request;
        // An empty or null verifyUrl selects the default endpoint, which sends the encrypted key
        // and captcha URL. A custom URL receives only the phone number.
        if (TextUtils.isEmpty(verifyUrl)) {
            request = new RxRequest<>()
                    .setUrl(UrlUtils.newUrl(ServerUrls.defaultTalentUrl, "captcha/getV2"))
                    .addParam("str", encryptedKey)
                    .addParam("captcha_url", captchaUrl)
                    .setParser(new VerifyCodeParser());
        } else {
            request = new RxRequest<>()
                    .setUrl(verifyUrl)
                    .addParam("phone",phone)
                    .setParser(new VerifyCodeParser());
        }
        return RxDataManager.getHttpEngine().exec(request);
    }

    public static Observable<CommonResultBean> validateCaptcha(String code, String phone, String responseId, String captchaUrl,String checkVerifyUrl) {
        RxRequest request;
        // The default endpoint takes the code, the phone as tel_number, responseId, the captcha
        // URL and the fixed type "420". A custom checkVerifyUrl receives the same values under the
        // names phone, verCode and codeId.
        if (TextUtils.isEmpty(checkVerifyUrl)) {
            request = new RxRequest<>()
                    .setUrl(UrlUtils.newUrl(ServerUrls.defaultTalentUrl, "captcha/validateV2"))
                    .addParam("captcha_input", code)
                    .addParam("captcha_type", "420")
                    .addParam("tel_number", phone)
                    .addParam("responseid", responseId)
                    .addParam("captcha_url", captchaUrl)
                    .setParser(new CommonResultParser());
        } else {
            request = new RxRequest<>()
                    .setUrl(checkVerifyUrl)
                    .addParam("phone",phone)
                    .addParam("verCode",code)
                    .addParam("codeId",responseId)
                    .setParser(new CommonResultParser());
        }
        return RxDataManager.getHttpEngine().exec(request);
    }
}
