// Stand-in for the Jira API type com.atlassian.jira.issue.context.GlobalIssueContext: the global context, one instance.
package com.atlassian.jira.issue.context;

public final class GlobalIssueContext implements JiraContextNode {
    private static final GlobalIssueContext INSTANCE = new GlobalIssueContext();

    private GlobalIssueContext() {
    }

    public static GlobalIssueContext getInstance() {
        return INSTANCE;
    }

    @Override
    public String toString() {
        return "GlobalIssueContext";
    }
}
