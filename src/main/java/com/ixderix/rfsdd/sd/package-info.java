/**
 * Unannotated types in this package are treated as non-null by default.
 */
@NonNullByDefault
package com.ixderix.rfsdd.sd;

import org.eclipse.jdt.annotation.NonNullByDefault;
