package com.ixderix.rfsdd.events;

import com.ixderix.rfsdd.util.ReflectionToString;

/**
 * Published by the launcher once the dynamic components and modules are loaded.
 */
public final class DynamicModulesLoadedEvent extends ReflectionToString {

    /**
     * False when the modules loaded are the ones for an unsupported Jira version.
     */
    private final boolean supportedJira;

    public DynamicModulesLoadedEvent(final boolean supportedJira) {
        this.supportedJira = supportedJira;
    }

    public boolean isSupportedJira() {
        return supportedJira;
    }

}
