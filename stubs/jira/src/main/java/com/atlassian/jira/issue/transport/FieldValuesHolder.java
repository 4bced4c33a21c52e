// Stand-in for the Jira API type com.atlassian.jira.issue.transport.FieldValuesHolder: passed on, never called.
package com.atlassian.jira.issue.transport;

public interface FieldValuesHolder {
}
