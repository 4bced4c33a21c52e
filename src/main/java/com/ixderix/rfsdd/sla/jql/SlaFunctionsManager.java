/*
 * Keeps the plugin's SLA JQL functions in a registry keyed by function name. Each function adds
 * itself when Jira initialises it, and callers look functions up by name. The registry is a
 * concurrent map, so registration and lookups may run on different threads. The first function
 * registered under a name wins.
 */
package com.ixderix.rfsdd.sla.jql;

import com.atlassian.plugin.spring.scanner.annotation.Profile;
import com.atlassian.plugin.spring.scanner.annotation.component.JiraComponent;
import com.ixderix.rfsdd.util.Utils;

import java.util.NoSuchElementException;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

@JiraComponent
@Profile("jira")
public final class SlaFunctionsManager {
	private static final Logger log = Utils.getLogger(SlaFunctionsManager.class);

	/**
	 * Filled only through register; entries are never removed.
	 */
	private final ConcurrentMap<String, SlaJqlFunction> registeredFunctions = new ConcurrentHashMap<>();

	/**
	 * Registers the function under its function name; called from
	 * <code>SlaJqlFunction.init</code>. An existing registration for the same
	 * name is kept.
	 * 
	 * @param function
	 *            the function to register
	 */
	public void register(SlaJqlFunction function) {
		log.debug("register({})", function);
		registeredFunctions.computeIfAbsent(function.getFunctionName(), (name) -> {
			log.debug("adding new registration for {}", function);
			return function;
		});
	}

	/**
	 * A blank name is an error here, while isRegistered accepts it and simply reports whether it
	 * is present.
	 */
	public Optional<SlaJqlFunction> optSlaFunc(String functionName) {
		if (StringUtils.isBlank(functionName)) {
			throw new IllegalArgumentException("The functionName must not be blank");
		}
		return Optional.ofNullable(registeredFunctions.get(functionName));
	}

	/**
	 * Same lookup as optSlaFunc, but a name that isn't registered throws NoSuchElementException
	 * instead of returning empty.
	 */
	public SlaJqlFunction getSlaFunc(String functionName) {
		return optSlaFunc(functionName).orElseThrow(() -> new NoSuchElementException(
				"No SLA JQL function registered for name " + functionName));
	}

	public boolean isRegistered(String functionName) {
		return registeredFunctions.containsKey(functionName);
	}

	public boolean isNotRegistered(String functionName) {
		return !isRegistered(functionName);
	}

}
