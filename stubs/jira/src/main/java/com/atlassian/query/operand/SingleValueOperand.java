// Stand-in for the Jira query API class com.atlassian.query.operand.SingleValueOperand: a literal value.
package com.atlassian.query.operand;

import java.util.Objects;

/**
 * Without an equals override, equal values compare unequal, unlike Jira's.
 */
public final class SingleValueOperand implements Operand {
    private final String stringValue;

    public SingleValueOperand(String stringValue) {
        this.stringValue = Objects.requireNonNull(stringValue, "stringValue");
    }

    @Override
    public String getDisplayString() {
        return FunctionOperand.quote(stringValue);
    }

    @Override
    public <R> R accept(OperandVisitor<R> visitor) {
        return visitor.visit(this);
    }

    @Override
    public String toString() {
        return getDisplayString();
    }
}
