// Stand-in for the Jira API type com.atlassian.jira.issue.customfields.CustomFieldType: only the members this plugin calls or overrides.
package com.atlassian.jira.issue.customfields;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.customfields.impl.FieldValidationException;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.fields.layout.field.FieldLayoutItem;
import com.atlassian.jira.plugin.customfield.CustomFieldTypeModuleDescriptor;
import com.atlassian.jira.web.bean.BulkEditBean;
import java.util.Map;

/** T: the field's value type; S: the type of one value. */
public interface CustomFieldType<T, S> {
    void init(CustomFieldTypeModuleDescriptor customFieldTypeModuleDescriptor);

    CustomFieldTypeModuleDescriptor getDescriptor();

    /** The complete module key, e.g. "com.atlassian.servicedesk:sd-sla-field". */
    String getKey();

    String getStringFromSingularObject(S singularObject);

    S getSingularObjectFromString(String string) throws FieldValidationException;

    T getValueFromIssue(CustomField field, Issue issue);

    Map<String, Object> getVelocityParameters(Issue issue, CustomField field, FieldLayoutItem fieldLayoutItem);

    /** Null when available, else an i18n key saying why not. */
    String availableForBulkEdit(BulkEditBean bulkEditBean);
}
