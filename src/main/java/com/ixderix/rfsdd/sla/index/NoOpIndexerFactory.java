package com.ixderix.rfsdd.sla.index;

import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.index.indexers.FieldIndexer;

/**
 * Solution for injecting a no-op field indexer implementation.
 */
public interface NoOpIndexerFactory {

	/**
	 * Builds a no-op indexer for the provided field.
	 *
	 * @param field the field of course.
	 * @return the indexer.
	 */
	FieldIndexer makeIndexer(final CustomField field);

}
