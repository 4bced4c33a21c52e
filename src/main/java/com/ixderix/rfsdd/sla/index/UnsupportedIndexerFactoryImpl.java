/*
 * Under the unsupported profile, gives Jira an indexer for each custom field that writes nothing
 * to the document. Both of its ids report the custom field's own id, so the field can still be
 * registered for indexing while its documents get no SLA data.
 */
package com.ixderix.rfsdd.sla.index;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.index.indexers.FieldIndexer;
import com.atlassian.plugin.spring.scanner.annotation.Profile;
import com.atlassian.plugin.spring.scanner.annotation.component.JiraComponent;

import org.apache.lucene.document.Document;

@JiraComponent
@Profile("unsupported")
public final class UnsupportedIndexerFactoryImpl implements NoOpIndexerFactory {
    /**
     * Generate a new FieldIndexer implementation that doesn't do any actual indexing.
     */
    @Override
    public FieldIndexer makeIndexer(final CustomField indexField) {
        return new FieldIndexer() {
            @Override
            public String getId() {
                return indexField.getId();
            }

            @Override
            public String getDocumentFieldId() {
                return indexField.getId();
            }

            // The document is left as it came in, so no issue gets searchable values for this
            // field.
            @Override
            public void addIndex(Document doc, Issue issue) {
                // Do nothing.
            }

            @Override
            public boolean isFieldVisibleAndInScope(Issue issue) {
                // Reports the field as out of scope for every issue, whatever issue is passed.
                return false;
            }
        };
    }
}
