/*
 * Runs the vendor SDK's Wi-Fi configuration of a smart plug on an AsyncTask and tells the listener
 * when it starts and ends. On request it cancels both the task and the SDK's configuration.
 */
package at.dalmetix.gui.smartplug.helpers;

import android.os.AsyncTask;

import at.dalmetix.gui.smartplug.interfaces.DevConfigListener;
import at.dalmetix.gui.smartplug.interfaces.DevConfigModel;

import cn.com.broadlink.sdk.BLLet;
import cn.com.broadlink.sdk.param.controller.BLDeviceConfigParam;

/**
 * Configures a smart plug's Wi-Fi through the vendor SDK in the background.
 */
public class SPWifiConfig implements DevConfigModel {

    private AsyncTask<Void, Void, Integer> mConfigTask;

    @Override
    public void startConfig(final BLDeviceConfigParam param, final DevConfigListener mDevConfigListener) {
        // onPreExecute and onPostExecute run on the main thread, so the listener is called there,
        // while the blocking SDK call runs in the background.
        mConfigTask = new AsyncTask<Void, Void, Integer>() {
            @Override
            protected void onPreExecute() {
                mDevConfigListener.configStart();
            }

            @Override
            protected Integer doInBackground(Void... params) {
                return BLLet.Controller.deviceConfig(param);
            }

            @Override
            protected void onPostExecute(Integer result) {
                mDevConfigListener.configend();
            }
        };
        mConfigTask.execute();
    }

    @Override
    public void cancelConfig() {
        if (mConfigTask != null) {
            // A cancelled task skips onPostExecute, so configend is not called after a cancel.
            mConfigTask.cancel(true);
        }
        BLLet.Controller.deviceConfigCancel();
    }
}
