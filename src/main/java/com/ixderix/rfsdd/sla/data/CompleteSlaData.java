package com.ixderix.rfsdd.sla.data;

import com.ixderix.rfsdd.util.ReflectionToString;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Instances of {@code CompleteSlaData} parse completed SLA data.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public final class CompleteSlaData extends ReflectionToString {
	/** the completed SLA data success indicator */
	public final boolean succeeded;
	/** the elapsed time */
	public final long elapsedTime;
	/** the time of stopping the timer */
	public final long stopTime;
	
	/**
	 * Constructs a {@code CompleteSlaData}.
	 * @param succeeded the completed SLA data success indicator
	 * @param elapsedTime the elapsed time
	 * @param stopTime the time of stopping the timer
	 */
	@JsonCreator
	public CompleteSlaData(
			@JsonProperty("succeeded") final boolean succeeded,
			@JsonProperty("elapsedTime") final long elapsedTime,
			@JsonProperty("stopTime") final long stopTime
	) {
		// Missing JSON properties become false or 0, since primitives cannot be null; unknown
		// properties are ignored.
		this.succeeded = succeeded;
		this.elapsedTime = elapsedTime;
		this.stopTime = stopTime;
	}

}
