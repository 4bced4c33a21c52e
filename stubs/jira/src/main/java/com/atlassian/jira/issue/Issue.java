// Stand-in for the Jira API type com.atlassian.jira.issue.Issue: only the members this plugin calls.
package com.atlassian.jira.issue;

import com.atlassian.jira.project.Project;

public interface Issue {
    String getKey();

    Project getProjectObject();
}
