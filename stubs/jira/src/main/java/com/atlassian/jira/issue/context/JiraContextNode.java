// Stand-in for the Jira API type com.atlassian.jira.issue.context.JiraContextNode: a field configuration context.
package com.atlassian.jira.issue.context;

public interface JiraContextNode {
}
