package at.dalmetix.gui.smartconfigesp;

import java.util.List;

/**
 * Public task contract. Both execute methods block, so they must run off the main thread.
 * interrupt is meant for the user leaving or closing the task.
 */
public interface IEsptouchTask {

	/**
	 * Interrupt the Esptouch Task when User tap back or close the Task.
	 */
	void interrupt();

	boolean isCancelled();

	/**
	 * Set the Esptouch listener when the result is generated.
	 * 
	 * @param listener
	 */
	void setEsptouchListener(IEsptouchListener listener);

	/**
	 * Execute the Esptouch Task and return the result <br>
	 * This method must not be called in UI Main Thread.
	 * 
	 * @return the Esptouch result
	 */
	IEsptouchResult executeForResult() throws RuntimeException;

	/**
	 * Execute the Esptouch Task and return the results. This method will not
	 * stop until it reach the expected result count<br>
	 * This method must not be called in UI Main Thread.
	 * 
	 * @param expectTaskResultCount
	 *            the expect result count
	 * @return the unique Esptouch results
	 */
	List<IEsptouchResult> executeForResults(int expectTaskResultCount)
			throws RuntimeException;
}
