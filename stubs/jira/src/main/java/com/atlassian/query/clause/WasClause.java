// Stand-in for the Jira query API type com.atlassian.query.clause.WasClause: a history clause (WAS operators).
package com.atlassian.query.clause;

public interface WasClause extends TerminalClause {
}
