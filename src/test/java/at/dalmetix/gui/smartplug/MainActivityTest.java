/*
 * Drives the smart-plug MainActivity and SPWifiConfig, and checks through Robolectric's captured
 * log under the tag BLLet that the calls reach the SDK with the expected values. awaitLog polls
 * because a log line may appear only after work on another thread, or after work queued on the
 * main looper.
 */
package at.dalmetix.gui.smartplug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import at.dalmetix.gui.smartplug.helpers.SPWifiConfig;
import at.dalmetix.gui.smartplug.interfaces.DevConfigListener;
import at.dalmetix.testutil.TestApps;

import cn.com.broadlink.sdk.param.controller.BLDeviceConfigParam;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The smart-plug helper against the SDK stand-in, which logs what it is given.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static boolean awaitLog(String message) throws InterruptedException {
        // Polls up to 200 rounds of 25 ms, about five seconds in all. Each round first runs posted
        // main-looper work, then scans the log; false is returned when the time runs out.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BLLet")) {
                if (item.msg.equals(message)) {
                    return true;
                }
            }
            Thread.sleep(25);
        }
        return false;
    }

    @Test
    public void loginAndConfigurationReachTheSdk() throws Exception {
        DhcpInfo dhcpInfo = new DhcpInfo();
        // The gateway that the shadow WifiManager reports, which the configuration log line below
        // is expected to show.
        dhcpInfo.gateway = 0x0302000a;
        shadowOf((WifiManager) TestApps.app().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcpInfo);

        // Created with new, with onStart called directly instead of through an activity
        // controller.
        MainActivity mainActivity = new MainActivity();
        mainActivity.onStart();
        mainActivity.setThirdPartyLogin();
        assertTrue(awaitLog("thirdAuth 20"));
        mainActivity.wifiConfig("home", "secret");
        // The log line shows the network name, the gateway set above, and version 3.
        assertTrue(awaitLog("deviceConfig ssid=home gateway=10.0.2.3 version=3"));
    }

    @Test
    public void cancelStopsARunningConfiguration() throws Exception {
        final List<String> events = new ArrayList<>();
        SPWifiConfig config = new SPWifiConfig();
        config.startConfig(new BLDeviceConfigParam(), new DevConfigListener() {
            @Override
            public void configStart() {
                events.add("start");
            }

            @Override
            public void configend() {
                events.add("end");
            }
        });
        // Cancelled right after starting, so only the start callback may have run.
        config.cancelConfig();
        assertTrue(awaitLog("deviceConfigCancel"));
        // The pause and idle give a late end callback the chance to arrive, so a list holding only
        // start shows it never came.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[start]", events.toString());
    }
}
