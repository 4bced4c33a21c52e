// Stand-in for the Jira API class com.atlassian.jira.issue.customfields.searchers.information.CustomFieldSearcherInformation: holds what it is given.
package com.atlassian.jira.issue.customfields.searchers.information;

import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.index.indexers.FieldIndexer;
import com.atlassian.jira.issue.search.searchers.information.SearcherInformation;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Jira's class also reports a custom searcher group type from getSearcherGroupType, which this
 * stub lacks.
 */
public class CustomFieldSearcherInformation implements SearcherInformation<CustomField> {
    private final String id;
    private final String nameKey;
    private final List<FieldIndexer> relatedIndexers;
    private final AtomicReference<CustomField> fieldReference;

    public CustomFieldSearcherInformation(String id, String nameKey, List<? extends FieldIndexer> relatedIndexers,
            AtomicReference<CustomField> fieldReference) {
        this.id = id;
        this.nameKey = nameKey;
        this.relatedIndexers = Collections.unmodifiableList(relatedIndexers);
        this.fieldReference = Objects.requireNonNull(fieldReference, "fieldReference");
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getNameKey() {
        return nameKey;
    }

    @Override
    public List<FieldIndexer> getRelatedIndexers() {
        return relatedIndexers;
    }

    @Override
    public CustomField getField() {
        return fieldReference.get();
    }
}
