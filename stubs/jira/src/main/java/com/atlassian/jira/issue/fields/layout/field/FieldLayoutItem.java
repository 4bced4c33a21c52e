// Stand-in for the Jira API type com.atlassian.jira.issue.fields.layout.field.FieldLayoutItem: passed on, never called.
package com.atlassian.jira.issue.fields.layout.field;

public interface FieldLayoutItem {
}
