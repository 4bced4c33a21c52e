// Stand-in for the Jira API type com.atlassian.jira.util.MessageSet: only the members this plugin calls.
package com.atlassian.jira.util;

import java.util.Set;

public interface MessageSet {
    void addErrorMessage(String message);

    void addWarningMessage(String message);

    boolean hasAnyErrors();

    boolean hasAnyWarnings();

    boolean hasAnyMessages();

    Set<String> getErrorMessages();

    Set<String> getWarningMessages();
}
