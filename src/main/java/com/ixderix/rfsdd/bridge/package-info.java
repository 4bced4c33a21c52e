@NonNullByDefault
package com.ixderix.rfsdd.bridge;

import org.eclipse.jdt.annotation.NonNullByDefault;
