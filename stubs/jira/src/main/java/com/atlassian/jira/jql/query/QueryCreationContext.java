// Stand-in for the Jira API type com.atlassian.jira.jql.query.QueryCreationContext: who a query is built for.
package com.atlassian.jira.jql.query;

import com.atlassian.jira.user.ApplicationUser;

public interface QueryCreationContext {
    ApplicationUser getApplicationUser();
}
