// Stand-in for the Service Desk API type com.atlassian.servicedesk.api.requesttype.RequestType: only the members this plugin calls.
package com.atlassian.servicedesk.api.requesttype;

public interface RequestType {

    String getName();

    long getIconId();
}
