/*
 * Blends an input texture with an overlay texture using one of the named blend modes and draws the
 * result into its own framebuffer. The constructor reads the mode, the overlay source and the swap
 * flag from JSON. initShaderProgram builds the program for the mode once, and onAdded caches the
 * extra sampler handle. The frame hooks must run in the order beforeRender, onRender, afterRender:
 * fetch both textures and bind the FBO, draw a full quad, then restore the default framebuffer.
 * Subclasses can add uniforms through beforeDrawArrays.
 */
package com.zenvelor.action.effect;

import android.opengl.GLES20;

import com.zenvelor.action.OpenGLAction;
import com.zenvelor.core.AndroidGlobalResource;
import com.zenvelor.core.EntityGeneratorProtocol;
import com.zenvelor.core.struct.RenderContext;
import com.zenvelor.core.struct.TextureBundle;
import com.zenvelor.core.util.JsonUtil;
import com.zenvelor.core.util.ShaderHelper;

import org.json.JSONObject;

public class BlendAction extends OpenGLAction{
    public static final String NAME = "BlendAction";

    /**
     * Accepted values for hybrid_type. Each one maps to its own shader pair in initShaderProgram;
     * TRANSPARENT and any unknown string use the default branch.
     */
    public static final String COLOR = "color";
    public static final String COLOR_BURN = "color burn";
    public static final String COLOR_DODGE = "color dodge";
    public static final String DARKEN = "darken";
    public static final String DIFFERENCE = "difference";
    public static final String DISSOLVE = "dissolve";
    public static final String EXCLUSION = "exclusion";
    public static final String HARD_LIGHT = "hard light";
    public static final String HARD_MIX = "hard mix";
    public static final String HUE = "hue";
    public static final String LIGHTEN = "lighten";
    public static final String LINEAR_BURN = "linear burn";
    public static final String LINEAR_DODGE = "linear dodge";
    public static final String LINEAR_LIGHT = "linear light";
    public static final String LUMINANCE = "luminance";
    public static final String MULTIPLY = "multiply";
    public static final String OVERLAY = "overlay";
    public static final String PIN_LIGHT = "pin light";
    public static final String SATURATION = "saturation";
    public static final String SCREEN = "screen";
    public static final String SOFT_LIGHT = "soft light";
    public static final String TRANSPARENT = "transparent";
    public static final String VIVID_LIGHT = "vivid light";

    /**
     * Read only in initShaderProgram, which builds the program once, so changing it afterwards
     * does not change an existing program.
     */
    private String hybridType = TRANSPARENT;
    // 反向标识
    private boolean reverse = false;

    /**
     * Sampler uniform that is given texture unit 0.
     */
    private int lastTextureHandle;

    /**
     * Each frame the overlay is looked up in the RenderContext by this type and id; the defaults
     * are "image" and "0".
     */
    private String overlayType = "image";
    private String overlayId;
    private TextureBundle overlayBundle;

    public BlendAction(JSONObject jsonObject) throws Exception {
        super(jsonObject);
        hybridType = JsonUtil.getParameterFromJson(jsonObject, "hybrid_type", TRANSPARENT);
        overlayType = JsonUtil.getParameterFromJson(jsonObject, "overlay_type", "image");
        overlayId = JsonUtil.getParameterFromJson(jsonObject, "overlay_id", "0");
        reverse = JsonUtil.getParameterFromJson(jsonObject, "reverse", false);
    }

    /**
     * Builds the program only when none exists yet. The mode is matched by exact string, so a
     * value that differs from the constants in case or spacing falls to the default.
     */
    @Override
    protected void initShaderProgram() {
        if (mProgram <= 0) {
            int hybridShaderId;
            switch (hybridType) {
                case MULTIPLY: {
                    hybridShaderId = 2131755075;
                    break;
                }

                case COLOR_BURN: {
                    hybridShaderId = 2131755060;
                    break;
                }

                case COLOR_DODGE: {
                    hybridShaderId = 2131755061;
                    break;
                }

                case LINEAR_BURN: {
                    hybridShaderId = 2131755071;
                    break;
                }

                case LINEAR_DODGE: {
                    hybridShaderId = 2131755072;
                    break;
                }

                case LIGHTEN: {
                    hybridShaderId = 2131755070;
                    break;
                }

                case DARKEN: {
                    hybridShaderId = 2131755063;
                    break;
                }

                case SCREEN: {
                    hybridShaderId = 2131755079;
                    break;
                }

                case OVERLAY: {
                    hybridShaderId = 2131755076;
                    break;
                }

                case SOFT_LIGHT: {
                    hybridShaderId = 2131755080;
                    break;
                }

                case HARD_LIGHT: {
                    hybridShaderId = 2131755067;
                    break;
                }

                case VIVID_LIGHT: {
                    hybridShaderId = 2131755082;
                    break;
                }

                case PIN_LIGHT: {
                    hybridShaderId = 2131755077;
                    break;
                }

                case LINEAR_LIGHT: {
                    hybridShaderId = 2131755073;
                    break;
                }

                case HARD_MIX: {
                    hybridShaderId = 2131755068;
                    break;
                }

                case SATURATION: {
                    hybridShaderId = 2131755078;
                    break;
                }

                case HUE: {
                    hybridShaderId = 2131755069;
                    break;
                }

                case COLOR: {
                    hybridShaderId = 2131755059;
                    break;
                }

                case LUMINANCE: {
                    hybridShaderId = 2131755074;
                    break;
                }

                case DIFFERENCE: {
                    hybridShaderId = 2131755064;
                    break;
                }

                case EXCLUSION: {
                    hybridShaderId = 2131755066;
                    break;
                }

                case DISSOLVE: {
                    hybridShaderId = 2131755065;
                    break;
                }

                default: {
                    // Covers TRANSPARENT as well as any unknown mode.
                    hybridShaderId = 2131755081;
                    break;
                }
            }
            // Every mode pairs its own fragment shader with this same vertex shader.
            int vsId = 2131755083;
            mProgram = ShaderHelper.getProgramByShaderId(AndroidGlobalResource.getApplication(), vsId, hybridShaderId);
        }
    }

    /**
     * Caches the handle for the unit-0 sampler, which onRender sets on every frame.
     */
    @Override
    public void onAdded(RenderContext renderContext) {
        super.onAdded(renderContext);
        lastTextureHandle = GLES20.glGetUniformLocation(mProgram, "uLastTexture");
    }

    @Override
    public void beforeRender(RenderContext renderContext) {
        // Both textures are fetched again each frame, so changes made upstream in the
        // RenderContext are picked up.
        mTextureBundle = renderContext.getTexture(inputType, inputId);
        overlayBundle = renderContext.getTexture(overlayType, overlayId);
        // Creates the FBO lazily, the first time the input has a nonzero size, and keeps that size
        // afterwards; its texture is wrapped in mFboTextureBundle with orientation 0.
        if (mFbo == null && mTextureBundle != null && mTextureBundle.width != 0 && mTextureBundle.height != 0) {
            createSelfFBO(mTextureBundle.width, mTextureBundle.height);
            mFboTextureBundle = new TextureBundle(mFboTexture[0], mTextureBundle.width, mTextureBundle.height, 0);
        }

        // Binding here sends onRender's draw into this action's own texture.
        if (mFbo != null && mFbo.length > 0) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFbo[0]);
        }
    }

    @Override
    public void onRender(RenderContext renderContext) {
        // Nothing is drawn when the input texture was not found.
        if (mTextureBundle == null) {
            return;
        }
        GLES20.glViewport(0, 0, mTextureBundle.width, mTextureBundle.height);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);

        GLES20.glUseProgram(mProgram);

        // Normally the input goes to unit 0 as uLastTexture and the overlay to unit 1. reverse
        // swaps which texture fills each role, so the blend shader sees the two layers in the
        // opposite order.
        if (!reverse) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureBundle.textureId);
            GLES20.glUniform1i(lastTextureHandle, 0);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, overlayBundle.textureId);
            GLES20.glUniform1i(glHTexture, 1);
        } else {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, overlayBundle.textureId);
            GLES20.glUniform1i(lastTextureHandle, 0);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureBundle.textureId);
            GLES20.glUniform1i(glHTexture, 1);
        }

        // Refreshes modelViewProjectMatrix before it is uploaded.
        updateMatrix();
        GLES20.glUniformMatrix4fv(glHPosMatrix, 1, false, modelViewProjectMatrix, 0);

        GLES20.glEnableVertexAttribArray(glHPosition);
        GLES20.glEnableVertexAttribArray(glHTexCoord);
        GLES20.glVertexAttribPointer(glHPosition, 2, GLES20.GL_FLOAT, false, 0, bPos);
        GLES20.glVertexAttribPointer(glHTexCoord, 2, GLES20.GL_FLOAT, false, 0, bCoord);

        // Hook for subclasses to set extra uniforms, after the textures and attributes are bound
        // and right before the draw.
        beforeDrawArrays(renderContext);
        // Four vertices drawn as a triangle strip make the two triangles of the quad given by bPos
        // and bCoord.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisableVertexAttribArray(glHPosition);
        GLES20.glDisableVertexAttribArray(glHTexCoord);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /**
     * Rebinds the default framebuffer so that later drawing does not land in this FBO.
     */
    @Override
    public void afterRender(RenderContext renderContext) {
        super.afterRender(renderContext);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    @Override
    public boolean isFrameBufferSelf() {
        return true;
    }

    /**
     * Returns 0, the default framebuffer, until beforeRender has created the FBO.
     */
    @Override
    public int getSelfFbo() {
        if (mFbo != null && mFbo.length > 0) {
            return mFbo[0];
        }
        return 0;
    }

    /**
     * Null until the first frame with a sized input creates the FBO.
     */
    @Override
    public TextureBundle getFrameBufferTextureBundle() {
        return mFboTextureBundle;
    }

    @Override
    public void onReleased() {
        super.onReleased();
    }

    /**
     * Factory for EntityGeneratorProtocol; initParams[0] must be a JSONObject, or the cast throws.
     */
    public static class BlendActionGenerator implements EntityGeneratorProtocol.EntityGenerator {

        @Override
        public <ENTITY> ENTITY generateEntity(Object[] initParams) throws Exception{
            return (ENTITY) new BlendAction((JSONObject) initParams[0]);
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
