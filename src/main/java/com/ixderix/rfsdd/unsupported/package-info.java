/**
 * Makes Eclipse null analysis treat unannotated types here as non-null.
 */
@NonNullByDefault
package com.ixderix.rfsdd.unsupported;

import org.eclipse.jdt.annotation.NonNullByDefault;
