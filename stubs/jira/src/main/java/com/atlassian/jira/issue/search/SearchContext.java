// Stand-in for the Jira API type com.atlassian.jira.issue.search.SearchContext: passed on, never called.
package com.atlassian.jira.issue.search;

public interface SearchContext {
}
