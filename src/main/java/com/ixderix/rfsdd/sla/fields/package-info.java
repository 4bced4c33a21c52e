/**
 * Makes Eclipse null analysis treat unannotated types in this package as non-null.
 */
@NonNullByDefault
package com.ixderix.rfsdd.sla.fields;

import org.eclipse.jdt.annotation.NonNullByDefault;
