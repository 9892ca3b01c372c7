/*
 * Round-trip test of the JSON caches: for each of two cache types, a JSON text naming that type is
 * written with CommonJsonWriter under the key "bj", and CachedJsonReader with the same type and
 * key must return it unchanged.
 */
package com.dortefen.home;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.dortefen.ApplicationHolder;
import com.dortefen.home.CommonJsonWriter.CacheType;
import com.dortefen.star.client.launch.task.AppCommonInfoTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The JSON caches: the reader finds what the writer wrote for the sign and job-category caches. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CachedJsonReaderTest {
    @Test
    public void signAndJobCategoryCachesReadBackWhatWasWritten() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationHolder.setApplication(app);
        // The common-info start task runs once before any cache is written or read.
        new AppCommonInfoTask().call();

        for (CacheType type : new CacheType[]{CacheType.CACHE_SIGN, CacheType.CACHE_JOB_CATE}) {
            // The enum's name is embedded, for example {"type":"CACHE_SIGN"}, so the two types
            // store different text and a reader that returned the other type's cache would fail
            // the check.
            String json = "{\"type\":\"" + type + "\"}";
            new CommonJsonWriter(type, "bj").writeJson(json);
            assertEquals(json, new CachedJsonReader(app, type, "bj").readCachedJson());
        }
    }
}
