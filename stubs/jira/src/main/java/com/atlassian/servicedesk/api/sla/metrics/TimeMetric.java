// Stand-in for the Service Desk API type com.atlassian.servicedesk.api.sla.metrics.TimeMetric: an SLA of a service desk.
package com.atlassian.servicedesk.api.sla.metrics;

public interface TimeMetric {

    /** The id of the SLA custom field. */
    Long getCustomFieldId();
}
