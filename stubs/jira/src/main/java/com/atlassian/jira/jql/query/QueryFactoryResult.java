// Stand-in for the Jira API type com.atlassian.jira.jql.query.QueryFactoryResult: holds a Lucene query. Shared by both
// worlds: it only names Query, and builds its false result from TermQuery and Term, which Lucene 3.3 and 7.3 have alike.
package com.atlassian.jira.jql.query;

import java.util.Objects;

import org.apache.lucene.index.Term;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TermQuery;

public final class QueryFactoryResult {

    /** A field no indexer writes, so a term query on it matches nothing. */
    private static final String NO_SUCH_FIELD = "stubhost_false_result";

    private final Query luceneQuery;

    public QueryFactoryResult(Query luceneQuery) {
        this.luceneQuery = Objects.requireNonNull(luceneQuery, "luceneQuery");
    }

    /** A result whose query matches nothing. */
    public static QueryFactoryResult createFalseResult() {
        return new QueryFactoryResult(new TermQuery(new Term(NO_SUCH_FIELD, "x")));
    }

    public Query getLuceneQuery() {
        return luceneQuery;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof QueryFactoryResult && luceneQuery.equals(((QueryFactoryResult) o).luceneQuery);
    }

    @Override
    public int hashCode() {
        return luceneQuery.hashCode();
    }

    @Override
    public String toString() {
        return "QueryFactoryResult[" + luceneQuery + "]";
    }
}
