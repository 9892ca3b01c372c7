package com.zenvelor.action.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dortefen.live.local.AssetJsonReader;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The beauty effect the anchor's pusher loads (BeautifyAction.json): its features and their limits. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BeautyActionTest {

    @Test
    public void featuresUpdateWithinTheirLimitsAndSaveBackToTheConfig() throws Exception {
        JSONObject effect = AssetJsonReader.readJsonAsset("BeautifyAction.json", RuntimeEnvironment.getApplication());
        JSONObject config = effect.getJSONArray("actions").getJSONObject(0);
        BeautyAction beauty = new BeautyAction.BeautyActionGenerator().generateEntity(new Object[]{config});

        beauty.updateFeature("smooth", "1.4");
        beauty.updateFeature("brightness", "-0.2");
        beauty.updateFeature("saturation", "0.3");
        beauty.updateFeature("blur", "5");
        beauty.updateFeature("unknown", "0.1");
        beauty.updateFeature("smooth", "");
        assertTrue(beauty.saveUpdateToConfig());

        assertEquals(1.0, config.getDouble("smooth_degree"), 1e-6);
        assertEquals(0.0, config.getDouble("brightness"), 1e-6);
        assertEquals(0.3, config.getDouble("saturation"), 1e-6);
        assertEquals(5.0, config.getDouble("blur_size"), 1e-6);
        assertEquals(1.0, config.getDouble("bilateral_factor"), 1e-6);
        assertThrows(NumberFormatException.class, () -> beauty.updateFeature("blur", "soft"));
    }
}
