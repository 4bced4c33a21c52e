/*
 * Holds the Lucene field names for one SLA custom field on the jira8 profile. The names are built
 * once in the constructor from the shared prefix, the field's numeric id and fixed suffixes.
 */
package com.ixderix.rfsdd.sla.lucene;

import com.atlassian.jira.issue.fields.CustomField;

/**
 * Lucene field names for Jira 8.
 *
 * @see SlaLuceneFields SlaLuceneFields for more info.
 */
public final class SlaLuceneFieldsJira8
  extends SlaLuceneFields
{

  public static final int DATE_TIME_PRECISION_STEP = 8;

  private final String doneMet, doneElapsed, doneStopTime;

  public SlaLuceneFieldsJira8(final CustomField slaField)
  {
    super(slaField);

    final String fieldPrefix = NAME_PREFIX + slaField.getIdAsLong();

    final String donePrefix = fieldPrefix + DONE_SUFFIX;

    this.doneMet = donePrefix + MET_SUFFIX;
    this.doneElapsed = donePrefix + ELAPSED_SUFFIX;
    // For field id 10100 this is qoti_sla_10100_done_stop_time. That one name is returned by the
    // stop-time, range and stats accessors.
    this.doneStopTime = donePrefix + STOP_TIME_SUFFIX;
  }

  @Override
  public String doneMet()
  {
    return this.doneMet;
  }

  @Override
  public String doneElapsed()
  {
    return this.doneElapsed;
  }

  public String doneStopTime()
  {
    return this.doneStopTime;
  }

  @Override
  public String doneStopTimeRange()
  {
    return this.doneStopTime;
  }

  @Override
  public String doneStopTimeStats()
  {
    return this.doneStopTime;
  }
}
