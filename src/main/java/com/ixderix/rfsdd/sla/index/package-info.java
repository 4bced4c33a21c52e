/**
 * Makes Eclipse null analysis treat every unannotated type in this package as non-null.
 */
@NonNullByDefault
package com.ixderix.rfsdd.sla.index;

import org.eclipse.jdt.annotation.NonNullByDefault;
