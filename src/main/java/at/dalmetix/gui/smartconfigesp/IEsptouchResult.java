/*
 * Describes one Esptouch outcome: success, cancellation, device BSSID and network address.
 */
package at.dalmetix.gui.smartconfigesp;

import java.net.InetAddress;

public interface IEsptouchResult {

	public boolean isSuc();

	public String getBssid();
	
	public InetAddress getInetAddress();
	
	public boolean isCancelled();

}
