/*
 * Runs the beauty blend pass. After init looks up the extra samplers and smoothDegree, blend binds
 * the source, blurred and edge textures to units 0, 1 and 2 and draws one quad through
 * ShaderFilter's shared setup.
 */
package com.zenvelor.action.effect.filter;

import android.opengl.GLES20;

import com.zenvelor.core.struct.RenderContext;
import com.zenvelor.core.struct.TextureBundle;

/**
 * Beauty blend pass: mixes the source with its blurred copy by smoothDegree, keeping the source
 * where the edge texture is strong.
 */
public class BilateralFilter extends ShaderFilter {
    private int blurTextureHandle;
    private int edgeTextureHandle;
    private int smoothDegreeHandle;

    public BilateralFilter() {
        // Passes the vertex and fragment shader resource ids on to ShaderFilter.
        super(2131755051, 2131755046);
    }

    @Override
    public void init() {
        // The superclass builds the program first, because the lookups below need its id.
        super.init();
        blurTextureHandle = GLES20.glGetUniformLocation(getProgramId(), "uBlurTexture");
        edgeTextureHandle = GLES20.glGetUniformLocation(getProgramId(), "uEdgeTexture");
        smoothDegreeHandle = GLES20.glGetUniformLocation(getProgramId(), "smoothDegree");
    }

    public void setSmoothDegree(float smoothDegree) {
        // The value is stored under the handle and sent at the next drawQuad, so this must be
        // called after init has resolved the handle.
        setFloat(smoothDegreeHandle, smoothDegree);
    }

    public void blend(RenderContext renderContext, TextureBundle source, TextureBundle blurred, TextureBundle edge) {
        // The viewport follows the source's size; the blurred and edge textures are sampled in the
        // 0..1 texture space.
        GLES20.glViewport(0, 0, source.width, source.height);
        GLES20.glUseProgram(getProgramId());
        bindTexture(0, textureHandle, source.textureId);
        bindTexture(1, blurTextureHandle, blurred.textureId);
        bindTexture(2, edgeTextureHandle, edge.textureId);
        drawQuad();
    }
}
