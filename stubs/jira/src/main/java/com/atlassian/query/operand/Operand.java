// Stand-in for the Jira query API type com.atlassian.query.operand.Operand: only the members this plugin calls.
package com.atlassian.query.operand;

public interface Operand {
    String getDisplayString();

    <R> R accept(OperandVisitor<R> visitor);
}
