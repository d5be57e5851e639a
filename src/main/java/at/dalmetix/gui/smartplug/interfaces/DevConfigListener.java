/*
 * Callbacks for the start and end of a device configuration run.
 */
package at.dalmetix.gui.smartplug.interfaces;

public interface DevConfigListener {
    void configStart();
    void configend();
}
