/*
 * Lists the SLA date kinds that JQL can filter on and builds their JQL function operands. Each
 * kind ties a preference key and a JQL function name to the Lucene field holding its values. The
 * operand carries the two arguments the query generators read: the SLA field reference and a date
 * string.
 */
package com.ixderix.rfsdd.sla.lucene;

import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.jql.util.JqlDateSupport;
import com.atlassian.query.operand.FunctionOperand;
import com.ixderix.rfsdd.helper.FieldsHelper;
import com.ixderix.rfsdd.util.Utils;

import java.util.Objects;
import java.util.function.BiFunction;
import java.util.function.Function;

import org.joda.time.DateTime;

public enum SlaDateType
{
  /**
   * The method reference picks the stats field name out of any SlaLuceneFields.
   */
  DONE_STOP("done:stop", "rfSlaCompleted",
      SlaLuceneFields::doneStopTimeStats);

  /**
   * The keys in the Lucene field part tables of the factories start with this same prefix.
   */
  public static final String SLA_PREFERENCE_PREFIX = "sla:";

  private final String key;
  private final String jqlFunctionName;
  public final Function<SlaLuceneFields, String> luceneFieldFunc;

  private SlaDateType(final String key, final String jqlFunctionName,
      final Function<SlaLuceneFields, String> luceneFieldFunc)
  {
    this.key = key;
    this.jqlFunctionName = jqlFunctionName;
    this.luceneFieldFunc = luceneFieldFunc;
  }

  public String getKey()
  {
    return this.key;
  }

  public String getJqlFunctionName()
  {
    return this.jqlFunctionName;
  }

  public final BiFunction<CustomField, DateTime, FunctionOperand> makeOperandFunction(
      final FieldsHelper fieldsHelper, final JqlDateSupport jqlDateSupport)
  {
    // Field and time are checked for null on each call of the returned function, not when it is
    // made.
    return (field, time) -> makeOperand(
        Objects.requireNonNull(field, "The field must not be null"),
        Objects.requireNonNull(time, "The time must not be null"),
        fieldsHelper, jqlDateSupport);
  }

  @SuppressWarnings("deprecation")
  private final FunctionOperand makeOperand(final CustomField slaField,
      final DateTime dateTime, final FieldsHelper fieldsHelper,
      final JqlDateSupport jqlDateSupport)
  {
    final String slaFieldRef = fieldsHelper.getUniqueSlaFieldNameOrId(
        slaField);

    final String dateString = Utils.nn(jqlDateSupport.getDateString(
        dateTime.toDate()));

    /* Append a time of day when the date string has none */
    final String func = getJqlFunctionName();
    // A date string with no space is taken as date-only and gets " 00:00" appended, meaning
    // midnight of that date. A string that has a space passes through unchanged.
    return dateString.contains(" ") ? new FunctionOperand(func,
        slaFieldRef, dateString)
        : new FunctionOperand(func, slaFieldRef, dateString + " 00:00");
  }
}
