// Stand-in for the Jira query API class com.atlassian.query.operand.MultiValueOperand: a list of operands, "(a, b)".
package com.atlassian.query.operand;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public final class MultiValueOperand implements Operand {
    private final List<Operand> values;

    public MultiValueOperand(Operand... values) {
        this(Arrays.asList(values));
    }

    public MultiValueOperand(List<? extends Operand> values) {
        this.values = Collections.unmodifiableList(new ArrayList<>(values));
    }

    public List<Operand> getValues() {
        return values;
    }

    @Override
    public String getDisplayString() {
        return values.stream().map(Operand::getDisplayString).collect(Collectors.joining(", ", "(", ")"));
    }

    @Override
    public <R> R accept(OperandVisitor<R> visitor) {
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MultiValueOperand && values.equals(((MultiValueOperand) o).values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        return getDisplayString();
    }
}
