/**
 * Makes the package's types non-null by default for Eclipse null analysis.
 */
@NonNullByDefault
package com.ixderix.rfsdd.sla.lucene;

import org.eclipse.jdt.annotation.NonNullByDefault;
