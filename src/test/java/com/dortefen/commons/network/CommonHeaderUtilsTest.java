package com.dortefen.commons.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dortefen.ApplicationHolder;
import com.dortefen.commons.network.iheader.IHeadersIntegration;
import com.dortefen.rx.RxDataManager;
import com.dortefen.star.client.launch.task.AppCommonInfoTask;
import com.dortefen.utils.CommonCookieManager;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Common request headers as the start task registers them: the app's own hosts, and hosts the saved header
 * list adds, get the full set; any other host only the device keys, never the user's id or position.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonHeaderUtilsTest {

    @Test
    public void ownHostsGetTheFullSetOthersOnlyDeviceKeys() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationHolder.setApplication(app);
        new AppCommonInfoTask().call();
        IHeadersIntegration headers = CommonHeaderUtils.getInstance(app);

        Map<String, String> own = headers.get("https://m.portal.example/list?x=1");
        assertEquals("wbstar", own.get("58ua"));
        assertEquals("android", own.get("os"));
        assertTrue(own.containsKey("lat"));
        assertTrue(own.containsKey("townlocalid"));

        Map<String, String> other = headers.get("https://maps.other.example/tile");
        assertEquals("android", other.get("os"));
        assertFalse(other.containsKey("lat"));
        assertFalse(other.containsKey("uid"));
        assertFalse(other.containsKey("townlocalid"));

        // a host the server's header list names is treated as the app's own
        RxDataManager.getInstance().createSPPersistent("com.dortefen.town.client.header_sp_file")
                .putStringSync("header_list_content", ".other.example");
        assertTrue(headers.get("https://maps.other.example/tile").containsKey("lat"));
        assertFalse(headers.get("https://notother.example/").containsKey("lat"));

        // what a web page is opened with: the same headers, proxy cookies off
        Map<String, String> page = CommonCookieManager.getHeadersWithProxyCookie(app, "https://m.portal.example/a.html");
        assertEquals("none", page.get("X-Wap-Proxy-Cookie"));
        assertEquals("wbstar", page.get("58ua"));
    }

    @Test
    public void otherHostsGetNoDeviceIds() throws Exception {
        ApplicationHolder.setApplication(RuntimeEnvironment.getApplication());
        new AppCommonInfoTask().call();
        Map<String, String> other = CommonHeaderUtils.getInstance(null).get("https://maps.other.example/tile");
        assertFalse(other.containsKey("uuid"));
        assertFalse(other.containsKey("androidid"));
    }
}
