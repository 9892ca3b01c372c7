/*
 * Runs a chain of ShaderFilters over the action's input texture, each filter drawing into its own
 * framebuffer from the shared cache pool. beforeRender fetches the input texture and sizes the
 * pool to the filter count; onRender draws filter i into FBO i and feeds each output to the next;
 * the final texture is exposed through mOutputsTextureBundle and getSelfFbo. It always passes
 * frameBufferSelf, so without attachCacheManager onRender returns early.
 */
package com.zenvelor.action;

import android.opengl.GLES20;

import com.zenvelor.action.effect.filter.ShaderFilter;
import com.zenvelor.action.manager.GLCachePoolsManager;
import com.zenvelor.core.struct.RenderContext;
import com.zenvelor.core.struct.TextureBundle;

import java.util.LinkedList;

import org.json.JSONObject;

public abstract class BaseSubEffectsAction extends BaseAction {
    // 输入纹理
    protected TextureBundle mDefaultTextureBundle;
    // 滤镜链的输出纹理
    protected TextureBundle mOutputsTextureBundle = new TextureBundle(-1, 0, 0, 0);

    final protected LinkedList<ShaderFilter> mFilters = new LinkedList<>();

    public BaseSubEffectsAction(JSONObject input) throws Exception {
        super(input, true);
    }

    @Override
    public int getSelfFbo() {
        return getLastCacheFbo();
    }

    @Override
    public TextureBundle getFrameBufferTextureBundle() {
        return mOutputsTextureBundle;
    }

    protected void addFilter(ShaderFilter filter) {
        mFilters.add(filter);
    }

    @Override
    public void onAdded(RenderContext renderContext) {
        // Initializes each filter when the action is added, so filters have to be registered with
        // addFilter beforehand.
        final int size = mFilters.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                mFilters.get(i).init();
            }
        }
    }

    @Override
    public void beforeRender(RenderContext renderContext) {
        if (mFilters == null) {
            return;
        }
        mDefaultTextureBundle = renderContext.getTexture(inputType, inputId);

        // Size and orientation are copied from the input whenever they differ, so the output
        // bundle describes textures sized like the input.
        if (mOutputsTextureBundle.orientation != mDefaultTextureBundle.orientation
                || mOutputsTextureBundle.width != mDefaultTextureBundle.width
                || mOutputsTextureBundle.height != mDefaultTextureBundle.height) {
            mOutputsTextureBundle.width = mDefaultTextureBundle.width;
            mOutputsTextureBundle.height = mDefaultTextureBundle.height;
            mOutputsTextureBundle.orientation = mDefaultTextureBundle.orientation;
        }
        // Requested every frame: one buffer per filter at the input's size.
        initCachePool(mFilters.size(), mDefaultTextureBundle.width, mDefaultTextureBundle.height);
    }

    @Override
    public void onRender(RenderContext renderContext) {
        GLCachePoolsManager.CachePool pool = getCachePool();
        if (pool == null) {
            return;
        }
        // 依次执行滤镜，每个滤镜的输出作为下一个滤镜的输入
        int filterSize = mFilters.size();
        if (filterSize > 0) {
            TextureBundle curTexture = mDefaultTextureBundle;
            ShaderFilter filter;
            for (int i = 0; i < filterSize; i++) {
                filter = mFilters.get(i);
                // Filter i always writes to FBO i, so the pool needs at least filterSize buffers,
                // which beforeRender requests.
                int outputFbo = pool.getFboId(i);

                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, outputFbo);
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);

                filter.draw(renderContext, curTexture);

                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

                // The same bundle object becomes the next input: with two filters, filter 0 reads
                // the action input and filter 1 reads pool texture 0, leaving textureId at pool
                // texture 1.
                mOutputsTextureBundle.textureId = pool.getTextureId(i);
                curTexture = mOutputsTextureBundle;
            }
        }
    }

    @Override
    public void onReleased() {
        // Resets the output bundle so a later beforeRender sees a size mismatch and refreshes it.
        mOutputsTextureBundle.textureId = -1;
        mOutputsTextureBundle.width = 0;
        mOutputsTextureBundle.height = 0;
        mOutputsTextureBundle.orientation = 0;
        // 需要全部清空
        for (int i = 0; i < mFilters.size(); i++) {
            mFilters.get(i).destroy();
            mFilters.get(i).onReleased();
        }
        // Filters are cleared, so a reused action needs filters added again before onAdded.
        mFilters.clear();
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onRemoved(RenderContext renderContext) {

    }
}
