// Stand-in for the Service Desk 3 API type com.atlassian.servicedesk.api.sla.metrics.TimeMetricService (Jira 7): only the members this plugin calls.
package com.atlassian.servicedesk.api.sla.metrics;

import com.atlassian.fugue.Either;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.pocketknife.api.commons.error.AnError;
import com.atlassian.servicedesk.api.ServiceDesk;
import java.util.Collection;

public interface TimeMetricService {
    Either<AnError, Collection<TimeMetric>> getTimeMetrics(ApplicationUser user, ServiceDesk serviceDesk);
}
