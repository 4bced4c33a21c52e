// Stand-in host part (not the real product): a Jira issue: key and project.
package com.ixderix.stubhost;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.project.Project;

import java.util.Objects;

public final class HostIssue implements Issue {

    private final String key;
    private final Project project;

    public HostIssue(String key, Project project) {
        this.key = Objects.requireNonNull(key, "key");
        this.project = Objects.requireNonNull(project, "project");
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public Project getProjectObject() {
        return project;
    }

    @Override
    public String toString() {
        return "Issue[" + key + "]";
    }
}
