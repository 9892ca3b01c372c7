/*
 * Represents one node of a selectable option tree: display fields, parameter identifiers, an
 * isParent flag, pinyin and zimu values, extra string pairs and a list of child nodes. toMap
 * flattens a node into a string map with lowercase keys for passing a selection on. copy fills
 * this node from another node, sharing the children list but taking its own copy of the extra
 * pairs.
 */
package com.dortefen.hybrid.oldpublishareaselect;

import com.dortefen.commons.entity.BaseType;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PublishSelectBean implements BaseType, Serializable {

    /**
     * Next level of options; may be null, and copy() shares this list between nodes.
     */
    private List<PublishSelectBean> children;
    private boolean isHot;
    private String paramname;
    private String title;
    private String text;
    private String value;
    /**
     * Per the selectdata protocol, true means the next level must be requested from the web; it is
     * set independently of children.
     */
    private boolean isParent;
    private String paramId;
    private String valueId;
    private String zimu;
    private String pinyin;
    /**
     * Extra string pairs; copy() carries them over, but toMap() leaves them out.
     */
    private Map<String, String> otherParams;

    public String getZimu() {
        return zimu;
    }

    public void setZimu(String zimu) {
        this.zimu = zimu;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public boolean isHot() {
        return isHot;
    }

    public void setHot(boolean isHot) {
        this.isHot = isHot;
    }

    public String getParamId() {
        return paramId;
    }

    public void setParamId(String paramId) {
        this.paramId = paramId;
    }

    public String getValueId() {
        return valueId;
    }

    public void setValueId(String valueId) {
        this.valueId = valueId;
    }

    public boolean isParent() {
        return isParent;
    }

    public void setParent(boolean isParent) {
        this.isParent = isParent;
    }

    public String getParamname() {
        return paramname;
    }

    public void setParamname(String paramname) {
        this.paramname = paramname;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public List<PublishSelectBean> getChildren() {
        return children;
    }

    public void setChildren(List<PublishSelectBean> children) {
        this.children = children;
    }

    /**
     * paramname comes from the argument, not the field, so the caller chooses it. isParent becomes
     * "true" or "false", and unset fields map to null values. pinyin, isHot, children and
     * otherParams are left out. For example, value "12" with isParent true yields "value"→"12" and
     * "isparent"→"true".
     */
    public HashMap<String, String> toMap(String paramname) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("text", getText());
        map.put("value", getValue());
        map.put("paramname", paramname);
        map.put("paramid", getParamId());
        map.put("title", getTitle());
        map.put("valueid", getValueId());
        map.put("isparent", String.valueOf(isParent()));
        map.put("zimu", getZimu());
        return map;
    }

    /**
     * A null argument throws NullPointerException. The children list is assigned, not copied, so
     * later edits to it show in both nodes. otherParams gets a fresh HashMap, so later changes to
     * the source map do not affect this node; a null or empty source leaves an empty map rather
     * than null.
     */
    public void copy(PublishSelectBean publishSelectBean) {
        this.paramname = publishSelectBean.getParamname();
        this.title = publishSelectBean.getTitle();
        this.text = publishSelectBean.getText();
        this.value = publishSelectBean.getValue();
        this.isParent = publishSelectBean.isParent();
        this.paramId = publishSelectBean.getParamId();
        this.valueId = publishSelectBean.getValueId();
        this.children = publishSelectBean.getChildren();
        this.isHot = publishSelectBean.isHot();
        this.zimu = publishSelectBean.getZimu();
        this.pinyin = publishSelectBean.getPinyin();
        this.otherParams = new HashMap<String, String>();
        if (publishSelectBean.getOtherParams() != null && !publishSelectBean.getOtherParams().isEmpty()) {
            for (Map.Entry<String, String> entry : publishSelectBean.getOtherParams().entrySet()) {
                otherParams.put(entry.getKey(), entry.getValue());
            }
        }
    }

    public Map<String, String> getOtherParams() {
        return otherParams;
    }

    /**
     * Stores the given map itself, unlike copy(), so the caller and this node share it.
     */
    public void setOtherParams(Map otherParams) {
        this.otherParams = otherParams;
    }
}
