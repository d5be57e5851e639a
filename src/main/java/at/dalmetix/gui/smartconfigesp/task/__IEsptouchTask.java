/*
 * Task contract with the same operations as IEsptouchTask: interrupt, a cancellation check,
 * listener registration, and single or multi-result execution, plus a DEBUG constant set to true.
 */
package at.dalmetix.gui.smartconfigesp.task;

import at.dalmetix.gui.smartconfigesp.IEsptouchListener;
import at.dalmetix.gui.smartconfigesp.IEsptouchResult;

import java.util.List;

public interface __IEsptouchTask {

	boolean DEBUG = true;

	void interrupt();

	boolean isCancelled();

	void setEsptouchListener(IEsptouchListener esptouchListener);

	IEsptouchResult executeForResult() throws RuntimeException;

	List<IEsptouchResult> executeForResults(int expectTaskResultCount)
			throws RuntimeException;
}
