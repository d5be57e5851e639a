/*
 * Stand-in for the vendor's smart-home SDK (a sign-in service and a device), which no registry
 * serves: only the members this app calls, enough to let its code run. Not the real SDK.
 */
package cn.com.broadlink.sdk;

import android.util.Log;

import cn.com.broadlink.sdk.param.controller.BLDeviceConfigParam;
import cn.com.broadlink.sdk.result.account.BLLoginResult;

public final class BLLet {

    private static final String TAG = "BLLet";

    private BLLet() {
    }

    public static final class Account {

        private Account() {
        }

        /** Signs in with a third party id: error 0 for a non-empty id, else -1. */
        public static BLLoginResult thirdAuth(String thirdId) {
            Log.i(TAG, "thirdAuth " + thirdId);
            return new BLLoginResult(thirdId == null || thirdId.isEmpty() ? -1 : 0);
        }
    }

    public static final class Controller {

        private Controller() {
        }

        /** Configures no device: logs what it was given and answers 0. */
        public static int deviceConfig(BLDeviceConfigParam param) {
            Log.i(TAG, "deviceConfig ssid=" + param.getSsid() + " gateway=" + param.getGatewayaddr()
                    + " version=" + param.getVersion());
            return 0;
        }

        public static void deviceConfigCancel() {
            Log.i(TAG, "deviceConfigCancel");
        }
    }
}
