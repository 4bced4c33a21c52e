// Stand-in for the Jira query API class com.atlassian.query.operand.EmptyOperand: the EMPTY operand.
package com.atlassian.query.operand;

public final class EmptyOperand implements Operand {
    public static final EmptyOperand EMPTY = new EmptyOperand();

    @Override
    public String getDisplayString() {
        return "EMPTY";
    }

    @Override
    public <R> R accept(OperandVisitor<R> visitor) {
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof EmptyOperand;
    }

    @Override
    public int hashCode() {
        return EmptyOperand.class.hashCode();
    }

    @Override
    public String toString() {
        return getDisplayString();
    }
}
