// Stand-in for the Jira API type com.atlassian.jira.issue.customfields.searchers.CustomFieldSearcherClauseHandler: what a field's JQL clause uses.
package com.atlassian.jira.issue.customfields.searchers;

import com.atlassian.jira.JiraDataType;
import com.atlassian.jira.jql.query.ClauseQueryFactory;
import com.atlassian.jira.jql.validator.ClauseValidator;
import com.atlassian.query.operator.Operator;
import java.util.Set;

public interface CustomFieldSearcherClauseHandler {
    ClauseValidator getClauseValidator();

    ClauseQueryFactory getClauseQueryFactory();

    Set<Operator> getSupportedOperators();

    JiraDataType getDataType();
}
