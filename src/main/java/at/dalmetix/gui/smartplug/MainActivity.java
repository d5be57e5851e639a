/*
 * Wraps two SDK calls: a third-party login run on an AsyncTask, so the SDK call happens off the
 * calling thread, and a device Wi-Fi configuration. onStart has to be called first because it
 * creates the SPWifiConfig that devConfig hands the configuration to. devConfig fills the SDK
 * parameter with the given SSID and password, the current DHCP gateway and version 3, then starts
 * the run with an SPConfigListener.
 */
package at.dalmetix.gui.smartplug;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.text.format.Formatter;
import android.util.Log;

import at.dalmetix.application.CFApplication;
import at.dalmetix.gui.smartplug.helpers.SPWifiConfig;
import at.dalmetix.gui.smartplug.interfaces.DevConfigListener;

import cn.com.broadlink.sdk.BLLet;
import cn.com.broadlink.sdk.param.controller.BLDeviceConfigParam;
import cn.com.broadlink.sdk.result.account.BLLoginResult;

public class MainActivity{

	/**
	 * Created in onStart; devConfig dereferences it, so calling devConfig before onStart throws a
	 * NullPointerException.
	 */
	private SPWifiConfig mDevConfigModel;

	public void onStart() {
		mDevConfigModel=new SPWifiConfig();
	}


	public void setThirdPartyLogin() {
		//Starts the task that logs in the user to the smart home!
		Log.v("Test", "Third party login");
		new LoginWithoutNameTask().execute();
	}

	public void wifiConfig(String ssid, String password){
		devConfig(ssid, password);
	}

	public void devConfig(String ssid, String password) {
		BLDeviceConfigParam config=new BLDeviceConfigParam();
		config.setSsid(ssid);
		config.setPassword(password);
		config.setGatewayaddr(getGateWay());
		config.setVersion(3);

		mDevConfigModel.startConfig(config, new SPConfigListener());
	}

	/**
	 * Uses the application context, so no Activity is needed; the DhcpInfo gateway integer is
	 * turned into dotted text such as 192.168.1.1.
	 */
	private String getGateWay(){
		WifiManager wifiManager = (WifiManager)CFApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
		return Formatter.formatIpAddress(dhcpInfo.gateway);
	}

	private class LoginWithoutNameTask extends AsyncTask<String,Void,BLLoginResult> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected BLLoginResult doInBackground(String... params) {
			Log.v("Test","Third party login");
			String thirdId="20";
			return BLLet.Account.thirdAuth(thirdId);
		}

		@Override
		protected void onPostExecute(BLLoginResult loginResult) {
			super.onPostExecute(loginResult);
			if(loginResult!=null && loginResult.getError()==0){

			}


		}
	}

	private class SPConfigListener implements DevConfigListener {

		@Override
		public void configStart() {

		}

		@Override
		public void configend() {

		}
	}



}
