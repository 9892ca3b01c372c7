/*
 * Keeps named sets of offscreen render targets for drawing. In each set, a framebuffer has a
 * texture of the set's size as its color attachment. updateCertainCachePool builds a set or swaps
 * it out, and getCertainChachePool hands the set to callers. Callers draw into getFboId(i) and
 * sample getTextureId(i). release deletes the set's GL objects. Every GL call here needs a current
 * GL context on the calling thread, and the instance lock guards the map.
 */
package com.zenvelor.action.manager;

import android.opengl.GLES20;

import java.util.HashMap;

/**
 * Per-action pools of FBOs, keyed by action name: a pool holds one FBO with its RGBA texture per
 * filter, all of one size. A pool is rebuilt only when its count or size changes.
 */
public class GLCachePoolsManager {
    /**
     * Maps each name to its pool and is only read or changed while holding this object's lock.
     */
    private final HashMap<String, CachePool> pools = new HashMap<>();

    public synchronized void updateCertainCachePool(String name, int count, int width, int height) {
        CachePool pool = pools.get(name);
        // A repeat call with the same count and size keeps the existing GL objects, so calling
        // this every frame costs only a map lookup.
        if (pool != null && pool.matches(count, width, height)) {
            return;
        }
        if (pool != null) {
            // The old framebuffers and textures are deleted before the new pool replaces them. Ids
            // that callers took from the old pool no longer name live objects.
            pool.release();
        }
        pools.put(name, new CachePool(count, width, height));
    }

    /**
     * Returns null for a name that was never updated or has been released.
     */
    public synchronized CachePool getCertainChachePool(String name) {
        return pools.get(name);
    }

    public synchronized void release(String name) {
        // Removing first means a later get returns null instead of a pool whose GL names were
        // deleted.
        CachePool pool = pools.remove(name);
        if (pool != null) {
            pool.release();
        }
    }

    public static class CachePool {
        private final int[] fboIds;
        private final int[] textureIds;
        private final int width;
        private final int height;

        /**
         * A count of 0 gives empty arrays and makes no GL calls. Any getFboId or getTextureId on
         * such a pool throws ArrayIndexOutOfBoundsException.
         */
        CachePool(int count, int width, int height) {
            this.width = width;
            this.height = height;
            fboIds = new int[count];
            textureIds = new int[count];
            if (count == 0) {
                return;
            }
            GLES20.glGenFramebuffers(count, fboIds, 0);
            GLES20.glGenTextures(count, textureIds, 0);
            for (int i = 0; i < count; i++) {
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[i]);
                // Null data reserves width*height*4 bytes without filling them: at 1280x720 that
                // is 3,686,400 bytes per texture.
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                        GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
                // Linear filtering without mipmaps, plus clamped wrapping, keeps a texture of any
                // size complete and sampleable under GLES 2.0's non-power-of-two rules.
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fboIds[i]);
                GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                        GLES20.GL_TEXTURE_2D, textureIds[i], 0);
            }
            // Unbinding leaves the default framebuffer and no texture bound, so the caller's later
            // draws are not sent into the last pool texture.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }

        boolean matches(int count, int width, int height) {
            // The array length stands for the count, so a pool built with count 0 matches a later
            // request for 0.
            return fboIds.length == count && this.width == width && this.height == height;
        }

        public int getFboId(int index) {
            return fboIds[index];
        }

        public int getTextureId(int index) {
            return textureIds[index];
        }

        void release() {
            // The guard matches the constructor: an empty pool never generated any names to
            // delete.
            if (fboIds.length > 0) {
                GLES20.glDeleteFramebuffers(fboIds.length, fboIds, 0);
                GLES20.glDeleteTextures(textureIds.length, textureIds, 0);
            }
        }
    }
}
