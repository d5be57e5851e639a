package at.dalmetix.runtime;

import org.androidannotations.annotations.EBean;

/**
 * Temporary storage of the web pages.
 */
@EBean
public class DataPool {
}
