/*
 * Supplies a search renderer that is never shown, matches no query, and returns empty HTML for
 * both view and edit, shared through one instance.
 */
package com.ixderix.rfsdd.util.search;

import com.atlassian.jira.issue.search.SearchContext;
import com.atlassian.jira.issue.search.searchers.renderer.SearchRenderer;
import com.atlassian.jira.issue.transport.FieldValuesHolder;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.query.Query;

import java.util.Map;

import org.eclipse.jdt.annotation.Nullable;

import webwork.action.Action;

/**
 * Empty render that does nothing at all.
 *
 */
public final class EmptySearchRenderer implements SearchRenderer {

    /** The single instance. */
    public static final EmptySearchRenderer SINGLETON = new EmptySearchRenderer();

    /**
     * The private constructor keeps SINGLETON as the sole instance; with no state, one object
     * serves every caller.
     */
    private EmptySearchRenderer() {}

    @Override
    public boolean isShown(@Nullable final ApplicationUser user, @Nullable final SearchContext searchContext) {
        // Returns false for every user and context, null included, so it never appears.
        return false;
    }

    @Override
    public boolean isRelevantForQuery(@Nullable final ApplicationUser user, @Nullable final Query query) {
        // No query, even a null one, counts as relevant here.
        return false;
    }

    @Override
    public String getViewHtml(@Nullable final ApplicationUser user, @Nullable final SearchContext searchContext,
            @Nullable final FieldValuesHolder fieldValuesHolder, @Nullable final Map<?, ?> displayParameters,
            @Nullable final Action action) {
        // Returns empty markup rather than null, because the package default marks this return
        // non-null.
        return "";
    }

    @Override
    public String getEditHtml(@Nullable final ApplicationUser user, @Nullable final SearchContext searchContext,
            @Nullable final FieldValuesHolder fieldValuesHolder, @Nullable final Map<?, ?> displayParameters,
            @Nullable final Action action) {
        return "";
    }

}
