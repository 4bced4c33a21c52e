// Stand-in for the Service Desk API type com.atlassian.servicedesk.api.ServiceDesk: a project's service desk.
package com.atlassian.servicedesk.api;

public interface ServiceDesk {
    int getId();

}
