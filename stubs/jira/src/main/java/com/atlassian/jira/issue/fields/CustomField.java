// Stand-in for the Jira API type com.atlassian.jira.issue.fields.CustomField: only the members this plugin calls.
package com.atlassian.jira.issue.fields;

import com.atlassian.jira.issue.customfields.CustomFieldSearcher;
import com.atlassian.jira.issue.customfields.CustomFieldType;
import com.atlassian.jira.issue.search.ClauseNames;

public interface CustomField {
    /** E.g. "customfield_10000". */
    String getId();

    Long getIdAsLong();

    String getName();

    String getNameKey();

    String getDescription();

    ClauseNames getClauseNames();

    CustomFieldType<?, ?> getCustomFieldType();

    /** Null when the field has no searcher. */
    CustomFieldSearcher getCustomFieldSearcher();
}
