// Stand-in host part (not the real product), Jira 7 world: the Service Desk 3 services (Either results, a left
// for what the data does not have) over the host's Service Desk data, and an in-memory Lucene 3.3 issue index.
package com.ixderix.stubhost.world;

import com.atlassian.fugue.Either;
import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.pocketknife.api.commons.error.AnError;
import com.atlassian.servicedesk.api.ServiceDesk;
import com.atlassian.servicedesk.api.ServiceDeskManager;
import com.atlassian.servicedesk.api.organization.CustomerOrganization;
import com.atlassian.servicedesk.api.organization.OrganizationService;
import com.atlassian.servicedesk.api.sla.metrics.TimeMetric;
import com.atlassian.servicedesk.api.sla.metrics.TimeMetricService;
import com.ixderix.stubhost.HostServiceDesk;
import com.ixderix.stubhost.IssueIndex;
import com.ixderix.stubhost.World;

import java.util.ArrayList;
import java.util.Collection;

public final class HostWorld implements World {

    @Override
    public String name() {
        return "Jira 7 world (Lucene 3.3, Service Desk 3 API)";
    }

    @Override
    public void registerServiceDeskServices(HostServiceDesk data) {
        ComponentAccessor.registerOSGiComponent(ServiceDeskManager.class, project -> {
            ServiceDesk serviceDesk = data.getServiceDesk(project);
            return serviceDesk != null ? Either.right(serviceDesk)
                    : Either.left(new AnError("No service desk for project " + project.getKey()));
        });
        // The time-metric and organization lambdas ignore the user argument and answer from data
        // alone. The real Service Desk services act for the given user, so their permission checks
        // never happen here.
        ComponentAccessor.registerOSGiComponent(TimeMetricService.class,
                (user, serviceDesk) -> Either.<AnError, Collection<TimeMetric>>right(
                        new ArrayList<>(data.getTimeMetrics(serviceDesk))));
        ComponentAccessor.registerOSGiComponent(OrganizationService.class, (user, organizationId) -> {
            CustomerOrganization organization = data.getOrganization(organizationId);
            return organization != null ? Either.right(organization)
                    : Either.left(new AnError("No organization with id " + organizationId));
        });
    }

    @Override
    public void unregisterServiceDeskServices() {
        ComponentAccessor.unregisterOSGiComponent(ServiceDeskManager.class);
        ComponentAccessor.unregisterOSGiComponent(TimeMetricService.class);
        ComponentAccessor.unregisterOSGiComponent(OrganizationService.class);
    }

    @Override
    public IssueIndex newIssueIndex() {
        return new LuceneIssueIndex();
    }
}
