/*
 * Builds the Lucene query that finds issues whose SLA done stop time lies before or after a given
 * date, for the jira7 profile. It reads the function's two arguments, resolves the first to one
 * SLA custom field and the second to a date, then turns the comparison operator into a half-open
 * numeric range. The range runs over that field's done stop-time range field. The precision step
 * comes from SlaLuceneFieldsJira7 and must equal the step used when the values were indexed.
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

import org.apache.lucene.search.NumericRangeQuery;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

@JiraComponent
@Profile("jira7")
public final class SlaCompletedAtQueryGeneratorJira7
  implements SlaCompletedAtQueryGenerator
{
  private static final Logger log =
      Utils.getLogger(SlaCompletedAtQueryGeneratorJira7.class);

  private final FieldsHelper fieldsHelper;
  private final JqlDateSupport jqlDateSupport;
  private final SlaLuceneFieldsFactory<?> luceneFieldsFactory;

  @Autowired
  public SlaCompletedAtQueryGeneratorJira7(
      @JiraImport final JqlDateSupport jqlDateSupport,
      final FieldsHelper fieldsHelper,
      final SlaLuceneFieldsFactory<?> luceneFieldsFactory)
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
    // Argument 0 names the SLA field and argument 1 is the date string. The assert only runs with
    // assertions enabled; without them, a shorter list fails at get instead.
    assert args.size() == 2 : function;

    /* Fail if no unique SLA field found */
    final CustomField slaField = this.fieldsHelper.optUniqueSlaField(args
        .get(0)).orElseThrow(() -> new AssertionError(
            "Cannot find unique SLA field for " + function));

    final SlaLuceneFields luceneFields = this.luceneFieldsFactory
        .forSla(slaField);

    /* Resolve the date argument to an absolute date */
    final Date date = this.jqlDateSupport.convertToDate(args.get(1));
    // The range bounds are compared as milliseconds since the epoch.
    final long epochMillis = date.getTime();
    log.debug("Interpreted input date as {} / {}", date, epochMillis);

    final Long min, max;
    final boolean minInc, maxInc;

    // A null bound leaves that end of the range open, so each case fixes one side at epochMillis.
    // For example, with epochMillis 1000, LESS_THAN matches values below 1000 and
    // GREATER_THAN_EQUALS matches 1000 and above. Any other operator throws AssertionError,
    // whether or not assertions are enabled.
    switch (operator) {
    case LESS_THAN:
      minInc = true;
      min = null;
      maxInc = false;
      max = epochMillis;
      break;
    case LESS_THAN_EQUALS:
      minInc = true;
      min = null;
      maxInc = true;
      max = epochMillis;
      break;
    case GREATER_THAN:
      minInc = false;
      min = epochMillis;
      maxInc = true;
      max = null;
      break;
    case GREATER_THAN_EQUALS:
      minInc = true;
      min = epochMillis;
      maxInc = true;
      max = null;
      break;
    default:
      throw new AssertionError("Invalid operator " + operator
          + " for function " + function);
    }

    // Only the done stop-time range field of this SLA is searched.
    final NumericRangeQuery<Long> rangeQuery = NumericRangeQuery.newLongRange(
        luceneFields.doneStopTimeRange(),
        SlaLuceneFieldsJira7.DATE_TIME_PRECISION_STEP, min, max,
        minInc, maxInc);

    log.debug("-> {}", rangeQuery);

    return new QueryFactoryResult(rangeQuery);
  }
}
