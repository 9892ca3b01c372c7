// Stand-in for the video engine's render state (the renderer is not rebuilt): the textures of
// the current frame by input type and id, and the frame's time on the timeline.
package com.zenvelor.core.struct;

import java.util.HashMap;

public class RenderContext {
    private static final String[] INPUT_TYPES = {"default", "stage", "action", "image", "video", "text"};

    private final HashMap<String, TextureBundle> textures = new HashMap<>();
    private long renderAbsoluteDur;

    public static boolean isTypeAvailable(String type) {
        for (String t : INPUT_TYPES) {
            if (t.equals(type)) {
                return true;
            }
        }
        return false;
    }

    public void putTexture(String type, String id, TextureBundle bundle) {
        textures.put(type + ":" + id, bundle);
    }

    /** Unknown inputs answer an empty texture. */
    public TextureBundle getTexture(String type, String id) {
        TextureBundle bundle = textures.get(type + ":" + id);
        return bundle != null ? bundle : new TextureBundle(-1, 0, 0, 0);
    }

    public long getRenderAbsoluteDur() {
        return renderAbsoluteDur;
    }

    public void setRenderAbsoluteDur(long renderAbsoluteDur) {
        this.renderAbsoluteDur = renderAbsoluteDur;
    }
}
