// Stand-in for the Jira query API class com.atlassian.query.operand.FunctionOperand: a JQL function call, name("a", "b").
package com.atlassian.query.operand;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public final class FunctionOperand implements Operand {
    private final String name;
    private final List<String> args;

    public FunctionOperand(String name, String... args) {
        this(name, Arrays.asList(args));
    }

    public FunctionOperand(String name, List<String> args) {
        this.name = Objects.requireNonNull(name, "name");
        this.args = Collections.unmodifiableList(new ArrayList<>(args));
    }

    public String getName() {
        return name;
    }

    public List<String> getArgs() {
        return args;
    }

    @Override
    public String getDisplayString() {
        return name + args.stream().map(FunctionOperand::quote).collect(Collectors.joining(", ", "(", ")"));
    }

    @Override
    public <R> R accept(OperandVisitor<R> visitor) {
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FunctionOperand && name.equals(((FunctionOperand) o).name)
                && args.equals(((FunctionOperand) o).args);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, args);
    }

    @Override
    public String toString() {
        return getDisplayString();
    }

    static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
