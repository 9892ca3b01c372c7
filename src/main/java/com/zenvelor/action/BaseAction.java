/*
 * Base for render actions configured from JSON: the constructors parse name and id, then the input
 * source, then the timeline, throwing CodeMessageException on invalid fields. The timeline gives a
 * start and length, each absolute or a percentage, relative to a base of timeline, stage or
 * action, plus optional loop settings where -1 means unset. Actions built with frameBufferSelf
 * accept a GLCachePoolsManager and use the cache-pool helpers, keyed by action name, to get
 * per-filter framebuffers. The set...Json methods update both the fields and the retained input
 * JSON.
 */
package com.zenvelor.action;

import android.text.TextUtils;

import com.zenvelor.action.manager.GLCachePoolsManager;
import com.zenvelor.core.IAction;
import com.zenvelor.core.other.CodeMessageException;
import com.zenvelor.core.struct.PercentageStruct;
import com.zenvelor.core.struct.RenderContext;
import com.zenvelor.core.struct.TextureBundle;
import com.zenvelor.core.util.JsonUtil;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseAction implements IAction {
    protected String actionName;
    protected String actionId;
    /**
     * After parseBase this is exactly timeline, stage or action; any suffix following the prefix
     * goes into baseInfo.
     */
    protected String base;
    protected String baseInfo;
    protected boolean fromEnd = false;
    protected double startPoint;
    protected boolean isStartPointPercentage = false;
    protected double length;
    protected boolean isLengthPercentage;
    protected String inputType;
    protected String inputId;
    private int index = 0;
    private boolean added = false;
    protected JSONObject inputJson;
    /**
     * Resolved values stored by callers through the setters; nothing in this class computes them.
     */
    protected long absoluteStartPoint;
    protected long absoluteLength;
    /**
     * Loop fields use -1 for unset when a timeline is parsed; otherwise they must be positive.
     */
    protected long loopCycle;
    protected long loopStart;
    protected long loopLength;
    private boolean frameBufferSelf = false;
    private GLCachePoolsManager cachePoolsManager;

    /**
     * Number of filters last passed to initCachePool; getLastCacheFbo uses it to pick the final
     * FBO.
     */
    private int filterCount = 0;

    public BaseAction(JSONObject input) throws Exception {
        inputJson = input;
        parseAction(input);
        parseInput(input);
        parseTimeline(input);
    }

    /**
     * Records frameBufferSelf before parsing so attachCacheManager will later accept a manager.
     */
    public BaseAction(JSONObject input, boolean frameBufferSelf) throws Exception {
        inputJson = input;
        this.frameBufferSelf = frameBufferSelf;
        parseAction(input);
        parseInput(input);
        parseTimeline(input);
    }

    /**
     * Both name and id are mandatory; the name also keys this action's cache pool.
     */
    protected void parseAction(JSONObject input) throws Exception {
        // 解析基础信息
        actionName = JsonUtil.getParameterFromJson(input, "name", "");
        if (TextUtils.isEmpty(actionName)) {
            throw new CodeMessageException(0x20101, "ActionName不可为空");
        }

        actionId = JsonUtil.getParameterFromJson(input, "id", "");
        if (TextUtils.isEmpty(actionId)) {
            throw new CodeMessageException(0x20102, "actionId不可为空");
        }
    }

    protected void parseInput(JSONObject input) throws Exception {
        // 解析输入信息
        inputType = JsonUtil.getParameterFromJson(input, "input_type", "default");
        // The fallback "default" goes through the same availability check as explicit types.
        if (!RenderContext.isTypeAvailable(inputType)) {
            throw new CodeMessageException(0x20106, "输入类型非法");
        }

        // The default input ignores any input_id; other types can still end up with an empty id
        // when input_id is absent.
        if ("default".equals(inputType)) {
            inputId = "";
        } else {
            inputId = JsonUtil.getParameterFromJson(input, "input_id", "");
        }
    }

    protected void parseTimeline(JSONObject input) throws Exception {

        if (JsonUtil.hasParameter(input, "timeline")) {
            parseBase(input);
            parseStartPoint(input);
            parseLength(input);
            parseLoop(input);
        } else {
            applyDefaultTimeline();
        }
    }

    /**
     * Whole-timeline span: start 0% and length 100%. Loop fields are not touched, so they stay 0
     * rather than -1.
     */
    private void applyDefaultTimeline() {
        base = "timeline";
        fromEnd = false;
        startPoint = 0;
        isStartPointPercentage = true;
        length = 100;
        isLengthPercentage = true;
    }

    private void parseBase(JSONObject input) throws Exception {
        base = JsonUtil.getParameterFromJson(input.getJSONObject("timeline"),
                "base",
                "timeline");

        if (TextUtils.isEmpty(base)) {
            throw new CodeMessageException(0x20103, "base不可为空");
        }

        // Prefix match, e.g. "stage2" gives base stage and baseInfo "2", "action_7" gives base
        // action and baseInfo "_7"; any text after "timeline" is dropped.
        if (base.startsWith("timeline")) {
            baseInfo = "";
            base = "timeline";
        } else if (base.startsWith("stage")) {
            baseInfo = base.substring("stage".length());
            base = "stage";
        } else if (base.startsWith("action")) {
            baseInfo = base.substring("action".length());
            base = "action";
        } else {
            throw new CodeMessageException(0x20104, "base非法，base只能是timeline、stage、action其中之一");
        }
    }

    private void parseStartPoint(JSONObject input) throws Exception {
        JSONObject timelineObj = input.getJSONObject("timeline");
        fromEnd = JsonUtil.getParameterFromJson(timelineObj, "from_end", false);

        String startPointStr = JsonUtil.getParameterFromJson(timelineObj, "start_point", "0");
        // The text is split into a numeric value and a percentage flag, which later resolution
        // uses to tell relative from absolute starts.
        PercentageStruct struct = JsonUtil.parsePercentage(startPointStr);
        startPoint = struct.value;
        isStartPointPercentage = struct.isPercentage;
    }

    private void parseLength(JSONObject input) throws Exception {

        String lengthStr = JsonUtil.getParameterFromJson(input.getJSONObject("timeline"),
                "length",
                "0");

        PercentageStruct struct = JsonUtil.parsePercentage(lengthStr);
        length = struct.value;
        isLengthPercentage = struct.isPercentage;

        // Length must be positive whether it is absolute or a percentage.
        if (length <= 0) {
            throw new CodeMessageException(0x20105, "Length非法，length = " + length + "无效，其长度或百分比必须大于零。");
        }
    }

    private void parseLoop(JSONObject input) throws Exception {

        JSONObject timelineObj = input.getJSONObject("timeline");
        loopCycle = JsonUtil.getParameterFromJson(timelineObj, "loop_cycle_length",
                -1L);
        loopStart = JsonUtil.getParameterFromJson(timelineObj, "loop_start",
                -1L);
        loopLength = JsonUtil.getParameterFromJson(timelineObj, "loop_length",
                -1L);
        // -1 is the unset sentinel; any other value must be positive, so 0 or -5 throws while -1
        // passes.
        if (loopCycle <= 0 && loopCycle != -1) {
            throw new CodeMessageException(0x20105, "loopCycle非法，loopCycle = " + loopCycle + "无效，如设置，则其长度必须大于零。");
        }
        if (loopStart <= 0 && loopStart != -1) {
            throw new CodeMessageException(0x20105, "loopStart非法，loopStart = " + loopStart + "无效，如设置，则其长度必须大于零。");
        }
        if (loopLength <= 0 && loopLength != -1) {
            throw new CodeMessageException(0x20105, "loopLength非法，loopLength = " + loopLength + "无效，如设置，则其长度必须大于零。");
        }
    }


    /**
     * Only tracks the flag; overrides that don't call super, as in BaseSubEffectsAction, leave it
     * unchanged.
     */
    @Override
    public void onAdded(RenderContext renderContext) {
        added = true;
    }

    @Override
    public void onRemoved(RenderContext renderContext) {
        added = false;
    }

    /**
     * Ignored unless the action was built with frameBufferSelf true; without a manager the pool
     * helpers below do nothing and return null or -1.
     */
    public void attachCacheManager(GLCachePoolsManager cachePoolsManager) {
        if (frameBufferSelf) {
            this.cachePoolsManager = cachePoolsManager;
        }
    }

    /**
     * Records filterCount and asks the manager to size this action's pool; until it runs,
     * filterCount stays 0 and getLastCacheFbo returns -1.
     */
    protected void initCachePool(int filterCount, int texWidth, int texHeight) {
        if (cachePoolsManager == null) {
            return;
        }
        this.filterCount = filterCount;

        cachePoolsManager.updateCertainCachePool(actionName, filterCount, texWidth, texHeight);
    }

    protected GLCachePoolsManager.CachePool getCachePool() {
        if (cachePoolsManager == null || TextUtils.isEmpty(actionName)) {
            return null;
        }

        return cachePoolsManager.getCertainChachePool(actionName);
    }

    protected void releaseCachePool() {
        if (cachePoolsManager == null || TextUtils.isEmpty(actionName)) {
            return;
        }

        cachePoolsManager.release(actionName);
    }

    /**
     * FBO of the last filter in the chain: with three filters it is pool.getFboId(2); -1 when
     * there is no pool or no filters.
     */
    protected int getLastCacheFbo() {
        GLCachePoolsManager.CachePool cachePool = getCachePool();
        if (cachePool == null || filterCount <= 0) {
            return -1;
        }

        return cachePool.getFboId(filterCount - 1);
    }

    /**
     * Returns 0 here; BaseSubEffectsAction overrides it with its last cached FBO.
     */
    public int getSelfFbo() {
        return 0;
    }

    public TextureBundle getFrameBufferTextureBundle() {
        return null;
    }

    public boolean isFrameBufferSelf() {
        return frameBufferSelf;
    }

    public boolean isAlreadyAdded() {
        return added;
    }

    public JSONObject getInputJson() {
        return inputJson;
    }

    public String getActionName() {
        return actionName;
    }

    public String getActionId() {
        return actionId;
    }

    public String getBase() {
        return base;
    }

    public String getBaseInfo() {
        return baseInfo;
    }

    public boolean isFromEnd() {
        return fromEnd;
    }

    public double getStartPoint() {
        return startPoint;
    }

    public boolean isStartPointPercentage() {
        return isStartPointPercentage;
    }

    public double getLength() {
        return length;
    }

    public boolean isLengthPercentage() {
        return isLengthPercentage;
    }

    public String getInputType() {
        return inputType;
    }

    public String getInputId() {
        return inputId;
    }

    public int getIndex() {
        return index;
    }

    public long getAbsoluteStartPoint() {
        return absoluteStartPoint;
    }

    public long getAbsoluteLength() {
        return absoluteLength;
    }


    public void setIndex(int index) {
        this.index = index;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public void setAbsoluteStartPoint(long absoluteStartPoint) {
        this.absoluteStartPoint = absoluteStartPoint;
    }

    public void setAbsoluteLength(long absoluteLength) {
        this.absoluteLength = absoluteLength;
    }

    public long getLoopCycle() {
        return loopCycle;
    }

    public void setLoopCycle(long loopCycle) {
        this.loopCycle = loopCycle;
    }

    public long getLoopStart() {
        return loopStart;
    }

    public void setLoopStart(long loopStart) {
        this.loopStart = loopStart;
    }

    public long getLoopLength() {
        return loopLength;
    }

    public void setLoopLength(long loopLength) {
        this.loopLength = loopLength;
    }

    /**
     * Rewrites the timeline as an absolute start and length on the whole timeline; only the JSON
     * changes, not the parsed fields, and an absent timeline object makes getJSONObject throw
     * JSONException.
     */
    public boolean setTimeline(long startPoint, long length) throws JSONException {
        if (inputJson != null) {
            JSONObject jsonObject = inputJson.getJSONObject("timeline");
            jsonObject.put("base", "timeline");
            jsonObject.put("from_end", false);
            jsonObject.put("start_point", startPoint + "");
            jsonObject.put("length", length + "");
            inputJson.put("timeline", jsonObject);
            return true;
        }
        return false;
    }

    /**
     * The field is set even without JSON; the return value reports only whether the JSON was
     * updated.
     */
    public boolean setActionIdJson(String actionId) throws JSONException {
        this.actionId = actionId;
        if (inputJson != null) {
            inputJson.put("id", actionId);
            return true;
        }
        return false;
    }

    /**
     * For action-sourced inputs, remaps inputId through cloneMap and writes it back, e.g. inputId
     * "a1" with {"a1": "a2"} becomes "a2"; an id missing from the map is kept, still written, and
     * true is returned.
     */
    public boolean setCloneInputIdJson(LinkedHashMap<String, String> cloneMap) throws Exception {
        if (inputJson != null
                && "action".equals(inputType)
                && !TextUtils.isEmpty(inputId)) {
            String realInputActionId = inputId;
            if (cloneMap.get(realInputActionId) != null) {
                realInputActionId = cloneMap.get(realInputActionId);
            }
            if (realInputActionId != null) {
                inputJson.put("input_id", realInputActionId);
                inputId = realInputActionId;
                return true;
            }
        }
        return false;
    }

    /**
     * Empty hook so subclasses override only the render phases they need.
     */
    @Override
    public void beforeRender(RenderContext renderContext) {

    }

    @Override
    public void afterRender(RenderContext renderContext) {

    }
}
