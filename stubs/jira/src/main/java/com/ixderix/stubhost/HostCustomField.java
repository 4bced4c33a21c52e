// Stand-in host part (not the real product): a custom field as Jira stores it. It keeps the complete keys of its
// type and searcher and looks them up in the CustomFieldManager at each call, so it binds to whatever module is
// registered under those keys now.
package com.ixderix.stubhost;

import com.atlassian.jira.issue.customfields.CustomFieldSearcher;
import com.atlassian.jira.issue.customfields.CustomFieldType;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.search.ClauseNames;

import java.util.Objects;

public final class HostCustomField implements CustomField {

    private final HostCustomFieldManager manager;
    private final long id;
    private final String typeKey;
    private volatile String name;
    private volatile String description;
    private volatile String searcherKey;

    HostCustomField(HostCustomFieldManager manager, long id, String name, String description, String typeKey,
            String searcherKey) {
        this.manager = manager;
        this.id = id;
        this.name = Objects.requireNonNull(name, "name");
        this.description = description;
        this.typeKey = Objects.requireNonNull(typeKey, "typeKey");
        this.searcherKey = searcherKey;
    }

    @Override
    public String getId() {
        return "customfield_" + id;
    }

    @Override
    public Long getIdAsLong() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getNameKey() {
        return name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    /** "cf[N]" and the field's name. */
    @Override
    public ClauseNames getClauseNames() {
        return new ClauseNames("cf[" + id + "]", name);
    }

    /** The type registered under this field's type key now; null when there is none. */
    @Override
    public CustomFieldType<?, ?> getCustomFieldType() {
        return manager.getCustomFieldType(typeKey);
    }

    /** The searcher registered under this field's searcher key now; null when there is none. */
    @Override
    public CustomFieldSearcher getCustomFieldSearcher() {
        return searcherKey == null ? null : manager.getCustomFieldSearcher(searcherKey);
    }

    public String getTypeKey() {
        return typeKey;
    }

    /** Null when the field has no searcher. */
    public String getSearcherKey() {
        return searcherKey;
    }

    void update(String name, String description, String searcherKey) {
        this.name = Objects.requireNonNull(name, "name");
        this.description = description;
        this.searcherKey = searcherKey;
    }

    @Override
    public String toString() {
        return name + " (" + getId() + ", " + typeKey + ")";
    }
}
