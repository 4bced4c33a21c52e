/*
 * Supplies, for the jira7 profile, the Lucene field names for each SLA field and a fixed table of
 * name parts from which those names can be rebuilt.
 */
package com.ixderix.rfsdd.sla.lucene;

import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.plugin.spring.scanner.annotation.Profile;
import com.atlassian.plugin.spring.scanner.annotation.component.JiraComponent;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

@JiraComponent
@Profile("jira7")
public final class SlaLuceneFieldsFactoryJira7
  implements SlaLuceneFieldsFactory<SlaLuceneFieldsJira7>
{
  /**
   * Apart from sla:prefix, each value is the part that follows the SLA field id. For field id
   * 10100, the prefix plus the id plus the stats part gives qoti_sla_10100_done_stop_time_stats,
   * the same name SlaLuceneFieldsJira7 builds.
   */
  private static final ImmutableMap<String, String> LUCENE_FIELD_PARTS = ImmutableMap
      .<String, String> builder()
      .put("sla:prefix", SlaLuceneFields.NAME_PREFIX)
      .put("sla:done:met", SlaLuceneFields.DONE_SUFFIX
          + SlaLuceneFields.MET_SUFFIX)
      .put("sla:done:elapsed", SlaLuceneFields.DONE_SUFFIX
          + SlaLuceneFields.ELAPSED_SUFFIX)
      .put("sla:done:stop-time:stats", SlaLuceneFields.DONE_SUFFIX
          + SlaLuceneFields.STOP_TIME_SUFFIX
          + SlaLuceneFieldsJira7.DATE_STATS_SUFFIX)
      .build();

  @Override
  public SlaLuceneFieldsJira7 forSla(final CustomField slaField)
  {
    // Each call makes a new instance, with no caching.
    return new SlaLuceneFieldsJira7(slaField);
  }

  /**
   * @return
   *           A mapping from SLA property keys to Lucene field name parts.
   */
  @Override
  public Map<String, String> luceneFieldParts()
  {
    return LUCENE_FIELD_PARTS;
  }
}
