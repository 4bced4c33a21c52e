/*
 * Gives Jira an SlaIndexerJira8 for each custom field under the jira8 profile. It is wired like
 * the jira7 factory but takes the Jira 8 Lucene fields factory. The debug mode reaches each
 * indexer as a supplier bound to the injected service, so a mode changed after the indexer is
 * built still shows on the next lookup.
 */
package com.ixderix.rfsdd.sla.index;

import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.plugin.spring.scanner.annotation.Profile;
import com.atlassian.plugin.spring.scanner.annotation.component.JiraComponent;
import com.ixderix.rfsdd.debug.IndexDebugService;
import com.ixderix.rfsdd.helper.FieldsHelper;
import com.ixderix.rfsdd.sla.fields.SlaFieldsConfigAccessor;
import com.ixderix.rfsdd.sla.lucene.SlaLuceneFieldsFactoryJira8;

import org.springframework.beans.factory.annotation.Autowired;

@JiraComponent
@Profile("jira8")
public final class SlaIndexerFactoryJira8 implements SlaIndexerFactory<SlaIndexerJira8> {

    private final FieldsHelper fieldsHelper;
    private final SlaLuceneFieldsFactoryJira8 luceneFieldsFactory;
    private final SlaFieldsConfigAccessor slaFieldsConfigAccessor;
    /**
     * Read lazily through the getIndexerDebugMode method reference given to every indexer.
     */
    private final IndexDebugService debugFlags;

    /**
     * Constructor.  All arguments are automatically dependency injected.
     */
    @Autowired
    public SlaIndexerFactoryJira8(final FieldsHelper fieldsHelper, final SlaLuceneFieldsFactoryJira8 luceneFieldsFactory,
        final SlaFieldsConfigAccessor slaFieldsConfigAccessor, final IndexDebugService debugFlags) {
            this.fieldsHelper = fieldsHelper;
            this.luceneFieldsFactory = luceneFieldsFactory;
            this.slaFieldsConfigAccessor = slaFieldsConfigAccessor;
            this.debugFlags = debugFlags;
    }

    @Override
    public SlaIndexerJira8 makeIndexer(final CustomField indexField) {
        // Each call returns a distinct indexer bound to indexField, and all of them share this
        // factory's four collaborators.
        return new SlaIndexerJira8(indexField, this.fieldsHelper, this.luceneFieldsFactory,
                this.slaFieldsConfigAccessor, this.debugFlags::getIndexerDebugMode);
    }
}
