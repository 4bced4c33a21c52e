package com.ixderix.rfsdd.sla.fields;

import com.atlassian.jira.project.Project;
import com.atlassian.plugin.PluginAccessor;
import com.ixderix.rfsdd.util.ReflectionToString;
import com.ixderix.rfsdd.util.ServiceDeskAccessor;

import java.util.Optional;
import java.util.Set;

import org.eclipse.jdt.annotation.DefaultLocation;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.NonNullByDefault;

/**
 * Wrapper over non-public API to retrieve configuration information about the custom fields used by Service Desk
 * SLA entries - work-in-progress project.
 *
 */
@NonNullByDefault({ DefaultLocation.PARAMETER, DefaultLocation.RETURN_TYPE })
public abstract class SlaFieldsConfigAccessor extends ServiceDeskAccessor {

	/**
	 * Instantiates the accessor.
	 *
	 * @param pluginAccessor the plugin accessor (injected by the Spring container).
	 */
	protected SlaFieldsConfigAccessor(final PluginAccessor pluginAccessor) {
		// The plugin accessor is handed to the base class, which decides through
		// isServiceDeskPresent whether any Service Desk lookup is attempted.
		super(pluginAccessor);
	}

	/**
	 * Retrieves a {@link ServiceDesk} (Service Desk module information) object for a given project if it is a Service
	 * Desk project or none.
	 *
	 * @param project the project to get the information of (not kept).
	 * @return the Service Desk config for that project.
	 */
	public abstract Optional<ServiceDeskWrapper> getServiceDesk(final Project project);

	/**
	 * Retrieves the set of custom fields in use by Service Desk SLAs.
	 *
	 * @param serviceDesk the service desk config.
	 * @return a set of custom fields IDs, that may be empty. None is returned if the Service Desk module information
	 *         cannot be retrieved.
	 */
	public abstract Optional<Set<@NonNull Long>> getSlaFieldIds(final ServiceDeskWrapper serviceDesk);

	/*
	 * JavaDoc: Wrapper class.
	 */
	public static final class ServiceDeskWrapper extends ReflectionToString {

		/**
		 * The project is kept here alongside the service desk object, so the wrapper's string form
		 * can show which project it belongs to.
		 */
		protected final Project project;
		/**
		 * Held as Object so this shared class needs no Service Desk type; each subclass casts it
		 * back to ServiceDesk when asking for time metrics.
		 */
		protected final Object serviceDesk;

		/**
		 * Instantiates the Service Desk wrapper.
		 *
		 * @param project the project to get the information of (not kept).
		 * @param serviceDesk the service desk config.
		 */
		public ServiceDeskWrapper(final Project project, final Object serviceDesk) {
			this.project = project;
			this.serviceDesk = serviceDesk;
		}

	}

}
