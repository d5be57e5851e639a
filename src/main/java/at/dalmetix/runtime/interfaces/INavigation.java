package at.dalmetix.runtime.interfaces;

/**
 * Navigation behaviour of a runtime activity.
 */
public interface INavigation {
}
