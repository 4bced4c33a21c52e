// Stand-in for the Service Desk 4 API type com.atlassian.servicedesk.api.ServiceDeskManager (Jira 8): only the members this plugin calls.
package com.atlassian.servicedesk.api;

import com.atlassian.jira.project.Project;

public interface ServiceDeskManager {
    /** Null when the project has no service desk. */
    ServiceDesk getServiceDeskForProject(Project project);
}
