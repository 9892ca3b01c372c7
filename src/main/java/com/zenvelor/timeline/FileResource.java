package com.zenvelor.timeline;

import com.zenvelor.core.util.JsonUtil;

import org.json.JSONObject;

/**
 * A registered plain file of the timeline: {"id", "path", "size"}; ResourceManager checks the
 * fields.
 */
public class FileResource {
    public String resourceId;
    public String path;
    public long size;

    public FileResource(JSONObject json) {
        resourceId = JsonUtil.getParameterFromJson(json, "id", "");
        path = JsonUtil.getParameterFromJson(json, "path", "");
        size = JsonUtil.getParameterFromJson(json, "size", 0L);
    }
}
