package at.dalmetix.gui.animation;

import org.androidannotations.annotations.EBean;

/**
 * Animations of the web pages.
 */
@EBean
public class CFAnimator {
}
