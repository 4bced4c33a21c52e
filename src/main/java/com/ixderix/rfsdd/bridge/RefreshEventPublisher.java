package com.ixderix.rfsdd.bridge;

import com.atlassian.event.api.EventPublisher;
import com.atlassian.plugin.spring.scanner.annotation.Profile;
import com.atlassian.plugin.spring.scanner.annotation.component.JiraComponent;
import com.atlassian.plugin.spring.scanner.annotation.imports.JiraImport;
import com.ixderix.rfsdd.util.PluginConstants;
import com.ixderix.rfsdd.util.Utils;

import java.lang.reflect.Constructor;

import org.eclipse.jdt.annotation.Nullable;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Provides access to a method ({@link #publishRefreshEvent()}) that publishes a {@code RichPluginRefreshEvent}
 * event, if that event class is available.
 */
@JiraComponent
@Profile("jira")
public final class RefreshEventPublisher {

	//
	// S T A T I C   F I E L D S

	private static final Logger log = Utils.getLogger(RefreshEventPublisher.class);

	//
	// P R I V A T E   F I E L D S

	private final EventPublisher eventPublisher;

	//
	// C O N S T R U C T O R

	@Autowired
	public RefreshEventPublisher(@JiraImport EventPublisher eventPublisher) {
		this.eventPublisher = eventPublisher;
	}

	/**
	 * Does nothing when the event class cannot be found or instantiated, so callers need not check
	 * for it.
	 */
	public void publishRefreshEvent() {
		Object event = makeRefreshEvent();
		if (null != event) {
			log.debug("Publishing event: {}", event);
			this.eventPublisher.publish(event);
		}
	}

	/**
	 * Creates the {@code RichPluginRefreshEvent} event (as an object as that class won't
	 * necessarily be available on the classpath).
	 */
	private static @Nullable Object makeRefreshEvent() {
		Class<?> requestEventClass = getRefreshEventClass();
		if (null != requestEventClass) {
			return instantiateRefreshEvent(requestEventClass);
		}
		return null;
	}

	private static @Nullable Class<?> getRefreshEventClass() {
		try {
			// Loaded by name so this plugin has no compile-time dependency on the class; when it
			// cannot be loaded, this method returns null.
			return Class.forName("com.ixderix.rf.plugin.api.RichPluginRefreshEvent");
		}
		catch (Exception classEx) {
			// Logged at debug only, because a missing class is an expected case.
			log.debug("Exception retrieving RichPluginRefreshEvent class", classEx);
		}
		return null;
	}

	private static @Nullable Object instantiateRefreshEvent(Class<?> requestEventClass) {
		try {
			// Requires a public constructor that takes a single String; any reflection failure
			// results in null.
			Constructor<?> constructor = requestEventClass.getConstructor(String.class);
			// The plugin key is the argument passed to the event's constructor.
			return constructor.newInstance(PluginConstants.PLUGIN_KEY);
		}
		catch (Exception constructorEx) {
			log.debug("Exception instantiating RichPluginRefreshEvent", constructorEx);
		}
		return null;
	}

}
