// Stand-in for the Jira API class com.atlassian.jira.issue.customfields.searchers.SimpleCustomFieldSearcherClauseHandler: holds what it is given.
package com.atlassian.jira.issue.customfields.searchers;

import com.atlassian.jira.JiraDataType;
import com.atlassian.jira.jql.query.ClauseQueryFactory;
import com.atlassian.jira.jql.validator.ClauseValidator;
import com.atlassian.query.operator.Operator;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

public class SimpleCustomFieldSearcherClauseHandler implements CustomFieldSearcherClauseHandler {
    private final ClauseValidator clauseValidator;
    private final ClauseQueryFactory clauseQueryFactory;
    private final Set<Operator> supportedOperators;
    private final JiraDataType dataType;

    public SimpleCustomFieldSearcherClauseHandler(ClauseValidator clauseValidator,
            ClauseQueryFactory clauseQueryFactory, Set<Operator> supportedOperators, JiraDataType dataType) {
        this.clauseValidator = Objects.requireNonNull(clauseValidator, "clauseValidator");
        this.clauseQueryFactory = Objects.requireNonNull(clauseQueryFactory, "clauseQueryFactory");
        this.supportedOperators = Collections.unmodifiableSet(new LinkedHashSet<>(supportedOperators));
        this.dataType = Objects.requireNonNull(dataType, "dataType");
    }

    @Override
    public ClauseValidator getClauseValidator() {
        return clauseValidator;
    }

    @Override
    public ClauseQueryFactory getClauseQueryFactory() {
        return clauseQueryFactory;
    }

    @Override
    public Set<Operator> getSupportedOperators() {
        return supportedOperators;
    }

    @Override
    public JiraDataType getDataType() {
        return dataType;
    }
}
