package com.ixderix.rfsdd.sla.data;

import com.ixderix.rfsdd.util.ReflectionToString;

import java.io.IOException;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.eclipse.jdt.annotation.Nullable;

/**
 * Instances of {@code SlaValueParser} parse the JSON SLA values.
 */
public final class SlaValueParser extends ReflectionToString {
	/** the Jackson ObjectMapper instance (cached) */
	public final ObjectMapper mapper = new ObjectMapper();
	
	/**
	 * Attempts to parse the given string as a valid SLA value.
	 * @param value the SLA field value
	 * @return the parsed value, or {@code null} if the value is {@code null} or empty
	 * @throws JsonParseException if a parsing error occurs
	 * @throws JsonMappingException if a mapping error occurs
	 * @throws IOException if an I/O error occurs
	 */
	public @Nullable SlaValue parseSlaValue(final @Nullable String value)
			throws JsonParseException,JsonMappingException,IOException {
		// Null and empty strings give null without calling Jackson; malformed JSON still throws.
		if (null != value && !value.isEmpty()) {
			return mapper.readValue(value,SlaValue.class);
		}
		return null;
	}
}
