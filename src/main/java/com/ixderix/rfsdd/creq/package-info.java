/**
 * Eclipse null analysis treats unannotated locations in this package as non-null.
 */
@NonNullByDefault
package com.ixderix.rfsdd.creq;

import org.eclipse.jdt.annotation.NonNullByDefault;
