/*
 * Builds a Jira custom-field searcher for SLA data: the constructor only stores collaborators, and
 * `init` later uses them to create the search information (with one indexer), an input transformer
 * and a clause handler for the given field. Each of these is held in an `AtomicReference`, so a
 * value set by `init` is visible to any thread that reads it through an accessor. `init` must run
 * before `getSearchInformation`, `getCustomFieldSearcherClauseHandler` or
 * `getSearchInputTransformer`; until then each of them throws `IllegalStateException`. The
 * renderer accessor does not depend on `init`.
 */
package com.ixderix.rfsdd.sla.index;

import com.atlassian.jira.issue.customfields.searchers.AbstractInitializationCustomFieldSearcher;
import com.atlassian.jira.issue.customfields.searchers.CustomFieldSearcherClauseHandler;
import com.atlassian.jira.issue.customfields.searchers.information.CustomFieldSearcherInformation;
import com.atlassian.jira.issue.customfields.searchers.transformer.AbstractSingleValueCustomFieldSearchInputTransformer;
import com.atlassian.jira.issue.customfields.searchers.transformer.CustomFieldInputHelper;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.search.SearchContext;
import com.atlassian.jira.issue.search.searchers.information.SearcherInformation;
import com.atlassian.jira.issue.search.searchers.renderer.SearchRenderer;
import com.atlassian.jira.issue.search.searchers.transformer.SearchInputTransformer;
import com.atlassian.jira.jql.operand.JqlOperandResolver;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.I18nHelper;
import com.atlassian.plugin.spring.scanner.annotation.imports.JiraImport;
import com.atlassian.query.Query;
import com.ixderix.rfsdd.sla.jql.SlaFunctionsManager;
import com.ixderix.rfsdd.sla.query.SlaIndexClauseHandler;
import com.ixderix.rfsdd.sla.query.SlaIndexQueryFactory;
import com.ixderix.rfsdd.util.Immutable;
import com.ixderix.rfsdd.util.PluginConstants;
import com.ixderix.rfsdd.util.search.EmptySearchRenderer;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.jdt.annotation.DefaultLocation;
import org.eclipse.jdt.annotation.NonNullByDefault;
import org.eclipse.jdt.annotation.Nullable;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * {@link SlaIndexSearcher Adds SLA-related fields} to custom field search and searchers.
 */
public final class SlaIndexSearcher extends AbstractInitializationCustomFieldSearcher {

    public static final String SEARCHER_LOCAL_KEY = "sla-index-searcher";

    /**
     * Qualified key made of the plugin key, a colon and the local key above.
     */
    public static final String SEARCHER_COMPLETE_KEY
            = PluginConstants.PLUGIN_KEY + ":" + SEARCHER_LOCAL_KEY;

    /**
     * This same reference object is handed to `CustomFieldSearcherInformation` in `init`, so that
     * object reads the field through the reference held here.
     */
    private final AtomicReference<@Nullable CustomField>
            customFieldRef = new AtomicReference<>();

    private final AtomicReference<@Nullable CustomFieldSearcherInformation>
            searchInfoRef = new AtomicReference<>();

    private final AtomicReference<@Nullable CustomFieldSearcherClauseHandler>
            handlerRef = new AtomicReference<>();

    private final AtomicReference<@Nullable SearchInputTransformer>
            transformerRef = new AtomicReference<>();

    /**
     * Jira services used by the transformer and clause handler that `init` creates; they are
     * unused until then.
     */
    private final CustomFieldInputHelper customFieldInputHelper;
    private final JqlOperandResolver operandResolver;
    private final I18nHelper.BeanFactory i18nFactory;

    private final SlaFunctionsManager functionsManager;
    /**
     * Asked once per `init` call for the single indexer listed in the search information.
     */
    private final SlaIndexerFactory<?> indexerFactory;
    private final SlaIndexQueryFactory queryFactory;

    /**
     * Constructs search searcher sub-module of {@link SlaIndexer SLA index type}.
     *
     * @param customFieldInputHelper JIRA: custom field input helper.
     * @param operandResolver        JIRA: JQL operand resolver.
     * @param i18nFactory            JIRA: Localization factory.
     * @param functionsManager       SLA JQL functions manager.
     * @param indexerFactory         Indexer factory.
     * @param queryFactory           SLA index query factory.
     */
    @Autowired
    public SlaIndexSearcher(@JiraImport final CustomFieldInputHelper customFieldInputHelper,
                            @JiraImport final JqlOperandResolver operandResolver,
                            @JiraImport final I18nHelper.BeanFactory i18nFactory,
                            final SlaFunctionsManager functionsManager,
                            final SlaIndexerFactory<?> indexerFactory,
                            final SlaIndexQueryFactory queryFactory) {

        // Only stores collaborators; no searcher parts exist until `init` is called.
        super();
        this.customFieldInputHelper = customFieldInputHelper;
        this.operandResolver = operandResolver;
        this.i18nFactory = i18nFactory;
        this.functionsManager = functionsManager;
        this.indexerFactory = indexerFactory;
        this.queryFactory = queryFactory;
    }

    // --------------------------------------------------------------- //
    // -------------------- INITIALIZATION METHODS ------------------- //

    @Override
    public void init(@Nullable final CustomField initValue) {

        // A null field fails here with `NullPointerException` before any reference is set, so the
        // accessors keep throwing as before.
        final CustomField customField = Objects.requireNonNull(initValue);

        this.customFieldRef.set(customField);

        // The searcher id is the field id, and the only indexer is the one built by the factory
        // for this field. This must be set before the transformer below, which reads
        // `getSearchInformation().getId()` as its URL parameter name.
        this.searchInfoRef.set(new CustomFieldSearcherInformation(
                customField.getId(), customField.getNameKey(),
                Immutable.immutableList(this.indexerFactory.makeIndexer(customField)),
                this.customFieldRef));

        // -- Custom inputs transformer
        this.transformerRef.set(new AbstractSingleValueCustomFieldSearchInputTransformer(
                customField, customField.getClauseNames(),
                this.getSearchInformation().getId(), // URL parameter name
                this.customFieldInputHelper) {

            // Returning false tells Jira that any query holding these clauses can't be shown in
            // the simple form, whatever the user, query or context.
            @Override
            public final boolean doRelevantClausesFitFilterForm(@Nullable final ApplicationUser applicationUser,
                                                                @Nullable final Query query,
                                                                @Nullable final SearchContext searchContext) {
                // NOTE: the SLA clauses are never represented by the simple filter form.
                return false;
            }
        });

        // -- Clause handlers
        this.handlerRef.set(new SlaIndexClauseHandler(
                customField, this.functionsManager, this.operandResolver, this.i18nFactory, this.queryFactory));
    }

    // --------------------------------------------------------------- //
    // ---------------------------- ACCESSORS ------------------------ //

    @Override
    public @NonNullByDefault(DefaultLocation.RETURN_TYPE) SearcherInformation<CustomField> getSearchInformation() {
        // Null until `init` has stored the information; reading it earlier is treated as a
        // call-order error.
        final @Nullable CustomFieldSearcherInformation value = this.searchInfoRef.get();
        if (null == value) throw new IllegalStateException();
        return value;
    }

    /**
     * Gives Jira the `SlaIndexClauseHandler` built in `init`, which turns this field's JQL clauses
     * into index queries.
     */
    @Override
    public CustomFieldSearcherClauseHandler getCustomFieldSearcherClauseHandler() {
        final @Nullable CustomFieldSearcherClauseHandler value = this.handlerRef.get();
        if (null == value) throw new IllegalStateException();
        return value;
    }

    @Override
    public @Nullable SearchInputTransformer getSearchInputTransformer() {
        final @Nullable SearchInputTransformer value = this.transformerRef.get();
        if (null == value) throw new IllegalStateException();
        return value;
    }

    /**
     * Returns the shared empty renderer on every call, so it works even before `init`.
     */
    @Override
    public @Nullable SearchRenderer getSearchRenderer() {
        return EmptySearchRenderer.SINGLETON;
    }
    // NOTE: Currently opts out from rendering the searcher.
}
