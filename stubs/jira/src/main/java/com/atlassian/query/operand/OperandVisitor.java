// Stand-in for the Jira query API type com.atlassian.query.operand.OperandVisitor: one visit per operand kind.
package com.atlassian.query.operand;

public interface OperandVisitor<R> {
    R visit(EmptyOperand empty);

    R visit(FunctionOperand function);

    R visit(MultiValueOperand multiValue);

    R visit(SingleValueOperand singleValueOperand);
}
