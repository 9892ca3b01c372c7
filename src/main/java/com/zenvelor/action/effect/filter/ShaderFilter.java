/*
 * Runs one full-quad shader pass. init builds the program from two shader resources once and
 * resolves the attribute and texture locations. setFloat and setFloatVec2 store uniform values
 * keyed by location, and drawQuad sends all of them on every draw before issuing the strip. draw
 * and subclasses such as the blend pass call bindTexture for their samplers and then drawQuad.
 * destroy deletes the program; onReleased only drops the stored uniforms.
 */
package com.zenvelor.action.effect.filter;

import android.opengl.GLES20;

import com.zenvelor.core.AndroidGlobalResource;
import com.zenvelor.core.struct.RenderContext;
import com.zenvelor.core.struct.TextureBundle;
import com.zenvelor.core.util.ShaderHelper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.LinkedHashMap;

/**
 * One shader pass of a sub-effect chain: draws its input texture (uTexture) as a full quad
 * through the program built from the two shader string resources. Uniform values set before a
 * draw are kept and sent each time the program is in use.
 */
public class ShaderFilter {
    private static final float[] POSITIONS = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    private static final float[] COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    private final int vertexShaderId;
    private final int fragmentShaderId;
    protected int programId = 0;
    protected int positionHandle;
    protected int texCoordHandle;
    protected int textureHandle;
    private final FloatBuffer positions = toBuffer(POSITIONS);
    private final FloatBuffer coords = toBuffer(COORDS);
    /**
     * Values are keyed by uniform location, so setting one again replaces the old value. They are
     * sent in the order they were first set.
     */
    private final LinkedHashMap<Integer, float[]> uniforms = new LinkedHashMap<>();

    public ShaderFilter(int vertexShaderId, int fragmentShaderId) {
        this.vertexShaderId = vertexShaderId;
        this.fragmentShaderId = fragmentShaderId;
    }

    private static FloatBuffer toBuffer(float[] data) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(data.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(data).position(0);
        return buffer;
    }

    public void init() {
        // The program is built only while programId is 0 or less; the locations are fetched again
        // on every call.
        if (programId <= 0) {
            programId = ShaderHelper.getProgramByShaderId(AndroidGlobalResource.getApplication(),
                    vertexShaderId, fragmentShaderId);
        }
        positionHandle = GLES20.glGetAttribLocation(programId, "aPosition");
        texCoordHandle = GLES20.glGetAttribLocation(programId, "aTexCoord");
        textureHandle = GLES20.glGetUniformLocation(programId, "uTexture");
    }

    public int getProgramId() {
        return programId;
    }

    public void setFloat(int handle, float value) {
        uniforms.put(handle, new float[]{value});
    }

    public void setFloatVec2(int handle, float[] value) {
        // Only the first two elements are copied, so later changes to the caller's array do not
        // reach the stored value.
        uniforms.put(handle, new float[]{value[0], value[1]});
    }

    public void render(RenderContext renderContext, TextureBundle input) {
        draw(renderContext, input);
    }

    /** Draws into the bound framebuffer at the input's size. */
    public void draw(RenderContext renderContext, TextureBundle input) {
        // The pass writes to whichever framebuffer is bound; a 720×1280 input gives a 720×1280
        // viewport.
        GLES20.glViewport(0, 0, input.width, input.height);
        GLES20.glUseProgram(programId);
        bindTexture(0, textureHandle, input.textureId);
        drawQuad();
    }

    protected void bindTexture(int unit, int handle, int textureId) {
        // Unit n maps to GL_TEXTURE0 + n, and the sampler uniform is told n, so the shader reads
        // the texture bound here.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(handle, unit);
    }

    protected void drawQuad() {
        for (java.util.Map.Entry<Integer, float[]> uniform : uniforms.entrySet()) {
            float[] v = uniform.getValue();
            // Only setFloat and setFloatVec2 fill the map, so each value has one or two floats.
            if (v.length == 1) {
                GLES20.glUniform1f(uniform.getKey(), v[0]);
            } else {
                GLES20.glUniform2f(uniform.getKey(), v[0], v[1]);
            }
        }
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, positions);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, coords);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(texCoordHandle);
        // Only the texture on the currently active unit is unbound, which is the last unit
        // bindTexture selected.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    public void destroy() {
        // programId is reset to 0 so that a later init builds the program again.
        if (programId > 0) {
            GLES20.glDeleteProgram(programId);
            programId = 0;
        }
    }

    public void onReleased() {
        // The program is kept, and uniforms must be set again before the next draw if they are
        // needed.
        uniforms.clear();
    }
}
