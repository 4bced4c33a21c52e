// Stand-in host part (not the real product): Jira's custom field input helper, which the plugin only passes on.
package com.ixderix.stubhost;

import com.atlassian.jira.issue.customfields.searchers.transformer.CustomFieldInputHelper;

public class HostCustomFieldInputHelper implements CustomFieldInputHelper {
}
