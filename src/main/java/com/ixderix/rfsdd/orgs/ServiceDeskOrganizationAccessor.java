package com.ixderix.rfsdd.orgs;

import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.plugin.PluginAccessor;
import com.ixderix.rfsdd.util.ServiceDeskAccessor;

import java.util.Optional;
import java.util.function.BiFunction;

import org.eclipse.jdt.annotation.DefaultLocation;
import org.eclipse.jdt.annotation.NonNullByDefault;
import org.eclipse.jdt.annotation.Nullable;

/**
 * A class for accessing service desk customer organization classes. Accessible functionality is
 * provided via an {@link Optional}, which is empty when the service desk classes are unavailable.
 */
@NonNullByDefault({DefaultLocation.PARAMETER,DefaultLocation.RETURN_TYPE})
public abstract class ServiceDeskOrganizationAccessor extends ServiceDeskAccessor {
	// Subclasses only pass the plugin accessor up, so whether the service desk is present is
	// decided by the shared base class for every Jira-version implementation.
	protected ServiceDeskOrganizationAccessor(final PluginAccessor pluginAccessor) {
		// The function returned by implementations accepts null ID and null user, and may return
		// null, so callers must handle a null name.
		super(pluginAccessor);
	}
	
	/**
	 * Returns a function mapping an organization ID and user to the organization name, if the
	 * service desk organization service is available.
	 * @return the organization name-retrieving function, or {@code Optional.empty()} if unavailable.
	 */
	public abstract Optional<BiFunction<@Nullable Integer,@Nullable ApplicationUser,@Nullable String>> getOrganizationNameFunc();
}
