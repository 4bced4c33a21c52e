// Stand-in for the Jira API type com.atlassian.jira.JiraDataTypeImpl: a data type named by a class.
package com.atlassian.jira;

import java.util.Objects;

public final class JiraDataTypeImpl implements JiraDataType {
    private final Class<?> type;

    public JiraDataTypeImpl(Class<?> type) {
        this.type = Objects.requireNonNull(type, "type");
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof JiraDataTypeImpl && type.equals(((JiraDataTypeImpl) o).type);
    }

    @Override
    public int hashCode() {
        return type.hashCode();
    }

    @Override
    public String toString() {
        return "JiraDataType[" + type.getName() + "]";
    }
}
