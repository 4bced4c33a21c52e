// Stand-in host part (not the real product): Service Desk's SLA custom field type
// ("com.atlassian.servicedesk:sd-sla-field"). getRawSlaFieldValue answers the raw SLA JSON the host was given
// for that issue and field.
package com.ixderix.stubhost;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.customfields.impl.CalculatedCFType;
import com.atlassian.jira.issue.fields.CustomField;

import java.util.Collections;
import java.util.List;

public final class HostSlaFieldType extends CalculatedCFType<List<String>, String> {

    private final HostServiceDesk data;

    HostSlaFieldType(HostServiceDesk data) {
        this.data = data;
    }

    /** The issue's raw SLA JSON for the field as a one-element list, or an empty list when it has none. */
    public List<String> getRawSlaFieldValue(CustomField field, Issue issue) {
        String json = data.getRawSla(field, issue);
        return json == null ? Collections.emptyList() : Collections.singletonList(json);
    }

    @Override
    public String getStringFromSingularObject(String singularObject) {
        return singularObject;
    }

    @Override
    public String getSingularObjectFromString(String string) {
        return string;
    }

    @Override
    public List<String> getValueFromIssue(CustomField field, Issue issue) {
        return getRawSlaFieldValue(field, issue);
    }
}
