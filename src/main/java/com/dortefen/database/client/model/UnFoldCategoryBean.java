/*
 * Node in a category tree. Each bean carries display and navigation data (name, type, icon, city
 * name, position, parent name and URL, plus several flags), an action JSON string, and an optional
 * list of child nodes. extendsParentAction merges a parent node's action into this node's action
 * through the nested ActionParams. ActionParams reads the known keys from JSON strings in layers
 * and writes them back in a fixed JSON layout. Apart from that merge, the outer class is getters
 * and setters with no validation.
 */
package com.dortefen.database.client.model;

import com.dortefen.commons.entity.BaseType;
import com.dortefen.commons.log.LOGGER;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UnFoldCategoryBean implements BaseType, Serializable {
    public static final String HOT = "hot";
    public static final String HOT_RECOMMEND = "hotarea"; // 专门为热门区域定制
    public static final String SEARCH = "sou";
    public static final String ALL_SECOND = "all_second";
    public static final String ALL = "all";
    private String cateid;
    private String cityname;
    private String position;
    private String parentname;
    private String parenturl;
    private String type;
    private String name;
    private String index;
    /**
     * JSON text in the ActionParams key set; extendsParentAction replaces it with merged output.
     */
    private String action;
    private String listName;
    private String icon;
    private boolean expand;
    /**
     * Null until setChildren is called; toString prints the whole subtree through it.
     */
    private ArrayList<UnFoldCategoryBean> children;
    private boolean shortcut;
    private boolean newCate;
    private boolean partner;
    private String discountInfo;
    /**
     * discount and discountInfo are set independently, and this class keeps no link between them.
     */
    private boolean discount;
    private String toolTag;
    private boolean isHighlight;
    private boolean hot;

    public String getCateid() {
        return cateid;
    }

    public void setCateid(String cateid) {
        this.cateid = cateid;
    }

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public boolean isNewCate() {
        return newCate;
    }

    public void setNewCate(boolean newCate) {
        this.newCate = newCate;
    }

    public boolean isPartner() {
        return partner;
    }

    public void setPartner(boolean partner) {
        this.partner = partner;
    }

    public String getParentname() {
        return parentname;
    }

    public void setParentname(String parentname) {
        this.parentname = parentname;
    }

    public String getParenturl() {
        return parenturl;
    }

    public void setParenturl(String parenturl) {
        this.parenturl = parenturl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public boolean isShortcut() {
        return shortcut;
    }

    public void setShortcut(boolean shortcut) {
        this.shortcut = shortcut;
    }

    public String getDiscountInfo() {
        return discountInfo;
    }

    public void setDiscountInfo(String discountInfo) {
        this.discountInfo = discountInfo;
    }

    public String getToolTag() {
        return toolTag;
    }

    public void setToolTag(String toolTag) {
        this.toolTag = toolTag;
    }

    /**
     * The merged result always carries exactly the nine ActionParams keys, so other keys in either
     * action are dropped, and a null or unparsable action contributes nothing. A child key
     * overrides only when it is present. For example, parent
     * {"action":"list","title":"A","showpub":true} and child {"title":"B"} give action list, title
     * B, showpub true and showsift false.
     */
    public void extendsParentAction(UnFoldCategoryBean parent) throws JSONException {
        // parent values first, then this action's values override them
        ActionParams new_param = new ActionParams();
        new_param.parseJson(parent.getAction());
        new_param.parseJson(this.getAction());

        // Only this node's action changes; the parent bean is left as it was.
        this.action = new_param.toJson();

        // Logs the merged action at debug level under tag ly.
        LOGGER.d("ly", "new action=" + this.action);
    }

    public String getListName() {
        return listName;
    }

    public void setListName(String listName) {
        this.listName = listName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public ArrayList<UnFoldCategoryBean> getChildren() {
        return children;
    }

    public void setChildren(ArrayList<UnFoldCategoryBean> children) {
        this.children = children;
    }

    public boolean isHighlight() {
        return isHighlight;
    }

    public void setHighlight(boolean isHighlight) {
        this.isHighlight = isHighlight;
    }

    public boolean isDiscount() {
        return discount;
    }

    public void setDiscount(boolean discount) {
        this.discount = discount;
    }

    public boolean isHot() {
        return hot;
    }

    public void setHot(boolean hot) {
        this.hot = hot;
    }

    /**
     * Leaves out cateid, cityname, position and several flags; children print recursively.
     */
    @Override
    public String toString() {
        return "UnFoldCategoryBean [name=" + name + ", action=" + action
                + ", listName=" + listName + ", icon=" + icon + ", expand="
                + expand + ", children=" + children + ", type=" + type
                + ", index=" + index + ", parentname=" + parentname
                + ", parenturl=" + parenturl + ", isHighlight=" + isHighlight
                + ", shortcut=" + shortcut +
                "]";
    }

    /**
     * Mutable holder for the known action keys, starting from null strings, false and 0. parseJson
     * can be called several times on one instance. Each call overwrites only the keys present in
     * its input, so later inputs win.
     */
    public static class ActionParams {
        public String action;
        public String pagetype;
        public boolean showSift;
        public boolean showPub;
        public String title;
        public String url;
        public int locateDemand;
        public boolean full;
        public boolean recovery;

        public void parseJson(String jsonAction) {
            // A null input leaves every field as it was.
            if (jsonAction == null) {
                return;
            }

            // If the text is not JSON, nothing changes. If one key has a value that cannot be
            // converted, keys read before it keep their new values and later keys are skipped.
            try {
                JSONObject json = new JSONObject(jsonAction);

                ActionParams ap = this;

                if (json.has("action")) {
                    ap.action = json.getString("action");
                }
                if (json.has("pagetype")) {
                    ap.pagetype = json.getString("pagetype");
                }
                // getBoolean also accepts the strings "true" and "false", so showsift may arrive
                // quoted.
                if (json.has("showsift")) {
                    ap.showSift = json.getBoolean("showsift");
                }
                if (json.has("showpub")) {
                    ap.showPub = json.getBoolean("showpub");
                }

                if (json.has("title")) {
                    ap.title = json.getString("title");
                }

                if (json.has("url")) {
                    ap.url = json.getString("url");
                }

                // getInt also accepts numeric strings, so the quoted "locate_demand":"0" that
                // toJson writes reads back as 0.
                if (json.has("locate_demand")) {
                    ap.locateDemand = json.getInt("locate_demand");
                }
                // In the same way, the quoted "full":"false" written by toJson parses back as a
                // boolean.
                if (json.has("full")) {
                    ap.full = json.getBoolean("full");
                }
                if (json.has("recovery")) {
                    ap.recovery = json.getBoolean("recovery");
                }
            } catch (JSONException e) {

            }

        }

        /**
         * Key order is fixed and null strings are written as "". With only action "wuba/list" set,
         * the output is
         * {"action":"wuba/list","pagetype":"","showsift":false,"showpub":false,"title":"","url":"","locate_demand":"0","full":"false","recovery":false}.
         * locate_demand and full are quoted; showsift, showpub and recovery are not.
         */
        public String toJson() {
            // "action":"wuba/list",
            // "pagetype":"urllist",
            // "title":"标题"
            // "showpub":false
            // "showsift":true
            StringBuilder sb = new StringBuilder();
            // parseJson reads back each key written here. So parseJson(toJson()) restores all nine
            // fields when the string values contain no quote or backslash characters.
            sb.append("{")
                    .append("\"action\"").append(":").append("\"").append((action == null) ? "" : action).append("\"").append(",")
                    .append("\"pagetype\"").append(":").append("\"").append((pagetype == null) ? "" : pagetype).append("\"").append(",")
                    .append("\"showsift\"").append(":").append(showSift).append(",")
                    .append("\"showpub\"").append(":").append(showPub).append(",")
                    .append("\"title\"").append(":").append("\"").append((title == null) ? "" : title).append("\"").append(",")
                    .append("\"url\"").append(":").append("\"").append((url == null) ? "" : url).append("\"").append(",")
                    .append("\"locate_demand\"").append(":").append("\"").append(locateDemand).append("\"").append(",")
                    .append("\"full\"").append(":").append("\"").append(full ? "true" : "false").append("\"").append(",")
                    .append("\"recovery\"").append(":").append(recovery)
                    .append("}");

            return sb.toString();

        }
    }
}
