package com.ixderix.rfsdd.orgs;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.plugin.PluginAccessor;
import com.atlassian.plugin.spring.scanner.annotation.Profile;
import com.atlassian.plugin.spring.scanner.annotation.component.JiraComponent;
import com.atlassian.plugin.spring.scanner.annotation.imports.JiraImport;
import com.atlassian.servicedesk.api.organization.CustomerOrganization;
import com.atlassian.servicedesk.api.organization.OrganizationService;
import com.ixderix.rfsdd.util.Utils;

import java.util.Optional;
import java.util.function.BiFunction;

import org.eclipse.jdt.annotation.DefaultLocation;
import org.eclipse.jdt.annotation.NonNullByDefault;
import org.eclipse.jdt.annotation.Nullable;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Jira 8 implementation for accessing service desk customer organization classes.
 */
@JiraComponent
@Profile("jira8")
@NonNullByDefault({DefaultLocation.FIELD,DefaultLocation.PARAMETER,DefaultLocation.RETURN_TYPE})
public final class ServiceDeskOrganizationAccessorJira8 extends ServiceDeskOrganizationAccessor {
	// Shares the base class logger name with the Jira 7 implementation.
	private final static Logger log = Utils.getLogger(ServiceDeskOrganizationAccessor.class);
	
	// Only active under the jira8 profile, the counterpart of the Jira 7 implementation.
	@Autowired
	public ServiceDeskOrganizationAccessorJira8(final @JiraImport PluginAccessor pluginAccessor) {
		super(pluginAccessor);
	}
	
	/**
	 * Returns a function mapping an organization ID and user to the organization name, if the
	 * service desk is present.
	 * @return the organization name-retrieving function, or {@code Optional.empty()} if unavailable.
	 */
	@Override
	public Optional<BiFunction<@Nullable Integer,@Nullable ApplicationUser,@Nullable String>> getOrganizationNameFunc() {
		if (!isServiceDeskPresent()) {
			return Optional.empty();
		}
		return getOrganizationNameFuncStatic();
	}
	
	/*
	 * Statically gets the service desk customer organization name-retrieving function. Returns
	 * {@code Optional.empty()} if unable to find the necessary classes or component.
	 * 
	 * @return the service desk customer organization name-retrieving function.
	 */
	private static Optional<BiFunction<@Nullable Integer,@Nullable ApplicationUser,@Nullable String>> getOrganizationNameFuncStatic() {
		final @Nullable Class<?> organizationServiceClass = getOrganizationServiceClass();
		if (null != organizationServiceClass) {
			try {
				// Any failure obtaining or casting the component gives an empty result instead of
				// an exception.
				final @Nullable OrganizationService organizationService = Optional.ofNullable(
						(OrganizationService)ComponentAccessor.getOSGiComponentInstanceOfType(organizationServiceClass)
				).orElse(null);
				if (null != organizationService) {
					// Null ID gives null; a null user, a null result or a lookup exception all
					// fall back to the ID as text.
					return Optional.of((organizationId,user) -> {
						if (null == organizationId) {
							return null;
						} else if (null == user) {
							return organizationId.toString();
						}
						try {
							// Here getById returns the organization directly and may be null,
							// unlike the Jira 7 API.
							final @Nullable CustomerOrganization organization = organizationService.getById(user,organizationId);
							if (null != organization) {
								return organization.getName();
							}
						} catch (final Exception e) {
							// Exceptions are swallowed per call so one bad ID does not break the
							// whole rendering.
							log.warn("Exception retrieving organization by ID "+organizationId,e);
							log.debug("Exception was encountered for organization ID {}", organizationId);
						}
						return organizationId.toString();
					});
				}
			} catch (final Exception e) {
				log.warn("Exception retrieving OrganizationService component",e);
			}
		}
		return Optional.empty();
	}
	
	/*
	 * Statically gets the service desk {@code OrganizationService} interface class if present. Returns {@code null} if not present.
	 * @return the service desk {@code OrganizationService} interface class if present, or {@code null} if not present.
	 */
	@SuppressWarnings("null")
	private static @Nullable Class<?> getOrganizationServiceClass() {
		// CustomerOrganization is required as well, so both classes must load for the service to
		// be used.
		try {
			// Check if key class is available.
			Class.forName("com.atlassian.servicedesk.api.organization.CustomerOrganization");
			return Class.forName("com.atlassian.servicedesk.api.organization.OrganizationService");
		} catch (final Exception e) {
			log.debug("Exception retrieving OrganizationService class",e);
		}
		return null;
	}
}
