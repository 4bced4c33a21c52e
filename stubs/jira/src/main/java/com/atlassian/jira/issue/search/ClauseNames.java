// Stand-in for the Jira API type com.atlassian.jira.issue.search.ClauseNames: the JQL names of a field.
package com.atlassian.jira.issue.search;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

/**
 * Unlike Jira's ClauseNames, this stub has no getPrimaryName or getJqlFieldNames, so callers reach
 * the names only through contains.
 */
public final class ClauseNames {
    private final String primaryName;
    private final Set<String> names;

    public ClauseNames(String primaryName, String... otherNames) {
        this.primaryName = Objects.requireNonNull(primaryName, "primaryName");
        Set<String> all = new LinkedHashSet<>();
        all.add(primaryName);
        Collections.addAll(all, otherNames);
        this.names = Collections.unmodifiableSet(all);
    }

    /** JQL field names are matched ignoring case. */
    public boolean contains(String name) {
        if (name == null) {
            return false;
        }
        String wanted = name.toLowerCase(Locale.ROOT);
        return names.stream().anyMatch(n -> n.toLowerCase(Locale.ROOT).equals(wanted));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ClauseNames && primaryName.equals(((ClauseNames) o).primaryName)
                && names.equals(((ClauseNames) o).names);
    }

    @Override
    public int hashCode() {
        return names.hashCode();
    }

    @Override
    public String toString() {
        return "ClauseNames" + names;
    }
}
