/*
 * Describes one navigation request: the target scheme, authority, path and group, launch options
 * such as flags, request code and animations, and the parameters. A request can be built from a
 * short path, a full URI string, a JSON protocol string or a Uri, and each form is reduced to a
 * Uri and parsed by build(Uri). Parameters live in two places: paramsJson, and a JSON string copy
 * stored under "protocol" in extraBundle next to the plain string query values. Every parameter
 * setter rewrites that copy after changing paramsJson. toUri() reverses the parse and writes
 * "protocol" back out as "params".
 */
package com.dortefen.wbrouter.core.bean;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dortefen.lib.transfer.ProtocolUriConverter;
import com.dortefen.wbrouter.core.WBRouterCore;
import com.dortefen.wbrouter.core.utils.RouterUtil;
import com.dortefen.wbrouter.core.utils.UriUtil;
import com.dortefen.wbrouter.meta.RouteMeta;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 路由包，保存路由相关的请求参数
 *
 */
public class RoutePacket extends RouteMeta {
    private static final String TAG = "RoutePacket";

    /**
     * Both are filled from the parsed Uri. toUri() uses the router defaults when either one is
     * empty.
     */
    private String schema;
    private String authority;

    /**
     * Stays 0 until setFlags or addFlags receives a positive value.
     */
    private int flags;
    private int requestCode;
    private boolean isFinish;
    private boolean greenChannel;
    private Object tag = null;
    private Bundle optionsCompat;

    private String action = "";
    /**
     * An optional second packet carried along with this one; this class only stores and returns
     * it.
     */
    private RoutePacket backPacket;

    /**
     * The structured parameters. The same data is also kept as a JSON string under the "protocol"
     * key of extraBundle.
     */
    private JSONObject paramsJson;
    private Bundle extraBundle;
    /**
     * Stored and returned as given; nothing in this class reads them.
     */
    private Intent[] stackIntents;
    /**
     * 进入和退出动画
     */
    private int enterAnim = -1;
    /**
     * Both animations are -1 until a setter or transform() gives a value.
     */
    private int exitAnim = -1;

    /**
     * Sets up the defaults the other constructors rely on, in particular a non-null extraBundle
     * and paramsJson for build() and the parameter setters to write into.
     */
    public RoutePacket() {
        this.tag = null;
        this.requestCode = -1;
        this.optionsCompat = null;
        this.action = "";
        this.enterAnim = -1;
        this.exitAnim = -1;
        this.extraBundle = new Bundle();
        this.paramsJson = new JSONObject();
    }

    /**
     * @param urlStr  链接
     * @param params  参数
     */
    public RoutePacket(String urlStr, @NonNull JSONObject params) {
        // The given params are stored and copied to "protocol" before the URL is parsed. A
        // "params" or "protocol" query in the URL that parses as JSON then replaces them.
        this();
        if (params != null) {
            this.paramsJson = params;
            this.extraBundle.putString("protocol", this.paramsJson.toString());
        } else {
            this.paramsJson = new JSONObject();
        }
        this.build(urlStr);
    }

    public RoutePacket(Uri uri) {
        this();
        this.build(uri);
    }

    public RoutePacket(String urlStr) {
        this();
        this.build(urlStr);
    }

    private void build(String urlStr) {
        // Null or empty input leaves the packet with only the constructor defaults.
        if (!TextUtils.isEmpty(urlStr)) {
            if (urlStr.trim().startsWith("/")) {
                // A short path needs two segments, for example "/detail/home" gives "detail/home",
                // which splits into 2 parts. A mismatch such as "/home" is reported through
                // sendError, but building still goes on.
                if (urlStr.substring(1).split("/").length != 2) {
                    // 路径需要两级结构
                    WBRouterCore.INSTANCE.sendError(new RuntimeException("RoutePacket construct failed, the path [" + urlStr + "]must be start contain 2 '/'!"));
                }
                // A short path gets the configured default scheme and authority put in front, then
                // goes through the Uri parse.
                this.build(UriUtil.parseUriOrNull(WBRouterCore.INSTANCE.defaultScheme() + "://" + WBRouterCore.INSTANCE.defaultAuthority() + urlStr));
            } else if (urlStr.trim().startsWith("{")) {
                //json结构的协议单独解析
                this.build(ProtocolUriConverter.jsonToUri(urlStr));
            } else {
                // Anything else is parsed as a full URI. The helper's name says it may return
                // null, and build(Uri) skips a null Uri.
                this.build(UriUtil.parseUriOrNull(urlStr));
            }
        }
    }

    private void build(Uri url) {
        if (url != null) {
            this.setSchema(url.getScheme());
            this.authority = url.getAuthority();
            String path = url.getPath();
            if (!TextUtils.isEmpty(path) && path.lastIndexOf("/") == 0) {
                path = "/" + this.authority + path;
            }
            this.setPath(path);
            this.setGroup(RouterUtil.extractGroup(path));

            Set<String> argumentNames = url.getQueryParameterNames();
            if (!argumentNames.isEmpty()) {
                for (String str : argumentNames) {
                    // A "params" or "protocol" value that parses as JSON becomes paramsJson and is
                    // stored under "protocol". If it does not parse, control falls through and the
                    // raw text is stored under its own key.
                    if ("params".equals(str) || "protocol".equals(str)) {
                        //针对参数单独处理
                        try {
                            this.paramsJson = new JSONObject(Objects.requireNonNull(url.getQueryParameter(str)));
                            this.extraBundle.putString("protocol", url.getQueryParameter(str));
                            continue;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        this.extraBundle.putString(str, url.getQueryParameter(str));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public Object getTag() {
        return this.tag;
    }
    public RoutePacket setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public boolean isGreenChannel() {
        return this.greenChannel;
    }

    public RoutePacket setGreenChannel(boolean greenChannel) {
        this.greenChannel = greenChannel;
        return this;
    }

    public int getRequestCode() {
        return this.requestCode;
    }

    public RoutePacket setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public int getFlags() {
        return flags;
    }

    public RoutePacket setFlags(int flags) {
        if(flags > 0) {
            this.flags = flags;
        }
        return this;
    }

    public RoutePacket addFlags(int flag) {
      if(flag > 0) {
          this.flags = flag | this.flags;
      }
      return this;
    }

    public Bundle getOptionsCompat() {
        return this.optionsCompat;
    }

    public RoutePacket setOptionsCompat(Bundle optionsCompat) {
        this.optionsCompat = optionsCompat;
        return this;
    }

    public String getAction() {
        return this.action;
    }

    public RoutePacket setAction(String action) {
        this.action = action;
        return this;
    }

    public RoutePacket setBackPacket(@Nullable RoutePacket backPacket) {
        this.backPacket = backPacket;
        return this;
    }

    @Nullable
    public RoutePacket getBackPacket() {
        return this.backPacket;
    }

    public String getSchema() {
        return schema;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    public String getParamsJsonString(){
        return paramsJson.toString();
    }

    public Uri toUri(){
        StringBuilder uriString = new StringBuilder();
        uriString.append(TextUtils.isEmpty(this.schema) ? WBRouterCore.INSTANCE.defaultScheme() : this.schema)
                .append("://")
                .append(TextUtils.isEmpty(this.authority) ? WBRouterCore.INSTANCE.defaultAuthority() : this.authority)
                .append(this.getPath());

        if (!extraBundle.isEmpty()) {
            uriString.append("?");
            for (String key : extraBundle.keySet()) {
                String value = extraBundle.getString(key);
                // Empty values are skipped. Bundle.getString returns null for values that are not
                // strings, so those are dropped as well.
                if (TextUtils.isEmpty(value)) {
                 continue;
                }

                if ("protocol".equals(key)) {
                    uriString.append("params");
                } else {
                    uriString.append(key);
                }
                uriString.append("=");
                try {
                    // Values are URL-encoded as UTF-8, and the "protocol" entry is written back
                    // under the name "params".
                    uriString.append(URLEncoder.encode(value,"utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                uriString.append("&");
            }
        }

        return Uri.parse(uriString.substring(0, extraBundle.isEmpty() ? uriString.length() : uriString.length() - 1));
    }

    //  Anim部分setter/getter
    public int getEnterAnim() {
        return enterAnim;
    }

    public RoutePacket setEnterAnim(int enterAnim) {
        this.enterAnim = enterAnim;
        return this;
    }

    public int getExitAnim() {
        return exitAnim;
    }

    public RoutePacket setExitAnim(int exitAnim) {
        this.exitAnim = exitAnim;
        return this;
    }

    public boolean isFinish() {
        return isFinish;
    }

    public RoutePacket setFinish(boolean finish) {
        isFinish = finish;
        return this;
    }

    public Bundle getExtraBundle() {
        // Created on demand, so callers always get a non-null Bundle.
        if (extraBundle == null) {
            extraBundle = new Bundle();
        }
        return extraBundle;
    }

    @Override
    public RoutePacket setPath(String path) {
        // Any exception from the parent setter is routed to sendError instead of being thrown, and
        // the packet is still returned for chaining.
        try {
            super.setPath(path);
        } catch (Exception e) {
            WBRouterCore.INSTANCE.sendError(e);
        }
        return this;
    }

    /**
     * "Trade line" is another name for the route group, and "page type" below is another name for
     * the page field.
     */
    public RoutePacket setTradeLine(String tp) {
        super.setGroup(tp);
        return this;
    }

    public String getTradeLine() {
        return this.getGroup();
    }

    public RoutePacket setPageType(String pt) {
        super.setPage(pt);
        return this;
    }

    public String getPageType() {
        return this.getPage();
    }

    public RoutePacket putCommonParameter(@Nullable String key, @Nullable String value) {
        // Setting "params" or "protocol" replaces all of paramsJson with the parsed value. If the
        // value is not valid JSON, both paramsJson and the bundle stay unchanged.
        if ("params".equals(key) || "protocol".equals(key)) {
            try {
                paramsJson = new JSONObject(value);
                extraBundle.putString("protocol", value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            extraBundle.putString(key, value);
        }
        return this;
    }

    public String getCommonParameter(@Nullable String key) {
        return extraBundle.getString(key);
    }

    public RoutePacket putAllCommonParameter(Bundle bundle) {
        if (this.extraBundle == null) {
            this.extraBundle = new Bundle();
        }
        // After the merge, paramsJson is rebuilt from the "protocol" string. It becomes empty when
        // no string is present, and keeps its previous value if the string cannot be parsed.
        this.extraBundle.putAll(bundle);
        String protocolStr = this.extraBundle.getString("protocol");
        try{
            paramsJson = TextUtils.isEmpty(protocolStr) ? new JSONObject() : new JSONObject(protocolStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return this;
    }

    // protocol 型数据处理
    public RoutePacket putParameter(@Nullable String name, @Nullable String value) {
        try {
            // The same steps run in every putParameter overload: update paramsJson, then serialize
            // it again into "protocol". If put throws, the copy is not rewritten.
            paramsJson.put(name, value);
            extraBundle.putString("protocol",paramsJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }
    public RoutePacket putParameter(@Nullable String name, @Nullable Object object) {
        try {
            paramsJson.put(name, object);
            extraBundle.putString("protocol",paramsJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return this;
    }
    public String getStringParameter(@Nullable String name) {
        // org.json opt getters return defaults for missing keys: "" here, false for booleans, 0
        // for int and long, and NaN for double.
        return paramsJson.optString(name);
    }
    public String getStringParameter(@Nullable String name, String defaultValue) {
        return paramsJson.optString(name, defaultValue);
    }
    public RoutePacket putParameter(@Nullable String name, boolean value) {
        try {
            paramsJson.put(name, value);
            extraBundle.putString("protocol",paramsJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return this;
    }
    public boolean getBooleanParameter(@Nullable String name) {
        return paramsJson.optBoolean(name);
    }

    public RoutePacket putParameter(@Nullable String name, short value) {
        try {
            // A short widens to int and takes the put(String, int) overload, so it is stored as a
            // plain JSON number.
            paramsJson.put(name, value);
            extraBundle.putString("protocol",paramsJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return this;
    }
    public int getIntParameter(@Nullable String name) {
        return paramsJson.optInt(name);
    }
    public RoutePacket putParameter(@Nullable String name, int value) {
        try {
            paramsJson.put(name, value);
            extraBundle.putString("protocol",paramsJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return this;
    }

    public RoutePacket putParameter(@Nullable String name, long value) {
        try {
            paramsJson.put(name, value);
            extraBundle.putString("protocol",paramsJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return this;
    }
    public long getLongParameter(@Nullable String name) {
        return paramsJson.optLong(name);
    }

    public RoutePacket putParameter(@Nullable String name, double value) {
        try {
            // org.json rejects NaN and infinite doubles with JSONException, so such a value is not
            // stored and the "protocol" copy is left as it was.
            paramsJson.put(name, value);
            extraBundle.putString("protocol",paramsJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return this;
    }
    public double getDoubleParameter(@Nullable String name) {
        return paramsJson.optDouble(name);
    }

    public RoutePacket putParameter(@Nullable String name, byte value) {
        try {
            paramsJson.put(name, value);
            extraBundle.putString("protocol",paramsJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return this;
    }

    public RoutePacket putParameter(@Nullable String name, char value) {
        try {
            // A char widens to int, so the character code is stored as a number. For example, 'A'
            // is stored as 65.
            paramsJson.put(name, value);
            extraBundle.putString("protocol",paramsJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return this;
    }

    public Object getParameter(@Nullable String name) {
        return paramsJson.opt(name);
    }

    public RoutePacket putParameter(@Nullable String name, JSONObject value) {
        try {
            paramsJson.put(name, value);
            extraBundle.putString("protocol",paramsJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return this;
    }
    public JSONObject getJSONObjectParameter(@Nullable String name) {
        return paramsJson.optJSONObject(name);
    }

    public RoutePacket putParameter(@Nullable String name, JSONArray value) {
        try {
            paramsJson.put(name, value);
            extraBundle.putString("protocol",paramsJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return this;
    }
    public JSONArray getJSONOArrayParameter(@Nullable String name) {
        return paramsJson.optJSONArray(name);
    }

    public RoutePacket putParameter(@Nullable String name, float value) {
        try {
            // A float widens to double here, so the stored value is the double form of the float.
            paramsJson.put(name, value);
            extraBundle.putString("protocol",paramsJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return this;
    }

    public Iterator<String> parameterKeys() {
        return paramsJson.keys();
    }
    public boolean hasParameter(@Nullable String key) {
        return paramsJson.has(key);
    }
    public @Nullable Object removeParameter(@Nullable String key) {
        // When a key is removed, the "protocol" copy in extraBundle is rewritten to match
        // paramsJson.
        Object removed = paramsJson.remove(key);
        // An absent key returns null and leaves the "protocol" copy untouched.
        if (removed != null) {
            extraBundle.putString("protocol", paramsJson.toString());
        }
        return removed;
    }


    public RoutePacket setStackIntents(Intent[] intents) {
        this.stackIntents = intents;
        return this;
    }

    public Intent[] getStackIntents() {
        return this.stackIntents;
    }

    /**
     * 通过 URL 封装一个请求包。
     */
    public static RoutePacket transform(String url, int requestCode, int flags, int enterAnim, int exitAnim) {
        RoutePacket packet = new RoutePacket(url);
        // A null URL still returns an empty packet, but none of the options are applied. Note that
        // setFlags ignores zero and negative values.
        if (url != null) {
            packet.setRequestCode(requestCode);
            packet.setFlags(flags);
            packet.setEnterAnim(enterAnim);
            packet.setExitAnim(exitAnim);
        }
        return packet;
    }
}
