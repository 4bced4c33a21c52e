// Stand-in for the Jira query API class com.atlassian.query.operand.SingleValueOperand: a literal string or number.
package com.atlassian.query.operand;

import java.util.Objects;

public final class SingleValueOperand implements Operand {
    private final String stringValue;
    private final Long longValue;

    public SingleValueOperand(String stringValue) {
        this.stringValue = Objects.requireNonNull(stringValue, "stringValue");
        this.longValue = null;
    }

    public SingleValueOperand(Long longValue) {
        this.stringValue = null;
        this.longValue = Objects.requireNonNull(longValue, "longValue");
    }

    /** Null for a number. */
    public String getStringValue() {
        return stringValue;
    }

    /** Null for a string. */
    public Long getLongValue() {
        return longValue;
    }

    @Override
    public String getDisplayString() {
        return longValue != null ? longValue.toString() : FunctionOperand.quote(stringValue);
    }

    @Override
    public <R> R accept(OperandVisitor<R> visitor) {
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SingleValueOperand && Objects.equals(stringValue, ((SingleValueOperand) o).stringValue)
                && Objects.equals(longValue, ((SingleValueOperand) o).longValue);
    }

    @Override
    public int hashCode() {
        return Objects.hash(stringValue, longValue);
    }

    @Override
    public String toString() {
        return getDisplayString();
    }
}
