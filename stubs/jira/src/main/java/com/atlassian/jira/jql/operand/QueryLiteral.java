// Stand-in for the Jira API type com.atlassian.jira.jql.operand.QueryLiteral: a value an operand stands for.
package com.atlassian.jira.jql.operand;

import com.atlassian.query.operand.Operand;

public final class QueryLiteral {
    private final Operand sourceOperand;
    private final String stringValue;

    public QueryLiteral(Operand sourceOperand, String stringValue) {
        this.sourceOperand = sourceOperand;
        this.stringValue = stringValue;
    }

    public Operand getSourceOperand() {
        return sourceOperand;
    }

    public String getStringValue() {
        return stringValue;
    }

    @Override
    public String toString() {
        return String.valueOf(stringValue);
    }
}
