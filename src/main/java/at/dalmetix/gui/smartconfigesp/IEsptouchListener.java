package at.dalmetix.gui.smartconfigesp;

/**
 * Callback for each device result as it arrives during a task run.
 */
public interface IEsptouchListener {

	/**
	 * when new device connect to the phone, the listener will be called soon
	 * after the device connect to phone <br>
	 * you can call the method getBssid() to get the devices information when
	 * define IEsptouchResultImpl
	 * 
	 * @param result
	 *            the parameter you can define in IEsptouchResultImpl
	 */
	public void onEsptouchResultAdded(IEsptouchResult result);
}
