/*
 * Writes SLA values into Lucene documents through the older Lucene API of Fieldable and
 * NumericField, as the document-specific half of SlaIndexer. Jira calls addIndex, which hands the
 * document and issue to the base class's indexIssue; the overrides here are the hooks that
 * indexIssue can call to test for, copy and add fields. Booleans, elapsed durations and debug
 * numbers go in as single untokenized strings, while each timestamp is written twice: as a
 * trie-encoded numeric field for range queries and as a prefix-coded string for statistics.
 */
package com.ixderix.rfsdd.sla.index;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.index.indexers.FieldIndexer;
import com.ixderix.rfsdd.debug.IndexerDebugMode;
import com.ixderix.rfsdd.helper.FieldsHelper;
import com.ixderix.rfsdd.sla.fields.SlaFieldsConfigAccessor;
import com.ixderix.rfsdd.sla.lucene.SlaLuceneFieldsFactoryJira7;
import com.ixderix.rfsdd.sla.lucene.SlaLuceneFieldsJira7;
import com.ixderix.rfsdd.util.Utils;

import java.util.function.Supplier;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.Fieldable;
import org.apache.lucene.document.NumericField;
import org.apache.lucene.util.NumericUtils;
import org.eclipse.jdt.annotation.Nullable;

/**
 * Field indexer for SlaField.
 *
 * Jira calls the methods in FieldIndexer for special fields that need indexing for the Jira
 * navigator tool to understand them.
 */
public final class SlaIndexerJira7 extends SlaIndexer<Document> implements FieldIndexer {

    public SlaIndexerJira7(final CustomField indexField, final FieldsHelper fieldsHelper,
            final SlaLuceneFieldsFactoryJira7 luceneFieldsFactory,
            final SlaFieldsConfigAccessor slaFieldsConfigAccessor,
            final Supplier<IndexerDebugMode> debugMode) {
        super(indexField, fieldsHelper, luceneFieldsFactory, slaFieldsConfigAccessor,
            debugMode);
    }

    public void addIndex(@Nullable Document doc, @Nullable Issue issue) {
        // Both parameters are marked Nullable against the package's non-null default, and these
        // asserts require them present only when the JVM runs with assertions enabled.
        assert null != doc;
        assert null != issue;
        super.indexIssue(doc, issue);
    }

    @Override
    protected boolean hasIndexedField(Document doc, String name) {
        // Scans every field already in the document for an exact name match, so an empty document
        // gives false and a repeated name still gives true.
        return doc.getFields().stream()
                .map(Fieldable::name)
                .anyMatch(name::equals);
    }

    @Override
    protected void indexBooleanField(Document doc, String name, boolean flag) {
       doc.add(booleanField(name, flag));
    }

    @Override
    protected void indexElapsedField(Document doc, String name, long duration) {
        doc.add(longStringField(name, duration));
    }

    @Override
    protected void indexTimestampField(Document doc, String rangeField, String statsField, long time) {
        // The range field uses the shared precision step from SlaLuceneFieldsJira7, since a
        // numeric range query over it must use the same step to match.
        doc.add(longRangeField(rangeField, time));
        doc.add(longStatsField(statsField, time));
    }

    private static Field stringField(String name, String value) {
        // The value is not stored and is indexed as one untokenized term with no norms or term
        // vectors, so only exact-value matches find it.
        return new Field(name, false, value, Field.Store.NO, Field.Index.NOT_ANALYZED_NO_NORMS,
                Field.TermVector.NO);
    }

    private static Field booleanField(String name, boolean value) {
        // Booleans become the terms "true" or "false".
        return stringField(name, Boolean.toString(value));
    }

    private static Field longStringField(String name, long value) {
        // Written in plain decimal, so 90000 is the term "90000" and matches only by exact value.
        return stringField(name, Long.toString(value));
    }

    private static Fieldable longRangeField(String name, Long value) {
        // The final true makes the numeric field indexed, while Store.NO keeps its value out of
        // stored fields.
        NumericField field = new NumericField(name, SlaLuceneFieldsJira7.DATE_TIME_PRECISION_STEP, Field.Store.NO, true);
        field.setLongValue(value);
        return field;
    }

    private static Fieldable longStatsField(String name, Long value) {
        // The prefix-coded string carries the full long value in a form whose terms sort in
        // numeric order.
        return stringField(name, Utils.nn(NumericUtils.longToPrefixCoded(value)));
    }

    @Override
    protected Document makeDocumentCopy(Document inputDoc) {
        // The copy holds the same field objects rather than clones, so fields added to it do not
        // change the field list of inputDoc.
        Document fakeDoc = new Document();
        inputDoc.getFields().forEach(fakeDoc::add);
        return fakeDoc;
    }

    @Override
    protected void indexDebugLong(Document doc, String fieldName, long value) {
        doc.add(longStringField(fieldName, value));
    }
}
