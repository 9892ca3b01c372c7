package com.jalledor.platform;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dortefen.town.supportor.share.ShareService;
import com.dortefen.star.client.network.RetrofitProvider;
import com.jalledor.platform.service.IService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 50: the service locator hands out what its container registers, one instance for singletons. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WbuServiceTest {

    @Test
    public void netServiceIsOneInstanceShareServiceIsNewEachTime() {
        IService services = WbuService.getService();
        assertTrue(services.getNetService() instanceof RetrofitProvider);
        assertSame(services.getNetService(), services.getNetService());
        assertTrue(services.createShareService() instanceof ShareService);
        assertNotSame(services.createShareService(), services.createShareService());
    }
}
