@NonNullByDefault
package com.ixderix.rfsdd.sla.jql;

import org.eclipse.jdt.annotation.NonNullByDefault;
