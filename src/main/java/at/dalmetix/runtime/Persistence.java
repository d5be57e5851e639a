package at.dalmetix.runtime;

import org.androidannotations.annotations.EBean;

/**
 * Persistent storage of the web pages.
 */
@EBean
public class Persistence {
}
