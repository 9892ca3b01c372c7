/*
 * Blurs the default input texture with two passes of the same shader, first along x and then along
 * y. The step size comes from blur_size and can be animated per frame. The per-pass offset
 * uniforms are recomputed only when the action is added or the animated value arrives, which
 * needsRefresh tracks. The inherited onRender then runs the filters.
 */
package com.zenvelor.action.effect;

import android.opengl.GLES20;

import com.zenvelor.action.AnimationTrack;
import com.zenvelor.action.BaseSubEffectsAction;
import com.zenvelor.action.effect.filter.ShaderFilter;
import com.zenvelor.core.EntityGeneratorProtocol;
import com.zenvelor.core.struct.RenderContext;
import com.zenvelor.core.util.JsonUtil;

import org.json.JSONObject;

public class BlurAction extends BaseSubEffectsAction {
    public static final String NAME = "BlurAction";
    /**
     * Set when the action is added and whenever animation supplies a blurSize. It is cleared once
     * the offsets are pushed, so frames with no change skip the uniform lookups.
     */
    private boolean needsRefresh = true;
    private float blurSize = 0;

    private AnimationTrack animation;

    public BlurAction(JSONObject jsonObject) throws Exception {
        super(jsonObject);

        blurSize = JsonUtil.getParameterFromJson(jsonObject, "blur_size", 0f);
        // An animation track is built only when the animation object itself has a blur_size entry.
        if (JsonUtil.hasParameter(jsonObject, "animation") && JsonUtil.hasParameter(jsonObject.getJSONObject("animation"), "blur_size")) {
            animation = new AnimationTrack(jsonObject.getJSONObject("animation"));
            animation.addParameter("blur_size");
        }

        // Position 0 becomes the horizontal pass and position 1 the vertical pass in
        // setupBlurOffsets.
        addFilter(new ShaderFilter(2131755055, 2131755054));
        addFilter(new ShaderFilter(2131755055, 2131755054));
    }

    @Override
    public void onAdded(RenderContext renderContext) {
        super.onAdded(renderContext);
        needsRefresh = true;
    }

    @Override
    public void onRender(RenderContext renderContext) {
        renderWithAnimation(renderContext);
    }

    private void renderWithAnimation(RenderContext renderContext) {
        updateBlurSizeFromAnimation(renderContext);
        if (needsRefresh) {
            setupBlurOffsets();
            needsRefresh = false;
        }
        super.onRender(renderContext);
    }

    private void updateBlurSizeFromAnimation(RenderContext renderContext) {
        if (animation != null) {
            // check the value of blur, whether contains animation settings
            double[] newValues = animation.getValues("blur_size", renderContext);
            if (newValues != null) {
                // Any value from the track marks the offsets stale, even one equal to the previous
                // value.
                blurSize = (float)newValues[0];
                needsRefresh = true;
            }
        }
    }

    /**
     * The horizontal step is the aspect-scaled blur divided by width, and the vertical step is the
     * plain blur divided by height. For example, blurSize 2 on 1280x720 scales to
     * 2*1280/720≈3.556, giving an x step of 3.556/1280≈0.00278 and a y step of 2/720≈0.00278.
     */
    private void setupBlurOffsets() {
        float aspectScaledBlur = aspectScaledBlurSize();
        // horizontal
        ShaderFilter filter = mFilters.get(0);
        int texelWidthOffset = GLES20.glGetUniformLocation(filter.getProgramId(), "texelWidthOffset");
        int texelHeightOffset = GLES20.glGetUniformLocation(filter.getProgramId(), "texelHeightOffset");
        filter.setFloat(texelWidthOffset, aspectScaledBlur / mDefaultTextureBundle.width);
        filter.setFloat(texelHeightOffset, 0f);

        // vertical
        aspectScaledBlur = getBlurSize();
        filter = mFilters.get(1);
        texelWidthOffset = GLES20.glGetUniformLocation(filter.getProgramId(), "texelWidthOffset");
        texelHeightOffset = GLES20.glGetUniformLocation(filter.getProgramId(), "texelHeightOffset");
        filter.setFloat(texelWidthOffset, 0f);
        filter.setFloat(texelHeightOffset, aspectScaledBlur / mDefaultTextureBundle.height);
    }

    // blur size scaled by the texture's aspect ratio
    private float aspectScaledBlurSize() {
        // Falls back to the unscaled size when the bundle is missing or has a zero side, which
        // avoids dividing by zero.
        if (mDefaultTextureBundle != null && mDefaultTextureBundle.width != 0 && mDefaultTextureBundle.height != 0) {
            return blurSize * mDefaultTextureBundle.width / mDefaultTextureBundle.height;
        }
        return blurSize;
    }

    private float getBlurSize() {
        return blurSize;
    }

    /**
     * Factory for EntityGeneratorProtocol; initParams[0] must be a JSONObject, or the cast throws.
     */
    public static class BlurActionGenerator implements EntityGeneratorProtocol.EntityGenerator {

        @Override
        public <ENTITY> ENTITY generateEntity(Object[] initParams) throws Exception{
            return (ENTITY) new BlurAction((JSONObject) initParams[0]);
        }

        @Override
        public <RESULT> RESULT invokeStaticMethod(String methodName, Object[] params) throws Exception {
            return null;
        }
    }
}
