// Stand-in host part (not the real product): what differs between the Jira 7 world (Lucene 3.3, Service Desk 3
// API) and the Jira 8 world (Lucene 7.3, Service Desk 4 API). stubs/jira7 and stubs/jira8 each ship one
// implementation, found through java.util.ServiceLoader.
package com.ixderix.stubhost;

import java.util.Iterator;
import java.util.ServiceLoader;

public interface World {

    /** E.g. "Jira 8 world (Lucene 7.3, Service Desk 4 API)". */
    String name();

    /** Puts ServiceDeskManager, TimeMetricService and OrganizationService, answering from data, into ComponentAccessor's OSGi registry. */
    void registerServiceDeskServices(HostServiceDesk data);

    /** Takes them out again. */
    void unregisterServiceDeskServices();

    /** A fresh, empty in-memory issue index of this world's Lucene. */
    IssueIndex newIssueIndex();

    /** The one world on the classpath. */
    static World load() {
        ClassLoader loader = World.class.getClassLoader();
        Iterator<World> worlds = ServiceLoader.load(World.class, loader).iterator();
        if (!worlds.hasNext()) {
            throw new IllegalStateException("No stand-in world on the classpath: add stubs-jira8 or stubs-jira7");
        }
        World world = worlds.next();
        if (worlds.hasNext()) {
            throw new IllegalStateException("More than one stand-in world on the classpath: " + world.name()
                    + " and " + worlds.next().name());
        }
        return world;
    }
}
