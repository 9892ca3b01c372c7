/*
 * Builds the CommonSaveImgBean that SaveImgCtrl consumes from save_img JSON; both imageUrl and
 * callback are required.
 */
package com.dortefen.town.supportor.hybrid.parser;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.town.supportor.hybrid.beans.CommonSaveImgBean;

import org.json.JSONObject;

public class SaveImgParser extends WebActionParser {
    public static final String ACTION = "save_img";
    private static final String KEY_IMAGE_URL = "imageUrl";
    private static final String KEY_CALLBACK = "callback";

    @Override
    public ActionBean parseWebjson(JSONObject jsonObject) throws Exception {
        return parseSaveImg(jsonObject);
    }

    /**
     * getString throws JSONException when a key is missing, so a request lacking either key fails
     * to parse rather than producing a partial bean.
     */
    public CommonSaveImgBean parseSaveImg(JSONObject jsonObject) throws Exception {
        CommonSaveImgBean commonSaveImgBean = new CommonSaveImgBean();
        commonSaveImgBean.setImageUrl(jsonObject.getString(KEY_IMAGE_URL));
        commonSaveImgBean.setCallback(jsonObject.getString(KEY_CALLBACK));
        return commonSaveImgBean;
    }
}
