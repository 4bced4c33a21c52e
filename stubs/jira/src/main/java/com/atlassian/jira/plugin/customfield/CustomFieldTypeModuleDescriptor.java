// Stand-in for the Jira API type com.atlassian.jira.plugin.customfield.CustomFieldTypeModuleDescriptor: a field type module's descriptor.
package com.atlassian.jira.plugin.customfield;

import com.atlassian.jira.issue.customfields.CustomFieldType;
import com.atlassian.plugin.ModuleDescriptor;

public interface CustomFieldTypeModuleDescriptor extends ModuleDescriptor<CustomFieldType<?, ?>> {
}
