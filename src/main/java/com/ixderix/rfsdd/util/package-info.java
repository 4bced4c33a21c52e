/**
 * Sets non-null as this package's default; Utils clears it with an empty default.
 */
@NonNullByDefault
package com.ixderix.rfsdd.util;

import org.eclipse.jdt.annotation.NonNullByDefault;
