// Stand-in for the Jira API type com.atlassian.jira.jql.operand.QueryLiteral: the plugin only names it in a signature.
package com.atlassian.jira.jql.operand;

public final class QueryLiteral {
}
