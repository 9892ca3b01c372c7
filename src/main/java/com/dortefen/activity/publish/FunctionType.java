package com.dortefen.activity.publish;

/**
 * Why the picture picker was opened: a new publish, editing a draft, or editing a post already
 * published. The source_type numbers of the pages are 0, 1 and 2 in that order.
 */
public enum FunctionType {
    NormalPublish,
    EditFromDraft,
    EditFromHasPublish;

    /** The type for a page's source_type; unknown numbers mean a new publish. */
    public static FunctionType getFunctionType(int sourceType) {
        switch (sourceType) {
            case 1:
                return EditFromDraft;
            case 2:
                return EditFromHasPublish;
            default:
                return NormalPublish;
        }
    }
}
