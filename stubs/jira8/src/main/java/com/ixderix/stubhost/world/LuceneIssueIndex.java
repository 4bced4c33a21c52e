// Stand-in host part (not the real product), Jira 8 world: an in-memory Lucene 7.3 issue index (RAMDirectory);
// each document gets the issue key in a stored field of the host's own.
package com.ixderix.stubhost.world;

import com.ixderix.stubhost.IssueIndex;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.StringField;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.store.RAMDirectory;

public final class LuceneIssueIndex implements IssueIndex {

    /** The field the index adds to each document: the issue key. */
    public static final String KEY_FIELD = "stubhost_issue_key";

    private final RAMDirectory directory = new RAMDirectory();
    private final IndexWriter writer;

    public LuceneIssueIndex() {
        try {
            writer = new IndexWriter(directory, new IndexWriterConfig(new StandardAnalyzer()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void add(String issueKey, Document doc) {
        doc.add(new StringField(KEY_FIELD, issueKey, Field.Store.YES));
        try {
            writer.addDocument(doc);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public List<String> search(Query query) {
        try {
            // Committing first makes every document added so far visible to the reader opened
            // next. Try-with-resources closes that reader after each search.
            writer.commit();
            try (DirectoryReader reader = DirectoryReader.open(directory)) {
                IndexSearcher searcher = new IndexSearcher(reader);
                List<String> keys = new ArrayList<>();
                // Asking for maxDoc hits returns every match, and max(1, ...) keeps n at least 1,
                // which Lucene's search requires on an empty index.
                for (ScoreDoc hit : searcher.search(query, Math.max(1, reader.maxDoc())).scoreDocs) {
                    keys.add(searcher.doc(hit.doc).get(KEY_FIELD));
                }
                return keys;
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
