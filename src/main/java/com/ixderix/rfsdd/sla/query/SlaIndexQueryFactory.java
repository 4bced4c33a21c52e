package com.ixderix.rfsdd.sla.query;

import com.atlassian.jira.jql.query.ClauseQueryFactory;

/**
 * A separate type so the handler can be given an SLA-specific query factory rather than any
 * ClauseQueryFactory.
 */
public interface SlaIndexQueryFactory extends ClauseQueryFactory {

	/* empty extension of ClauseQueryFactory */
}
