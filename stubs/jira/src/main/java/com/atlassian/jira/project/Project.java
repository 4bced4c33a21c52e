// Stand-in for the Jira API type com.atlassian.jira.project.Project: only the members this plugin calls.
package com.atlassian.jira.project;

public interface Project {
    String getKey();
}
