// Stand-in for the Jira API type com.atlassian.jira.issue.customfields.searchers.transformer.CustomFieldInputHelper: passed on, never called.
package com.atlassian.jira.issue.customfields.searchers.transformer;

public interface CustomFieldInputHelper {
}
