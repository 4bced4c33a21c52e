// Stand-in for the Service Desk API type com.atlassian.servicedesk.api.organization.CustomerOrganization: only the members this plugin calls.
package com.atlassian.servicedesk.api.organization;

public interface CustomerOrganization {

    String getName();
}
