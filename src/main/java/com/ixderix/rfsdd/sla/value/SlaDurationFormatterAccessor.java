package com.ixderix.rfsdd.sla.value;

import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.plugin.PluginAccessor;
import com.ixderix.rfsdd.util.ServiceDeskAccessor;

import java.util.Optional;
import java.util.function.BiFunction;

import org.eclipse.jdt.annotation.DefaultLocation;
import org.eclipse.jdt.annotation.NonNullByDefault;

/** For accessing JIRA SLA Duration Formatter which is provided by ServiceDesk. */
@NonNullByDefault({DefaultLocation.FIELD,DefaultLocation.PARAMETER,DefaultLocation.RETURN_TYPE})
public abstract class SlaDurationFormatterAccessor extends ServiceDeskAccessor {

	// Service Desk presence is detected through the plugin accessor held by the superclass.
	protected SlaDurationFormatterAccessor(PluginAccessor pluginAccessor) {
		super(pluginAccessor);
	}

	// A pair of formatters taking a duration and the user it is formatted for; both are set
	// together.
	public final static class SlaDurationFormatters {
		public final BiFunction<Long, ApplicationUser, String> longFormatter;
		public final BiFunction<Long, ApplicationUser, String> shortFormatter;

		public SlaDurationFormatters(
				BiFunction<Long, ApplicationUser, String> longFormatter,
				BiFunction<Long, ApplicationUser, String> shortFormatter
		) {
			this.longFormatter = longFormatter;
			this.shortFormatter = shortFormatter;
		}
	}

	/**
	 * Gets formatters for formatting an SLA duration
	 *
	 * @return the <tt>longFormatter</tt> and <tt>shortFormatter</tt>, or empty if they are not available
	 */
	public abstract Optional<SlaDurationFormatters> getSlaDurationFormatters();

}
