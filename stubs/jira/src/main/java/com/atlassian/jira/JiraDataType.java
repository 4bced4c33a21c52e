// Stand-in for the Jira API type com.atlassian.jira.JiraDataType: a JQL data type, compared with equals.
package com.atlassian.jira;

public interface JiraDataType {
}
