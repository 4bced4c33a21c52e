// Stand-in for the Jira API type com.atlassian.jira.config.FeatureManager: only the members this plugin calls.
package com.atlassian.jira.config;

public interface FeatureManager {
    DarkFeatures getDarkFeatures();
}
