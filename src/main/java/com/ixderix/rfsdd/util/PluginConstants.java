/*
 * Holds plugin-wide identifiers. PLUGIN_KEY joins the group and artifact ids with a dot, and the
 * SLA index field type's complete key appends its module key after a colon. Service Desk is
 * identified both by a plugin key and by an application key.
 */
package com.ixderix.rfsdd.util;

import com.atlassian.application.api.ApplicationKey;

public interface PluginConstants {

    String
            PLUGIN_GROUP_ID = "com.qotilabs.jira",

            PLUGIN_ARTIFACT_ID = "rich-filters-service-desk-dashboards",

            /**
             * Formed by concatenating PLUGIN_GROUP_ID and PLUGIN_ARTIFACT_ID.
             */
            PLUGIN_KEY = PLUGIN_GROUP_ID + "." + PLUGIN_ARTIFACT_ID,

            PLUGIN_NAME_I18N_KEY = "com.ixderix.rfsdd.plugin.name",

            SLA_INDEX_CFTYPE_MODULE_KEY = "sla-index-cf-type",

            SLA_INDEX_CFTYPE_COMPLETE_KEY = PLUGIN_KEY + ":" + SLA_INDEX_CFTYPE_MODULE_KEY,

            SERVICE_DESK_PLUGIN_KEY = "com.atlassian.servicedesk";

    ApplicationKey
            SERVICE_DESK_APPLICATION_KEY = ApplicationKey.valueOf("jira-servicedesk");

}
