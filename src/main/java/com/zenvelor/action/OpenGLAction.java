/*
 * Draws a full-screen textured quad through a subclass-built shader program. onAdded asks the
 * subclass for the program and then looks up its attribute and uniform locations. beforeRender
 * picks the input texture for each frame. onRender binds that texture, sets the orientation
 * matrix, lets the subclass add uniforms and draws a four-vertex triangle strip. createSelfFBO
 * gives a subclass an offscreen target, and onReleased deletes the FBO and the program so that a
 * later onAdded starts fresh.
 */
package com.zenvelor.action;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.zenvelor.core.struct.RenderContext;
import com.zenvelor.core.struct.TextureBundle;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import org.json.JSONObject;

/**
 * An action that draws one full-screen quad with its own shader program, optionally into its own
 * FBO. Subclasses build the program in initShaderProgram; the shaders use aPosition, aTexCoord,
 * uMatrix and uTexture.
 */
public abstract class OpenGLAction extends BaseAction {
    /**
     * The corners (-1,-1), (1,-1), (-1,1) and (1,1) in strip order form the triangles 0-1-2 and
     * 1-2-3, which together cover the whole clip space.
     */
    private static final float[] POSITIONS = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    /**
     * Each texture corner, from 0 to 1, matches the position with the same index, so the input
     * fills the quad unflipped.
     */
    private static final float[] COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    /**
     * A value of 0 means no program; onReleased deletes only a positive id and resets it to 0.
     */
    protected int mProgram = 0;
    protected int glHPosition;
    protected int glHTexCoord;
    protected int glHPosMatrix;
    protected int glHTexture;
    protected final float[] modelViewProjectMatrix = new float[16];
    /**
     * glVertexAttribPointer reads client memory, so the data is held in direct native-order
     * buffers.
     */
    protected final FloatBuffer bPos = toBuffer(POSITIONS);
    protected final FloatBuffer bCoord = toBuffer(COORDS);
    protected TextureBundle mTextureBundle;
    protected int[] mFbo;
    protected int[] mFboTexture;
    protected TextureBundle mFboTextureBundle;

    public OpenGLAction(JSONObject input) throws Exception {
        super(input);
    }

    private static FloatBuffer toBuffer(float[] data) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(data.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        // The position is reset to 0 because put leaves it at the end, and GL would otherwise read
        // past the data.
        buffer.put(data).position(0);
        return buffer;
    }

    /** Builds mProgram when it does not exist yet. */
    protected abstract void initShaderProgram();

    @Override
    public void onInitialized() {
    }

    @Override
    public void onAdded(RenderContext renderContext) {
        super.onAdded(renderContext);
        // The program must exist before the locations below are looked up; a name the shaders lack
        // gives a location of -1.
        initShaderProgram();
        glHPosition = GLES20.glGetAttribLocation(mProgram, "aPosition");
        glHTexCoord = GLES20.glGetAttribLocation(mProgram, "aTexCoord");
        glHPosMatrix = GLES20.glGetUniformLocation(mProgram, "uMatrix");
        glHTexture = GLES20.glGetUniformLocation(mProgram, "uTexture");
    }

    @Override
    public void beforeRender(RenderContext renderContext) {
        // The texture is chosen again each frame; a null result makes onRender skip drawing.
        mTextureBundle = renderContext.getTexture(inputType, inputId);
    }

    /** Draws the input texture as it is. */
    @Override
    public void onRender(RenderContext renderContext) {
        if (mTextureBundle == null) {
            return;
        }
        GLES20.glUseProgram(mProgram);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureBundle.textureId);
        GLES20.glUniform1i(glHTexture, 0);
        // The matrix is rebuilt on every draw because each frame's input can carry its own
        // orientation.
        updateMatrix();
        GLES20.glUniformMatrix4fv(glHPosMatrix, 1, false, modelViewProjectMatrix, 0);
        GLES20.glEnableVertexAttribArray(glHPosition);
        GLES20.glEnableVertexAttribArray(glHTexCoord);
        GLES20.glVertexAttribPointer(glHPosition, 2, GLES20.GL_FLOAT, false, 0, bPos);
        GLES20.glVertexAttribPointer(glHTexCoord, 2, GLES20.GL_FLOAT, false, 0, bCoord);
        // This runs after glUseProgram and the attribute setup, so subclass uniforms go to this
        // program.
        beforeDrawArrays(renderContext);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(glHPosition);
        GLES20.glDisableVertexAttribArray(glHTexCoord);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /** Sets the subclass's own uniforms, with the program in use, right before the quad is drawn. */
    protected void beforeDrawArrays(RenderContext renderContext) {
    }

    /** Identity, turned by the input's orientation in degrees. */
    protected void updateMatrix() {
        Matrix.setIdentityM(modelViewProjectMatrix, 0);
        // With an orientation of 0 the matrix stays identity; with 90 the quad is turned 90
        // degrees about the z axis before the draw.
        if (mTextureBundle != null && mTextureBundle.orientation != 0) {
            Matrix.rotateM(modelViewProjectMatrix, 0, mTextureBundle.orientation, 0f, 0f, 1f);
        }
    }

    /** One FBO with an RGBA texture of the given size in mFbo[0] / mFboTexture[0]. */
    protected void createSelfFBO(int width, int height) {
        mFbo = new int[1];
        mFboTexture = new int[1];
        GLES20.glGenFramebuffers(1, mFbo, 0);
        GLES20.glGenTextures(1, mFboTexture, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mFboTexture[0]);
        // Passing null data allocates width×height RGBA storage without uploading pixels; the
        // texture is attached as the FBO's colour target below.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFbo[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, mFboTexture[0], 0);
        // Both the framebuffer and the texture are unbound, so later draws go to the default
        // framebuffer until one is bound again.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    @Override
    public void onReleased() {
        // The FBO and its texture are created together, so one null check covers both deletions.
        if (mFbo != null) {
            GLES20.glDeleteFramebuffers(1, mFbo, 0);
            GLES20.glDeleteTextures(1, mFboTexture, 0);
            mFbo = null;
            mFboTexture = null;
            mFboTextureBundle = null;
        }
        if (mProgram > 0) {
            GLES20.glDeleteProgram(mProgram);
            mProgram = 0;
        }
    }
}
