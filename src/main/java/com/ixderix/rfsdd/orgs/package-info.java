/**
 * Unannotated types in this package count as non-null unless marked Nullable.
 */
@NonNullByDefault
package com.ixderix.rfsdd.orgs;

import org.eclipse.jdt.annotation.NonNullByDefault;
