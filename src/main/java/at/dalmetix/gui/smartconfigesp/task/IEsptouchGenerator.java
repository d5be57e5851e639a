/*
 * Supplies two sets of byte arrays, read through getGCBytes2 and getDCBytes2.
 */
package at.dalmetix.gui.smartconfigesp.task;

public interface IEsptouchGenerator {

	byte[][] getGCBytes2();

	byte[][] getDCBytes2();
}
