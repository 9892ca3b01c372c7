// Stand-in for the video engine's action contract (the engine is not rebuilt): the render
// lifecycle that the project's actions implement.
package com.zenvelor.core;

import com.zenvelor.core.struct.RenderContext;

public interface IAction {
    void onInitialized();

    void onAdded(RenderContext renderContext);

    void onRemoved(RenderContext renderContext);

    void beforeRender(RenderContext renderContext);

    void onRender(RenderContext renderContext);

    void afterRender(RenderContext renderContext);

    void onReleased();
}
