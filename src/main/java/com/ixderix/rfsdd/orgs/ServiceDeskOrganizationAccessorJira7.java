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
 * Jira 7 implementation for accessing service desk customer organization classes.
 */
@JiraComponent
@Profile("jira7")
@NonNullByDefault({DefaultLocation.FIELD,DefaultLocation.PARAMETER,DefaultLocation.RETURN_TYPE})
public final class ServiceDeskOrganizationAccessorJira7 extends ServiceDeskOrganizationAccessor {
	// The logger is keyed on the abstract base class, so messages from both the Jira 7 and Jira 8
	// implementations appear under one logger name.
	private final static Logger log = Utils.getLogger(ServiceDeskOrganizationAccessor.class);
	
	// Only active under the jira7 profile, so exactly one of the Jira 7 and Jira 8 implementations
	// is registered as a component.
	@Autowired
	public ServiceDeskOrganizationAccessorJira7(final @JiraImport PluginAccessor pluginAccessor) {
		super(pluginAccessor);
	}
	
	/**
	 * Returns a function mapping an organization ID and user to the organization name, if the
	 * service desk is present.
	 * @return the organization name-retrieving function, or {@code Optional.empty()} if unavailable.
	 */
	@Override
	public Optional<BiFunction<@Nullable Integer,@Nullable ApplicationUser,@Nullable String>> getOrganizationNameFunc() {
		// Checking presence first avoids loading service desk classes by name at all when the
		// plugin is absent.
		if (!isServiceDeskPresent()) {
			return Optional.empty();
		}
		// The lookup runs on every call instead of being cached, so a service desk enabled later
		// is picked up.
		return getOrganizationNameFuncStatic();
	}
	
	/*
	 * Statically gets the service desk customer organization name-retrieving function. Returns
	 * {@code Optional.empty()} if unable to find the necessary classes or component.
	 * 
	 * @return the service desk customer organization name-retrieving function.
	 */
	private static Optional<BiFunction<@Nullable Integer,@Nullable ApplicationUser,@Nullable String>> getOrganizationNameFuncStatic() {
		// Resolving the class by name keeps the service desk types from being needed when this
		// code is reached without them.
		final @Nullable Class<?> organizationServiceClass = getOrganizationServiceClass();
		if (null != organizationServiceClass) {
			try {
				// A lookup or cast failure is caught below and turned into an empty result rather
				// than propagated.
				final @Nullable OrganizationService organizationService = Optional.ofNullable(
						(OrganizationService)ComponentAccessor.getOSGiComponentInstanceOfType(organizationServiceClass)
				).orElse(null);
				if (null != organizationService) {
					return Optional.of((organizationId,user) -> {
						// A null ID yields null, whereas a missing user or unknown organization
						// falls back to the ID as text, for example 42 becomes "42".
						if (null == organizationId) {
							return null;
						} else if (null == user) {
							return organizationId.toString();
						}
						// Only the right side of the result holds the organization; an error on
						// the left side gives null and so the ID fallback.
						final CustomerOrganization organization = organizationService.getById(user,organizationId).right().getOrNull();
						return (null == organization) ? organizationId.toString() : organization.getName();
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
		// CustomerOrganization is checked first so that a partly available API is treated as
		// absent.
		try {
			// Check if key class is available.
			Class.forName("com.atlassian.servicedesk.api.organization.CustomerOrganization");
			return Class.forName("com.atlassian.servicedesk.api.organization.OrganizationService");
		} catch (final Exception e) {
			// Logged only at debug, since a missing service desk is a normal case.
			log.debug("Exception retrieving OrganizationService class",e);
		}
		return null;
	}
}
