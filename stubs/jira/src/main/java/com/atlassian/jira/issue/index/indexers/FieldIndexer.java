// Stand-in for the Jira API type com.atlassian.jira.issue.index.indexers.FieldIndexer: only the members this plugin implements.
// Document is named by class only, so this interface serves Lucene 3 (Jira 7) and Lucene 7 (Jira 8) alike.
package com.atlassian.jira.issue.index.indexers;

import com.atlassian.jira.issue.Issue;
import org.apache.lucene.document.Document;

public interface FieldIndexer {
    String getId();

    String getDocumentFieldId();

    void addIndex(Document doc, Issue issue);

    boolean isFieldVisibleAndInScope(Issue issue);
}
