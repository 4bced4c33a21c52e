/*
 * Contract for turning a completed-at function call and its clause operator into a Lucene query;
 * SlaCompletedAtFunc delegates to it.
 */
package com.ixderix.rfsdd.sla.jql;

import com.atlassian.jira.jql.query.QueryCreationContext;
import com.atlassian.jira.jql.query.QueryFactoryResult;
import com.atlassian.query.operand.FunctionOperand;
import com.atlassian.query.operator.Operator;

public interface SlaCompletedAtQueryGenerator {

	QueryFactoryResult getLuceneQuery(final QueryCreationContext ctx, FunctionOperand function,
			Operator operator);

}
