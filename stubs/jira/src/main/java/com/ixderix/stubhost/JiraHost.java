// Stand-in host part (not the real product): a small in-memory Jira that plays the host's part for the plugin on
// the classpath. It holds the host services (events, plugins, custom fields, dark features, licence manager,
// managed configuration, i18n, projects, JQL functions, Service Desk), loads the plugin the way the plugin
// framework does (atlassian-plugin.xml, Spring context with the host services as parent, LifecycleAware exports,
// plugin events), and runs JQL clauses through the fields' searchers and an in-memory Lucene index of the world
// on the classpath. Every answer comes from the data it is given.
package com.ixderix.stubhost;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.customfields.CustomFieldSearcher;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.index.indexers.FieldIndexer;
import com.atlassian.jira.jql.query.QueryCreationContextImpl;
import com.atlassian.jira.jql.query.QueryFactoryResult;
import com.atlassian.jira.plugin.jql.function.JqlFunction;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.util.MessageSet;
import com.atlassian.jira.util.MessageSetImpl;
import com.atlassian.plugin.PluginState;
import com.atlassian.plugin.event.events.PluginDisablingEvent;
import com.atlassian.plugin.event.events.PluginEnabledEvent;
import com.atlassian.plugin.spring.scanner.annotation.export.ExportAsService;
import com.atlassian.query.clause.TerminalClause;
import com.atlassian.query.operand.FunctionOperand;
import com.atlassian.sal.api.lifecycle.LifecycleAware;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.lucene.document.Document;
import org.springframework.aop.support.AopUtils;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.context.support.GenericXmlApplicationContext;

public final class JiraHost {

    /** Where the plugin framework finds a plugin's Spring configuration. */
    public static final String SPRING_CONFIG = "classpath*:META-INF/spring/*.xml";

    private final ClassLoader loader = JiraHost.class.getClassLoader();
    private final World world;

    private final HostEventPublisher events = new HostEventPublisher();
    private final HostPluginAccessor plugins = new HostPluginAccessor();
    private final HostCustomFieldManager fields = new HostCustomFieldManager();
    private final HostFeatureManager features = new HostFeatureManager(events);
    private final HostLicenseManager licenses = new HostLicenseManager();
    private final HostManagedConfigurationItemService managedItems = new HostManagedConfigurationItemService();
    private final HostI18n i18n = new HostI18n(loader);
    private final HostBuildUtilsInfo buildInfo;
    private final HostJqlDateSupport dateSupport = new HostJqlDateSupport();
    private final HostJqlFunctions functions = new HostJqlFunctions();
    private final HostJqlOperandResolver operandResolver = new HostJqlOperandResolver(functions);
    private final HostProjectManager projects = new HostProjectManager();
    private final HostApplicationAuthorizationService applicationAuthorization =
            new HostApplicationAuthorizationService();
    private final HostCustomFieldInputHelper customFieldInputHelper = new HostCustomFieldInputHelper();
    private final HostDynamicModuleDescriptorFactory moduleFactory =
            new HostDynamicModuleDescriptorFactory(fields, functions, i18n);
    private final HostServiceDesk serviceDesk;
    private final Map<String, Issue> issues = Collections.synchronizedMap(new LinkedHashMap<>());

    /** jiraVersion: e.g. "8.5.0", "7.13.0", "7.2.0". Empties ComponentAccessor's OSGi registry. */
    public JiraHost(String jiraVersion) {
        ComponentAccessor.clearOSGiComponents();
        this.buildInfo = new HostBuildUtilsInfo(jiraVersion);
        this.world = World.load();
        this.serviceDesk = new HostServiceDesk(events, plugins, fields, world);
    }

    // ---- services

    public HostEventPublisher events() {
        return events;
    }

    public HostPluginAccessor plugins() {
        return plugins;
    }

    public HostCustomFieldManager fields() {
        return fields;
    }

    public HostFeatureManager features() {
        return features;
    }

    public HostLicenseManager licenses() {
        return licenses;
    }

    public HostManagedConfigurationItemService managedItems() {
        return managedItems;
    }

    public HostServiceDesk serviceDesk() {
        return serviceDesk;
    }

    public HostI18n i18n() {
        return i18n;
    }

    public HostBuildUtilsInfo buildInfo() {
        return buildInfo;
    }

    public HostJqlFunctions jqlFunctions() {
        return functions;
    }

    public HostProjectManager projects() {
        return projects;
    }

    public World world() {
        return world;
    }

    /** The host services, by bean name, as the plugin's Spring context sees them. */
    public Map<String, Object> services() {
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("eventPublisher", events);
        s.put("pluginAccessor", plugins);
        s.put("customFieldManager", fields);
        s.put("featureManager", features);
        s.put("pluginLicenseManager", licenses);
        s.put("managedConfigurationItemService", managedItems);
        s.put("i18nBeanFactory", i18n);
        s.put("i18nHelper", i18n.helper());
        s.put("buildUtilsInfo", buildInfo);
        s.put("jqlDateSupport", dateSupport);
        s.put("jqlOperandResolver", operandResolver);
        s.put("projectManager", projects);
        s.put("applicationAuthorizationService", applicationAuthorization);
        s.put("customFieldInputHelper", customFieldInputHelper);
        s.put("dynamicModuleDescriptorFactory", moduleFactory);
        return s;
    }

    // ---- data

    public HostUser addUser(String name) {
        return new HostUser(name);
    }

    /** Project ids count from 10000. */
    public Project addProject(String key, String name) {
        return projects.add(key, name);
    }

    public Issue addIssue(String key, Project project) {
        HostIssue issue = new HostIssue(key, project);
        synchronized (issues) {
            if (issues.containsKey(key)) {
                throw new IllegalArgumentException("An issue with key " + key + " exists already");
            }
            issues.put(key, issue);
        }
        return issue;
    }

    public List<Issue> issues() {
        synchronized (issues) {
            return new ArrayList<>(issues.values());
        }
    }

    // ---- plugin framework

    /**
     * Loads the plugin on the classpath and enables it: reads atlassian-plugin.xml, builds its Spring context
     * (META-INF/spring/*.xml) under a parent context that holds the host services, calls onStart() on its
     * LifecycleAware exports, marks it ENABLED and publishes PluginEnabledEvent.
     */
    public LoadedPlugin loadPlugin() {
        LoadedPlugin plugin = LoadedPlugin.read(loader);
        licenses.setPluginKey(plugin.getKey());
        plugin.setPluginState(PluginState.ENABLING);
        plugins.install(plugin);
        if (plugin.getI18nResource() != null) {
            i18n.addPluginBundle(plugin.getI18nResource());
        }
        try {
            GenericApplicationContext hostContext = new GenericApplicationContext();
            hostContext.setClassLoader(loader);
            hostContext.setDisplayName("host services");
            services().forEach(hostContext.getBeanFactory()::registerSingleton);
            hostContext.refresh();

            GenericXmlApplicationContext context = new GenericXmlApplicationContext();
            context.setParent(hostContext);
            context.setClassLoader(loader);
            context.setDisplayName(plugin.getKey());
            plugin.setContexts(hostContext, context);
            context.load(SPRING_CONFIG);
            context.refresh();

            for (LifecycleAware export : lifecycleExports(context)) {
                export.onStart();
            }
        } catch (RuntimeException | Error e) {
            plugin.setPluginState(PluginState.DISABLED);
            try {
                plugin.closeContexts();
            } finally {
                i18n.removePluginBundle(plugin.getI18nResource());
            }
            throw e;
        }
        plugin.setPluginState(PluginState.ENABLED);
        events.publish(new PluginEnabledEvent(plugin));
        return plugin;
    }

    /** Publishes PluginDisablingEvent, calls onStop() on its LifecycleAware exports, closes its context. */
    public void disablePlugin(LoadedPlugin plugin) {
        if (plugin.getPluginState() != PluginState.ENABLED) {
            throw new IllegalStateException("Plugin " + plugin.getKey() + " is not enabled");
        }
        plugin.setPluginState(PluginState.DISABLING);
        try {
            events.publish(new PluginDisablingEvent(plugin));
            for (LifecycleAware export : lifecycleExports(plugin.pluginContext())) {
                export.onStop();
            }
        } finally {
            try {
                plugin.closeContexts();
            } finally {
                // The plugin framework follows disabling with a PluginDisabledEvent; this stub
                // publishes none.
                plugin.setPluginState(PluginState.DISABLED);
                i18n.removePluginBundle(plugin.getI18nResource());
            }
        }
    }

    /** The context's LifecycleAware beans that are exported as LifecycleAware (@ExportAsService). */
    private static List<LifecycleAware> lifecycleExports(GenericApplicationContext context) {
        List<LifecycleAware> result = new ArrayList<>();
        for (LifecycleAware bean : context.getBeansOfType(LifecycleAware.class).values()) {
            ExportAsService export = AopUtils.getTargetClass(bean).getAnnotation(ExportAsService.class);
            if (export != null && (export.value().length == 0
                    || Arrays.asList(export.value()).contains(LifecycleAware.class))) {
                result.add(bean);
            }
        }
        return result;
    }

    // ---- JQL, as Jira's search does it

    /**
     * The clause's field's searcher's clause validator; then, when that gave no error and the operand is a function
     * operand naming a registered JQL function, that function's validate too.
     */
    public MessageSet validate(TerminalClause clause) {
        MessageSetImpl messages = new MessageSetImpl();
        CustomFieldSearcher searcher;
        try {
            searcher = searcherFor(clause);
        } catch (IllegalArgumentException e) {
            messages.addErrorMessage(e.getMessage());
            return messages;
        }
        // Jira's search passes the searching user as the validator's first argument; this stub
        // always passes null.
        addAll(messages, searcher.getCustomFieldSearcherClauseHandler().getClauseValidator().validate(null, clause));
        if (!messages.hasAnyErrors() && clause.getOperand() instanceof FunctionOperand) {
            FunctionOperand operand = (FunctionOperand) clause.getOperand();
            JqlFunction function = functions.get(operand.getName());
            if (function != null) {
                // Null user here too, where Jira passes the searcher.
                addAll(messages, function.validate(null, operand, clause));
            }
        }
        return messages;
    }

    /** The clause's field's searcher's query factory's result (no user). */
    public QueryFactoryResult query(TerminalClause clause) {
        return searcherFor(clause).getCustomFieldSearcherClauseHandler().getClauseQueryFactory()
                .getQuery(new QueryCreationContextImpl(null), clause);
    }

    /** Validates the clause (an IllegalArgumentException with the messages when it has errors), then finds. */
    public List<String> search(TerminalClause clause) {
        MessageSet messages = validate(clause);
        if (messages.hasAnyErrors()) {
            throw new IllegalArgumentException("Invalid clause " + clause + ": " + messages.getErrorMessages());
        }
        return find(query(clause));
    }

    /** Indexes every issue into a fresh index and answers the sorted keys of the issues the query finds. */
    public List<String> find(QueryFactoryResult result) {
        IssueIndex index = world.newIssueIndex();
        for (Issue issue : issues()) {
            index.add(issue.getKey(), indexDocument(issue));
        }
        List<String> keys = new ArrayList<>(index.search(result.getLuceneQuery()));
        Collections.sort(keys);
        return keys;
    }

    /** A new document with what every field's searcher's indexers write for the issue. */
    public Document indexDocument(Issue issue) {
        Document doc = new Document();
        // Only custom fields' indexers write here; Jira's issue documents also hold system fields
        // such as the issue key and project.
        for (CustomField field : fields.getCustomFieldObjects()) {
            CustomFieldSearcher searcher = field.getCustomFieldSearcher();
            if (searcher == null) {
                continue;
            }
            for (FieldIndexer indexer : searcher.getSearchInformation().getRelatedIndexers()) {
                indexer.addIndex(doc, issue);
            }
        }
        return doc;
    }

    /** The searcher of the field the clause names; IllegalArgumentException when there is none. */
    private CustomFieldSearcher searcherFor(TerminalClause clause) {
        boolean named = false;
        for (CustomField field : fields.getCustomFieldObjects()) {
            if (field.getClauseNames().contains(clause.getName())) {
                named = true;
                CustomFieldSearcher searcher = field.getCustomFieldSearcher();
                if (searcher != null) {
                    return searcher;
                }
            }
        }
        throw new IllegalArgumentException(named ? "The field '" + clause.getName() + "' cannot be searched."
                : "The field '" + clause.getName() + "' does not exist.");
    }

    private static void addAll(MessageSetImpl to, MessageSet from) {
        if (from == null) {
            return;
        }
        from.getErrorMessages().forEach(to::addErrorMessage);
        from.getWarningMessages().forEach(to::addWarningMessage);
    }
}
