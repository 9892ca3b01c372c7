package com.dortefen;

/**
 * Action codes of the background save services.
 */
public class AppConstants {
    /** Recent categories (SaveCateService). */
    public interface ActionTypeV1 {
        int UPDATE_RECENT = 3;
        int SAVE_RECENT = 4;
    }

    /** Browse history (SaveBrowseService). */
    public interface ActionTypeV2 {
        int UPDATE_PHONE = 3;
        int SAVE_SCANER = 4;
    }
}
