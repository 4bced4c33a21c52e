// Stand-in for the Service Desk API's SLA duration formatter (what SlaInformationService.getDurationFormatter() returns).
package com.atlassian.servicedesk.api.sla.info;

import com.atlassian.jira.user.ApplicationUser;

public interface SlaDurationFormatter {
    String format(ApplicationUser user, long durationMillis);

    String formatShort(ApplicationUser user, long durationMillis);
}
