/*
 * Activity that only shows the activity_header_preview layout and has no other behavior.
 */
package com.dortefen.hybrid.publish.singlepic;

import android.os.Bundle;

import com.dortefen.activity.BaseFragmentActivity;

public class HeaderPreviewActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_header_preview);
    }

}
