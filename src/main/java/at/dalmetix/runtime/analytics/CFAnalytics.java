package at.dalmetix.runtime.analytics;

import org.androidannotations.annotations.EBean;

/**
 * Analytics of the web pages.
 */
@EBean
public class CFAnalytics {
}
