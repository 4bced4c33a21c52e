/*
 * Turns site-wide dark feature flags into one IndexerDebugMode and, while that mode is
 * ENABLE_TIMING, collects descriptions of timing debug values from registered sources. At bean
 * start it registers for events and reads the flags, and each later FeatureEvent under the flag
 * prefix reads them again. Sources fill an IndexTimingDebugDataBuilder through
 * IndexTimingDebugGroupValuesBuilder, which names every value's Lucene field with
 * debugLuceneField. optBridgeDebugData builds the result on demand, and a refresh event is
 * published when a flag change switches timing on or off, or when a source is added or removed
 * while timing is on.
 */
package com.ixderix.rfsdd.debug;

import com.atlassian.event.api.EventListener;
import com.atlassian.event.api.EventPublisher;
import com.atlassian.jira.config.FeatureEvent;
import com.atlassian.jira.config.FeatureManager;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.plugin.spring.scanner.annotation.Profile;
import com.atlassian.plugin.spring.scanner.annotation.component.JiraComponent;
import com.atlassian.plugin.spring.scanner.annotation.imports.JiraImport;
import com.google.common.collect.ImmutableMap;
import com.ixderix.rfsdd.bridge.RefreshEventPublisher;
import com.ixderix.rfsdd.util.Immutable;
import com.ixderix.rfsdd.util.Utils;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.eclipse.jdt.annotation.Nullable;
import org.slf4j.Logger;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;

@SuppressWarnings({"nullness"})
@JiraComponent
@Profile("jira")
public final class IndexDebugService implements InitializingBean, DisposableBean {
    private static final Logger log = Utils.getLogger(IndexDebugService.class);


    // Implemented by components that report timing values; each one is handed the same builder
    // every time optBridgeDebugData runs.
    public interface IndexTimingDebugDataSource {

        void addDebugItems(IndexTimingDebugDataBuilder data);

    }

    public static final class IndexTimingDebugDataBuilder {

        /**
         * Flat map from value key to value description, merged from every group; a key added again
         * by a later group replaces the earlier description.
         */
        protected final Map<String, Map<String, ?>> values = new LinkedHashMap<>();

        /**
         * Group key to a map holding the group's label and the list of value keys that group
         * added, in insertion order.
         */
        protected final Map<String, Map<String, ?>> groups = new LinkedHashMap<>();


        /**
         * Runs addValues on a fresh group builder, copies its values into the flat map and records
         * their keys under this group; a repeated group key replaces the earlier group entry.
         */
        public IndexTimingDebugDataBuilder addGroup(String key, String name,
                Consumer<IndexTimingDebugGroupValuesBuilder> addValues) {
            IndexTimingDebugGroupValuesBuilder b = new IndexTimingDebugGroupValuesBuilder();
            addValues.accept(b);
            values.putAll(b.values);

            groups.put(key, Immutable.immutableMap(
                    "label", name,
                    "keys", Immutable.immutableListCopy(b.values.keySet())));
            return this;
        }

    }

    public static final class IndexTimingDebugGroupValuesBuilder {

        /**
         * Every value description gets this name as its index entry.
         */
        private static final String ISSUES_INDEX = "issues";

        protected final Map<String, Map<String, ?>> values = new LinkedHashMap<>();


        /**
         * A non-null group is stored as the value's group entry; null leaves that entry out.
         */
        public IndexTimingDebugGroupValuesBuilder addGlobalCount(String key, @Nullable String group) {
            return addValue(key, "count", ISSUES_INDEX, group, null);
        }

        public IndexTimingDebugGroupValuesBuilder addGlobalCount(String key) {
            return addGlobalCount(key, null);
        }


        public IndexTimingDebugGroupValuesBuilder addGlobalTime(String key, @Nullable String group) {
            return addValue(key, "timing", ISSUES_INDEX, group, null);
        }

        public IndexTimingDebugGroupValuesBuilder addGlobalTime(String key) {
            return addGlobalTime(key, null);
        }

        /**
         * The key is prefixed with the SLA field id; with slaSpecificGroup and a non-null group
         * the group is prefixed too, otherwise group is kept as given. For field id 10100, key
         * "calc", group "g" and true, this gives key "sla-id-10100-calc" and group
         * "sla-id-10100-g".
         */
        public IndexTimingDebugGroupValuesBuilder addSlaCount(
                CustomField sla, String key, @Nullable String group, boolean slaSpecificGroup) {
            return addValue(slaKey(sla, key), "count", ISSUES_INDEX,
                    null != group && slaSpecificGroup ? slaKey(sla, group) : group,
                    slaValName(key, sla));
        }

        public IndexTimingDebugGroupValuesBuilder addSlaCount(CustomField sla, String key) {
            return addSlaCount(sla, key, null, false);
        }


        public IndexTimingDebugGroupValuesBuilder addSlaTime(
                CustomField sla, String key, @Nullable String group, boolean slaSpecificGroup) {
            return addValue(slaKey(sla, key), "timing", ISSUES_INDEX,
                    null != group && slaSpecificGroup ? slaKey(sla, group) : group,
                    slaValName(key, sla));
        }

        public IndexTimingDebugGroupValuesBuilder addSlaTime(CustomField sla, String key) {
            return addSlaTime(sla, key, null, false);
        }


        /**
         * Always writes lucene, type and index entries, and adds group and label only when
         * non-null; putting a key that is already present replaces its description.
         */
        private IndexTimingDebugGroupValuesBuilder addValue(String key, String type, String index,
                @Nullable String group, @Nullable String label) {
            ImmutableMap.Builder<String, String> b = ImmutableMap.builder();
            b.put("lucene", debugLuceneField(key)).put("type", type).put("index", index);
            if (null != group) {
                b.put("group", group);
            }
            if (null != label) {
                b.put("label", label);
            }
            values.put(key, Utils.nn(b.build()));
            return this;
        }

        private static String slaKey(CustomField sla, String key) {
            return "sla-id-" + sla.getIdAsLong() + "-" + key;
        }

        /**
         * For field id 10100 named "Time to resolution" and key "calc", this gives the label
         * "s10100 Ttr calc".
         */
        private static String slaValName(String key, CustomField slaField) {
            return "s" + slaField.getIdAsLong() + " " + slaNameAbbr(slaField) + " " + key;
        }

        /**
         * Names of four characters or fewer are kept. Longer ones become the first four characters
         * for one word, the first two of each word for two words, and the first letter of each
         * word for more: "Resolution" gives "Reso", "First Response" gives "FiRe", "Time to
         * resolution" gives "Ttr".
         */
        private static String slaNameAbbr(CustomField slaField) {
            String n = slaField.getName();
            if (n.length() <= 4) {
                return n;
            }
            final String[] parts = n.trim().split("\\s+");
            switch (parts.length) {
                case 1:
                    return n.substring(0, 4);
                case 2:
                    return Arrays.stream(parts)
                            .map(s -> s.substring(0, Math.min(2, s.length())))
                            .collect(Collectors.joining());
                default:
                    return Arrays.stream(parts)
                            .map(s -> s.substring(0, 1))
                            .collect(Collectors.joining());
            }
        }

    }

    // All three flag keys share this prefix, and onFeatureEvent uses it to ignore unrelated
    // feature changes.
    private static final String DARK_FLAG_KEY_PREFIX = "com.qotilabs.jira.rfsdd.";

    private static final String DF_DISABLE_INDEXING_KEY =
            DARK_FLAG_KEY_PREFIX + "indexing-disabled";

    private static final String DF_DISABLE_LUCENE_INDEXING_KEY =
            DARK_FLAG_KEY_PREFIX + "lucene-indexing-disabled";

    private static final String DF_ENABLE_INDEX_TIMING_KEY =
            DARK_FLAG_KEY_PREFIX + "index-timing-enabled";

    private final EventPublisher eventPublisher;

    private final FeatureManager featureManager;

    private final RefreshEventPublisher refreshEventPublisher;

    // Held atomically so the event thread can swap the mode while readers get the latest value
    // without locking.
    private final AtomicReference<IndexerDebugMode> indexerDebugMode =
            new AtomicReference<>(IndexerDebugMode.NO_DEBUG);

    // Synchronized and insertion-ordered, so sources are asked in registration order and adding
    // the same source twice keeps a single entry.
    private final Set<IndexTimingDebugDataSource> sources;

    @Autowired
    public IndexDebugService(@JiraImport EventPublisher eventPublisher,
            @JiraImport FeatureManager featureManager,
            RefreshEventPublisher refreshEventPublisher) {
        this.eventPublisher = eventPublisher;
        this.featureManager = featureManager;
        this.refreshEventPublisher = refreshEventPublisher;

        this.sources = Collections.synchronizedSet(new LinkedHashSet<>());
    }


    // Registers for FeatureEvent before the first read of the flags; passing false means no
    // refresh is published and NO_DEBUG is not logged at startup.
    public void afterPropertiesSet() {
        eventPublisher.register(this);

        loadDarkFeatures(false);

        logDarkFeatures(false);
    }

    public void destroy() {
        eventPublisher.unregister(this);
    }


    @EventListener
    public void onFeatureEvent(FeatureEvent e) {
        // Any change under the prefix re-reads all three flags, not only the one that changed.
        if (e.feature().startsWith(DARK_FLAG_KEY_PREFIX)) {
            log.debug("Indexing flag event: {}", e);

            loadDarkFeatures(true);
            logDarkFeatures(true);
        }
    }

    @SuppressWarnings("nullable")
    private void loadDarkFeatures(boolean isTriggeredByEvent) {
        final Set<? extends String> darkFeatures =
                featureManager.getDarkFeatures().getSiteEnabledFeatures();

        final IndexerDebugMode oldMode, newMode;

        // Flags are checked in priority order: with several enabled, DISABLE_ALL wins over
        // DISABLE_LUCENE, which wins over ENABLE_TIMING.
        if (darkFeatures.contains(DF_DISABLE_INDEXING_KEY)) {
            newMode = IndexerDebugMode.DISABLE_ALL;

        } else if (darkFeatures.contains(DF_DISABLE_LUCENE_INDEXING_KEY)) {
            newMode = IndexerDebugMode.DISABLE_LUCENE;

        } else if (darkFeatures.contains(DF_ENABLE_INDEX_TIMING_KEY)) {
            newMode = IndexerDebugMode.ENABLE_TIMING;

        } else {
            newMode = IndexerDebugMode.NO_DEBUG;
        }

        // getAndSet returns the replaced mode in the same atomic step, so each reload compares
        // against the mode it actually replaced.
        oldMode = indexerDebugMode.getAndSet(newMode);

        // Only flag events publish a refresh, and only when timing is switched on, switched off or
        // stays on; the startup read publishes nothing.
        if (isTriggeredByEvent && (newMode == IndexerDebugMode.ENABLE_TIMING
                || oldMode == IndexerDebugMode.ENABLE_TIMING)) {
            refreshEventPublisher.publishRefreshEvent();
        }
    }

    // The flag only controls the NO_DEBUG message; every other mode is logged at warn level each
    // time.
    private void logDarkFeatures(boolean always) {
        final IndexerDebugMode mode = getIndexerDebugMode();

        switch (mode) {
            case NO_DEBUG:
                if (always) {
                    log.warn("No RFSDD indexing dark features enabled "
                            + "(the RFSDD indexer functions normally)");
                }
                break;

            case DISABLE_ALL:
                log.warn("RFSDD indexing DISABLED (the indexer returns immediatelly)");
                break;

            case DISABLE_LUCENE:
                log.warn("RFSDD Lucene indexing DISABLED "
                        + "(RFSDD-indexed fields are not passed to Lucene)");
                break;

            case ENABLE_TIMING:
                log.warn("RFSDD index timing ENABLED "
                        + "(the indexer records how long each operation took)");
                break;

            // Reached only if an IndexerDebugMode constant has no case here.
            default:
                throw new AssertionError(mode);
        }
    }

    public IndexerDebugMode getIndexerDebugMode() {
        return indexerDebugMode.get();
    }

    public void registerSource(IndexTimingDebugDataSource src) {
        sources.add(src);

        // A refresh is only published while timing is on, because otherwise optBridgeDebugData
        // returns empty regardless of the sources.
        if (getIndexerDebugMode() == IndexerDebugMode.ENABLE_TIMING) {
            refreshEventPublisher.publishRefreshEvent();
        }
    }

    public void unregisterSource(IndexTimingDebugDataSource src) {
        sources.remove(src);

        if (getIndexerDebugMode() == IndexerDebugMode.ENABLE_TIMING) {
            refreshEventPublisher.publishRefreshEvent();
        }
    }

    // Returns a map with "values" and "groups" entries, or empty when timing is off, no source is
    // registered, or the sources added no values or no groups.
    public Optional<Map<String, ?>> optBridgeDebugData() {
        if (getIndexerDebugMode() != IndexerDebugMode.ENABLE_TIMING) {
            return Optional.empty();
        }

        // Iterating a synchronized set needs its monitor, and holding it stops registerSource and
        // unregisterSource from changing the set while sources run; sources are called with this
        // lock held.
        synchronized (sources) {
            if (sources.isEmpty()) {
                return Optional.empty();
            }

            final IndexTimingDebugDataBuilder b = new IndexTimingDebugDataBuilder();

            sources.forEach(src -> src.addDebugItems(b));

            if (b.values.isEmpty() || b.groups.isEmpty()) {
                return Optional.empty();
            }

            return Optional.of(Immutable.immutableMap("values", b.values, "groups", b.groups));
        }
    }

    // For field "x" this returns "RFSD_DEBUG_x"; the lucene entry of every value description is
    // built this way.
    public static String debugLuceneField(String field) {
        return "RFSD_DEBUG_" + field;
    }

}
