// Stand-in for the video engine's GL texture description (the renderer is not rebuilt).
package com.zenvelor.core.struct;

public class TextureBundle {
    public int textureId;
    public int width;
    public int height;
    public int orientation;

    public TextureBundle(int textureId, int width, int height, int orientation) {
        this.textureId = textureId;
        this.width = width;
        this.height = height;
        this.orientation = orientation;
    }
}
