// Stand-in for the Jira API type com.atlassian.jira.config.managedconfiguration.ManagedConfigurationItemService: only the members this plugin calls.
package com.atlassian.jira.config.managedconfiguration;

import com.atlassian.jira.issue.fields.CustomField;

public interface ManagedConfigurationItemService {
    ManagedConfigurationItem getManagedCustomField(CustomField customField);

    void updateManagedConfigurationItem(ManagedConfigurationItem item);
}
