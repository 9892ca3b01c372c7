/*
 * Bus message holding a single flag, which the presenter copies into the value its isShow method
 * returns.
 */
package com.dortefen.hybrid.oldpublishcommunityselect;

public class VisibilityEvent {
    public boolean visible;

    public VisibilityEvent(boolean visible) {
        this.visible = visible;
    }
}
