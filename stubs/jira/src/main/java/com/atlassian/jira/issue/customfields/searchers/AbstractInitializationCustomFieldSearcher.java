// Stand-in for the Jira API base class com.atlassian.jira.issue.customfields.searchers.AbstractInitializationCustomFieldSearcher: keeps its descriptor.
package com.atlassian.jira.issue.customfields.searchers;

import com.atlassian.jira.issue.customfields.CustomFieldSearcher;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.plugin.customfield.CustomFieldSearcherModuleDescriptor;

public abstract class AbstractInitializationCustomFieldSearcher implements CustomFieldSearcher {
    private volatile CustomFieldSearcherModuleDescriptor descriptor;

    @Override
    public void init(CustomFieldSearcherModuleDescriptor customFieldSearcherModuleDescriptor) {
        this.descriptor = customFieldSearcherModuleDescriptor;
    }

    @Override
    public CustomFieldSearcherModuleDescriptor getDescriptor() {
        return descriptor;
    }

    /** Called for each field that uses this searcher. */
    @Override
    public abstract void init(CustomField field);
}
