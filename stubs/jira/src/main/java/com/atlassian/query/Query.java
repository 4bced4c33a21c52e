// Stand-in for the Jira query API type com.atlassian.query.Query: passed on, never called.
package com.atlassian.query;

public interface Query {
}
