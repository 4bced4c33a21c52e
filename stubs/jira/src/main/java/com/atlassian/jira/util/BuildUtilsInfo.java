// Stand-in for the Jira API type com.atlassian.jira.util.BuildUtilsInfo: only the members this plugin calls.
package com.atlassian.jira.util;

public interface BuildUtilsInfo {
    /** E.g. "8.5.1". */
    String getVersion();

    /** E.g. {8, 5, 1}: at least three numbers. */
    int[] getVersionNumbers();

    String getBuildInformation();
}
