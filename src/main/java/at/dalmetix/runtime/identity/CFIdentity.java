package at.dalmetix.runtime.identity;

import org.androidannotations.annotations.EBean;

/**
 * Identity of the user of the web pages.
 */
@EBean
public class CFIdentity {
}
