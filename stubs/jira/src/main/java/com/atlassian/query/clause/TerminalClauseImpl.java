// Stand-in for the Jira query API class com.atlassian.query.clause.TerminalClauseImpl.
package com.atlassian.query.clause;

import com.atlassian.query.operand.Operand;
import com.atlassian.query.operator.Operator;
import java.util.Objects;

public class TerminalClauseImpl implements TerminalClause {
    private final String name;
    private final Operator operator;
    private final Operand operand;

    public TerminalClauseImpl(String name, Operator operator, Operand operand) {
        this.name = Objects.requireNonNull(name, "name");
        this.operator = Objects.requireNonNull(operator, "operator");
        this.operand = Objects.requireNonNull(operand, "operand");
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Operator getOperator() {
        return operator;
    }

    @Override
    public Operand getOperand() {
        return operand;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TerminalClauseImpl)) {
            return false;
        }
        TerminalClauseImpl other = (TerminalClauseImpl) o;
        return name.equals(other.name) && operator == other.operator && operand.equals(other.operand);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, operator, operand);
    }

    @Override
    public String toString() {
        return "{" + name + " " + operator.getDisplayString() + " " + operand.getDisplayString() + "}";
    }
}
