// Stand-in for the Jira API type com.atlassian.jira.jql.util.JqlDateSupport: only the members this plugin calls.
package com.atlassian.jira.jql.util;

import java.util.Date;

public interface JqlDateSupport {
    /** Null when the string is not a JQL date. */
    Date convertToDate(String dateString);

    String getDateString(Date date);
}
