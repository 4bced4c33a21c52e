// Stand-in for the Jira API type com.atlassian.jira.user.ApplicationUser: passed on, never called.
package com.atlassian.jira.user;

public interface ApplicationUser {
}
