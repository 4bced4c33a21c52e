package com.ixderix.rfsdd.sla.lucene;

import com.atlassian.jira.issue.fields.CustomField;

import java.util.Map;

import org.eclipse.jdt.annotation.NonNull;

/**
 * Creates the per-field name holder for the active Jira profile.
 */
public interface SlaLuceneFieldsFactory<T extends SlaLuceneFields>
{

  @NonNull
  T forSla(CustomField slaField);

  /**
   * @return
   *          A mapping from SLA property keys to Lucene field name parts.
   */
  Map<? extends String, ? extends String> luceneFieldParts();

}
