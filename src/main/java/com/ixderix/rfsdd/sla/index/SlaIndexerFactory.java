/*
 * Makes an SLA indexer for one SLA custom field that is also a FieldIndexer.
 */
package com.ixderix.rfsdd.sla.index;

import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.index.indexers.FieldIndexer;

public interface SlaIndexerFactory<T extends SlaIndexer<?> & FieldIndexer>
{
	T makeIndexer(CustomField slaField);
}
