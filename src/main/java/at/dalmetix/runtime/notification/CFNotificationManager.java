package at.dalmetix.runtime.notification;

import org.androidannotations.annotations.EBean;

/**
 * Notifications of the web pages.
 */
@EBean
public class CFNotificationManager {
}
