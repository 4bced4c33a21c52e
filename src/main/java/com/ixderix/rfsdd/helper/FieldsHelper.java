/*
 * Finds Service Desk SLA custom fields through Jira's CustomFieldManager, recognising them by
 * their custom field type key. It also resolves a user-written SLA name or id to a single field.
 * optUniqueSlaField tries the id first and falls back to a name that exactly one SLA field
 * carries. getUniqueSlaFieldNameOrId uses that look-up in reverse to pick a label that resolves to
 * the same field again. The "jira" profile means the component is created only with the Jira 7 or
 * Jira 8 dynamic components.
 */
package com.ixderix.rfsdd.helper;

import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.customfields.CustomFieldType;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.plugin.spring.scanner.annotation.Profile;
import com.atlassian.plugin.spring.scanner.annotation.component.JiraComponent;
import com.atlassian.plugin.spring.scanner.annotation.imports.JiraImport;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.jdt.annotation.Nullable;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Looks up custom field types and the Service Desk SLA fields.
 */
@JiraComponent
@Profile("jira")
public final class FieldsHelper {

    public static final String SLA_FIELD_TYPE_KEY = "com.atlassian.servicedesk:sd-sla-field";

    private final CustomFieldManager customFieldManager;

    @Autowired
    public FieldsHelper(@JiraImport final CustomFieldManager customFieldManager) {
        this.customFieldManager = customFieldManager;
    }

    /**
     * A field whose type is missing counts as a non-SLA field instead of causing a failure.
     */
    public static boolean isSlaField(final CustomField field) {
        final @Nullable CustomFieldType<?, ?> type = field.getCustomFieldType();
        return null != type && SLA_FIELD_TYPE_KEY.equals(type.getKey());
    }

    public Optional<CustomFieldType<?, ?>> optSlaCustomFieldType() {
        return optCustomFieldType(SLA_FIELD_TYPE_KEY);
    }

    public Optional<CustomFieldType<?, ?>> optCustomFieldType(final String completeKey) {
        return Optional.ofNullable(customFieldManager.getCustomFieldType(completeKey));
    }

    public Optional<CustomField> optSlaField(final Long id) {
        // The id of a non-SLA field gives empty, the same as an unknown id.
        return Optional.ofNullable(customFieldManager.getCustomFieldObject(id)).filter(FieldsHelper::isSlaField);
    }

    public Stream<CustomField> streamSlaFields() {
        return customFieldManager.getCustomFieldObjects().stream().filter(FieldsHelper::isSlaField);
    }

    /**
     * The SLA field with this id (e.g. "customfield_10100"), else the only SLA field with this name; none when
     * two SLA fields share the name.
     */
    public Optional<CustomField> optUniqueSlaField(final String idOrName) {
        // The id is tried first, so a text that is one SLA field's id and another SLA field's name
        // resolves to the field with that id.
        final Optional<CustomField> byId = Optional.ofNullable(customFieldManager.getCustomFieldObject(idOrName))
                .filter(FieldsHelper::isSlaField);
        if (byId.isPresent()) {
            return byId;
        }
        // Two matches are enough to tell a unique name from an ambiguous one, so the stream stops
        // there; two fields named 'Duplicate' give a list of 2 and thus empty.
        final List<CustomField> named = streamSlaFields()
                .filter(field -> idOrName.equals(field.getName()))
                .limit(2)
                .collect(Collectors.toList());
        return named.size() == 1 ? Optional.of(named.get(0)) : Optional.empty();
    }

    /**
     * The field's name when that name finds this same field again, else its id.
     */
    public String getUniqueSlaFieldNameOrId(final CustomField slaField) {
        final String name = slaField.getName();
        // A sole SLA field named 'Time to resolution' gets its name back. If a second SLA field
        // shares that name, or the name is some SLA field's id, the look-up fails or finds another
        // field, and the id (e.g. 'customfield_10100') is returned.
        return optUniqueSlaField(name)
                .filter(found -> found.getId().equals(slaField.getId()))
                .map(found -> name)
                .orElseGet(slaField::getId);
    }

}
