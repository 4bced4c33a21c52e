/**
 * Cancels the package's non-null default; nullness comes only from explicit annotations.
 */
@NonNullByDefault({})
package com.ixderix.rfsdd.util.func;

import org.eclipse.jdt.annotation.NonNullByDefault;
