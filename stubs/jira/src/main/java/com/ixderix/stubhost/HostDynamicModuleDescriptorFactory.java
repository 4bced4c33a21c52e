// Stand-in host part (not the real product): pocketknife's dynamic module loading. loadModules reads each named
// atlassian-plugin-style XML resource, creates each module's class through the plugin's own container and
// registers it: customfield-type and customfield-searcher with the CustomFieldManager under "pluginKey:moduleKey"
// (after init(descriptor)), jql-function under its <fname> (after init(descriptor)). The returned handle removes
// them all again.
package com.ixderix.stubhost;

import com.atlassian.jira.issue.customfields.CustomFieldSearcher;
import com.atlassian.jira.issue.customfields.CustomFieldType;
import com.atlassian.jira.plugin.jql.function.JqlFunction;
import com.atlassian.plugin.Plugin;
import com.atlassian.pocketknife.api.lifecycle.modules.DynamicModuleDescriptorFactory;
import com.atlassian.pocketknife.api.lifecycle.modules.ModuleRegistrationHandle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.ClassUtils;
import org.w3c.dom.Element;

public class HostDynamicModuleDescriptorFactory implements DynamicModuleDescriptorFactory {

    private static final Logger log = LoggerFactory.getLogger(HostDynamicModuleDescriptorFactory.class);

    private final HostCustomFieldManager fields;
    private final HostJqlFunctions functions;
    private final HostI18n i18n;

    public HostDynamicModuleDescriptorFactory(HostCustomFieldManager fields, HostJqlFunctions functions,
            HostI18n i18n) {
        this.fields = fields;
        this.functions = functions;
        this.i18n = i18n;
    }

    /** plugin: a plugin the host loaded (LoadedPlugin). */
    @Override
    public ModuleRegistrationHandle loadModules(Plugin plugin, String... xmlPaths) {
        if (!(plugin instanceof LoadedPlugin)) {
            throw new IllegalArgumentException("Not a plugin the host loaded: " + plugin);
        }
        LoadedPlugin loaded = (LoadedPlugin) plugin;
        ClassLoader loader = loaded.context().getClassLoader();
        List<Runnable> undo = new ArrayList<>();
        try {
            for (String path : xmlPaths) {
                for (Element module : HostXml.children(HostXml.read(loader, path))) {
                    load(loaded, loader, module, undo);
                }
            }
        } catch (RuntimeException e) {
            undoAll(undo);
            throw e;
        }
        AtomicBoolean done = new AtomicBoolean();
        return () -> {
            if (done.compareAndSet(false, true)) {
                undoAll(undo);
            }
        };
    }

    private void load(LoadedPlugin plugin, ClassLoader loader, Element module, List<Runnable> undo) {
        String kind = module.getTagName();
        String key = HostXml.attribute(module, "key");
        String className = HostXml.attribute(module, "class");
        if (!kind.equals("customfield-type") && !kind.equals("customfield-searcher") && !kind.equals("jql-function")) {
            log.warn("Ignoring module <{}> {} of {}", kind, key, plugin.getKey());
            return;
        }
        if (key == null || className == null) {
            throw new IllegalArgumentException("Module <" + kind + "> needs key and class attributes");
        }
        String pluginKey = plugin.getKey();
        String completeKey = pluginKey + ":" + key;
        Object object = plugin.createBean(ClassUtils.resolveClassName(className, loader));
        switch (kind) {
            case "customfield-type": {
                CustomFieldType<?, ?> type = (CustomFieldType<?, ?>) object;
                type.init(new HostModuleDescriptor.ForType(pluginKey, key, type));
                fields.registerType(completeKey, type);
                undo.add(() -> {
                    if (fields.getCustomFieldType(completeKey) == type) {
                        fields.unregisterType(completeKey);
                    }
                });
                break;
            }
            case "customfield-searcher": {
                CustomFieldSearcher searcher = (CustomFieldSearcher) object;
                searcher.init(new HostModuleDescriptor.ForSearcher(pluginKey, key, searcher));
                fields.registerSearcher(completeKey, searcher);
                undo.add(() -> {
                    if (fields.getCustomFieldSearcher(completeKey) == searcher) {
                        fields.unregisterSearcher(completeKey);
                    }
                });
                break;
            }
            default: {
                JqlFunction function = (JqlFunction) object;
                String functionName = HostXml.childText(module, "fname");
                if (functionName == null || functionName.isEmpty()) {
                    throw new IllegalArgumentException("jql-function " + completeKey + " has no <fname>");
                }
                function.init(new HostModuleDescriptor.ForFunction(pluginKey, key, function, functionName,
                        i18n.helper()));
                functions.register(functionName, function);
                undo.add(() -> functions.unregister(functionName, function));
                break;
            }
        }
        plugin.enableModule(key);
        undo.add(() -> plugin.disableModule(key));
        log.debug("Registered module {} ({})", completeKey, className);
    }

    private static void undoAll(List<Runnable> undo) {
        List<Runnable> reversed = new ArrayList<>(undo);
        Collections.reverse(reversed);
        reversed.forEach(Runnable::run);
    }
}
