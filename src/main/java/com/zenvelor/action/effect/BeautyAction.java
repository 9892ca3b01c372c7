/*
 * Applies a skin-smoothing and color-adjustment effect to the default input texture through five
 * chained shader passes, and lets its tunable values be changed while running. The constructor
 * reads the values from JSON and registers the filters in a fixed order. onAdded caches the
 * uniform handles. Each render pulls any animated values, pushes the uniforms, then runs the
 * passes through the cache pool's framebuffers. updateFeature changes the shared value fields
 * between frames, and saveUpdateToConfig writes them back into the input JSON.
 */
package com.zenvelor.action.effect;

import android.opengl.GLES20;
import android.text.TextUtils;

import com.zenvelor.action.AnimationTrack;
import com.zenvelor.action.BaseSubEffectsAction;
import com.zenvelor.action.ConfigUpdatable;
import com.zenvelor.action.effect.filter.BilateralFilter;
import com.zenvelor.action.effect.filter.ShaderFilter;
import com.zenvelor.action.manager.GLCachePoolsManager;
import com.zenvelor.core.EntityGeneratorProtocol;
import com.zenvelor.core.struct.RenderContext;
import com.zenvelor.core.struct.TextureBundle;
import com.zenvelor.core.util.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BeautyAction extends BaseSubEffectsAction implements ConfigUpdatable {
    public static final String NAME = "BeautyAction";
    private float smoothDegree; // 磨皮
    private float saturation; // 饱和度
    private float brightness; // 亮度
    private float edgeStrength; // 边缘强度
    /**
     * Sent to both blur passes as their distanceNormalizationFactor; updateFeature keeps it within
     * 0 to 1.
     */
    private float bilateralFactor;
    /**
     * Divided by the texture size in setFilterParams to get the per-pass texel steps; the
     * animation track may replace it each frame.
     */
    private float blurSize;

    /**
     * Uniform locations looked up once in initUniformLocations; each one belongs to the program of
     * the filter it is later set on.
     */
    private int texelWidthHandle;
    private int texelHeightHandle;
    private int edgeStrengthHandle;
    private int horizontalDistanceNormHandle;
    private int horizontalStepOffsetHandle;
    private int verticalDistanceNormHandle;
    private int verticalStepOffsetHandle;
    private int brightnessHandle;
    private int saturationHandle;

    /**
     * addFilter also puts each filter in mFilters, and renderPasses indexes mFilters by position,
     * so these fields and that order must stay in step.
     */
    private ShaderFilter edgeFilter;
    private ShaderFilter horizontalBlurFilter;
    private ShaderFilter verticalBlurFilter;
    private BilateralFilter bilateralFilter;
    private ShaderFilter colorAdjustFilter;

    /**
     * Null unless the config has an animation object that parses; when set, it can override
     * blurSize and smoothDegree on each frame.
     */
    private AnimationTrack animation;

    public BeautyAction(JSONObject jsonObject) throws Exception {
        super(jsonObject);
        // The JSON lookups below replace these starting values for every field except
        // edgeStrength, so with an empty config blurSize ends at 3.0, smoothDegree at 0.9 and
        // saturation at 0.75.
        this.edgeStrength = 1.0f;
        this.smoothDegree = 0.5f;
        this.blurSize = 1.0f;
        this.bilateralFactor = 1.0f;
        this.brightness = 1.0f;
        this.saturation = 1.1f;

        this.blurSize = JsonUtil.getParameterFromJson(jsonObject, "blur_size", 3.0f);
        this.brightness = JsonUtil.getParameterFromJson(jsonObject, "brightness", 1.0f);
        this.smoothDegree = JsonUtil.getParameterFromJson(jsonObject, "smooth_degree", 0.9f);
        this.bilateralFactor = JsonUtil.getParameterFromJson(jsonObject, "bilateral_factor", 1.0f);
        this.saturation = JsonUtil.getParameterFromJson(jsonObject, "saturation", 0.75f);
        // If the animation object fails to parse, the error is printed and animation stays null,
        // so the static values stay in effect.
        if (jsonObject.has("animation")) {
            try {
                animation = new AnimationTrack(jsonObject.getJSONObject("animation"));
                animation.addParameter("blur_size");
                animation.addParameter("smooth_degree");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Added in render order: the edge pass at position 0, the two blur passes at 1 and 2, the
        // bilateral blend at 3 and the color adjustment at 4. renderPasses relies on these
        // positions for both the filters and the cache-pool slots.
        edgeFilter = new ShaderFilter(2131755051, 2131755048);
        horizontalBlurFilter = new ShaderFilter(2131755052, 2131755044);
        verticalBlurFilter = new ShaderFilter(2131755052, 2131755044);
        bilateralFilter = new BilateralFilter();
        colorAdjustFilter = new ShaderFilter(2131755088, 2131755045);
        addFilter(edgeFilter);
        addFilter(horizontalBlurFilter);
        addFilter(verticalBlurFilter);
        addFilter(bilateralFilter);
        addFilter(colorAdjustFilter);
    }

    /**
     * Caches the uniform handles once, after the base setup; setFilterParams uses them on every
     * frame.
     */
    @Override
    public void onAdded(RenderContext renderContext) {
        super.onAdded(renderContext);
        initUniformLocations();
    }

    @Override
    public void onRender(RenderContext renderContext) {
        renderPasses(renderContext);
    }

    /**
     * Looks up each uniform in the program of the filter that owns it. The two blur filters get
     * the same constructor arguments but are separate objects, so each one gets its own handles.
     */
    private void initUniformLocations() {
        // 磨皮
        texelWidthHandle = GLES20.glGetUniformLocation(edgeFilter.getProgramId(), "texelWidth");
        texelHeightHandle = GLES20.glGetUniformLocation(edgeFilter.getProgramId(), "texelHeight");
        edgeStrengthHandle = GLES20.glGetUniformLocation(edgeFilter.getProgramId(), "edgeStrength");

        horizontalStepOffsetHandle = GLES20.glGetUniformLocation(horizontalBlurFilter.getProgramId(), "uSingleStepOffset");
        horizontalDistanceNormHandle = GLES20.glGetUniformLocation(horizontalBlurFilter.getProgramId(), "distanceNormalizationFactor");
        verticalStepOffsetHandle =  GLES20.glGetUniformLocation(verticalBlurFilter.getProgramId(), "uSingleStepOffset");
        verticalDistanceNormHandle = GLES20.glGetUniformLocation(verticalBlurFilter.getProgramId(), "distanceNormalizationFactor");

        // 色彩调整
        brightnessHandle = GLES20.glGetUniformLocation(colorAdjustFilter.getProgramId(), "uBrightness");
        saturationHandle = GLES20.glGetUniformLocation(colorAdjustFilter.getProgramId(), "uSaturation");
    }

    /**
     * For this frame, replaces blurSize and smoothDegree with the first value from the track when
     * it has one; a null result keeps the last value.
     */
    private void applyAnimation(RenderContext renderContext) {
        if (animation != null) {
            // check the value of blur, whether contains animation settings
            double[] newValues = animation.getValues("blur_size", renderContext);
            if (newValues != null) {
                blurSize = (float)newValues[0];
            }
            newValues = animation.getValues("smooth_degree", renderContext);
            if (newValues != null) {
                smoothDegree = (float)newValues[0];
            }
        }
    }

    /**
     * Turns blurSize into normalized texel steps by dividing by the pixel size. For example,
     * blurSize 3 on a 720x1280 frame gives texelWidth 3/720≈0.00417 and texelHeight
     * 3/1280≈0.00234. The horizontal blur steps only along x and the vertical blur only along y,
     * which makes a two-pass separable blur.
     */
    private void setFilterParams(float widthFactor, float heightFactor, float blurSize) {
        float texelWidth = blurSize / widthFactor;
        float texelHeight = blurSize / heightFactor;
        edgeFilter.setFloat(texelWidthHandle, texelWidth);
        edgeFilter.setFloat(texelHeightHandle, texelHeight);
        edgeFilter.setFloat(edgeStrengthHandle, edgeStrength);

        horizontalBlurFilter.setFloat(horizontalDistanceNormHandle, bilateralFactor);
        horizontalBlurFilter.setFloatVec2(horizontalStepOffsetHandle, new float[]{texelWidth, 0.f});
        verticalBlurFilter.setFloat(verticalDistanceNormHandle, bilateralFactor);
        verticalBlurFilter.setFloatVec2(verticalStepOffsetHandle, new float[]{0.f, texelHeight});
        bilateralFilter.setSmoothDegree(smoothDegree);

        colorAdjustFilter.setFloat(saturationHandle, saturation);
        colorAdjustFilter.setFloat(brightnessHandle, brightness);
    }

    // Beauty渲染有四步，边缘检测-高斯模糊-双边滤波-色彩调整
    private void renderPasses(RenderContext renderContext) {
        long startTime = System.currentTimeMillis();
        GLCachePoolsManager.CachePool cachePool = getCachePool();
        // Skips the whole frame, leaving the output texture untouched, when there is no cache pool
        // or no filter.
        if (cachePool == null || mFilters == null || mFilters.size() <= 0) {
            return;
        }
        // Animation must be applied before setFilterParams so that this frame's uniforms carry the
        // animated values.
        applyAnimation(renderContext);
        setFilterParams(mDefaultTextureBundle.width, mDefaultTextureBundle.height, blurSize);

        // Pass 1: the edge filter reads the original input and writes into cache-pool slot 0;
        // afterwards firstPassTexture points at that slot's texture.
        TextureBundle firstPassTexture = new TextureBundle(mDefaultTextureBundle.textureId, mDefaultTextureBundle.width, mDefaultTextureBundle.height, mDefaultTextureBundle.orientation);
        ShaderFilter filter;
        for (int i = 0; i < 1; i++) {
            filter = mFilters.get(i);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, cachePool.getFboId(i));
            GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
            filter.render(renderContext, firstPassTexture);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            firstPassTexture.textureId = cachePool.getTextureId(i);
        }

        // Pass 2 starts again from the original input. It runs the horizontal blur into slot 1,
        // then feeds that result to the vertical blur in slot 2, so secondPassTexture ends on the
        // fully blurred image.
        TextureBundle secondPassTexture = new TextureBundle(mDefaultTextureBundle.textureId, mDefaultTextureBundle.width, mDefaultTextureBundle.height, mDefaultTextureBundle.orientation);
        for (int i = 1; i < 3; i++) {
            filter = mFilters.get(i);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, cachePool.getFboId(i));
            GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
            filter.render(renderContext, secondPassTexture);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            secondPassTexture.textureId = cachePool.getTextureId(i);
        }

        TextureBundle thirdPassTexture = new TextureBundle(mDefaultTextureBundle.textureId, mDefaultTextureBundle.width, mDefaultTextureBundle.height, mDefaultTextureBundle.orientation);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, cachePool.getFboId(3));
        GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
        // Pass 3: the bilateral filter combines the original, the blurred and the edge textures
        // into slot 3.
        bilateralFilter.blend(renderContext, mDefaultTextureBundle, secondPassTexture, firstPassTexture);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        thirdPassTexture.textureId = cachePool.getTextureId(3);

        // Pass 4: the color adjustment reads slot 3 and writes slot 4, and slot 4's texture
        // becomes this action's output.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, cachePool.getFboId(4));
        GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
        colorAdjustFilter.render(renderContext, thirdPassTexture);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        mOutputsTextureBundle.textureId = cachePool.getTextureId(4);
    }

    /**
     * A null or empty feature or value is ignored. A value that is not a number makes
     * Float.parseFloat throw NumberFormatException. Unknown feature names fall through the switch
     * with no effect.
     */
    @Override
    public void updateFeature(String feature, String exp) {
        if (feature == null || exp == null || TextUtils.isEmpty(feature) || TextUtils.isEmpty(exp)) {
            return;
        }

        switch (feature) {
            case "blur": {
                // Blur size is the one feature that is not clamped.
                blurSize = Float.parseFloat(exp);
                break;
            }

            case "smooth": {
                smoothDegree = parseUnitFloat(exp);
                break;
            }

            case "bilateral_factor": {
                bilateralFactor = parseUnitFloat(exp);
                break;
            }

            case "brightness": {
                brightness = parseUnitFloat(exp);
                break;
            }

            case "saturation": {
                saturation = parseUnitFloat(exp);
                break;
            }
        }
    }

    /**
     * Parses the value and clamps it to [0, 1]: "1.7" gives 1, "-0.2" gives 0, and "0.35" stays
     * 0.35.
     */
    private float parseUnitFloat(String exp) {
        float result = Float.parseFloat(exp);
        if (result <= 0) {
            return 0f;
        }
        return result >= 1f ? 1f : result;
    }

    /**
     * Writes the five tunable values back under the same keys the constructor reads, so an action
     * rebuilt from this JSON starts from the updated state. Returns false without writing when
     * there is no input JSON.
     */
    @Override
    public boolean saveUpdateToConfig() throws JSONException {
        if (inputJson != null) {
            inputJson.put("blur_size", blurSize);
            inputJson.put("smooth_degree", smoothDegree);
            inputJson.put("bilateral_factor", bilateralFactor);
            inputJson.put("brightness", brightness);
            inputJson.put("saturation", saturation);
            return true;
        }
        return false;
    }

    /**
     * Factory for EntityGeneratorProtocol; initParams[0] must be the action's JSONObject config,
     * or the cast throws.
     */
    public static class BeautyActionGenerator implements EntityGeneratorProtocol.EntityGenerator {

        @Override
        public <ENTITY> ENTITY generateEntity(Object[] initParams) throws Exception{
            return (ENTITY) new BeautyAction((JSONObject) initParams[0]);
        }

        /**
         * Offers no static methods; every name returns null.
         */
        @Override
        public <RESULT> RESULT invokeStaticMethod(String methodName, Object[] params) throws Exception {
            return null;
        }
    }
}
