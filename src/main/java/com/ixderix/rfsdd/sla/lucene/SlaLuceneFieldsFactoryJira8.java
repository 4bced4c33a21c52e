/*
 * Supplies, for the jira8 profile, the Lucene field names for each SLA field and a fixed table of
 * name parts from which those names can be rebuilt.
 */
package com.ixderix.rfsdd.sla.lucene;

import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.plugin.spring.scanner.annotation.Profile;
import com.atlassian.plugin.spring.scanner.annotation.component.JiraComponent;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

@JiraComponent
@Profile("jira8")
public final class SlaLuceneFieldsFactoryJira8
  implements SlaLuceneFieldsFactory<SlaLuceneFieldsJira8>
{
  /**
   * The stop-time part here has no stats suffix. For field id 10100 it yields
   * qoti_sla_10100_done_stop_time, the one name SlaLuceneFieldsJira8 uses for both ranges and
   * stats.
   */
  private static final ImmutableMap<String, String> LUCENE_FIELD_PARTS = ImmutableMap
      .<String, String> builder()
      .put("sla:prefix", SlaLuceneFields.NAME_PREFIX)
      .put("sla:done:met", SlaLuceneFields.DONE_SUFFIX
          + SlaLuceneFields.MET_SUFFIX)
      .put("sla:done:elapsed", SlaLuceneFields.DONE_SUFFIX
          + SlaLuceneFields.ELAPSED_SUFFIX)
      .put("sla:done:stop-time:stats", SlaLuceneFields.DONE_SUFFIX
          + SlaLuceneFields.STOP_TIME_SUFFIX)
      .build();

  @Override
  public SlaLuceneFieldsJira8 forSla(final CustomField slaField)
  {
    // Each call makes a fresh holder, whose superclass constructor asserts that the field is an
    // SLA field.
    return new SlaLuceneFieldsJira8(slaField);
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
