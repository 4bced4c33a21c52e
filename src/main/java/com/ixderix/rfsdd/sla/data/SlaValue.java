package com.ixderix.rfsdd.sla.data;

import com.ixderix.rfsdd.util.ReflectionToString;

import java.util.List;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.eclipse.jdt.annotation.Nullable;

/**
 * Instances of {@code SlaValue} parse the JSON SLA values.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public final class SlaValue extends ReflectionToString {
	/** the list of parsed complete SLA value data items */
	public final List<CompleteSlaData> completeSlaData;
	/** the parsed ongoing SLA value data, or {@code null} */
	public final @Nullable OngoingSlaData ongoingSlaData;
	
	/**
	 * Constructs an {@code SlaValue}.
	 * @param completeSlaData the list of complete SLA value data items
	 * @param ongoingSlaData the ongoing SLA data, or {@code null}
	 */
	@JsonCreator
	public SlaValue(
			@JsonProperty("completeSLAData") final List<CompleteSlaData> completeSlaData,
			@JsonProperty("ongoingSLAData") final @Nullable OngoingSlaData ongoingSlaData
	) {
		// JSON keys are completeSLAData and ongoingSLAData with uppercase SLA; the list may be
		// null if the key is absent.
		this.completeSlaData = completeSlaData;
		this.ongoingSlaData = ongoingSlaData;
	}
}
