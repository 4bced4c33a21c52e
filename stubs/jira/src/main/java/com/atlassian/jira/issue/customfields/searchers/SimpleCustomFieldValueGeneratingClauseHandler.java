// Stand-in for the Jira API class com.atlassian.jira.issue.customfields.searchers.SimpleCustomFieldValueGeneratingClauseHandler: a clause handler that also takes a values generator.
package com.atlassian.jira.issue.customfields.searchers;

import com.atlassian.jira.JiraDataType;
import com.atlassian.jira.jql.query.ClauseQueryFactory;
import com.atlassian.jira.jql.validator.ClauseValidator;
import com.atlassian.jira.jql.values.ClauseValuesGenerator;
import com.atlassian.query.operator.Operator;
import java.util.Set;

public class SimpleCustomFieldValueGeneratingClauseHandler extends SimpleCustomFieldSearcherClauseHandler {
    public SimpleCustomFieldValueGeneratingClauseHandler(ClauseValidator clauseValidator,
            ClauseQueryFactory clauseQueryFactory, ClauseValuesGenerator clauseValuesGenerator,
            Set<Operator> supportedOperators, JiraDataType dataType) {
        // This stub drops the values generator, while Jira's class keeps it and returns it from
        // getClauseValuesGenerator.
        super(clauseValidator, clauseQueryFactory, supportedOperators, dataType);
    }
}
