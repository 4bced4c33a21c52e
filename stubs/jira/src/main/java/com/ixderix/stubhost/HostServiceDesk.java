// Stand-in host part (not the real product): the Service Desk plugin ("com.atlassian.servicedesk") and its data.
// enable(version) installs and enables the plugin with its modules, registers its custom field types and puts its
// services in ComponentAccessor's OSGi registry (the world part the ones whose signatures differ per world), then
// publishes PluginEnabledEvent; disable() publishes PluginDisablingEvent, then takes all that away again. The data
// (service desks, SLA metrics, raw SLA values, request types, organizations) is what a test or example adds.
package com.ixderix.stubhost;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.project.Project;
import com.atlassian.plugin.PluginState;
import com.atlassian.plugin.event.events.PluginDisablingEvent;
import com.atlassian.plugin.event.events.PluginEnabledEvent;
import com.atlassian.plugin.event.events.PluginModuleEvent;
import com.atlassian.servicedesk.api.ServiceDesk;
import com.atlassian.servicedesk.api.organization.CustomerOrganization;
import com.atlassian.servicedesk.api.requesttype.RequestType;
import com.atlassian.servicedesk.api.sla.info.SlaInformationService;
import com.atlassian.servicedesk.api.sla.metrics.TimeMetric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class HostServiceDesk {

    public static final String PLUGIN_KEY = "com.atlassian.servicedesk";
    public static final String SLA_FIELD_TYPE_KEY = PLUGIN_KEY + ":sd-sla-field";
    public static final String REQUEST_TYPE_FIELD_TYPE_KEY = PLUGIN_KEY + ":vp-origin";
    public static final List<String> MODULE_KEYS = Collections.unmodifiableList(Arrays.asList(
            "sd-sla-field", "sd-request-participants-searcher", "sd-customer-organizations-searcher",
            "vp-origin-searcher", "vp-origin"));

    private final HostEventPublisher events;
    private final HostPluginAccessor plugins;
    private final HostCustomFieldManager fields;
    private final World world;

    private volatile HostPlugin plugin;

    private final Map<String, Desk> desksByProjectKey = new ConcurrentHashMap<>();
    private final AtomicInteger nextDeskId = new AtomicInteger(1);
    private final Map<String, String> rawSlas = new ConcurrentHashMap<>();
    private final Map<String, Type> requestTypes = new ConcurrentHashMap<>();
    private final Map<Integer, Organization> organizations = new ConcurrentHashMap<>();

    HostServiceDesk(HostEventPublisher events, HostPluginAccessor plugins, HostCustomFieldManager fields,
            World world) {
        this.events = events;
        this.plugins = plugins;
        this.fields = fields;
        this.world = world;
    }

    // ---- the plugin

    public synchronized void enable(String version) {
        if (isEnabled()) {
            throw new IllegalStateException("Service Desk is enabled already");
        }
        HostPlugin sd = new HostPlugin(PLUGIN_KEY, "Service Desk (stand-in)", version);
        MODULE_KEYS.forEach(sd::enableModule);
        plugins.install(sd);
        plugin = sd;

        HostSlaFieldType slaType = new HostSlaFieldType(this);
        slaType.init(new HostModuleDescriptor.ForType(PLUGIN_KEY, "sd-sla-field", slaType));
        fields.registerType(SLA_FIELD_TYPE_KEY, slaType);
        HostRequestTypeFieldType requestType = new HostRequestTypeFieldType(this);
        requestType.init(new HostModuleDescriptor.ForType(PLUGIN_KEY, "vp-origin", requestType));
        fields.registerType(REQUEST_TYPE_FIELD_TYPE_KEY, requestType);

        world.registerServiceDeskServices(this);
        ComponentAccessor.registerOSGiComponent(SlaInformationService.class, new HostSlaInformationService());

        sd.setPluginState(PluginState.ENABLED);
        events.publish(new PluginEnabledEvent(sd));
    }

    public synchronized void disable() {
        HostPlugin sd = plugin;
        if (!isEnabled()) {
            throw new IllegalStateException("Service Desk is not enabled");
        }
        sd.setPluginState(PluginState.DISABLING);
        // Unlike the plugin framework, no PluginDisabledEvent is published after the plugin
        // reaches DISABLED.
        events.publish(new PluginDisablingEvent(sd));
        sd.setPluginState(PluginState.DISABLED);
        fields.unregisterType(SLA_FIELD_TYPE_KEY);
        fields.unregisterType(REQUEST_TYPE_FIELD_TYPE_KEY);
        world.unregisterServiceDeskServices();
        ComponentAccessor.unregisterOSGiComponent(SlaInformationService.class);
    }

    public boolean isEnabled() {
        HostPlugin sd = plugin;
        return sd != null && sd.getPluginState() == PluginState.ENABLED;
    }

    /** Null until enable() installed it. */
    public HostPlugin plugin() {
        return plugin;
    }

    /** Publishes a PluginModuleEvent for one of the plugin's modules (see MODULE_KEYS). */
    public void publishModuleEvent(String moduleKey) {
        if (!MODULE_KEYS.contains(moduleKey)) {
            throw new IllegalArgumentException("Not a Service Desk module: " + moduleKey);
        }
        events.publish(new PluginModuleEvent(new HostModuleDescriptor<>(PLUGIN_KEY, moduleKey, null)));
    }

    // ---- data

    /** A custom field of the SLA type (works whether or not Service Desk is enabled). */
    public CustomField addSlaField(String name) {
        return fields.createField(name, "", SLA_FIELD_TYPE_KEY, null);
    }

    public void addServiceDesk(Project project) {
        String key = key(project);
        if (desksByProjectKey.containsKey(key)) {
            throw new IllegalArgumentException("Project " + project.getKey() + " has a service desk already");
        }
        desksByProjectKey.put(key, new Desk(nextDeskId.getAndIncrement(), project));
    }

    /** Makes the SLA field one of the time metrics of the project's service desk. */
    public void addSlaMetric(Project project, CustomField slaField) {
        Desk desk = desksByProjectKey.get(key(project));
        if (desk == null) {
            throw new IllegalArgumentException("Project " + project.getKey() + " has no service desk");
        }
        desk.metrics.add(new Metric(slaField.getIdAsLong()));
    }

    /** The issue's raw SLA JSON for the field; null removes it. */
    public void setRawSla(Issue issue, CustomField slaField, String json) {
        String k = issue.getKey() + "|" + slaField.getId();
        if (json == null) {
            rawSlas.remove(k);
        } else {
            rawSlas.put(k, json);
        }
    }

    /** requestTypeId: e.g. "SD/get-help" (portal key / request type key). */
    public void addRequestType(String requestTypeId, String name, long iconId) {
        requestTypes.put(requestTypeId,
                new Type(Objects.requireNonNull(name, "name"), iconId));
    }

    public void addOrganization(int id, String name) {
        organizations.put(id, new Organization(id, Objects.requireNonNull(name, "name")));
    }

    // ---- answers (for the world part's services and the field types)

    /** Null when the project has no service desk. */
    public ServiceDesk getServiceDesk(Project project) {
        return project == null ? null : desksByProjectKey.get(key(project));
    }

    /** The time metrics of that service desk; empty for an unknown one. */
    public List<TimeMetric> getTimeMetrics(ServiceDesk serviceDesk) {
        for (Desk desk : desksByProjectKey.values()) {
            if (serviceDesk != null && desk.id == serviceDesk.getId()) {
                return new ArrayList<>(desk.metrics);
            }
        }
        return new ArrayList<>();
    }

    /** Null when there is no such organization. */
    public CustomerOrganization getOrganization(int id) {
        return organizations.get(id);
    }

    /** Null when there is no such request type. */
    public RequestType getRequestType(String requestTypeId) {
        return requestTypeId == null ? null : requestTypes.get(requestTypeId);
    }

    String getRequestTypeKey(RequestType requestType) {
        return requestTypes.entrySet().stream().filter(e -> e.getValue() == requestType).map(Map.Entry::getKey)
                .findFirst().orElse(null);
    }

    /** Null when the issue has no raw SLA value for the field. */
    public String getRawSla(CustomField slaField, Issue issue) {
        return rawSlas.get(issue.getKey() + "|" + slaField.getId());
    }

    private static String key(Project project) {
        return project.getKey().toUpperCase(Locale.ROOT);
    }

    // ---- data objects

    private static final class Desk implements ServiceDesk {
        final int id;
        final Project project;
        final List<TimeMetric> metrics = new CopyOnWriteArrayList<>();

        Desk(int id, Project project) {
            this.id = id;
            this.project = project;
        }

        @Override
        public int getId() {
            return id;
        }

        @Override
        public String toString() {
            return "ServiceDesk[" + id + " " + project.getKey() + "]";
        }
    }

    private static final class Metric implements TimeMetric {
        final Long customFieldId;

        Metric(Long customFieldId) {
            this.customFieldId = customFieldId;
        }

        @Override
        public Long getCustomFieldId() {
            return customFieldId;
        }

        @Override
        public String toString() {
            return "TimeMetric[customfield_" + customFieldId + "]";
        }
    }

    private static final class Type implements RequestType {
        final String name;
        final long iconId;

        Type(String name, long iconId) {
            this.name = name;
            this.iconId = iconId;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public long getIconId() {
            return iconId;
        }

        @Override
        public String toString() {
            return "RequestType[" + name + "]";
        }
    }

    private static final class Organization implements CustomerOrganization {
        final int id;
        final String name;

        Organization(int id, String name) {
            this.id = id;
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String toString() {
            return "CustomerOrganization[" + id + " " + name + "]";
        }
    }
}
