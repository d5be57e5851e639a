package at.dalmetix.runtime.privacy;

import org.androidannotations.annotations.EBean;

/**
 * Privacy settings of the web pages.
 */
@EBean
public class CFPrivacy {
}
