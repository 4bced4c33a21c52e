// Stand-in for the Jira API type com.atlassian.jira.issue.search.searchers.transformer.SearchInputTransformer: only the members this plugin implements.
package com.atlassian.jira.issue.search.searchers.transformer;

import com.atlassian.jira.issue.search.SearchContext;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.query.Query;

public interface SearchInputTransformer {
    boolean doRelevantClausesFitFilterForm(ApplicationUser user, Query query, SearchContext searchContext);
}
