// Stand-in host part (not the real product): an in-memory Lucene index of issue documents, as Jira's issue
// index; each world implements it with its own Lucene version.
package com.ixderix.stubhost;

import java.util.List;

import org.apache.lucene.document.Document;
import org.apache.lucene.search.Query;

public interface IssueIndex {

    /** Adds the issue's document; the index stores the key in a field of its own. */
    void add(String issueKey, Document doc);

    /** The keys of the documents the query finds, in index order. */
    List<String> search(Query query);
}
