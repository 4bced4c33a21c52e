/**
 * Makes parameters, return values and fields in this package non-null unless annotated otherwise.
 */
@NonNullByDefault
package com.ixderix.rfsdd.debug;

import org.eclipse.jdt.annotation.NonNullByDefault;
