/*
 * Builds one SlaIndexerJira7 per custom field for the jira7 profile, giving each indexer the same
 * injected fields helper, Lucene fields factory and SLA field configuration. The debug service is
 * not handed over directly: each indexer gets a method reference, so every time it asks for the
 * debug mode it calls getIndexerDebugMode afresh instead of reading a value fixed when the indexer
 * was made.
 */
package com.ixderix.rfsdd.sla.index;

import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.plugin.spring.scanner.annotation.Profile;
import com.atlassian.plugin.spring.scanner.annotation.component.JiraComponent;
import com.ixderix.rfsdd.debug.IndexDebugService;
import com.ixderix.rfsdd.helper.FieldsHelper;
import com.ixderix.rfsdd.sla.fields.SlaFieldsConfigAccessor;
import com.ixderix.rfsdd.sla.lucene.SlaLuceneFieldsFactoryJira7;

import org.springframework.beans.factory.annotation.Autowired;

@JiraComponent
@Profile("jira7")
public final class SlaIndexerFactoryJira7 implements SlaIndexerFactory<SlaIndexerJira7> {

    private final FieldsHelper fieldsHelper;
    private final SlaLuceneFieldsFactoryJira7 luceneFieldsFactory;
    private final SlaFieldsConfigAccessor slaFieldsConfigAccessor;
    /**
     * Used only through the getIndexerDebugMode reference passed to each indexer.
     */
    private final IndexDebugService debugFlags;

    /**
     * Constructor.  All arguments are automatically dependency injected.
     */
    @Autowired
    public SlaIndexerFactoryJira7(FieldsHelper fieldsHelper, SlaLuceneFieldsFactoryJira7 luceneFieldsFactory,
        SlaFieldsConfigAccessor slaFieldsConfigAccessor, IndexDebugService debugFlags) {
            this.fieldsHelper = fieldsHelper;
            this.luceneFieldsFactory = luceneFieldsFactory;
            this.slaFieldsConfigAccessor = slaFieldsConfigAccessor;
            this.debugFlags = debugFlags;
    }

    @Override
    public SlaIndexerJira7 makeIndexer(CustomField indexField) {
        // The indexer is new on every call and keeps the given custom field, while the helper
        // objects are shared by all indexers this factory makes.
        return new SlaIndexerJira7(indexField, this.fieldsHelper, this.luceneFieldsFactory,
                this.slaFieldsConfigAccessor, this.debugFlags::getIndexerDebugMode);
    }
}
