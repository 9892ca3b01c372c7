/*
 * Process-wide singleton registry that maps resource ids to records for each kind: video, audio,
 * image and text as MediaResource, and files as FileResource. The parse methods read id, name and
 * path from JSON and store them, and the getters look records up by id, returning null for unknown
 * ids. MusicStage resolves its audio path through getAudioResource. release empties the video,
 * audio, file and image maps.
 */
package com.zenvelor.timeline;

import android.text.TextUtils;

import com.zenvelor.core.other.CodeMessageException;
import com.zenvelor.core.util.JsonUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONObject;

public class ResourceManager {
    /**
     * Created lazily inside the synchronized getInstance, so concurrent first calls share one
     * instance.
     */
    private static ResourceManager instance;

    // 资源侧记录
    private final LinkedHashMap<String, MediaResource> videoResources =
            new LinkedHashMap<>();
    private final LinkedHashMap<String, MediaResource> audioResources =
            new LinkedHashMap<>();
    private final LinkedHashMap<String, FileResource> fileResources =
            new LinkedHashMap<>();
    private final LinkedHashMap<String, MediaResource> imageResources =
            new LinkedHashMap<>();
    private final LinkedHashMap<String, MediaResource> textResources =
            new LinkedHashMap<>();

    private ResourceManager() {
    }

    public static synchronized ResourceManager getInstance() {
        if (instance == null) {
            instance = new ResourceManager();
        }
        return instance;
    }

    /**
     * Package-private lookups that return null for ids never parsed.
     */
    MediaResource getVideoResource(String resourceId) {
        return videoResources.get(resourceId);
    }

    MediaResource getImageResource(String resourceId) {
        return imageResources.get(resourceId);
    }

    MediaResource getAudioResource(String resourceId) {
        return audioResources.get(resourceId);
    }

    FileResource getFileResource(String resourceId) {
        return fileResources.get(resourceId);
    }

    void parseVideoResource(JSONObject resourceJson) throws Exception {
        // Missing fields default to an empty string, so a missing id or path fails in
        // storeResource.
        String resourceId = JsonUtil.getParameterFromJson(resourceJson, "id", "");
        String name = JsonUtil.getParameterFromJson(resourceJson, "name", "");
        String path = JsonUtil.getParameterFromJson(resourceJson, "path", "");
        storeResource(resourceId, name, path, videoResources);
    }

    void parseImageResource(JSONObject resourceJson) throws Exception {
        String resourceId = JsonUtil.getParameterFromJson(resourceJson, "id", "");
        String name = JsonUtil.getParameterFromJson(resourceJson, "name", "");
        String path = JsonUtil.getParameterFromJson(resourceJson, "path", "");
        storeResource(resourceId, name, path, imageResources);
    }

    void parseAudioResource(JSONObject resourceJson) throws Exception {
        String resourceId = JsonUtil.getParameterFromJson(resourceJson, "id", "");
        String name = JsonUtil.getParameterFromJson(resourceJson, "name", "");
        String path = JsonUtil.getParameterFromJson(resourceJson, "path", "");
        storeResource(resourceId, name, path, audioResources);
    }

    void parseTextResource(JSONObject resourceJson) throws Exception {
        String resourceId = JsonUtil.getParameterFromJson(resourceJson, "id", "");
        String name = JsonUtil.getParameterFromJson(resourceJson, "name", "");
        String path = JsonUtil.getParameterFromJson(resourceJson, "path", "");
        storeResource(resourceId, name, path, textResources);
    }

    /**
     * FileResource reads its own fields; an empty id or path, or a negative size, throws, and a
     * duplicate id replaces the earlier object.
     */
    void parseFileResource(JSONObject resourceJson) throws Exception {
        FileResource fileResource = new FileResource(resourceJson);
        if (TextUtils.isEmpty(
                fileResource.resourceId) || TextUtils.isEmpty(fileResource.path) || fileResource.size < 0) {
            throw new CodeMessageException(197377,
                    "resourceId和path均不可为空，且size不可小于0");
        }
        fileResources.put(fileResource.resourceId, fileResource);
    }

    /**
     * An existing record is updated in place, so holders of that object see the new name and path.
     * For example, parsing id "a" twice with two paths leaves one entry holding the later path.
     */
    private void storeResource(String resourceId, String name, String path,
                               HashMap<String, MediaResource> resourceMap) throws Exception {
        if (TextUtils.isEmpty(resourceId) || TextUtils.isEmpty(path)) {
            throw new CodeMessageException(197377,
                    "resourceId和path均不可为空");
        }
        name = !TextUtils.isEmpty(name) ? name : "";
        MediaResource resource = resourceMap.get(resourceId);
        if (resource == null) {
            resource = new MediaResource();
        }
        resource.resourceId = resourceId;
        resource.name = name;
        resource.path = path;
        resourceMap.put(resourceId, resource);
    }

    public void release() {
        videoResources.clear();
        audioResources.clear();
        fileResources.clear();
        imageResources.clear();
    }

    /**
     * Kept for compatibility; this and the other deprecated methods have empty bodies and register
     * nothing.
     */
    @Deprecated
    public void registerImage(String s, String imagePath) throws Exception {

    }

    @Deprecated
    public void unregisterImage(String s) {

    }

    @Deprecated
    public void registerAudio(String s, String audioPath) throws Exception {

    }

    @Deprecated
    public void unregisterAudio(String s) {

    }

    @Deprecated
    public void registerVideo(String s, String imagePath) throws Exception {

    }

    @Deprecated
    public void unregisterVideo(String s) {

    }

    @Deprecated
    public void unregisterText(String s) {

    }
}
