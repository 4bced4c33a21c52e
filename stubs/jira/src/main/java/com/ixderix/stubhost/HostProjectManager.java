// Stand-in host part (not the real product): Jira's projects, with ids from 10000.
package com.ixderix.stubhost;

import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.ProjectManager;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class HostProjectManager implements ProjectManager {

    private final List<HostProject> projects = new CopyOnWriteArrayList<>();
    private final AtomicLong nextId = new AtomicLong(10000);

    @Override
    public Project getProjectObjByKeyIgnoreCase(String projectKey) {
        if (projectKey == null) {
            return null;
        }
        String wanted = projectKey.toUpperCase(Locale.ROOT);
        return projects.stream().filter(p -> p.getKey().toUpperCase(Locale.ROOT).equals(wanted)).findFirst()
                .orElse(null);
    }

    /** Null when there is no project with exactly that key. */
    public Project getProjectObjByKey(String projectKey) {
        return projects.stream().filter(p -> p.getKey().equals(projectKey)).findFirst().orElse(null);
    }

    HostProject add(String key, String name) {
        if (getProjectObjByKeyIgnoreCase(key) != null) {
            throw new IllegalArgumentException("A project with key " + key + " exists already");
        }
        HostProject project = new HostProject(nextId.getAndIncrement(), key, name);
        projects.add(project);
        return project;
    }
}
