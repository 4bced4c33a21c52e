package com.ixderix.rfsdd.sla.fields;

import com.atlassian.fugue.Either;
import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.project.Project;
import com.atlassian.plugin.PluginAccessor;
import com.atlassian.plugin.spring.scanner.annotation.Profile;
import com.atlassian.plugin.spring.scanner.annotation.component.JiraComponent;
import com.atlassian.plugin.spring.scanner.annotation.imports.JiraImport;
import com.atlassian.pocketknife.api.commons.error.AnError;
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
@Profile({ "jira7" })
@JiraComponent
public final class SlaFieldsConfigAccessorJira7 extends SlaFieldsConfigAccessor {

	// One logger per class, so Jira 7 and Jira 8 messages can be told apart.
	private static final Logger log = Utils.getLogger(SlaFieldsConfigAccessorJira7.class);

	/**
	 * Instantiates the accessor.
	 *
	 * @param pluginAccessor the plugin accessor (injected by the Spring container).
	 */
	@Autowired
	public SlaFieldsConfigAccessorJira7(@JiraImport final PluginAccessor pluginAccessor) {
		super(pluginAccessor);
	}

	/*
	 * JavaDoc: Retrieves the Service Desk module config for this project if it is a Service Desk project.
	 */
	@NonNullByDefault({ DefaultLocation.PARAMETER, DefaultLocation.RETURN_TYPE })
	@Override
	public Optional<ServiceDeskWrapper> getServiceDesk(final Project project) {

		// Every lookup below touches Service Desk classes, so returning empty first avoids loading
		// them when the module is absent.
		if (!isServiceDeskPresent()) {
			return Optional.empty();
		}

		// Retrieve the ServiceDeskManager class and OSGi component.
		final Class<?> serviceDeskManagerClass = getServiceDeskManagerClass();
		// A missing class means the Service Desk API is not visible here; callers get empty rather
		// than an error.
		if (null == serviceDeskManagerClass) {
			log.debug("Cannot find ServiceDeskManager class, Service Desk project info will not be available");
			return Optional.empty();
		}
		// The component is fetched from OSGi on every call instead of being injected, so this bean
		// can start even without Service Desk.
		final ServiceDeskManager serviceDeskManager = (ServiceDeskManager)ComponentAccessor
				.getOSGiComponentInstanceOfType(serviceDeskManagerClass);
		// The class may exist while no component is registered; that case is also treated as "no
		// service desk".
		if (null == serviceDeskManager) {
			log.debug("Cannot retrieve ServiceDeskManager, Service Desk project info will not be available");
			return Optional.empty();
		}

		// Get the service desk of the project.
		final Either<AnError, ServiceDesk> result = serviceDeskManager.getServiceDeskForProject(project);

		// Convert the result to a Java option (might be an error).
		if (result.isLeft()) {
			// A Left result is logged only at debug level, since a project that is not a Service
			// Desk project also ends up here.
			log.debug("Error retrieving ServiceDesk for project {}: {}", project, result);
			return Optional.empty();
		}
		// In this Either, not Left means Right, so getOrNull holds the service desk; nn asserts
		// that for the null checker.
		return Optional.of(new ServiceDeskWrapper(project, Utils.nn(result.getOrNull())));
	}

	/*
	 * JavaDoc: Retrieves the SLA metrics of a Service Desk config.
	 */
	@NonNullByDefault({ DefaultLocation.PARAMETER, DefaultLocation.RETURN_TYPE })
	@Override
	public Optional<Set<@NonNull Long>> getSlaFieldIds(final ServiceDeskWrapper serviceDesk) {

		// The same presence guard as getServiceDesk, because this method may be called on its own.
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
		final Either<AnError, Collection<TimeMetric>> timeMetrics;
		try {
			// The null first argument is passed as is; any runtime failure, including a wrapper
			// not built from a ServiceDesk, becomes empty below.
			timeMetrics = timeMetricService.getTimeMetrics(null, (ServiceDesk)serviceDesk.serviceDesk);
		} catch (final RuntimeException e) {
			// The exception itself is not logged here, only the wrapper.
			log.debug("Unexpected error retrieving Service Desk metrics for {}", serviceDesk);
			return Optional.empty();
		}

		// Convert the result to a Java option (might be an error).
		if (timeMetrics.isLeft()) {
			// Unlike the Jira 8 variant, an empty metric collection is kept and returned as an
			// empty set, not as empty.
			log.debug("Error retrieving Service Desk metrics for {}: {}", serviceDesk, timeMetrics);
			return Optional.empty();
		}
		// Metrics sharing a custom field collapse into one id, since the result is a set.
		final Set<@NonNull Long> result = Utils.nn(timeMetrics.getOrNull()).stream().map(TimeMetric::getCustomFieldId)
				.collect(Collectors.toSet());
		return Optional.of(result);
	}

	/*
	 * JavaDoc: Helper method for retrieving Class instances.
	 */
	private static @Nullable Class<?> getServiceDeskManagerClass() {
		try {
			// The class is looked up by name at run time so a missing Service Desk shows up as
			// null instead of a linkage error.
			return Class.forName("com.atlassian.servicedesk.api.ServiceDeskManager");
		} catch (final ClassNotFoundException e) {
			// Logged as a warning with the stack trace, while callers then only log at debug.
			log.warn("ClassNotFoundException retrieving ServiceDeskManager class", e);
			return null;
		}
	}

	/*
	 * JavaDoc: Helper method for retrieving Class instances.
	 */
	private static @Nullable Class<?> getTimeMetricServiceClass() {
		try {
			return Class.forName("com.atlassian.servicedesk.api.sla.metrics.TimeMetricService");
		} catch (final ClassNotFoundException e) {
			log.warn("ClassNotFoundException retrieving TimeMetricService class", e);
			return null;
		}
	}

}
