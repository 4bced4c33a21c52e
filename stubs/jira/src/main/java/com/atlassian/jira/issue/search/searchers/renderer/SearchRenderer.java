// Stand-in for the Jira API type com.atlassian.jira.issue.search.searchers.renderer.SearchRenderer: only the members this plugin implements.
package com.atlassian.jira.issue.search.searchers.renderer;

import com.atlassian.jira.issue.search.SearchContext;
import com.atlassian.jira.issue.transport.FieldValuesHolder;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.query.Query;
import java.util.Map;
import webwork.action.Action;

public interface SearchRenderer {
    boolean isShown(ApplicationUser user, SearchContext searchContext);

    boolean isRelevantForQuery(ApplicationUser user, Query query);

    String getViewHtml(ApplicationUser user, SearchContext searchContext, FieldValuesHolder fieldValuesHolder,
            Map<?, ?> displayParameters, Action action);

    String getEditHtml(ApplicationUser user, SearchContext searchContext, FieldValuesHolder fieldValuesHolder,
            Map<?, ?> displayParameters, Action action);
}
