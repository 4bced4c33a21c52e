// Stand-in host part (not the real product): a Jira project: id, key and name.
package com.ixderix.stubhost;

import com.atlassian.jira.project.Project;

import java.util.Objects;

public final class HostProject implements Project {

    private final long id;
    private final String key;
    private final String name;

    public HostProject(long id, String key, String name) {
        this.id = id;
        this.key = Objects.requireNonNull(key, "key");
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    @Override
    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "Project[" + key + " " + id + "]";
    }
}
