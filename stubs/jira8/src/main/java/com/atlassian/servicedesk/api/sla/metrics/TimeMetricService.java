// Stand-in for the Service Desk 4 API type com.atlassian.servicedesk.api.sla.metrics.TimeMetricService (Jira 8): only the members this plugin calls.
package com.atlassian.servicedesk.api.sla.metrics;

import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.servicedesk.api.ServiceDesk;
import java.util.Collection;

public interface TimeMetricService {
    Collection<TimeMetric> getTimeMetrics(ApplicationUser user, ServiceDesk serviceDesk);
}
