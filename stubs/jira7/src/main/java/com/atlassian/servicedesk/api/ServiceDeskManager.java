// Stand-in for the Service Desk 3 API type com.atlassian.servicedesk.api.ServiceDeskManager (Jira 7): only the members this plugin calls.
package com.atlassian.servicedesk.api;

import com.atlassian.fugue.Either;
import com.atlassian.jira.project.Project;
import com.atlassian.pocketknife.api.commons.error.AnError;

public interface ServiceDeskManager {
    /** Left when the project has no service desk. */
    Either<AnError, ServiceDesk> getServiceDeskForProject(Project project);
}
