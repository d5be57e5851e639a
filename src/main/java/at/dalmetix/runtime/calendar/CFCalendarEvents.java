package at.dalmetix.runtime.calendar;

import org.androidannotations.annotations.EBean;

/**
 * Calendar events of the web pages.
 */
@EBean
public class CFCalendarEvents {
}
