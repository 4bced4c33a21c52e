// Stand-in for the Jira API type com.atlassian.jira.plugin.customfield.CustomFieldSearcherModuleDescriptor: a searcher module's descriptor.
package com.atlassian.jira.plugin.customfield;

import com.atlassian.jira.issue.customfields.CustomFieldSearcher;
import com.atlassian.plugin.ModuleDescriptor;

public interface CustomFieldSearcherModuleDescriptor extends ModuleDescriptor<CustomFieldSearcher> {
}
