// Stand-in for the Jira API type com.atlassian.jira.issue.search.searchers.IssueSearcher: only the members this plugin calls or overrides.
package com.atlassian.jira.issue.search.searchers;

import com.atlassian.jira.issue.search.searchers.information.SearcherInformation;
import com.atlassian.jira.issue.search.searchers.renderer.SearchRenderer;
import com.atlassian.jira.issue.search.searchers.transformer.SearchInputTransformer;

public interface IssueSearcher<T> {
    void init(T field);

    SearcherInformation<T> getSearchInformation();

    SearchInputTransformer getSearchInputTransformer();

    SearchRenderer getSearchRenderer();
}
