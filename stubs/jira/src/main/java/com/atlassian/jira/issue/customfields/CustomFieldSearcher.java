// Stand-in for the Jira API type com.atlassian.jira.issue.customfields.CustomFieldSearcher: only the members this plugin calls or overrides.
package com.atlassian.jira.issue.customfields;

import com.atlassian.jira.issue.customfields.searchers.CustomFieldSearcherClauseHandler;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.search.searchers.IssueSearcher;
import com.atlassian.jira.plugin.customfield.CustomFieldSearcherModuleDescriptor;

public interface CustomFieldSearcher extends IssueSearcher<CustomField> {
    void init(CustomFieldSearcherModuleDescriptor customFieldSearcherModuleDescriptor);

    CustomFieldSearcherModuleDescriptor getDescriptor();

    CustomFieldSearcherClauseHandler getCustomFieldSearcherClauseHandler();
}
