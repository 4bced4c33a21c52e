// Stand-in for the Jira API base class com.atlassian.jira.issue.customfields.impl.CalculatedCFType: keeps its descriptor, plain defaults.
package com.atlassian.jira.issue.customfields.impl;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.customfields.CustomFieldType;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.fields.layout.field.FieldLayoutItem;
import com.atlassian.jira.plugin.customfield.CustomFieldTypeModuleDescriptor;
import com.atlassian.jira.web.bean.BulkEditBean;
import java.util.HashMap;
import java.util.Map;

public abstract class CalculatedCFType<T, S> implements CustomFieldType<T, S> {
    private volatile CustomFieldTypeModuleDescriptor descriptor;

    @Override
    public void init(CustomFieldTypeModuleDescriptor customFieldTypeModuleDescriptor) {
        this.descriptor = customFieldTypeModuleDescriptor;
    }

    @Override
    public CustomFieldTypeModuleDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public String getKey() {
        CustomFieldTypeModuleDescriptor d = descriptor;
        return d == null ? null : d.getCompleteKey();
    }

    @Override
    public Map<String, Object> getVelocityParameters(Issue issue, CustomField field, FieldLayoutItem fieldLayoutItem) {
        return new HashMap<>();
    }

    @Override
    public String availableForBulkEdit(BulkEditBean bulkEditBean) {
        // Returning null here marks the field as open to bulk edit, while Jira's CalculatedCFType
        // returns an i18n key that rules calculated fields out of bulk edit.
        return null;
    }
}
