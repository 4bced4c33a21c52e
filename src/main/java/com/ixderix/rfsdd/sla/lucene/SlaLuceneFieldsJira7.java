package com.ixderix.rfsdd.sla.lucene;

import com.atlassian.jira.issue.fields.CustomField;

/**
 * Lucene field names for Jira 7.
 *
 * @see SlaLuceneFields SlaLuceneFields for more info.
 */
public final class SlaLuceneFieldsJira7
  extends SlaLuceneFields
{
  protected static final String DATE_RANGE_SUFFIX = "_range";

  protected static final String DATE_STATS_SUFFIX = "_stats";

  /**
   * Precision step for indexing the {@code done:stop-time} as milliseconds
   * since the epoch in a numeric Lucene field.
   *
   * @see org.apache.lucene.search.NumericRangeQuery Lucene Numeric Ranged Query
   */
  public static final int DATE_TIME_PRECISION_STEP = 8;

  private final String doneMet, doneElapsed, doneStopTimeRange,
      doneStopTimeStats;

  public SlaLuceneFieldsJira7(final CustomField slaField)
  {
    super(slaField);

    final String fieldPrefix = NAME_PREFIX + slaField.getIdAsLong();

    final String donePrefix = fieldPrefix + DONE_SUFFIX;

    this.doneMet = donePrefix + MET_SUFFIX;
    this.doneElapsed = donePrefix + ELAPSED_SUFFIX;
    // Range and stats get separate fields because the numeric range encoding differs from the
    // stats value. For example, id 10100 gives qoti_sla_10100_done_stop_time_range.
    this.doneStopTimeRange = donePrefix + STOP_TIME_SUFFIX + DATE_RANGE_SUFFIX;
    this.doneStopTimeStats = donePrefix + STOP_TIME_SUFFIX + DATE_STATS_SUFFIX;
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

  @Override
  public String doneStopTimeRange()
  {
    return this.doneStopTimeRange;
  }

  @Override
  public String doneStopTimeStats()
  {
    return this.doneStopTimeStats;
  }
}
