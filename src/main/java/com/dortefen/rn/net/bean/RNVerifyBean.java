/*
 * Carries the verify response (code, result flag and message) and, in the nested Request, builds
 * the check call for the app id and package name. The request always goes to one fixed path under
 * the app's base URL, with the platform set to android. Only non-null parameters are sent, and the
 * body is parsed with Gson into this class.
 */
package com.dortefen.rn.net.bean;

import com.dortefen.ServerUrls;
import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commoncode.network.rx.parser.RxParser;
import com.dortefen.commons.utils.UrlUtils;
import com.dortefen.rn.config.RNEnvironment;
import com.dortefen.rn.net.GsonResponseParser;

import java.util.ArrayList;
import java.util.List;

public class RNVerifyBean {

	/**
	 * Public fields that Gson fills by name; RNNetClient logs them through toString.
	 */
	public int code;
    public boolean result;
    public String msg;

	@Override
	public String toString() {
		return "RNVerifyBean{" +
				"code=" + code +
				", result=" + result +
				", msg='" + msg + '\'' +
				'}';
	}

	public static class Request extends RNBaseRequest<RNVerifyBean> {

        private String appid;
        private String packname;

        public Request(String appid, String packname) {
            this.appid = appid;
            this.packname = packname;
        }

        public static Request buildRequest(String appid, String packname) {
            return new Request(appid, packname);
        }

        @Override
        public String url() {
            // The path does not depend on the environment, unlike the update request.
            return UrlUtils.newUrl(ServerUrls.defaultTalentUrl, "api/base/58rn/check");
        }

        @Override
        public RxRequest<RNVerifyBean> createRxRequest() {
            // Null parameter values are skipped, so a null appid leaves only packname and platform
            // in the query.
            RxRequest<RNVerifyBean> request = new RxRequest<RNVerifyBean>().setUrl(url()).setParser(parser())
                    .setMethod(method());
            for (RNBaseRequest.Param param : params()) {
                if (param.value != null) {
                    request.addParam(param.key, String.valueOf(param.value));
                }
            }
            return request;
        }

        @Override
        public RxParser<RNVerifyBean> parser() {
            return new GsonResponseParser<RNVerifyBean>(RNVerifyBean.class);
        }

        @Override
        public int method() {
            return 0;
        }

        @Override
        public List<Param> params() {
            List<Param> params = new ArrayList<Param>();
            params.add(new Param("appid", appid));
            params.add(new Param("packname", packname));
            // The platform is fixed, so callers supply only the app id and package name.
            params.add(new Param("platform", "android"));
            return params;
        }
    }

}
