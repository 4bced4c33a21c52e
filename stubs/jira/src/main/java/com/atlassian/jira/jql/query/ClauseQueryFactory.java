// Stand-in for the Jira API type com.atlassian.jira.jql.query.ClauseQueryFactory: only the members this plugin implements.
package com.atlassian.jira.jql.query;

import com.atlassian.query.clause.TerminalClause;

public interface ClauseQueryFactory {
    QueryFactoryResult getQuery(QueryCreationContext queryCreationContext, TerminalClause terminalClause);
}
