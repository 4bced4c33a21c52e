// Stand-in for the Jira API type com.atlassian.jira.config.managedconfiguration.ConfigurationItemAccessLevel: who may change a managed item.
package com.atlassian.jira.config.managedconfiguration;

public enum ConfigurationItemAccessLevel {
    ADMIN,
    SYS_ADMIN,
    LOCKED
}
