package com.ixderix.rfsdd.sla.lucene;

import com.atlassian.jira.issue.fields.CustomField;
import com.ixderix.rfsdd.helper.FieldsHelper;
import com.ixderix.rfsdd.util.ReflectionToString;

/**
 * Names of the Lucene index fields kept for one SLA custom field.
 */
public abstract class SlaLuceneFields
  extends ReflectionToString
{

  /**
   * Every index field name starts with this prefix followed by the custom field id, such as
   * qoti_sla_10100_done_met.
   */
  protected static final String NAME_PREFIX = "qoti_sla_";

  protected static final String DONE_SUFFIX = "_done";

  protected static final String MET_SUFFIX = "_met";

  protected static final String ELAPSED_SUFFIX = "_elapsed";

  protected static final String STOP_TIME_SUFFIX = "_stop_time";

  /**
   * Shared across all SLA fields, it is not tied to a single custom field id.
   */
  public static final String INDEXED_FIELD = NAME_PREFIX + "indexed";

  protected final CustomField slaField;

  protected SlaLuceneFields(final CustomField slaField)
  {
    super();

    // The constructor accepts only SLA custom fields. This is checked only when assertions are
    // enabled.
    assert FieldsHelper.isSlaField(slaField) : slaField;

    this.slaField = slaField;
  }

  /**
   * @return
   *          the SLA {@link CustomField} for which these Lucene fields
   *          have been made.
   */
  public CustomField slaField()
  {
    return slaField;
  }

  public abstract String doneMet();

  public abstract String doneElapsed();

  /**
   * The field used for range queries on the done stop time. It may be the same as the stats field.
   */
  public abstract String doneStopTimeRange();

  public abstract String doneStopTimeStats();
}
