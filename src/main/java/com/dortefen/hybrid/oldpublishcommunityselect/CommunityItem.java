package com.dortefen.hybrid.oldpublishcommunityselect;

import com.dortefen.commons.entity.BaseType;

import org.json.my.JSONException;
import org.json.my.JSONObject;

/**
 * One community of the old community selector, with its district (area) and sub-area (block).
 */
public class CommunityItem implements BaseType {
    private String id;
    private String name;
    private String address;
    private CommunityArea area;
    private BlockInfo block;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public CommunityArea getArea() {
        return area;
    }

    public void setArea(CommunityArea area) {
        this.area = area;
    }

    public BlockInfo getBlock() {
        return block;
    }

    public void setBlock(BlockInfo block) {
        this.block = block;
    }

    /**
     * {"id", "name", "address", "area": {"id", "name"}, "block": {"id", "name"}}; unset values are
     * left out.
     */
    public String toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("id", id);
        json.put("name", name);
        json.put("address", address);
        if (area != null) {
            json.put("area", new JSONObject().put("id", area.id).put("name", area.name));
        }
        if (block != null) {
            json.put("block", new JSONObject().put("id", block.id).put("name", block.name));
        }
        return json.toString();
    }

    /**
     * A named place with an id: the district of a community.
     */
    public static class CommunityArea {
        public String id;
        public String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * The sub-area of a community.
     */
    public static class BlockInfo extends CommunityArea {
    }
}
