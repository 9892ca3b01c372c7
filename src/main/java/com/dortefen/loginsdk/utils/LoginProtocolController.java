/*
 * Builds the clickable agreement line of the login pages. protocols lists the agreements for a
 * tips kind, buildText turns them into one text with a click span per name, and parseCompact puts
 * it in a TextView. The one-tap kind puts a carrier entry first, chosen by the operator number in
 * the bundle. The host's agreements from LoginConfig follow for both kinds.
 */
package com.dortefen.loginsdk.utils;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.dortefen.ServerUrls;
import com.dortefen.commons.utils.UrlUtils;
import com.dortefen.loginsdk.common.CommonWebActivity;
import com.dortefen.loginsdk.login.LoginConfig;
import com.dortefen.loginsdk.model.ProtocolBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The agreement line of the login pages: "登录即同意" and the agreements, each opening its page.
 * The one-tap page adds the carrier's terms for the operator in the bundle.
 */
public class LoginProtocolController {
    public static final int LOGIN_TIPS = 0;
    public static final int GATEWAY_TIPS = 1;
    public static final String KEY_GATEWAY_TYPE = "com.dortefen:loginsdk:gateway_type";

    /** The agreements shown for a tips kind. */
    public static List<ProtocolBean> protocols(Bundle bundle, int tipsType) {
        List<ProtocolBean> list = new ArrayList<>();
        if (tipsType == GATEWAY_TIPS) {
            // Operators 1, 2 and 3 each get their carrier's terms page under the default talent
            // URL; 0, a missing key or a null bundle adds no carrier entry.
            int operator = bundle == null ? 0 : bundle.getInt(KEY_GATEWAY_TYPE, 0);
            ProtocolBean carrier = new ProtocolBean();
            switch (operator) {
                case 1:
                    carrier.protocolName = "《天翼账号服务与隐私协议》";
                    carrier.protocolLink = UrlUtils.newUrl(ServerUrls.defaultTalentUrl, "carrier/telecom/agreement.html");
                    break;
                case 2:
                    carrier.protocolName = "《中国移动认证服务条款》";
                    carrier.protocolLink = UrlUtils.newUrl(ServerUrls.defaultTalentUrl, "carrier/mobile/agreement.html");
                    break;
                case 3:
                    carrier.protocolName = "《联通统一认证服务条款》";
                    carrier.protocolLink = UrlUtils.newUrl(ServerUrls.defaultTalentUrl, "carrier/unicom/agreement.html");
                    break;
                default:
                    carrier = null;
                    break;
            }
            if (carrier != null) {
                list.add(carrier);
            }
        }
        // LOGIN_TIPS shows only these. A null host list with no carrier entry leaves the list
        // empty, and the line shows just its opening text.
        if (LoginConfig.protocols != null) {
            list.addAll(LoginConfig.protocols);
        }
        return list;
    }

    public static CharSequence buildText(final View anchor, Bundle bundle, int tipsType) {
        SpannableStringBuilder sb = new SpannableStringBuilder("登录即同意");
        for (final ProtocolBean bean : protocols(bundle, tipsType)) {
            // Each span covers exactly the name just appended, from its start to the new end;
            // names follow each other with no separator.
            int start = sb.length();
            sb.append(bean.protocolName);
            sb.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Opens the agreement link in the SDK's web page, using the clicked view's
                    // context.
                    CommonWebActivity.startWebPage(widget.getContext(), bean.protocolLink);
                }
            }, start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sb;
    }

    public void parseCompact(Bundle bundle, TextView textView, int tipsType) {
        if (textView == null) {
            return;
        }
        textView.setText(buildText(textView, bundle, tipsType));
        // Without LinkMovementMethod the ClickableSpans get no taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
