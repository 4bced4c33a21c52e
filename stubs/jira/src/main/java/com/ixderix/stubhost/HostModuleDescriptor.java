// Stand-in host part (not the real product): a module of a plugin (its plugin key, module key and module object),
// with the descriptor kinds the plugin framework hands to custom field types, searchers and JQL functions.
package com.ixderix.stubhost;

import com.atlassian.jira.issue.customfields.CustomFieldSearcher;
import com.atlassian.jira.issue.customfields.CustomFieldType;
import com.atlassian.jira.plugin.customfield.CustomFieldSearcherModuleDescriptor;
import com.atlassian.jira.plugin.customfield.CustomFieldTypeModuleDescriptor;
import com.atlassian.jira.plugin.jql.function.JqlFunction;
import com.atlassian.jira.plugin.jql.function.JqlFunctionModuleDescriptor;
import com.atlassian.jira.util.I18nHelper;
import com.atlassian.plugin.ModuleDescriptor;

import java.util.Objects;

public class HostModuleDescriptor<T> implements ModuleDescriptor<T> {

    private final String pluginKey;
    private final String key;
    private final T module;

    public HostModuleDescriptor(String pluginKey, String key, T module) {
        this.pluginKey = Objects.requireNonNull(pluginKey, "pluginKey");
        this.key = Objects.requireNonNull(key, "key");
        this.module = module;
    }

    @Override
    public String getCompleteKey() {
        return pluginKey + ":" + key;
    }

    @Override
    public String getPluginKey() {
        return pluginKey;
    }

    @Override
    public String getKey() {
        return key;
    }

    /** The module's object; null for a module that has none here. */
    public T getModule() {
        return module;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + getCompleteKey() + "]";
    }

    /** A customfield-type module. */
    public static final class ForType extends HostModuleDescriptor<CustomFieldType<?, ?>>
            implements CustomFieldTypeModuleDescriptor {
        public ForType(String pluginKey, String key, CustomFieldType<?, ?> module) {
            super(pluginKey, key, module);
        }
    }

    /** A customfield-searcher module. */
    public static final class ForSearcher extends HostModuleDescriptor<CustomFieldSearcher>
            implements CustomFieldSearcherModuleDescriptor {
        public ForSearcher(String pluginKey, String key, CustomFieldSearcher module) {
            super(pluginKey, key, module);
        }
    }

    /** A jql-function module: its function name and the i18n of the plugin. */
    public static final class ForFunction extends HostModuleDescriptor<JqlFunction>
            implements JqlFunctionModuleDescriptor {
        private final String functionName;
        private final I18nHelper i18n;

        public ForFunction(String pluginKey, String key, JqlFunction module, String functionName, I18nHelper i18n) {
            super(pluginKey, key, module);
            this.functionName = Objects.requireNonNull(functionName, "functionName");
            this.i18n = Objects.requireNonNull(i18n, "i18n");
        }

        @Override
        public String getFunctionName() {
            return functionName;
        }

        @Override
        public I18nHelper getI18nBean() {
            return i18n;
        }
    }
}
