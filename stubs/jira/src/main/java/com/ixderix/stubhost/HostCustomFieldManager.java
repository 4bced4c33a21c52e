// Stand-in host part (not the real product): Jira's custom fields, field types and searchers. Types and
// searchers are registered by complete module key ("pluginKey:moduleKey"); a field keeps the keys and resolves
// them against what is registered now. A searcher is init(field)-ed for each field that uses it when the field is
// created or updated and when the searcher is registered. As in Jira, a field whose type is not registered now is
// not listed or found (its plugin is not there), but it stays in the host and comes back with its type.
package com.ixderix.stubhost;

import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.context.JiraContextNode;
import com.atlassian.jira.issue.customfields.CustomFieldSearcher;
import com.atlassian.jira.issue.customfields.CustomFieldType;
import com.atlassian.jira.issue.fields.CustomField;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class HostCustomFieldManager implements CustomFieldManager {

    private static final String ID_PREFIX = "customfield_";

    private final Map<String, CustomFieldType<?, ?>> types = new ConcurrentHashMap<>();
    private final Map<String, CustomFieldSearcher> searchers = new ConcurrentHashMap<>();
    private final Map<Long, HostCustomField> fields = Collections.synchronizedMap(new LinkedHashMap<>());
    private final AtomicLong nextId = new AtomicLong(10100);

    // ---- registration of modules (host side)

    public void registerType(String completeKey, CustomFieldType<?, ?> type) {
        types.put(Objects.requireNonNull(completeKey, "completeKey"), Objects.requireNonNull(type, "type"));
    }

    public void unregisterType(String completeKey) {
        types.remove(completeKey);
    }

    /** Registers the searcher and init(field)-s it for each field that uses this key. */
    public void registerSearcher(String completeKey, CustomFieldSearcher searcher) {
        searchers.put(Objects.requireNonNull(completeKey, "completeKey"), Objects.requireNonNull(searcher, "searcher"));
        for (HostCustomField field : allFields()) {
            if (completeKey.equals(field.getSearcherKey())) {
                searcher.init(field);
            }
        }
    }

    public void unregisterSearcher(String completeKey) {
        searchers.remove(completeKey);
    }

    // ---- CustomFieldManager

    /** The fields whose type is registered now. */
    @Override
    public List<CustomField> getCustomFieldObjects() {
        List<CustomField> result = new ArrayList<>();
        for (HostCustomField field : allFields()) {
            if (isLoaded(field)) {
                result.add(field);
            }
        }
        return result;
    }

    @Override
    public CustomField getCustomFieldObject(Long id) {
        HostCustomField field = id == null ? null : fields.get(id);
        return field != null && isLoaded(field) ? field : null;
    }

    /** By id such as "customfield_10100"; null for anything else. */
    @Override
    public CustomField getCustomFieldObject(String id) {
        if (id == null || !id.startsWith(ID_PREFIX)) {
            return null;
        }
        try {
            return getCustomFieldObject(Long.valueOf(id.substring(ID_PREFIX.length())));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public CustomFieldType<?, ?> getCustomFieldType(String key) {
        return key == null ? null : types.get(key);
    }

    @Override
    public CustomFieldSearcher getCustomFieldSearcher(String key) {
        return key == null ? null : searchers.get(key);
    }

    /** The type and searcher must be registered ones (or carry a descriptor naming their key). */
    @Override
    public CustomField createCustomField(String fieldName, String description, CustomFieldType<?, ?> fieldType,
            CustomFieldSearcher customFieldSearcher, List<JiraContextNode> contexts, List<String> issueTypeIds) {
        // In this stub, contexts and issueTypeIds are ignored and the field gets no context; Jira
        // uses them to set the field's configuration context.
        String typeKey = keyOfType(fieldType);
        if (typeKey == null) {
            throw new IllegalArgumentException("Not a registered custom field type: " + fieldType);
        }
        return createField(fieldName, description, typeKey, keyOfSearcher(customFieldSearcher));
    }

    @Override
    public void updateCustomField(Long id, String name, String description, CustomFieldSearcher searcher) {
        HostCustomField field = fields.get(id);
        if (field == null) {
            throw new IllegalArgumentException("No custom field with id " + id);
        }
        field.update(name, description, keyOfSearcher(searcher));
        initSearcherFor(field);
    }

    /** Does nothing: this manager has no cache. */
    @Override
    public void refresh() {
    }

    // ---- host side

    /** Creates a field by type key and searcher key (null: no searcher), whether or not they are registered now. */
    public HostCustomField createField(String name, String description, String typeKey, String searcherKey) {
        long id = nextId.getAndIncrement();
        HostCustomField field = new HostCustomField(this, id, name, description, typeKey, searcherKey);
        fields.put(id, field);
        initSearcherFor(field);
        return field;
    }

    /** Every field, also those whose type is not registered now. */
    private List<HostCustomField> allFields() {
        synchronized (fields) {
            return new ArrayList<>(fields.values());
        }
    }

    private boolean isLoaded(HostCustomField field) {
        return types.containsKey(field.getTypeKey());
    }

    private void initSearcherFor(HostCustomField field) {
        CustomFieldSearcher searcher = field.getCustomFieldSearcher();
        if (searcher != null) {
            searcher.init(field);
        }
    }

    private String keyOfType(CustomFieldType<?, ?> type) {
        if (type == null) {
            return null;
        }
        for (Map.Entry<String, CustomFieldType<?, ?>> e : types.entrySet()) {
            if (e.getValue() == type) {
                return e.getKey();
            }
        }
        return type.getDescriptor() == null ? null : type.getDescriptor().getCompleteKey();
    }

    private String keyOfSearcher(CustomFieldSearcher searcher) {
        if (searcher == null) {
            return null;
        }
        for (Map.Entry<String, CustomFieldSearcher> e : searchers.entrySet()) {
            if (e.getValue() == searcher) {
                return e.getKey();
            }
        }
        if (searcher.getDescriptor() == null) {
            throw new IllegalArgumentException("Not a registered custom field searcher: " + searcher);
        }
        return searcher.getDescriptor().getCompleteKey();
    }
}
