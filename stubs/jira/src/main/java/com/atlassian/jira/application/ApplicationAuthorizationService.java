// Stand-in for the Jira API type com.atlassian.jira.application.ApplicationAuthorizationService: only the members this plugin calls.
package com.atlassian.jira.application;

import com.atlassian.application.api.ApplicationKey;

public interface ApplicationAuthorizationService {
    boolean hasNoLicensingAccessErrors(ApplicationKey key);
}
