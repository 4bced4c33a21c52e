// Stand-in for the Jira API's dark features snapshot returned by FeatureManager.getDarkFeatures(): only the members this plugin calls.
package com.atlassian.jira.config;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class DarkFeatures {
    private final Set<String> siteEnabledFeatures;

    public DarkFeatures(Set<String> siteEnabledFeatures) {
        this.siteEnabledFeatures = Collections.unmodifiableSet(new LinkedHashSet<>(siteEnabledFeatures));
    }

    public Set<String> getSiteEnabledFeatures() {
        return siteEnabledFeatures;
    }

    @Override
    public String toString() {
        return "DarkFeatures" + siteEnabledFeatures;
    }
}
