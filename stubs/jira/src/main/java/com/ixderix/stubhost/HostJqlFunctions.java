// Stand-in host part (not the real product): Jira's registry of JQL functions by name (names match ignoring case).
package com.ixderix.stubhost;

import com.atlassian.jira.plugin.jql.function.JqlFunction;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HostJqlFunctions {

    private final Map<String, JqlFunction> functions = new ConcurrentHashMap<>();

    public void register(String functionName, JqlFunction function) {
        functions.put(functionName.toLowerCase(Locale.ROOT), function);
    }

    /** Removes the name only while it still stands for this function. */
    public void unregister(String functionName, JqlFunction function) {
        functions.remove(functionName.toLowerCase(Locale.ROOT), function);
    }

    /** Null when no function has that name. */
    public JqlFunction get(String functionName) {
        return functionName == null ? null : functions.get(functionName.toLowerCase(Locale.ROOT));
    }

    public boolean isRegistered(String functionName) {
        return get(functionName) != null;
    }
}
