/*
 * Checks that the generated resources match what the build declared. One test inflates the privacy
 * layout and finds its two buttons and its content view through R ids. The other reads every
 * public*.xml file under src/main/res/values and compares each pinned id with the value of the
 * matching R field.
 */
package com.dortefen.star.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The build's resource pipeline: aapt's R and resource apk, as Robolectric reads them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcePipelineTest {

    @Test
    public void privacyPageInflatesThroughGeneratedR() {
        View page = LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.activity_star_privacy, null);
        assertNotNull(page.findViewById(R.id.wbxk_ok_btn));
        assertNotNull(page.findViewById(R.id.wbxk_cancel_btn));
        assertNotNull(page.findViewById(R.id.privacy_tv_content));
    }

    @Test
    public void everyPinnedIdKeepsItsValueInR() throws Exception {
        // Captures the type, the name and the eight hex digits of each public entry; entries that
        // use another attribute order or other spacing are not matched.
        Pattern pin = Pattern.compile("<public type=\"(\\w+)\" name=\"(\\w+)\" id=\"0x([0-9a-fA-F]{8})\"");
        int checked = 0;
        // The path is relative to the working directory, which must be the module folder;
        // listFiles returns null when the folder does not exist.
        File[] files = new File("src/main/res/values").listFiles((d, n) -> n.startsWith("public"));
        for (File f : files) {
            Matcher m = pin.matcher(new String(Files.readAllBytes(f.toPath()), "UTF-8"));
            while (m.find()) {
                // R's nested classes are named after the resource type, so a pinned type of string
                // is looked up as R$string.
                Class<?> type = Class.forName(R.class.getName() + "$" + m.group(1));
                int value = type.getField(m.group(2)).getInt(null);
                // Masking with 0xffffffffL turns the signed int into its unsigned value, so ids of
                // 0x80000000 and above still compare equal to the parsed hex. For example,
                // 0x7f0a0001 stays 2131361793 on both sides.
                assertEquals(f.getName() + " " + m.group(2), Long.parseLong(m.group(3), 16), value & 0xffffffffL);
                checked++;
            }
        }
        // Fails a run that matched no entries at all, which would otherwise pass with nothing
        // checked.
        assertTrue("no pinned ids found", checked > 0);
    }
}
