/**
 * Unannotated parameters, returns and fields in this package default to non-null.
 */
@NonNullByDefault
package com.ixderix.rfsdd.util.search;

import org.eclipse.jdt.annotation.NonNullByDefault;
