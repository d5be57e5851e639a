package at.dalmetix.runtime.location;

import org.androidannotations.annotations.EBean;

/**
 * Location of the device in the background for the web pages.
 */
@EBean
public class CFBackgroundLocationRetriever {
}
