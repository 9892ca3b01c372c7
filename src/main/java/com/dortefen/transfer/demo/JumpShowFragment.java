/*
 * Shows one leaf DemoJumpBean: its new protocol with params appended and its old protocol, each
 * laid out by a bracket-based indenter, plus buttons that launch either form through
 * TransferHandler. The bean arrives serialized in the arguments under the key set by newInstance;
 * onCreateView stores it for onClick, and both stop early when it is null.
 */
package com.dortefen.transfer.demo;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.dortefen.lib.transfer.TransferHandler;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class JumpShowFragment extends Fragment implements View.OnClickListener{

    private static final String DATA = "jump_bean";

    private TextView mTitleView;
    private ImageButton backButton;
    private TextView oldProtocolView, newProtocolView;
    private Button openOldButton, openNewButton;

    /**
     * Set in onCreateView and read by onClick; null when the arguments lack the bean.
     */
    private DemoJumpBean bean;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.fragment_jump_show, container, false);

        mTitleView = parentView.findViewById(R.id.title_text);
        oldProtocolView = parentView.findViewById(R.id.old_protocol_view);
        newProtocolView = parentView.findViewById(R.id.new_protocol_view);

        backButton = parentView.findViewById(R.id.backImageButton);
        openOldButton = parentView.findViewById(R.id.open_old_protocol);
        openNewButton = parentView.findViewById(R.id.open_new_protocol);

        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        openOldButton.setOnClickListener(this);
        openNewButton.setOnClickListener(this);

        bean = (DemoJumpBean) getArguments().getSerializable(DATA);
        // Listeners are already attached, so the buttons stay clickable; onClick checks the bean
        // itself.
        if (bean == null) return parentView;

        mTitleView.setText(bean.getName());
        String newProtocol = "新协议:\n" + bean.getNewProtocol();
        if (!TextUtils.isEmpty(bean.getNewParams())) {
            if (newProtocol.contains("?")) {
                newProtocol += "&params=\n" + format(bean.getNewParams());
            } else {
                newProtocol += "?params=\n" + format(bean.getNewParams());
            }
        }
        newProtocolView.setText(newProtocol);
        // For an empty old protocol format returns "", leaving only the label.
        String oldProtocol = "老协议:\n" + format(bean.getOldProtocol());
        oldProtocolView.setText(oldProtocol);
        return parentView;
    }

    public static JumpShowFragment newInstance(DemoJumpBean bean) {
        JumpShowFragment fragment = new JumpShowFragment();
        Bundle args = new Bundle();
        args.putSerializable(DATA, bean);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * For a pagetrans object with content, rebuilds it with only action, tradeline and content in
     * that order, since LinkedHashMap keeps insertion order; other JSON is returned unchanged and
     * invalid JSON gives "".
     */
    private String simplifyPagetrans(String oldProtocol) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(oldProtocol);
            String action = jsonObject.optString("action");
            if ("pagetrans".equals(action) && jsonObject.has("content")) {
                LinkedHashMap<String, Object> pagetransMap = new LinkedHashMap<>();
                pagetransMap.put("action", action);
                pagetransMap.put("tradeline", jsonObject.optString("tradeline"));
                pagetransMap.put("content", jsonObject.optJSONObject("content"));
                oldProtocol = new JSONObject(pagetransMap).toString();
            }
            return oldProtocol;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void onClick(View v) {
        WmdaAgent.onViewClick(v);
        switch (v.getId()) {
            case R.id.backImageButton:
                getActivity().onBackPressed();
                break;
            case R.id.open_old_protocol:
                if (bean != null)
                    TransferHandler.jumpByProtocol(getActivity(), bean.getOldProtocol());
                break;
            case R.id.open_new_protocol:
                if (bean == null) return;
                Uri newUri = Uri.parse(bean.getNewProtocol());
                if (!TextUtils.isEmpty(bean.getNewParams())) {
                    // appendQueryParameter percent-encodes the params, unlike the on-screen text;
                    // e.g. {"a":1} is sent as params=%7B%22a%22%3A1%7D.
                    newUri = newUri.buildUpon().appendQueryParameter("params", bean.getNewParams()).build();
                }
                TransferHandler.jumpByUri(getActivity(), newUri);
                break;
            default:
        }
    }

    /**
     * Re-serializes text with Gson pretty printing; null or empty input gives null.
     */
    private String prettyPrintJson(String text) {
        if (TextUtils.isEmpty(text)) return null;
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        JsonParser jp = new JsonParser();
        JsonElement je = jp.parse(text);
        return gson.toJson(je);
    }

    /**
     * Indents JSON by tracking bracket depth: '{', '[' and ',' end a line, and closing brackets go
     * on their own line at the outer depth. Quotes are not tracked, so brackets and commas inside
     * string values are broken out too. E.g. {"a":[1,2]} becomes "{", "\t\t\"a\":[", "\t\t\t\t1,",
     * "\t\t\t\t2", "\t\t]", "}".
     */
    private String format(String json) {
        int level = 0;
        StringBuffer jsonForMatStr = new StringBuffer();
        for (int index = 0; index < json.length(); index++)//将字符串中的字符逐个按行输出
        {
            char c = json.charAt(index);
            // A new line's indent is written just before its first character, not when the newline
            // itself is appended.
            if (level > 0 && '\n' == jsonForMatStr.charAt(jsonForMatStr.length() - 1)) {
                jsonForMatStr.append(indent(level));
            }
            //遇到"{"和"["要增加空格和换行，遇到"}"和"]"要减少空格，以对应，遇到","要换行
            switch (c) {
                case '{':
                case '[':
                    jsonForMatStr.append(c + "\n");
                    level++;
                    break;
                case ',':
                    jsonForMatStr.append(c + "\n");
                    break;
                case '}':
                case ']':
                    jsonForMatStr.append("\n");
                    level--;
                    jsonForMatStr.append(indent(level));
                    jsonForMatStr.append(c);
                    break;
                default:
                    jsonForMatStr.append(c);
                    break;
            }
        }
        return jsonForMatStr.toString();
    }

    /**
     * Two tabs per level; zero or a negative level gives "".
     */
    private String indent(int number) {
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < number; i++) {
            result.append("\t\t");
        }
        return result.toString();
    }
}
