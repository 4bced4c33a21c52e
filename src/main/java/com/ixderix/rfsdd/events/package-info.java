@NonNullByDefault
package com.ixderix.rfsdd.events;

import org.eclipse.jdt.annotation.NonNullByDefault;
