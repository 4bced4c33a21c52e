// Stand-in for the Jira API type com.atlassian.jira.issue.CustomFieldManager: only the members this plugin calls.
package com.atlassian.jira.issue;

import com.atlassian.jira.issue.context.JiraContextNode;
import com.atlassian.jira.issue.customfields.CustomFieldSearcher;
import com.atlassian.jira.issue.customfields.CustomFieldType;
import com.atlassian.jira.issue.fields.CustomField;
import java.util.List;

public interface CustomFieldManager {
    List<CustomField> getCustomFieldObjects();

    CustomField getCustomFieldObject(Long id);

    /** By field id such as "customfield_10000"; null when there is none. */
    CustomField getCustomFieldObject(String id);

    /** By complete module key; null when there is none. */
    CustomFieldType<?, ?> getCustomFieldType(String key);

    /** By complete module key; null when there is none. */
    CustomFieldSearcher getCustomFieldSearcher(String key);

    /** issueTypeIds: see FieldConfigSchemeManager.ALL_ISSUE_TYPES. */
    CustomField createCustomField(String fieldName, String description, CustomFieldType<?, ?> fieldType,
            CustomFieldSearcher customFieldSearcher, List<JiraContextNode> contexts, List<String> issueTypeIds);

    void updateCustomField(Long id, String name, String description, CustomFieldSearcher searcher);

    void refresh();
}
