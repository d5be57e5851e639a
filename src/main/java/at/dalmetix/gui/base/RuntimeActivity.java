/*
 * Base activity for runtime pages, with the runtime singleton injected through its interface; each
 * subclass supplies the INavigation it uses.
 */
package at.dalmetix.gui.base;

import at.dalmetix.runtime.CFRuntime;
import at.dalmetix.runtime.interfaces.ICFRuntime;
import at.dalmetix.runtime.interfaces.INavigation;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;

/**
 * Activity that shows pages of the runtime.
 */
@EActivity
public abstract class RuntimeActivity extends BaseActivity {

    @Bean(CFRuntime.class)
    protected ICFRuntime mRuntime;

    protected abstract INavigation getNavigation();
}
