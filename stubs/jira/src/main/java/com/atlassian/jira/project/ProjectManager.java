// Stand-in for the Jira API type com.atlassian.jira.project.ProjectManager: only the members this plugin calls.
package com.atlassian.jira.project;

public interface ProjectManager {
    /** Null when there is no such project. */
    Project getProjectObjByKeyIgnoreCase(String projectKey);
}
