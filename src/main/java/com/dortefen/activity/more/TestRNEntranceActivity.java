/*
 * Builds its form in code: a text field for an RN protocol JSON and a button that opens RNActivity
 * with it. A blank entry only shows a toast; anything else is trimmed and passed to
 * RNActivity.createIntent2, and the resulting intent is started.
 */
package com.dortefen.activity.more;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dortefen.rn.RNActivity;

/**
 * Developer page: opens a React Native page from a typed protocol JSON (what a jump to an RN
 * page carries), to try bundles by hand.
 */
public class TestRNEntranceActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        final EditText protocolInput = new EditText(this);
        protocolInput.setHint("RN protocol JSON");
        root.addView(protocolInput);
        Button open = new Button(this);
        open.setText("打开RN页面");
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming first makes a field holding only spaces count as empty.
                String protocol = protocolInput.getText().toString().trim();
                if (TextUtils.isEmpty(protocol)) {
                    Toast.makeText(TestRNEntranceActivity.this, "请输入协议", Toast.LENGTH_SHORT).show();
                    return;
                }
                startActivity(RNActivity.createIntent2(TestRNEntranceActivity.this, protocol, false, true));
            }
        });
        root.addView(open);
        // There is no layout resource: the vertical LinearLayout built above is the whole screen.
        setContentView(root);
    }
}
