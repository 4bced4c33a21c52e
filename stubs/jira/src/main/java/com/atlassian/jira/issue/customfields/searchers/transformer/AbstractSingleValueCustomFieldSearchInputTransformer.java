// Stand-in for the Jira API base class com.atlassian.jira.issue.customfields.searchers.transformer.AbstractSingleValueCustomFieldSearchInputTransformer: the plugin only subclasses it.
package com.atlassian.jira.issue.customfields.searchers.transformer;

import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.search.ClauseNames;
import com.atlassian.jira.issue.search.SearchContext;
import com.atlassian.jira.issue.search.searchers.transformer.SearchInputTransformer;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.query.Query;

public abstract class AbstractSingleValueCustomFieldSearchInputTransformer implements SearchInputTransformer {

    /** Jira's transformer reads these when it renders the filter form, which the plugin's searchers opt out of. */
    public AbstractSingleValueCustomFieldSearchInputTransformer(CustomField customField, ClauseNames clauseNames,
            String urlParameterName, CustomFieldInputHelper customFieldInputHelper) {
    }

    @Override
    public abstract boolean doRelevantClausesFitFilterForm(ApplicationUser user, Query query,
            SearchContext searchContext);
}
