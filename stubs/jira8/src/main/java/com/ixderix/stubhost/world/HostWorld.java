// Stand-in host part (not the real product), Jira 8 world: the Service Desk 4 services (plain return values)
// over the host's Service Desk data, and an in-memory Lucene 7.3 issue index.
package com.ixderix.stubhost.world;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.servicedesk.api.ServiceDeskManager;
import com.atlassian.servicedesk.api.organization.OrganizationService;
import com.atlassian.servicedesk.api.sla.metrics.TimeMetricService;
import com.ixderix.stubhost.HostServiceDesk;
import com.ixderix.stubhost.IssueIndex;
import com.ixderix.stubhost.World;

public final class HostWorld implements World {

    @Override
    public String name() {
        return "Jira 8 world (Lucene 7.3, Service Desk 4 API)";
    }

    /** ServiceDeskManager and OrganizationService answer null for what the data does not have. */
    @Override
    public void registerServiceDeskServices(HostServiceDesk data) {
        // User arguments are ignored, unlike the Service Desk API, which acts as that user.
        ComponentAccessor.registerOSGiComponent(ServiceDeskManager.class, data::getServiceDesk);
        ComponentAccessor.registerOSGiComponent(TimeMetricService.class,
                (user, serviceDesk) -> data.getTimeMetrics(serviceDesk));
        ComponentAccessor.registerOSGiComponent(OrganizationService.class,
                (user, organizationId) -> data.getOrganization(organizationId));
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
