/**
 * Makes non-null the default for Eclipse null analysis throughout this package.
 */
@NonNullByDefault
package com.ixderix.rfsdd.sla.query;

import org.eclipse.jdt.annotation.NonNullByDefault;
