package com.ixderix.rfsdd.bridge;

import java.util.Map;

/**
 * Provides a way to query/determine what functionality and data is available to the
 * RF plugin; this information affects what functionality can be enabled and
 * used.
 */
public interface BridgeDataProvider {

	/**
	 * Provides the RF plugin with all the data that it
	 * needs at its disposal (including functionality that it can use/enable).
	 * 
	 * @return Map with data that the RF plugin can use
	 */
	public Map<String, Object> getBridgeData();

}
