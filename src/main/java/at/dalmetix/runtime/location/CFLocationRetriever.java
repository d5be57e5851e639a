package at.dalmetix.runtime.location;

import org.androidannotations.annotations.EBean;

/**
 * Location of the device for the web pages.
 */
@EBean
public class CFLocationRetriever {
}
