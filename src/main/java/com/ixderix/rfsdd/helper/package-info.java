@NonNullByDefault
package com.ixderix.rfsdd.helper;

import org.eclipse.jdt.annotation.NonNullByDefault;
