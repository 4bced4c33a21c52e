// Stand-in for the Jira application API type com.atlassian.application.api.ApplicationKey: only the members this plugin calls.
package com.atlassian.application.api;

import java.util.Objects;

public final class ApplicationKey {
    private final String key;

    private ApplicationKey(String key) {
        this.key = Objects.requireNonNull(key, "key");
    }

    /**
     * This version accepts any non-null string, while the real valueOf rejects invalid application
     * keys.
     */
    public static ApplicationKey valueOf(String key) {
        return new ApplicationKey(key);
    }

    public String value() {
        return key;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ApplicationKey && key.equals(((ApplicationKey) o).key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return key;
    }
}
