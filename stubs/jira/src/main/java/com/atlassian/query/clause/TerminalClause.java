// Stand-in for the Jira query API type com.atlassian.query.clause.TerminalClause: "name operator operand".
package com.atlassian.query.clause;

import com.atlassian.query.operand.Operand;
import com.atlassian.query.operator.Operator;

public interface TerminalClause {
    String getName();

    Operator getOperator();

    Operand getOperand();
}
