// Stand-in host part (not the real product): a Jira user, by name.
package com.ixderix.stubhost;

import com.atlassian.jira.user.ApplicationUser;

import java.util.Objects;

public final class HostUser implements ApplicationUser {

    private final String name;

    public HostUser(String name) {
        this.name = Objects.requireNonNull(name, "name");
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "User[" + name + "]";
    }
}
