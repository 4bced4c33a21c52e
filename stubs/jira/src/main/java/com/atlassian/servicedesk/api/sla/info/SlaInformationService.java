// Stand-in for the Service Desk API type com.atlassian.servicedesk.api.sla.info.SlaInformationService: only the members this plugin calls.
package com.atlassian.servicedesk.api.sla.info;

public interface SlaInformationService {
    SlaDurationFormatter getDurationFormatter();
}
