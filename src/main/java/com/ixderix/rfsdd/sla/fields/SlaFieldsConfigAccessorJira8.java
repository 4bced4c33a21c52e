package com.ixderix.rfsdd.sla.fields;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.project.Project;
import com.atlassian.plugin.PluginAccessor;
import com.atlassian.plugin.spring.scanner.annotation.Profile;
import com.atlassian.plugin.spring.scanner.annotation.component.JiraComponent;
import com.atlassian.plugin.spring.scanner.annotation.imports.JiraImport;
import com.atlassian.servicedesk.api.ServiceDesk;
import com.atlassian.servicedesk.api.ServiceDeskManager;
import com.atlassian.servicedesk.api.sla.metrics.TimeMetric;
import com.atlassian.servicedesk.api.sla.metrics.TimeMetricService;
import com.ixderix.rfsdd.util.Utils;

import java.util.Collection;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.jdt.annotation.DefaultLocation;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.NonNullByDefault;
import org.eclipse.jdt.annotation.Nullable;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Wrapper over non-public API to retrieve configuration information about the custom fields used by Service Desk
 * SLA entries - work-in-progress project.
 *
 * <strong>Note:</strong>This only gets the list of SLA fields declared - field data may not even exist and many of
 * these fields may not even ever be populated, so this will not solve the issue of having to iterate over all
 * custom fields.
 */
@Profile({ "jira8" })
@JiraComponent
public final class SlaFieldsConfigAccessorJira8 extends SlaFieldsConfigAccessor {

	// One logger per class, so Jira 8 messages are kept apart from the Jira 7 ones.
	private static final Logger log = Utils.getLogger(SlaFieldsConfigAccessorJira8.class);

	/**
	 * Instantiates the accessor.
	 *
	 * @param pluginAccessor the plugin accessor (injected by the Spring container).
	 */
	@Autowired
	public SlaFieldsConfigAccessorJira8(@JiraImport final PluginAccessor pluginAccessor) {
		super(pluginAccessor);
	}

	/*
	 * JavaDoc: Retrieves the Service Desk module config for this project if it is a Service Desk project.
	 */
	@NonNullByDefault({ DefaultLocation.PARAMETER, DefaultLocation.RETURN_TYPE })
	@Override
	public Optional<ServiceDeskWrapper> getServiceDesk(final @NonNull Project project) {

		// Returning early keeps the Service Desk classes from being touched when the module is
		// absent.
		if (!isServiceDeskPresent()) {
			return Optional.empty();
		}

		// Retrieve the ServiceDeskManager class and OSGi component.
		final Class<?> serviceDeskManagerClass = getServiceDeskManagerClass();
		// A missing class yields empty, matching the Jira 7 behaviour.
		if (null == serviceDeskManagerClass) {
			log.debug("Cannot find ServiceDeskManager class, Service Desk project info will not be available");
			return Optional.empty();
		}
		// Fetched from OSGi on each call, so no startup dependency on Service Desk exists.
		final ServiceDeskManager serviceDeskManager = (ServiceDeskManager)ComponentAccessor
				.getOSGiComponentInstanceOfType(serviceDeskManagerClass);
		// A null component means Service Desk is installed but not available now.
		if (null == serviceDeskManager) {
			log.debug("Cannot retrieve ServiceDeskManager, Service Desk project info will not be available");
			return Optional.empty();
		}

		// Get the service desk of the project.
		final ServiceDesk result;
		try {
			// Here the service desk is returned directly, with failures reported by exception or
			// null rather than by an Either.
			result = serviceDeskManager.getServiceDeskForProject(project);
		} catch (final Exception e) {
			// The stack trace and the project are logged as two separate debug lines.
			log.debug("Exception retrieving ServiceDesk for project", e);
			log.debug("Exception encountered retrieving ServiceDesk for project {}", project);
			return Optional.empty();
		}

		// Convert the result to a Java option (might be missing).
		if (null == result) {
			return Optional.empty();
		}
		return Optional.of(new ServiceDeskWrapper(project, result));
	}

	/*
	 * JavaDoc: Retrieves the SLA metrics of a Service Desk config.
	 */
	@NonNullByDefault({ DefaultLocation.PARAMETER, DefaultLocation.RETURN_TYPE })
	@Override
	public Optional<Set<@NonNull Long>> getSlaFieldIds(final ServiceDeskWrapper serviceDesk) {

		if (!isServiceDeskPresent()) {
			return Optional.empty();
		}

		// Retrieve the TimeMetricService class and OSGi component.
		final Class<?> timeMetricServiceClass = getTimeMetricServiceClass();
		if (null == timeMetricServiceClass) {
			log.debug("Cannot find TimeMetricService class, SLA project info will not be available");
			return Optional.empty();
		}
		final TimeMetricService timeMetricService = (TimeMetricService)ComponentAccessor
				.getOSGiComponentInstanceOfType(timeMetricServiceClass);
		if (null == timeMetricService) {
			log.debug("Cannot retrieve TimeMetricService, SLA project info will not be available");
			return Optional.empty();
		}

		// Get the list of metrics.
		final Collection<TimeMetric> timeMetrics;
		try {
			// A wrapper not holding a ServiceDesk fails the cast here and is caught as a
			// RuntimeException.
			timeMetrics = timeMetricService.getTimeMetrics(null, (ServiceDesk)serviceDesk.serviceDesk);
		} catch (final RuntimeException e) {
			log.debug("Exception retrieving ServiceDesk metrics", e);
			// Failures are logged at error level here, unlike the debug level used by the Jira 7
			// variant.
			log.error("Exception encountered retrieving Service Desk metrics for {}", serviceDesk);
			return Optional.empty();
		}

		// Convert the result to a Java option (might still be empty).
		if (timeMetrics.isEmpty()) {
			return Optional.empty();
		}
		// Duplicate custom field ids collapse, since the result is a set.
		final Set<@NonNull Long> result = timeMetrics.stream().map(TimeMetric::getCustomFieldId)
				.collect(Collectors.toSet());
		return Optional.of(result);
	}

	/*
	 * JavaDoc: Helper method for retrieving Class instances.
	 */
	private static @Nullable Class<?> getServiceDeskManagerClass() {
		try {
			// Resolved by name so a missing Service Desk API gives null instead of a linkage
			// error.
			return Class.forName("com.atlassian.servicedesk.api.ServiceDeskManager");
		} catch (final ClassNotFoundException e) {
			log.warn("ClassNotFoundException retrieving ServiceDeskManager class", e);
			return null;
		}
	}

	/*
	 * JavaDoc: Helper method for retrieving Class instances.
	 */
	private static @Nullable Class<?> getTimeMetricServiceClass() {
		try {
			// Resolved by name for the same reason as the service desk manager class.
			return Class.forName("com.atlassian.servicedesk.api.sla.metrics.TimeMetricService");
		} catch (final ClassNotFoundException e) {
			log.warn("ClassNotFoundException retrieving TimeMetricService class", e);
			return null;
		}
	}

}
