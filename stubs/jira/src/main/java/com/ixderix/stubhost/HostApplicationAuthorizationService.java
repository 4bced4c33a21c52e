// Stand-in host part (not the real product): Jira's application licence check, which here always finds
// licensing errors (no application is licensed in the host).
package com.ixderix.stubhost;

import com.atlassian.application.api.ApplicationKey;
import com.atlassian.jira.application.ApplicationAuthorizationService;

public class HostApplicationAuthorizationService implements ApplicationAuthorizationService {

    @Override
    public boolean hasNoLicensingAccessErrors(ApplicationKey key) {
        return false;
    }
}
