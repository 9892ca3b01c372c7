/*
 * Builds the native modules of WubaRN's lazy package against a resumed context, picks out
 * WBInputViewModule, and calls show with a hint, a send label and a maximum length of 100. After
 * the main looper idles, the test finds the CommonInputView by walking the activity's view tree
 * from the decor view's root. It types into the box's edit field, clicks its send button, and
 * checks that the callback received the typed text as its second argument.
 */
package com.dortefen.rn.modules.inputview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dortefen.ApplicationHolder;
import com.dortefen.R;
import com.dortefen.rn.WubaRN;
import com.dortefen.rn.base.WubaRNLazyPackage;
import com.dortefen.rn.common.RNPackageContainer;
import com.dortefen.views.CommonInputView;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ModuleSpec;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

/** An RN page's input box (WBInputViewModule.show): it lays the box over the page and sends the typed text back to JS. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WBInputViewModuleTest {

    @Test
    public void inputBoxShowsOverThePageAndSendsTheTypedText() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationHolder.setApplication(app);
        // frames come as the clock moves: the box asks for a new layout on every layout, as it sizes itself over the keyboard
        ShadowChoreographer.setPaused(true);
        // Loading WubaRN runs its static initialisation, which puts the lazy package into
        // RNPackageContainer for the next line to fetch.
        Class.forName(WubaRN.class.getName());
        WubaRNLazyPackage rnPackage = RNPackageContainer.getInstance().getPackageExport(WubaRNLazyPackage.class).get(0);
        ReactApplicationContext react = new ReactApplicationContext(app);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        react.onHostResume(page);
        // Stays null if no module reports this name, in which case the show call below throws a
        // NullPointerException.
        WBInputViewModule module = null;
        for (ModuleSpec spec : rnPackage.getNativeModules(react)) {
            NativeModule m = spec.getProvider().get();
            if ("WBInputViewModule".equals(m.getName())) {
                module = (WBInputViewModule) m;
            }
        }
        JavaOnlyMap options = new JavaOnlyMap();
        options.putString("hintText", "说点什么");
        options.putString("sendText", "发送");
        options.putInt("maxTextLength", 100);
        List<Object[]> answers = new ArrayList<>();
        // The callback records each argument array it is handed, so the test can count the answers
        // and read them.
        module.show(options, args -> answers.add(args));
        // Runs the work that show posted to the main looper, so that the box is in the view tree
        // before find searches for it.
        shadowOf(Looper.getMainLooper()).idle();

        // The search starts at the root view because the box is looked for anywhere in the window,
        // not only in the activity's content.
        CommonInputView box = find((ViewGroup) page.getWindow().getDecorView().getRootView());
        assertNotNull(box);
        assertEquals(View.VISIBLE, box.getVisibility());
        EditText input = box.findViewById(R.id.send_edit);
        assertEquals("说点什么", input.getHint().toString());
        input.setText("hello");
        TextView send = box.findViewById(R.id.send_button);
        assertEquals("发送", send.getText().toString());
        // The click's effect is checked only after the looper idles, so any posted send work has
        // run.
        send.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, answers.size());
        // Index 1 holds the typed text; index 0 is not checked by this test.
        assertEquals("hello", answers.get(0)[1]);
    }

    /**
     * Depth-first search in child order that returns the first CommonInputView found, or null if
     * the tree holds none.
     */
    private static CommonInputView find(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof CommonInputView) {
                return (CommonInputView) child;
            }
            if (child instanceof ViewGroup) {
                CommonInputView found = find((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
