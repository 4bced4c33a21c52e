// Stand-in for the Jira API base class com.atlassian.jira.issue.customfields.searchers.transformer.AbstractSingleValueCustomFieldSearchInputTransformer: holds what it is given.
package com.atlassian.jira.issue.customfields.searchers.transformer;

import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.search.ClauseNames;
import com.atlassian.jira.issue.search.SearchContext;
import com.atlassian.jira.issue.search.searchers.transformer.SearchInputTransformer;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.query.Query;

public abstract class AbstractSingleValueCustomFieldSearchInputTransformer implements SearchInputTransformer {
    private final CustomField customField;
    private final ClauseNames clauseNames;
    private final String urlParameterName;
    private final CustomFieldInputHelper customFieldInputHelper;

    public AbstractSingleValueCustomFieldSearchInputTransformer(CustomField customField, ClauseNames clauseNames,
            String urlParameterName, CustomFieldInputHelper customFieldInputHelper) {
        this.customField = customField;
        this.clauseNames = clauseNames;
        this.urlParameterName = urlParameterName;
        this.customFieldInputHelper = customFieldInputHelper;
    }

    protected CustomField getCustomField() {
        return customField;
    }

    protected ClauseNames getClauseNames() {
        return clauseNames;
    }

    protected String getUrlParameterName() {
        return urlParameterName;
    }

    protected CustomFieldInputHelper getCustomFieldInputHelper() {
        return customFieldInputHelper;
    }

    @Override
    public abstract boolean doRelevantClausesFitFilterForm(ApplicationUser user, Query query,
            SearchContext searchContext);
}
