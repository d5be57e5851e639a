/*
 * Starts a device configuration from SDK parameters with a listener, or cancels it.
 */
package at.dalmetix.gui.smartplug.interfaces;

import cn.com.broadlink.sdk.param.controller.BLDeviceConfigParam;

public interface DevConfigModel {
    void startConfig(BLDeviceConfigParam param, DevConfigListener mDevConfigListener);
    void cancelConfig();
}
