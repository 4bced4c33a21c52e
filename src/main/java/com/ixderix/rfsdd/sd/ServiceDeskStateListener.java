package com.ixderix.rfsdd.sd;

import com.atlassian.event.api.EventListener;
import com.atlassian.event.api.EventPublisher;
import com.atlassian.plugin.PluginAccessor;
import com.atlassian.plugin.event.events.PluginDisablingEvent;
import com.atlassian.plugin.event.events.PluginEnabledEvent;
import com.atlassian.plugin.event.events.PluginModuleEvent;
import com.atlassian.plugin.spring.scanner.annotation.Profile;
import com.atlassian.plugin.spring.scanner.annotation.component.JiraComponent;
import com.atlassian.plugin.spring.scanner.annotation.imports.JiraImport;
import com.ixderix.rfsdd.bridge.RefreshEventPublisher;
import com.ixderix.rfsdd.util.PluginConstants;
import com.ixderix.rfsdd.util.Utils;

import org.slf4j.Logger;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Listens for Service Desk plugin events and publishes refresh events when its state changes.
 */
@JiraComponent
@Profile("jira")
public final class ServiceDeskStateListener implements InitializingBean, DisposableBean {
	private final static Logger log = Utils.getLogger(ServiceDeskStateListener.class);
	private final EventPublisher eventPublisher;
	private final PluginAccessor pluginAccessor;
	private final RefreshEventPublisher refreshEventPublisher;
	/**
	 * Volatile because event threads write it while other threads read it, with no lock.
	 */
	private volatile boolean serviceDeskEnabled;
	
	/**
	 * Constructs a {@code ServiceDeskStateListener}.
	 * @param eventPublisher injected {@link EventPublisher} instance
	 * @param pluginAccessor injected {@link PluginAccessor} instance
	 * @param refreshEventPublisher injected {@link RefreshEventPublisher} instance
	 */
	@Autowired
	public ServiceDeskStateListener(
			final @JiraImport EventPublisher eventPublisher, final @JiraImport PluginAccessor pluginAccessor,
			final RefreshEventPublisher refreshEventPublisher
	) {
		this.eventPublisher = eventPublisher;
		this.pluginAccessor = pluginAccessor;
		this.refreshEventPublisher = refreshEventPublisher;
		// Starts false until afterPropertiesSet reads the real plugin state.
		this.serviceDeskEnabled = false;
	}
	
	/**
	 * Registers this class in the event publisher and checks for if the Service Desk plugin is
	 * enabled.
	 */
	@Override
	public void afterPropertiesSet() {
		// Registering before reading the state means an enable event arriving in between is not
		// lost.
		this.eventPublisher.register(this);
		this.serviceDeskEnabled = this.pluginAccessor.isPluginEnabled(PluginConstants.SERVICE_DESK_PLUGIN_KEY);
	}
	
	/**
	 * Unregisters this class from the event publisher.
	 */
	@Override
	public void destroy() {
		// Without unregistering, the publisher would keep calling this instance after the context
		// is destroyed.
		this.eventPublisher.unregister(this);
	}
	
	/**
	 * Event handler for enabling plugins.
	 * @param event the {@link PluginEnabledEvent}
	 */
	@EventListener
	public void onPluginEnabledEvent(final PluginEnabledEvent event) {
		// Events for other plugins are ignored; only the service desk key triggers a refresh.
		if (PluginConstants.SERVICE_DESK_PLUGIN_KEY.equals(event.getPlugin().getKey())) {
			log.debug("Service Desk plugin enabled event: {}",event);
			this.serviceDeskEnabled = true;
			this.refreshEventPublisher.publishRefreshEvent();
		}
	}
	
	/**
	 * Event handler for disabling plugins.
	 * @param event the {@link PluginDisablingEvent}
	 */
	@EventListener
	public void onPluginDisablingEvent(final PluginDisablingEvent event) {
		if (PluginConstants.SERVICE_DESK_PLUGIN_KEY.equals(event.getPlugin().getKey())) {
			log.debug("Service Desk plugin disabling event: {}",event);
			// Reacting to the disabling event, before the plugin is gone, clears the flag so
			// module events that follow no longer trigger refreshes.
			this.serviceDeskEnabled = false;
			this.refreshEventPublisher.publishRefreshEvent();
		}
	}
	
	/**
	 * Event handler for plugin module events of the Service Desk plugin while it is enabled.
	 * @param event the {@link PluginModuleEvent}
	 */
	@EventListener
	public void onPluginModuleEvent(final PluginModuleEvent event) {
		// Module events while the plugin is disabled or being disabled are skipped, avoiding a
		// burst of refreshes during shutdown.
		if (PluginConstants.SERVICE_DESK_PLUGIN_KEY.equals(event.getModule().getPluginKey()) && serviceDeskEnabled) {
			log.debug("Service Desk plugin module event while Service Desk is enabled: {}",event);
			this.refreshEventPublisher.publishRefreshEvent();
		}
	}
}
