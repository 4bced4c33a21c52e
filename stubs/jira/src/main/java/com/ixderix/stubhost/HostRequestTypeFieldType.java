// Stand-in host part (not the real product): Service Desk's request type custom field type
// ("com.atlassian.servicedesk:vp-origin"). getDisplayedValue answers the request type the host was given for an id.
package com.ixderix.stubhost;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.customfields.impl.CalculatedCFType;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.servicedesk.api.requesttype.RequestType;

public final class HostRequestTypeFieldType extends CalculatedCFType<RequestType, RequestType> {

    private final HostServiceDesk data;

    HostRequestTypeFieldType(HostServiceDesk data) {
        this.data = data;
    }

    /** Null when no request type has that id (e.g. "SD/get-help"). */
    public RequestType getDisplayedValue(String requestTypeId) {
        return data.getRequestType(requestTypeId);
    }

    @Override
    public String getStringFromSingularObject(RequestType singularObject) {
        return singularObject == null ? null : data.getRequestTypeKey(singularObject);
    }

    @Override
    public RequestType getSingularObjectFromString(String string) {
        return getDisplayedValue(string);
    }

    /** Issues carry no request type in the host. */
    @Override
    public RequestType getValueFromIssue(CustomField field, Issue issue) {
        return null;
    }
}
