/*
 * Builds the Lucene query that finds issues whose SLA done stop time lies before or after a given
 * date, for the jira8 profile. It reads the same two arguments as the jira7 generator: the SLA
 * field reference and a date string. It queries a LongPoint field, whose ranges are inclusive at
 * both ends. Strict operators therefore become inclusive bounds by shifting the date by one
 * millisecond.
 */
package com.ixderix.rfsdd.sla.lucene;

import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.jql.query.QueryCreationContext;
import com.atlassian.jira.jql.query.QueryFactoryResult;
import com.atlassian.jira.jql.util.JqlDateSupport;
import com.atlassian.plugin.spring.scanner.annotation.Profile;
import com.atlassian.plugin.spring.scanner.annotation.component.JiraComponent;
import com.atlassian.plugin.spring.scanner.annotation.imports.JiraImport;
import com.atlassian.query.operand.FunctionOperand;
import com.atlassian.query.operator.Operator;
import com.ixderix.rfsdd.helper.FieldsHelper;
import com.ixderix.rfsdd.sla.jql.SlaCompletedAtQueryGenerator;
import com.ixderix.rfsdd.util.Utils;

import java.util.Date;
import java.util.List;

import org.apache.lucene.document.LongPoint;
import org.apache.lucene.search.Query;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

@JiraComponent
@Profile("jira8")
public final class SlaCompletedAtQueryGeneratorJira8
  implements SlaCompletedAtQueryGenerator
{
  private static final Logger log =
      Utils.getLogger(SlaCompletedAtQueryGeneratorJira8.class);

  private final FieldsHelper fieldsHelper;
  private final JqlDateSupport jqlDateSupport;
  private final SlaLuceneFieldsFactoryJira8 luceneFieldsFactory;

  @Autowired
  public SlaCompletedAtQueryGeneratorJira8(
      @JiraImport final JqlDateSupport jqlDateSupport,
      final FieldsHelper fieldsHelper,
      final SlaLuceneFieldsFactoryJira8 luceneFieldsFactory)
  {
    this.fieldsHelper = fieldsHelper;
    this.jqlDateSupport = jqlDateSupport;
    this.luceneFieldsFactory = luceneFieldsFactory;
  }

  @Override
  public QueryFactoryResult getLuceneQuery(final QueryCreationContext ctx,
      final FunctionOperand function,
      final Operator operator)
  {
    log.debug("getLuceneQuery({}, {}, {})", ctx, function, operator);

    final List<String> args = Utils.nnl(function.getArgs());
    // Argument 0 is the SLA field reference and argument 1 the date string, the same order
    // SlaDateType puts into the operands it builds.
    assert args.size() == 2 : function;

    /* Fail if no unique SLA field found */
    final CustomField slaField = this.fieldsHelper.optUniqueSlaField(args
        .get(0)).orElseThrow(() -> new AssertionError(
            "Cannot find unique SLA field for " + function));

    // The concrete Jira 8 type is needed because doneStopTime is declared only there.
    final SlaLuceneFieldsJira8 luceneFields = this.luceneFieldsFactory
        .forSla(slaField);

    /* Resolve the date argument to an absolute date */
    final Date date = this.jqlDateSupport.convertToDate(args.get(1));
    final long epochMillis = date.getTime();
    log.debug("Interpreted input date as {} / {}", date, epochMillis);

    final long min, max;

    // Open ends use Long.MIN_VALUE or Long.MAX_VALUE instead of null. With epochMillis 1000,
    // LESS_THAN gives 0x8000000000000000 through 999, LESS_THAN_EQUALS up to 1000, GREATER_THAN
    // 1001 upward and GREATER_THAN_EQUALS 1000 upward. Any other operator throws AssertionError.
    switch (operator) {
    case LESS_THAN:
      /* "lt" (less than) = "exclusive max" = "..max-1" */
      min = Long.MIN_VALUE;
      // addExact throws ArithmeticException instead of wrapping around if epochMillis is
      // Long.MIN_VALUE.
      max = Math.addExact(epochMillis, -1L);
      break;
    case LESS_THAN_EQUALS:
      min = Long.MIN_VALUE;
      max = epochMillis;
      break;
    // Raising the exclusive minimum by one throws ArithmeticException if epochMillis is
    // Long.MAX_VALUE.
    case GREATER_THAN:
      /* So "gt" (greater than) = "exclusive min" = "min+1.." */
      min = Math.addExact(epochMillis, 1L);
      max = Long.MAX_VALUE;
      break;
    case GREATER_THAN_EQUALS:
      min = epochMillis;
      max = Long.MAX_VALUE;
      break;
    default:
      throw new AssertionError("Invalid operator " + operator
          + " for function " + function);
    }

    // Both bounds are inclusive. The one stop-time field name serves Jira 8 for ranges and stats
    // alike.
    final Query rangeQuery = LongPoint.newRangeQuery(
        luceneFields.doneStopTime(), min, max);

    log.debug("-> {}", rangeQuery);

    return new QueryFactoryResult(rangeQuery);
  }
}
