// Stand-in host part (not the real product): Jira's managed configuration items. A field has an unmanaged item
// until one is stored for it.
package com.ixderix.stubhost;

import com.atlassian.jira.config.managedconfiguration.ConfigurationItemAccessLevel;
import com.atlassian.jira.config.managedconfiguration.ManagedConfigurationItem;
import com.atlassian.jira.config.managedconfiguration.ManagedConfigurationItemService;
import com.atlassian.jira.issue.fields.CustomField;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HostManagedConfigurationItemService implements ManagedConfigurationItemService {

    private final Map<String, ManagedConfigurationItem> items = new ConcurrentHashMap<>();

    @Override
    public ManagedConfigurationItem getManagedCustomField(CustomField customField) {
        ManagedConfigurationItem stored = items.get(customField.getId());
        return stored != null ? stored
                : new ManagedConfigurationItem(customField.getId(), false, ConfigurationItemAccessLevel.ADMIN, null);
    }

    @Override
    public void updateManagedConfigurationItem(ManagedConfigurationItem item) {
        items.put(item.getItemId(), item);
    }
}
