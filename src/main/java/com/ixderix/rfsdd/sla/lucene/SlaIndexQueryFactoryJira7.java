/*
 * Turns a JQL terminal clause whose operand is an SLA function call into a Lucene query, for the
 * jira7 profile. It looks up the SLA JQL function by the operand's name through the functions
 * manager. It then hands that function the query context, operand and operator, and the function
 * itself builds the query. WAS clauses and non-function operands are not handled.
 */
package com.ixderix.rfsdd.sla.lucene;

import com.atlassian.jira.jql.operand.JqlOperandResolver;
import com.atlassian.jira.jql.query.QueryCreationContext;
import com.atlassian.jira.jql.query.QueryFactoryResult;
import com.atlassian.plugin.spring.scanner.annotation.Profile;
import com.atlassian.plugin.spring.scanner.annotation.component.JiraComponent;
import com.atlassian.plugin.spring.scanner.annotation.imports.JiraImport;
import com.atlassian.query.clause.TerminalClause;
import com.atlassian.query.clause.WasClause;
import com.atlassian.query.operand.FunctionOperand;
import com.ixderix.rfsdd.sla.jql.SlaFunctionsManager;
import com.ixderix.rfsdd.sla.jql.SlaJqlFunction;
import com.ixderix.rfsdd.sla.query.SlaIndexQueryFactory;
import com.ixderix.rfsdd.util.Utils;

import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

@JiraComponent
@Profile("jira7")
public final class SlaIndexQueryFactoryJira7
  implements SlaIndexQueryFactory
{
  private static final Logger log = Utils.getLogger(
      SlaIndexQueryFactoryJira7.class);

  private final SlaFunctionsManager slaFuncManager;
  private final JqlOperandResolver operandResolver;

  @Autowired
  public SlaIndexQueryFactoryJira7(@JiraImport JqlOperandResolver operandResolver,
      SlaFunctionsManager slaFuncManager)
  {
    this.slaFuncManager = slaFuncManager;
    this.operandResolver = operandResolver;
  }

  @Override
  public QueryFactoryResult getQuery(QueryCreationContext ctx, TerminalClause clause)
  {
    log.debug("getQuery({}, {})", ctx, clause);

    // These asserts only run with assertions enabled. Without them, the isFunctionOperand check
    // below is what rejects other operands, by throwing IllegalArgumentException.
    assert false == (clause instanceof WasClause) : clause;
    assert clause.getOperand() instanceof FunctionOperand : clause;

    if (this.operandResolver.isFunctionOperand(clause.getOperand())) {
      final FunctionOperand operand = (FunctionOperand) Utils.nn(
          clause.getOperand());
      final String funcName = Utils.nn(operand.getName());
      // The function is chosen by its JQL name, such as rfSlaCompleted, the name used by
      // SlaDateType.DONE_STOP.
      final SlaJqlFunction function = this.slaFuncManager.getSlaFunc(funcName);
      return function.getLuceneQuery(ctx, operand, Utils.nn(clause.getOperator()));
    }

    throw new IllegalArgumentException("Invalid operand: " + clause);
  }
}
