/*
 * Implements a custom field searcher under which no JQL clause on the field can succeed. The
 * clause handler's validator reports the unsupported-Jira-version error for every clause, its
 * query factory returns a false result, and it supports no operators. init must run before
 * getSearchInformation or getSearchInputTransformer, because it fills the atomic references that
 * those methods read, and both throw IllegalStateException while their reference is empty. The
 * search renderer is the shared empty renderer and does not depend on init.
 */
package com.ixderix.rfsdd.unsupported;

import com.atlassian.jira.JiraDataType;
import com.atlassian.jira.JiraDataTypeImpl;
import com.atlassian.jira.issue.customfields.searchers.AbstractInitializationCustomFieldSearcher;
import com.atlassian.jira.issue.customfields.searchers.CustomFieldSearcherClauseHandler;
import com.atlassian.jira.issue.customfields.searchers.SimpleCustomFieldSearcherClauseHandler;
import com.atlassian.jira.issue.customfields.searchers.information.CustomFieldSearcherInformation;
import com.atlassian.jira.issue.customfields.searchers.transformer.AbstractSingleValueCustomFieldSearchInputTransformer;
import com.atlassian.jira.issue.customfields.searchers.transformer.CustomFieldInputHelper;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.search.SearchContext;
import com.atlassian.jira.issue.search.searchers.information.SearcherInformation;
import com.atlassian.jira.issue.search.searchers.renderer.SearchRenderer;
import com.atlassian.jira.issue.search.searchers.transformer.SearchInputTransformer;
import com.atlassian.jira.jql.query.QueryFactoryResult;
import com.atlassian.jira.jql.validator.ClauseValidator;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.I18nHelper;
import com.atlassian.jira.util.MessageSetImpl;
import com.atlassian.plugin.spring.scanner.annotation.imports.JiraImport;
import com.atlassian.query.Query;
import com.atlassian.query.operator.Operator;
import com.ixderix.rfsdd.sla.index.NoOpIndexerFactory;
import com.ixderix.rfsdd.util.Utils;
import com.ixderix.rfsdd.util.search.EmptySearchRenderer;

import java.util.Collections;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.jdt.annotation.DefaultLocation;
import org.eclipse.jdt.annotation.NonNullByDefault;
import org.eclipse.jdt.annotation.Nullable;
import org.springframework.beans.factory.annotation.Autowired;

public class SlaIndexSearcherUnsupported extends AbstractInitializationCustomFieldSearcher {

    /**
     * One false result is shared by every clause, so any query built for this field matches no
     * issues; nn only asserts that the value is non-null.
     */
    private static final QueryFactoryResult
            NO_OP_QUERY = Utils.nn(QueryFactoryResult.createFalseResult());

    /**
     * Because the set is empty, no operator is reported as supported for this field's clauses.
     */
    private static final Set<Operator>
            SUPPORTED_OPERATORS = Collections.emptySet();

    private static final JiraDataType
            SUPPORTED_TYPE = new JiraDataTypeImpl(SlaIndexSearcherUnsupported.class);

    /**
     * Filled by init; this reference object is itself passed into CustomFieldSearcherInformation
     * as its field reference.
     */
    private final AtomicReference<@Nullable CustomField>
            customFieldRef = new AtomicReference<>();

    /**
     * Stays null until init runs, and getSearchInformation throws while it is null.
     */
    private final AtomicReference<@Nullable CustomFieldSearcherInformation>
            searchInfoRef = new AtomicReference<>();

    /**
     * Stays null until init runs, and getSearchInputTransformer throws while it is null.
     */
    private final AtomicReference<@Nullable SearchInputTransformer>
            transformerRef = new AtomicReference<>();

    private final CustomFieldInputHelper customFieldInputHelper;

    protected final I18nHelper.BeanFactory i18nFactory;

    private final CustomFieldSearcherClauseHandler clauseHandler;

    private final NoOpIndexerFactory
            indexerFactory;

    @Autowired
    public SlaIndexSearcherUnsupported(
            @JiraImport CustomFieldInputHelper customFieldInputHelper,
            @JiraImport I18nHelper.BeanFactory i18nFactory,
            NoOpIndexerFactory indexerFactory) {
        this.customFieldInputHelper = customFieldInputHelper;
        this.i18nFactory = i18nFactory;
        this.indexerFactory = indexerFactory;

        // Each validation builds a new message set whose instance initializer adds the error, with
        // the text localized for the searching user, so every clause on this field fails
        // validation.
        final ClauseValidator clauseValidator = (searcher, terminalClause) -> new MessageSetImpl() {
            {
                addErrorMessage(i18nFactory
                        .getInstance(searcher)
                        .getText("com.ixderix.rfsdd.error.unsupported-jira-version"));
            }
        };
        // Combines the failing validator, the constant false query, the empty operator set and
        // this class's data type into the handler that getCustomFieldSearcherClauseHandler
        // returns.
        clauseHandler = new SimpleCustomFieldSearcherClauseHandler(
                clauseValidator,
                (queryCreationContext, terminalClause) -> NO_OP_QUERY,
                SUPPORTED_OPERATORS,
                SUPPORTED_TYPE);
    }

    @Override
    public void init(@Nullable CustomField initValue) {
        // A null field throws NullPointerException here, before any reference is set, so a failed
        // init leaves all three references empty.
        final CustomField customField = Objects.requireNonNull(initValue);
        customFieldRef.set(customField);

        // The search information carries a single indexer made by NoOpIndexerFactory for this
        // field.
        searchInfoRef.set(new CustomFieldSearcherInformation(
                customField.getId(),
                customField.getNameKey(),
                Collections.singletonList(
                        indexerFactory.makeIndexer(customField)),
                customFieldRef));

        // This step must come after searchInfoRef is set, because getSearchInformation().getId()
        // reads that reference; in the reverse order it would throw IllegalStateException.
        transformerRef.set(new AbstractSingleValueCustomFieldSearchInputTransformer(
                customField,
                customField.getClauseNames(),
                getSearchInformation().getId(),
                customFieldInputHelper) {

            @Override
            public final boolean doRelevantClausesFitFilterForm(
                    @Nullable ApplicationUser applicationUser,
                    @Nullable Query query,
                    @Nullable SearchContext searchContext) {
                // Returning false reports that clauses on this field never fit the simple filter
                // form.
                return false;
            }

        });
    }

    @SuppressWarnings("null")
    @Override
    @NonNullByDefault(DefaultLocation.RETURN_TYPE)
    public SearcherInformation<CustomField> getSearchInformation() {
        @Nullable final CustomFieldSearcherInformation info = searchInfoRef.get();
        // The field is null only before init has run.
        if (info == null) {
            throw new IllegalStateException();
        }
        return info;
    }

    @Override
    public CustomFieldSearcherClauseHandler getCustomFieldSearcherClauseHandler() {
        return clauseHandler;
    }

    @Override
    public @Nullable SearchInputTransformer getSearchInputTransformer() {
        @Nullable final SearchInputTransformer transformer = transformerRef.get();
        if (null == transformer) {
            throw new IllegalStateException();
        }
        return transformer;
    }

    @Override
    public @Nullable SearchRenderer getSearchRenderer() {
        // The renderer is the same shared instance on every call and needs no state from init.
        return EmptySearchRenderer.SINGLETON;
    }

}
