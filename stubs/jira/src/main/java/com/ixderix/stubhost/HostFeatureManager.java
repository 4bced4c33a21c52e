// Stand-in host part (not the real product): Jira's site dark features. Switching one on or off publishes a
// FeatureEvent.
package com.ixderix.stubhost;

import com.atlassian.event.api.EventPublisher;
import com.atlassian.jira.config.DarkFeatures;
import com.atlassian.jira.config.FeatureEvent;
import com.atlassian.jira.config.FeatureManager;

import java.util.LinkedHashSet;
import java.util.Set;

public class HostFeatureManager implements FeatureManager {

    private final EventPublisher events;
    private final Set<String> siteFeatures = new LinkedHashSet<>();

    public HostFeatureManager(EventPublisher events) {
        this.events = events;
    }

    @Override
    public DarkFeatures getDarkFeatures() {
        synchronized (siteFeatures) {
            return new DarkFeatures(siteFeatures);
        }
    }

    public void enableSiteDarkFeature(String feature) {
        synchronized (siteFeatures) {
            siteFeatures.add(feature);
        }
        events.publish(new FeatureEvent(feature, true));
    }

    public void disableSiteDarkFeature(String feature) {
        synchronized (siteFeatures) {
            siteFeatures.remove(feature);
        }
        events.publish(new FeatureEvent(feature, false));
    }
}
