// Stand-in for the Jira API type com.atlassian.jira.jql.operand.JqlOperandResolver: only the members this plugin calls.
package com.atlassian.jira.jql.operand;

import com.atlassian.query.operand.Operand;

public interface JqlOperandResolver {
    boolean isFunctionOperand(Operand operand);

    boolean isValidOperand(Operand operand);
}
