/*
 * Builds and starts the passport POST requests for biometric login and for the profile upload.
 * Each method fills a PostBuilder, attaches a parser and the caller's callback, and calls execute
 * at once. It returns the running WuBaRequest so the caller can cancel it; answers arrive on the
 * UI thread through WuBaRequest's delivery. The passport requests share the one PASSPORT parser,
 * which keeps no state.
 */
package com.dortefen.loginsdk.network;

import com.dortefen.loginsdk.database.dao.biometric.UserBiometricBean;
import com.dortefen.loginsdk.model.NameAvatarResponse;
import com.dortefen.loginsdk.model.PassportCommonBean;

import java.io.File;

/**
 * Passport requests of the biometric login and of profile uploads.
 */
public class BiometricNetworkApi {

    private static final ResponseParser<PassportCommonBean> PASSPORT = new ResponseParser<PassportCommonBean>() {
        @Override
        public PassportCommonBean parser(String json) {
            return PassportCommonBean.parse(json);
        }
    };

    /** Asks for the token that opening biometric login on this device is signed with. */
    public static WuBaRequest<PassportCommonBean> requestBiometricOpenToken(ResponseCallback<PassportCommonBean> callback) {
        // Only the step parameter is set here; WuBaRequest itself adds the cookie, the source and
        // the extend parameters.
        return new WuBaRequest.PostBuilder<PassportCommonBean>(ApiUrls.getOpenUrl())
                .addParam("step", "token")
                .setParser(PASSPORT).setCallback(callback).build().execute();
    }

    /** Starts a biometric login for a stored account. */
    public static WuBaRequest<PassportCommonBean> biometricLoginInit(UserBiometricBean user, ResponseCallback<PassportCommonBean> callback) {
        // A null user sends empty strings for all three fields. A user whose uid or token is null
        // loses that field instead, since addParam drops null values.
        return new WuBaRequest.PostBuilder<PassportCommonBean>(ApiUrls.getBiometricLoginUrl())
                .addParam("uid", user == null ? "" : user.getUid())
                .addParam("biometrictoken", user == null ? "" : user.getBiometricToken())
                .addParam("biometrictype", user == null ? "" : String.valueOf(user.getBiometricType()))
                .setParser(PASSPORT).setCallback(callback).build().execute();
    }

    /** Switches biometric login off on the server. */
    public static WuBaRequest<PassportCommonBean> biometricClose(int type, String token, String challengeToken,
                                                                 ResponseCallback<PassportCommonBean> callback) {
        // Told apart from the token request by its step value; a null token or challenge token is
        // left out of the body.
        return new WuBaRequest.PostBuilder<PassportCommonBean>(ApiUrls.getOpenUrl())
                .addParam("step", "close")
                .addParam("biometrictype", String.valueOf(type))
                .addParam("biometrictoken", token)
                .addParam("challengetoken", challengeToken)
                .setParser(PASSPORT).setCallback(callback).build().execute();
    }

    /** Uploads profile fields; the avatar goes as a file part when given. */
    public static WuBaRequest<NameAvatarResponse> requestUploadUserInfo(String userId, String url, String avatar, File file,
                                                                        String nickName, String gender, String birthday, String signature,
                                                                        ResponseCallback callback) {
        // The address comes from the caller rather than from ApiUrls, and null profile fields are
        // dropped by addParam.
        RequestBuilder<NameAvatarResponse> builder = new WuBaRequest.PostBuilder<NameAvatarResponse>(url)
                .addParam("userid", userId)
                .addParam("avatar", avatar)
                .addParam("nickname", nickName)
                .addParam("gender", gender)
                .addParam("birthday", birthday)
                .addParam("signature", signature);
        // With a file under the key "file", the body becomes multipart/form-data and the file's
        // name is sent as the part's filename; without a file, it is a plain form body.
        if (file != null) {
            java.util.Map<String, Object> files = new java.util.HashMap<>();
            files.put("file", file);
            builder.addFiles(files);
        }
        return builder.setParser(new ResponseParser<NameAvatarResponse>() {
            @Override
            public NameAvatarResponse parser(String json) {
                return NameAvatarResponse.parse(json);
            }
        }).setCallback(callback).build().execute();
    }
}
