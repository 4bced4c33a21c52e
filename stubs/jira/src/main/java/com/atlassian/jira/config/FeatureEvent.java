// Stand-in for the Jira API type com.atlassian.jira.config.FeatureEvent: a feature switched on or off.
package com.atlassian.jira.config;

import java.util.Objects;

public class FeatureEvent {
    private final String feature;
    private final boolean enabled;

    public FeatureEvent(String feature, boolean enabled) {
        this.feature = Objects.requireNonNull(feature, "feature");
        this.enabled = enabled;
    }

    public String feature() {
        return feature;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public String toString() {
        return "FeatureEvent[" + feature + (enabled ? " enabled]" : " disabled]");
    }
}
