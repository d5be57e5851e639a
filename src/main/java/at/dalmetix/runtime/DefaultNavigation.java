package at.dalmetix.runtime;

import at.dalmetix.runtime.interfaces.INavigation;

import org.androidannotations.annotations.EBean;

/**
 * The navigation of the runtime activities.
 */
@EBean
public class DefaultNavigation implements INavigation {
}
