// Stand-in for the Jira API type com.atlassian.jira.issue.search.searchers.information.SearcherInformation: only the members this plugin calls.
package com.atlassian.jira.issue.search.searchers.information;

import com.atlassian.jira.issue.index.indexers.FieldIndexer;
import java.util.List;

public interface SearcherInformation<T> {
    String getId();

    String getNameKey();

    List<FieldIndexer> getRelatedIndexers();

    T getField();
}
