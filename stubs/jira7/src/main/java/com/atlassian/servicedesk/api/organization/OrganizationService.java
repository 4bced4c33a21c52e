// Stand-in for the Service Desk 3 API type com.atlassian.servicedesk.api.organization.OrganizationService (Jira 7): only the members this plugin calls.
package com.atlassian.servicedesk.api.organization;

import com.atlassian.fugue.Either;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.pocketknife.api.commons.error.AnError;

public interface OrganizationService {
    /** Left when there is no such organization. */
    Either<AnError, CustomerOrganization> getById(ApplicationUser user, int organizationId);
}
