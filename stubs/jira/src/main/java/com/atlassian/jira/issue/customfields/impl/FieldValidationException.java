// Stand-in for the Jira API type com.atlassian.jira.issue.customfields.impl.FieldValidationException.
package com.atlassian.jira.issue.customfields.impl;

public class FieldValidationException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public FieldValidationException(String message) {
        super(message);
    }
}
