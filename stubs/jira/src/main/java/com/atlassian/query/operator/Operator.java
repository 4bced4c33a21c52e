// Stand-in for the Jira query API type com.atlassian.query.operator.Operator: JQL operators with their display strings.
package com.atlassian.query.operator;

/**
 * Fewer constants than Jira's enum, which also has NOT_LIKE ("!~") and CHANGED.
 */
public enum Operator {
    LESS_THAN("<"),
    LESS_THAN_EQUALS("<="),
    GREATER_THAN(">"),
    GREATER_THAN_EQUALS(">="),
    EQUALS("="),
    NOT_EQUALS("!="),
    IN("in"),
    NOT_IN("not in"),
    LIKE("~"),
    IS("is"),
    IS_NOT("is not"),
    WAS("was"),
    WAS_NOT("was not"),
    WAS_IN("was in"),
    WAS_NOT_IN("was not in");

    private final String displayString;

    Operator(String displayString) {
        this.displayString = displayString;
    }

    public String getDisplayString() {
        return displayString;
    }
}
