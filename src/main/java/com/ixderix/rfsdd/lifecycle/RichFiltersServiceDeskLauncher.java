/*
 * Starts and stops the plugin's dynamic components and modules by combining six lifecycle
 * callbacks from Spring, the plugin framework and SAL. Each callback calls onLifecycleEvent, which
 * records the event under the object lock. It starts once all three init events are recorded, in
 * any order, and stops once any stop event is recorded. The starting, started, stopping and
 * stopped flags track the current phase so repeated events don't start it again, while the actual
 * work runs outside the lock. A stop that arrives during start waits until startPlugin finishes.
 */
package com.ixderix.rfsdd.lifecycle;

import com.atlassian.event.api.EventListener;
import com.atlassian.event.api.EventPublisher;
import com.atlassian.jira.util.BuildUtilsInfo;
import com.atlassian.jira.util.I18nHelper;
import com.atlassian.plugin.event.events.PluginDisablingEvent;
import com.atlassian.plugin.event.events.PluginEnabledEvent;
import com.atlassian.plugin.spring.scanner.annotation.component.JiraComponent;
import com.atlassian.plugin.spring.scanner.annotation.export.ExportAsService;
import com.atlassian.plugin.spring.scanner.annotation.imports.JiraImport;
import com.atlassian.sal.api.lifecycle.LifecycleAware;
import com.ixderix.rfsdd.events.DynamicModulesLoadedEvent;
import com.ixderix.rfsdd.util.PluginConstants;
import com.ixderix.rfsdd.util.ReflectionToString;
import com.ixderix.rfsdd.util.Utils;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Locale;
import java.util.Set;

import javax.annotation.concurrent.GuardedBy;

import org.slf4j.Logger;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;

@SuppressWarnings({"nullness"})
@JiraComponent
@ExportAsService({LifecycleAware.class})
public final class RichFiltersServiceDeskLauncher extends ReflectionToString
        implements InitializingBean, DisposableBean, LifecycleAware {
    private static final Logger log = Utils.getLogger(RichFiltersServiceDeskLauncher.class);


    // Names for the six callbacks: the first three are init events and the last three are stop
    // events.
    private static enum LifecycleEvent {

        AFTER_PROPERTIES_SET,
        PLUGIN_ENABLED,
        ON_START,

        DESTROY,
        PLUGIN_DISABLING,
        ON_STOP,
        ;

    }


    // The plugin starts only once all three of these have been encountered, in any order.
    private static final Set<LifecycleEvent> INIT_EVENTS =
            Collections.unmodifiableSet(EnumSet.of(
                    LifecycleEvent.AFTER_PROPERTIES_SET,
                    LifecycleEvent.PLUGIN_ENABLED,
                    LifecycleEvent.ON_START));

    // Any single one of these, once encountered, leads to a stop.
    private static final Set<LifecycleEvent> STOP_EVENTS =
            Collections.unmodifiableSet(EnumSet.of(
                    LifecycleEvent.DESTROY,
                    LifecycleEvent.PLUGIN_DISABLING,
                    LifecycleEvent.ON_STOP));


    private final EventPublisher eventPublisher;

    private final BuildUtilsInfo buildInfo;

    private final I18nHelper.BeanFactory i18n;

    private final DynamicComponentsManager components;

    private final DynamicModulesManager modules;

    // Never cleared, so once a stop event is recorded every later call sees doStop as true and the
    // plugin cannot start again.
    @GuardedBy("this")
    private final EnumSet<LifecycleEvent> encounteredEvents = EnumSet.noneOf(LifecycleEvent.class);

    // True while startPlugin does its work outside the lock.
    @GuardedBy("this")
    private boolean starting;

    // Set in startPlugin's finally block, so it is true even when the start threw.
    @GuardedBy("this")
    private boolean started;

    // True while stopPlugin does its work, or set by startPlugin when it passes straight on to
    // stopPlugin.
    @GuardedBy("this")
    private boolean stopping;

    // Final state: once it is set, onLifecycleEvent only records events.
    @GuardedBy("this")
    private boolean stopped;


    @Autowired
    public RichFiltersServiceDeskLauncher(
            @JiraImport EventPublisher eventPublisher,
            @JiraImport BuildUtilsInfo buildInfo,
            @JiraImport I18nHelper.BeanFactory i18n,
            DynamicComponentsManager components,
            DynamicModulesManager modules) {
        this.eventPublisher = eventPublisher;
        this.buildInfo = buildInfo;
        this.i18n = i18n;
        this.components = components;
        this.modules = modules;

        log.debug("new {}", this);
    }

    // Starts once all init events have been seen; any stop event stops the plugin for good.
    private void onLifecycleEvent(LifecycleEvent e) {
        log.debug("onLifecycleEvent({})", e);

        final boolean doStop;
        final boolean doStart;
        synchronized (this) {
            // The event is recorded before the stopped and stopping checks, so it is kept even
            // when it is otherwise ignored.
            encounteredEvents.add(e);

            log.debug("Encountered events: {}", encounteredEvents);

            if (stopped) {
                log.trace("Already stopped");
                return;
            }

            if (stopping) {
                log.trace("Already stopping");
                return;
            }

            // Stop takes precedence: if both init and stop events are recorded, the plugin stops
            // instead of starting.
            doStop = encounteredEvents.stream().anyMatch(STOP_EVENTS::contains);
            if (doStop) {
                log.debug("Should stop");
                doStart = false;

                if (starting) {
                    // startPlugin stops the plugin once its start is done.
                    log.trace("Still starting");
                    return;
                }

            } else {
                if (started) {
                    log.trace("Already started");
                    return;
                }

                if (starting) {
                    log.trace("Already starting");
                    return;
                }

                // For example, after only AFTER_PROPERTIES_SET and ON_START, doStart is false, and
                // the later PLUGIN_ENABLED call starts the plugin.
                doStart = encounteredEvents.containsAll(INIT_EVENTS);
                if (doStart) {
                    log.debug("Should start");
                }
            }
        }

        // Start and stop run outside the lock, so callbacks on other threads are not blocked and
        // are still recorded during the work.
        if (doStop) {
            stopPlugin();
        } else if (doStart) {
            startPlugin();
        }
    }

    @Override
    public void afterPropertiesSet() {
        log.debug("{}.afterPropertiesSet() - registering listener", this);
        // Registers before recording its own event so that plugin enabled and disabling events can
        // reach this bean.
        eventPublisher.register(this);

        onLifecycleEvent(LifecycleEvent.AFTER_PROPERTIES_SET);
    }

    @Override
    public void destroy() {
        log.debug("{}.destroy() - removing listener", this);
        eventPublisher.unregister(this);

        onLifecycleEvent(LifecycleEvent.DESTROY);
    }

    @EventListener
    public void onPluginEnabled(PluginEnabledEvent e) {
        // Enabled and disabling events arrive for every plugin; only this plugin's key counts.
        if (!PluginConstants.PLUGIN_KEY.equals(e.getPlugin().getKey())) {
            return;
        }

        onLifecycleEvent(LifecycleEvent.PLUGIN_ENABLED);
    }

    @EventListener
    public void onPluginDisabling(PluginDisablingEvent e) {
        if (!PluginConstants.PLUGIN_KEY.equals(e.getPlugin().getKey())) {
            return;
        }

        onLifecycleEvent(LifecycleEvent.PLUGIN_DISABLING);
    }

    @Override
    public void onStart() {
        onLifecycleEvent(LifecycleEvent.ON_START);
    }

    @Override
    public void onStop() {
        onLifecycleEvent(LifecycleEvent.ON_STOP);
    }

    private void startPlugin() {
        synchronized (this) {
            // These restate what onLifecycleEvent checked under the lock before calling.
            assert !stopped : this;
            assert !stopping : this;
            assert !starting : this;
            assert !started : this;

            starting = true;
        }

        try {
            log.debug("Build information: {}", buildInfo.getBuildInformation());

            // Only the first two numbers are used: a major of 8 or more selects the Jira 8 setup,
            // and 7 with minor 3 or more selects the Jira 7 setup; for example 7.2 falls through
            // to the unsupported setup.
            final int[] versionNums = buildInfo.getVersionNumbers();
            assert versionNums.length >= 3 : Arrays.asList(versionNums);

            boolean supportedJira = false;

            final int major = versionNums[0];
            final int minor = versionNums[1];
            if (major >= 8) {
                log.info("Detected Jira version 8.x");
                components.initJira8Components();

                supportedJira = true;

            } else if (major == 7 && minor >= 3) {
                log.info("Detected Jira version 7.3+");
                components.initJira7Components();

                supportedJira = true;

            } else {
                // The plugin name is only looked up when the warning will be logged, and Locale.US
                // gives its US English text.
                if (log.isWarnEnabled()) {
                    final I18nHelper i18n = this.i18n.getInstance(Locale.US);

                    log.warn("Jira version {} is not supported by {}",
                            buildInfo.getVersion(),
                            i18n.getText(PluginConstants.PLUGIN_NAME_I18N_KEY));
                }

                components.initUnsupportedComponents();
            }

            // Modules are loaded only after components are set up, and supportedJira tells both
            // the modules and the event's listeners which case applied.
            modules.loadDynamicModules(supportedJira);

            eventPublisher.publish(new DynamicModulesLoadedEvent(supportedJira));

        } finally {
            // Runs even when start throws, so started becomes true and a later stop still shuts
            // down whatever was set up.
            final boolean stopNow;
            synchronized (this) {
                started = true;
                starting = false;
                stopNow = encounteredEvents.stream().anyMatch(STOP_EVENTS::contains);
                // Set under this lock, so a stop event arriving before stopPlugin runs does not stop twice.
                stopping = stopNow;
            }
            if (stopNow) {
                stopPlugin();
            }
        }
    }

    private void stopPlugin() {
        synchronized (this) {
            assert !stopped;
            assert !starting;

            // Stopping before any start only marks the plugin stopped; neither manager is called.
            if (!started) {
                log.debug("Not started, nothing to do");

                stopped = true;
                return;
            }

            stopping = true;
        }

        try {
            log.info("Shutting down dynamic modules and components");

            // Shutdown reverses startPlugin's order: modules first, then components.
            modules.unregisterDynamicModules();
            components.shutdownDynamicComponents();

        } finally {
            // stopped is set even if shutdown throws, so no later event tries to stop again.
            synchronized (this) {
                stopped = true;
                stopping = false;
            }
        }
    }

}
