/*
 * Does the same job as the Jira 7 indexer with the newer Lucene API of points and doc values.
 * addIndex passes the document and issue to indexIssue in SlaIndexer, which can call back into the
 * overrides here. A boolean is written both as a searchable term and as a sorted doc value under
 * one name. Durations and debug numbers go in only as numeric doc values, while timestamps are cut
 * to whole seconds and go in as a LongPoint for range queries plus a numeric doc value under a
 * separate statistics name.
 */
package com.ixderix.rfsdd.sla.index;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.index.indexers.FieldIndexer;
import com.ixderix.rfsdd.debug.IndexerDebugMode;
import com.ixderix.rfsdd.helper.FieldsHelper;
import com.ixderix.rfsdd.sla.fields.SlaFieldsConfigAccessor;
import com.ixderix.rfsdd.sla.lucene.SlaLuceneFieldsFactoryJira8;

import java.util.function.Supplier;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.LongPoint;
import org.apache.lucene.document.NumericDocValuesField;
import org.apache.lucene.document.SortedDocValuesField;
import org.apache.lucene.document.StringField;
import org.apache.lucene.index.IndexableField;
import org.apache.lucene.util.BytesRef;
import org.eclipse.jdt.annotation.Nullable;

/**
 * Field indexer for SlaField.
 *
 * Jira calls the methods in FieldIndexer for special fields that need indexing for the Jira
 * navigator tool to understand them.
 */
public final class SlaIndexerJira8 extends SlaIndexer<Document> implements FieldIndexer {

    /**
     * These two fixed byte refs are reused for every boolean doc value instead of a new one being
     * made for each document.
     */
    private static final BytesRef TRUE_BYTES_REF = new BytesRef(Boolean.toString(true));
    private static final BytesRef FALSE_BYTES_REF = new BytesRef(Boolean.toString(false));

    public SlaIndexerJira8(final CustomField indexField, final FieldsHelper fieldsHelper,
            final SlaLuceneFieldsFactoryJira8 luceneFieldsFactory, final SlaFieldsConfigAccessor slaFieldsConfigAccessor,
            final Supplier<IndexerDebugMode> debugMode) {
        super(indexField, fieldsHelper, luceneFieldsFactory,
                slaFieldsConfigAccessor, debugMode);
    }

    public void addIndex(@Nullable Document doc, @Nullable Issue issue) {
        // The asserts catch a null document or issue only when assertions are enabled.
        assert null != doc;
        assert null != issue;
        super.indexIssue(doc, issue);
    }

    @Override
    protected boolean hasIndexedField(Document doc, String name) {
        // True as soon as any field in the document has exactly this name, and false for a
        // document with no fields.
        return doc.getFields().stream()
            .map(IndexableField::name)
            .anyMatch(name::equals);
    }

    @Override
    protected void indexBooleanField(Document doc, String name, boolean flag) {
        doc.add(new StringField(name, Boolean.toString(flag), Field.Store.NO));
        // The StringField serves term queries, and the sorted doc value under the same name serves
        // sorting and grouping by the flag.
        doc.add(new SortedDocValuesField(name, flag ? TRUE_BYTES_REF : FALSE_BYTES_REF));
    }

    @Override
    protected void indexElapsedField(Document doc, String name, long duration) {
        // As a doc value alone, a duration can be read per document for sorting or statistics but
        // cannot be found by a term or range query.
        doc.add(new NumericDocValuesField(name, duration));
    }

    @Override
    protected void indexTimestampField(Document doc, String rangeField, String statsField, long time) {
        // Both fields take the same second-rounded time, so range matches and statistics agree on
        // every value.
        doc.add(new LongPoint(rangeField, stripMillisecondsFromDate(time)));
        doc.add(new NumericDocValuesField(statsField, stripMillisecondsFromDate(time)));
    }

    private static long stripMillisecondsFromDate(long time) {
        // Integer division drops the last three digits: 1_700_000_123_456 becomes
        // 1_700_000_123_000, and a negative time such as -1_500 becomes -1_000, toward zero.
        return (time / 1_000) * 1_000;
    }

    @Override
    protected Document makeDocumentCopy(Document inputDoc) {
        Document fakeDoc = new Document();
        // The copy shares the field objects of inputDoc, but adding to it leaves the field list of
        // inputDoc as it was.
        inputDoc.forEach(fakeDoc::add);
        return fakeDoc;
    }

    @Override
    protected void indexDebugLong(Document doc, String fieldName, long value) {
        // Debug values are written like durations, as numeric doc values only.
        doc.add(new NumericDocValuesField(fieldName, value));
    }
}
