package com.ixderix.rfsdd.sla.data;

import com.ixderix.rfsdd.util.ReflectionToString;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Instances of {@code OngoingSlaData} parse the ongoing SLA data.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OngoingSlaData extends ReflectionToString {
	/** the ongoing SLA data paused indicator */
	public final boolean paused;

	/**
	 * Constructs an {@code OngoingSlaData}.
	 * @param paused the ongoing SLA data paused indicator
	 */
	@JsonCreator
	public OngoingSlaData(
			@JsonProperty("paused") final boolean paused
	) {
		// A missing paused property is read as false; unknown properties are ignored.
		this.paused = paused;
	}
}
