// Stand-in for the Jira API class com.atlassian.jira.jql.query.QueryCreationContextImpl.
package com.atlassian.jira.jql.query;

import com.atlassian.jira.user.ApplicationUser;

/**
 * This stub keeps only the user and lacks the security-override flag that Jira's class carries.
 */
public final class QueryCreationContextImpl implements QueryCreationContext {
    private final ApplicationUser applicationUser;

    public QueryCreationContextImpl(ApplicationUser applicationUser) {
        this.applicationUser = applicationUser;
    }

    @Override
    public ApplicationUser getApplicationUser() {
        return applicationUser;
    }

    @Override
    public String toString() {
        return "QueryCreationContext[user=" + applicationUser + "]";
    }
}
