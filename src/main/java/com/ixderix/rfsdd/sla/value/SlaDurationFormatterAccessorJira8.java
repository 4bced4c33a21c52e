/*
 * Supplies SLA duration formatters from the Service Desk SLA information service. It is registered
 * as a Jira component only under the jira8 profile. The lookup first checks that Service Desk is
 * present, then loads the service interface by name and fetches its OSGi component instance. It
 * then wraps that service's duration formatter as long and short functions of duration and user.
 * Any step that finds nothing yields an empty Optional instead of an exception.
 */
package com.ixderix.rfsdd.sla.value;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.plugin.PluginAccessor;
import com.atlassian.plugin.spring.scanner.annotation.Profile;
import com.atlassian.plugin.spring.scanner.annotation.component.JiraComponent;
import com.atlassian.plugin.spring.scanner.annotation.imports.JiraImport;
import com.atlassian.servicedesk.api.sla.info.SlaInformationService;
import com.ixderix.rfsdd.util.Utils;

import java.util.Optional;

import org.eclipse.jdt.annotation.DefaultLocation;
import org.eclipse.jdt.annotation.NonNullByDefault;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

/** 
 * For accessing JIRA SLA Duration Formatter on JIRA 8, which is provided by ServiceDesk. 
 */
@JiraComponent
@Profile("jira8")
@NonNullByDefault({DefaultLocation.FIELD,DefaultLocation.PARAMETER,DefaultLocation.RETURN_TYPE})
public final class SlaDurationFormatterAccessorJira8 extends SlaDurationFormatterAccessor {
	private final static Logger log = Utils.getLogger(SlaDurationFormatterAccessorJira8.class);

	@Autowired
	public SlaDurationFormatterAccessorJira8(
			@JiraImport PluginAccessor pluginAccessor
	) {
		super(pluginAccessor);
	}

	@Override
	public Optional<SlaDurationFormatters> getSlaDurationFormatters() {
		// Checking presence first skips the class loading and the component lookup entirely when
		// Service Desk is absent.
		if (! isServiceDeskPresent()) {
			log.debug("Service Desk is not present, no SlaInformationService class available");
			return Optional.empty();
		}
		return getSlaDurationFormattersStatic();
	}

	private static Optional<SlaDurationFormatters> getSlaDurationFormattersStatic() {
		Class<?> serviceClass = getSlaInformationServiceClass().orElse(null);
		if (null == serviceClass) {
			log.debug("Cannot find SlaInformationService class, SLA duration formatter will not be available");
			return Optional.empty();
		}
		// The component lookup may return null; Optional.ofNullable and the map calls turn a null
		// service or a null formatter into an empty result.
		SlaInformationService service = (SlaInformationService) ComponentAccessor.getOSGiComponentInstanceOfType(serviceClass);
		// Each lambda takes the duration first and the user second, and passes them to the
		// formatter in the order user, then time.
		return Optional
				.ofNullable(service)
				.map(SlaInformationService::getDurationFormatter)
				.map(durationFormatter -> 
					new SlaDurationFormatters(
							(time,user) -> Utils.nn(durationFormatter.format(user, time)),
							(time,user) -> Utils.nn(durationFormatter.formatShort(user, time))
						));
	}


	private static Optional<Class<?>> getSlaInformationServiceClass() {
		try {
			// Loading the interface by name means a missing class surfaces as a caught
			// ClassNotFoundException.
			return Optional.of(Class.forName("com.atlassian.servicedesk.api.sla.info.SlaInformationService"));
		} catch (ClassNotFoundException e) {
			// Logged at warn with the stack trace, then reported as empty so that the caller
			// returns no formatters.
			log.warn("ClassNotFoundException retrieving SlaInformationService class", e);
			return Optional.empty();
		}
	}

}
