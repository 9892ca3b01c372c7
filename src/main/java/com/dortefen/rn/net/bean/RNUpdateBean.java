/*
 * Holds the hot-update answer for one bundle: a download url, an integer version and the bundle
 * id, filled by Gson from the response JSON. The nested Request builds the query: url() joins the
 * app's base URL with a path picked from the current RNEnvironment value. createRxRequest() then
 * adds the four non-null query parameters and attaches a Gson parser for this bean.
 * RNNetClient.requestBundleUpdate is its caller.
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

/**
 * @Description: 热更新查询
 */
public class RNUpdateBean {

    /**
     * Gson fills these fields by name from the response, so renaming them changes which JSON keys
     * are read.
     */
    private String url;
    private int ver;
    private String bundleId;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBundleId() {
        return bundleId;
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    public int getVer() {
        return ver;
    }

    public void setVer(int ver) {
        this.ver = ver;
    }

    @Override
    public String toString() {
        return "RNUpdateBean{" +
                "ver=" + ver +
                ", url='" + url + '\'' +
                ", bundleId='" + bundleId + '\'' +
                '}';
    }

    /**
     * Request values are kept as strings and turned into query parameters only when
     * createRxRequest runs.
     */
    public static class Request extends RNBaseRequest<RNUpdateBean> {

        private String bundleid;
        private String ver;
        private String commver;
        private String appver;

        private static final String DEBUG_URL = "api/base/hotupdate/getresource";
        private static final String RELEASE_URL = "api/base/hotupdate/getresource";
        private static final String APPROVE_URL = "rn/%s/getresource";;

        /**
         * Private, so instances come only from buildRequest.
         */
        private Request(String bundleid, String ver, String commver, String appver) {
            this.bundleid = bundleid;
            this.ver = ver;
            this.commver = commver;
            this.appver = appver;
        }

        public static Request buildRequest(String bundleid, String ver, String commver, String appver) {
            return new Request(bundleid, ver, commver, appver);
        }

        /** The resource address of the environment, under the app's base URL. */
        @Override
        public String url() {
            return UrlUtils.newUrl(ServerUrls.defaultTalentUrl, path());
        }

        /**
         * Environments 0 and 1 and any unknown value give the same path. Values 2 to 6 fill the
         * name into APPROVE_URL; for example, environment 3 gives "rn/beta/getresource".
         */
        private String path() {
            int environment = RNEnvironment.getInstance().getEnvironment();
            switch(environment){
                case 0:
                    return RELEASE_URL;
                case 1:
                    return DEBUG_URL;
                //评审环境
                case 2:
                    return String.format(APPROVE_URL, "alpha");
                case 3:
                    return String.format(APPROVE_URL, "beta");
                case 4:
                    return String.format(APPROVE_URL, "gamma");
                case 5:
                    return String.format(APPROVE_URL, "delta");
                case 6:
                    return String.format(APPROVE_URL, "epsilon");
                default:
                    return RELEASE_URL;
            }
        }

        @Override
        public RxRequest<RNUpdateBean> createRxRequest() {
            // A parameter whose value is null is left out of the query; for example, a null
            // commver sends only bundleid, ver and appversion. Other values are passed through
            // String.valueOf.
            RxRequest<RNUpdateBean> request = new RxRequest<RNUpdateBean>().setUrl(url()).setParser(parser())
                    .setMethod(method());
            for (RNBaseRequest.Param param : params()) {
                if (param.value != null) {
                    request.addParam(param.key, String.valueOf(param.value));
                }
            }
            return request;
        }

        @Override
        public RxParser<RNUpdateBean> parser() {
            // A new parser for each request, decoding the body straight into RNUpdateBean.
            return new GsonResponseParser<RNUpdateBean>(RNUpdateBean.class);
        }

        @Override
        public int method() {
            return 0;
        }

        @Override
        public List<Param> params() {
            // The query keys are bundleid, ver, commver and appversion, in that order. RNNetClient
            // adds appversion once more after building.
            List<Param> params = new ArrayList<Param>();
            params.add(new Param("bundleid", bundleid));
            params.add(new Param("ver", ver));
            params.add(new Param("commver", commver));
            params.add(new Param("appversion", appver));
            return params;
        }
    }

}
