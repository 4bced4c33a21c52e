// Stand-in for the Service Desk 4 API type com.atlassian.servicedesk.api.organization.OrganizationService (Jira 8): only the members this plugin calls.
package com.atlassian.servicedesk.api.organization;

import com.atlassian.jira.user.ApplicationUser;

public interface OrganizationService {
    /** Null when there is no such organization. */
    CustomerOrganization getById(ApplicationUser user, int organizationId);
}
