/*
 * Stand-in for the vendor SDK's device configuration parameters. Not the real SDK.
 */
package cn.com.broadlink.sdk.param.controller;

public class BLDeviceConfigParam {

    private String mSsid;
    private String mPassword;
    private String mGatewayaddr;
    private int mVersion;

    public String getSsid() {
        return mSsid;
    }

    public void setSsid(String ssid) {
        mSsid = ssid;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    public String getGatewayaddr() {
        return mGatewayaddr;
    }

    public void setGatewayaddr(String gatewayaddr) {
        mGatewayaddr = gatewayaddr;
    }

    public int getVersion() {
        return mVersion;
    }

    public void setVersion(int version) {
        mVersion = version;
    }
}
