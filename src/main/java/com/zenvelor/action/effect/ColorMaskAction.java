/*
 * Blends the input and overlay textures through a fixed color-mask shader. It reuses BlendAction's
 * texture binding, framebuffer and frame hooks. The constructor reads the threshold sensitivity,
 * the smoothing amount and the mask color from JSON. onAdded adds three uniform handles to the
 * inherited one, and beforeDrawArrays uploads the values just before each draw.
 */
package com.zenvelor.action.effect;

import android.opengl.GLES20;

import com.zenvelor.core.AndroidGlobalResource;
import com.zenvelor.core.EntityGeneratorProtocol;
import com.zenvelor.core.struct.RenderContext;
import com.zenvelor.core.util.JsonUtil;
import com.zenvelor.core.util.ShaderHelper;

import org.json.JSONObject;

public class ColorMaskAction extends BlendAction {
    public static final String NAME = "ColorMaskAction";

    private int thresholdSensitivityHandle;
    private int smoothingHandle;
    private int colorToReplaceHandle;

    /**
     * These defaults match the JSON fallbacks below; the default mask color is (0, 1, 0).
     */
    private float thresholdSensitivity = 0.4f;
    private float smoothing = 0.06f;
    private float[] maskColor = {0.0f, 1.0f, 0.0f};

    public ColorMaskAction(JSONObject jsonObject) throws Exception{
        super(jsonObject);

        thresholdSensitivity = JsonUtil.getParameterFromJson(jsonObject, "threshold_sensitivity", new Float(0.4));
        smoothing = JsonUtil.getParameterFromJson(jsonObject, "smoothing", new Float(0.06));
        float red = JsonUtil.getParameterFromJson(jsonObject, "mask_red", new Float(0));
        float green = JsonUtil.getParameterFromJson(jsonObject, "mask_green", new Float(1));
        float blue = JsonUtil.getParameterFromJson(jsonObject, "mask_blue", new Float(0));

        // Stored as one RGB triple so it can be uploaded as a single vec3.
        maskColor = new float[]{red, green, blue};
    }

    /**
     * super.onAdded first caches the inherited uLastTexture handle; these three handles are looked
     * up in the same program.
     */
    @Override
    public void onAdded(RenderContext renderContext) {
        super.onAdded(renderContext);
        thresholdSensitivityHandle = GLES20.glGetUniformLocation(mProgram, "thresholdSensitivity");
        smoothingHandle = GLES20.glGetUniformLocation(mProgram, "smoothing");
        colorToReplaceHandle = GLES20.glGetUniformLocation(mProgram, "colorToReplace");
    }

    /**
     * Ignores hybrid_type: this subclass always builds the same shader pair, and only when no
     * program exists yet.
     */
    @Override
    protected void initShaderProgram() {
        if (mProgram <= 0) {
            mProgram = ShaderHelper.getProgramByShaderId(AndroidGlobalResource.getApplication(), 2131755083, 2131755062);
        }
    }

    /**
     * Called through BlendAction's hook after the textures are bound, so these values are sent
     * again on every frame.
     */
    @Override
    protected void beforeDrawArrays(RenderContext renderContext) {
        GLES20.glUniform1f(thresholdSensitivityHandle, thresholdSensitivity);
        GLES20.glUniform1f(smoothingHandle, smoothing);
        GLES20.glUniform3fv(colorToReplaceHandle, 1, maskColor, 0);
    }

    /**
     * Factory for EntityGeneratorProtocol; initParams[0] must be a JSONObject. invokeStaticMethod
     * returns null for every name.
     */
    public static class ColorMaskActionGenerator implements EntityGeneratorProtocol.EntityGenerator {

        @Override
        public <ENTITY> ENTITY generateEntity(Object[] initParams) throws Exception{
            return (ENTITY) new ColorMaskAction((JSONObject) initParams[0]);
        }

        @Override
        public <RESULT> RESULT invokeStaticMethod(String methodName, Object[] params) throws Exception {
            return null;
        }
    }
}
