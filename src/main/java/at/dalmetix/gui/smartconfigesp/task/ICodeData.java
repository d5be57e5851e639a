/*
 * Exposes one piece of encoded data as a char array and as bytes.
 */
package at.dalmetix.gui.smartconfigesp.task;

public interface ICodeData {

	char[] getU8s();

	byte[] getBytes();
}
