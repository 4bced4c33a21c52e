package com.ixderix.rfsdd.bridge;

import com.atlassian.event.api.EventListener;
import com.atlassian.plugin.spring.scanner.annotation.Profile;
import com.atlassian.plugin.spring.scanner.annotation.component.JiraComponent;
import com.atlassian.plugin.spring.scanner.annotation.imports.JiraImport;
import com.atlassian.upm.api.license.PluginLicenseEventRegistry;
import com.atlassian.upm.api.license.event.PluginLicenseEvent;
import com.ixderix.rfsdd.util.Utils;

import org.slf4j.Logger;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Listens for {@link PluginLicenseEvent}s; when one is received it requests that
 * {@link RefreshEventPublisher} publish a {@code RichPluginRefreshEvent} event.
 */
@JiraComponent
@Profile("jira")
public final class PluginLicenseEventListener implements InitializingBean, DisposableBean {
	
	//
	// S T A T I C   F I E L D S

	private static final Logger log = Utils.getLogger(PluginLicenseEventListener.class);

	//
	// P R I V A T E   F I E L D S 

	private final PluginLicenseEventRegistry licenseEventRegistry;
	/**
	 * Does the actual publishing; this listener only triggers it.
	 */
	private final RefreshEventPublisher eventPublisher;
	
	//
	// C O N S T R U C T O R

	@Autowired
	public PluginLicenseEventListener(
			@JiraImport PluginLicenseEventRegistry licenseEventRegistry,
			RefreshEventPublisher eventPublisher) {
		this.licenseEventRegistry = licenseEventRegistry;
		this.eventPublisher = eventPublisher;
	}

	@Override
	public void afterPropertiesSet() {
		// Registration happens after construction so the listener is fully built before any
		// license event arrives.
		this.licenseEventRegistry.register(this);
	}

	@Override
	public void destroy() {
		// Unregistering on destroy keeps the registry from calling a disposed bean.
		this.licenseEventRegistry.unregister(this);
	}
	
	@EventListener
	public void onPluginLicenseEvent(PluginLicenseEvent event) {
		log.debug("Received plugin license event, attempting to publish RichPluginRefreshEvent: {}", event);
		// Every license event triggers a refresh, whatever its type; if the event class cannot be
		// loaded, nothing is published.
		this.eventPublisher.publishRefreshEvent();
	}

}
