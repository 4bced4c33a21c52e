/*
 * Indexes the SLA values of each issue into a search document of a generic type, and subclasses do
 * the actual field writes. indexIssue stops early when the debug mode disables indexing, when more
 * than 100 reads have failed in a row, or when the document already carries the indexed marker.
 * Otherwise it sets that marker, finds the issue's SLA fields through its project's service desk
 * configuration, and writes the last completed cycle of each SLA that has no ongoing cycle. In
 * timing mode the work is split into read, parse and index passes, and timings and counts are
 * written as debug fields that addDebugItems lays out as report groups.
 */
package com.ixderix.rfsdd.sla.index;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.customfields.CustomFieldType;
import com.atlassian.jira.issue.fields.CustomField;
import com.ixderix.rfsdd.debug.IndexDebugService;
import com.ixderix.rfsdd.debug.IndexerDebugMode;
import com.ixderix.rfsdd.helper.FieldsHelper;
import com.ixderix.rfsdd.sla.data.CompleteSlaData;
import com.ixderix.rfsdd.sla.data.SlaValue;
import com.ixderix.rfsdd.sla.data.SlaValueParser;
import com.ixderix.rfsdd.sla.fields.SlaFieldsConfigAccessor;
import com.ixderix.rfsdd.sla.lucene.SlaLuceneFields;
import com.ixderix.rfsdd.sla.lucene.SlaLuceneFieldsFactory;
import com.ixderix.rfsdd.util.Utils;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.slf4j.Logger;

/**
 * Subclasses bind Document and implement the abstract lookup and write methods, and this class
 * reaches the document only through them.
 */
public abstract class SlaIndexer<Document>
	implements IndexDebugService.IndexTimingDebugDataSource
{
    private static final Logger log = Utils.getLogger(SlaIndexer.class);
    private static final SlaValueParser PARSER = new SlaValueParser();

    /**
     * Limit for consecutiveErrors. On the 101st failure in a row the count becomes 101, which is
     * greater than 100, so an error is logged and later indexIssue calls return at their
     * pre-check.
     */
    private static final int MAX_CONSECUTIVE_ERRORS = 100;
    private final CustomField indexField;
    private final FieldsHelper fieldsHelper;
    private final SlaLuceneFieldsFactory<?> luceneFieldsFactory;
    private final SlaFieldsConfigAccessor slaFieldsConfigAccessor;
    /**
     * Read at the start of every indexIssue call, so the mode can change from one issue to the
     * next.
     */
    private final Supplier<IndexerDebugMode> indexerDebugMode;
    /**
     * Shared by the three value functions. A successful read or parse sets it to 0, and each
     * caught failure adds 1. Once it is above the limit, indexIssue returns before any function
     * runs, so within this class it stays above the limit for the life of the instance.
     */
    private final AtomicInteger consecutiveErrors = new AtomicInteger();

    public SlaIndexer(
    	CustomField indexField,
    	FieldsHelper fieldsHelper,
    	SlaLuceneFieldsFactory<?> luceneFieldsFactory,
    	SlaFieldsConfigAccessor slaFieldsConfigAccessor,
    	Supplier<IndexerDebugMode> debugMode)
	{
		this.indexField = indexField;
		this.fieldsHelper = fieldsHelper;
		this.luceneFieldsFactory = luceneFieldsFactory;
		this.slaFieldsConfigAccessor = slaFieldsConfigAccessor;
		this.indexerDebugMode = debugMode;
	}

    /**
     * Returns null when no SLA field type is found or it has no matching method. Otherwise it
     * returns a function that reads the raw strings of one SLA field and parses the first one.
     * indexIssue calls this on every issue, so the lookups are repeated for each issue.
     */
    private final @Nullable BiFunction<CustomField,Issue,@Nullable SlaValue> getValueFunc()
    {
    	CustomFieldType<?,?> slaCFType = fieldsHelper.optSlaCustomFieldType().orElse(null);
    	if (null == slaCFType)
		{
    		log.error("Cannot find SLA Custom Field Type ({}), SLA indexing will be disabled",
    			FieldsHelper.SLA_FIELD_TYPE_KEY
			);
			return null;
		}

    	final Method getRawSlaFieldValue;
    	try {
			// The method is looked up by name on the runtime class of the field type, because
			// CustomFieldType itself declares no such method.
			getRawSlaFieldValue = slaCFType.getClass().getMethod(
                "getRawSlaFieldValue",
			   CustomField.class,
			   Issue.class
            );
		} catch(Exception e) {
    		log.error("Error retrieve getRawSlaFieldValue method, SLA indexing will be disabled.", e);
    		log.debug("SLA Custom Field Type instance was {}", slaCFType);
			return null;
		}

        return (slaField, issue) -> {
            try {

            	@SuppressWarnings("unchecked")
				List<String> list = (List<String>) getRawSlaFieldValue.invoke(slaCFType, slaField, issue);
                // A null or empty list returns null and leaves the error counter unchanged.
                if (null == list || list.isEmpty())
				{
					return null;
				}

                log.debug("Extracted raw SLA values {} from field {} of issue {}",
					list, slaField, issue.getKey()
				);

            	// Only the first raw string is parsed, and any further entries are ignored.
            	String sValue = list.get(0);
                SlaValue value = PARSER.parseSlaValue(sValue);

                // Only failures with no success between them count toward the limit.
                consecutiveErrors.lazySet(0);
				return value;

            } catch(Exception e) {
                log.error("Error extracting value from SLA field", e);
                // incrementAndGet keeps the count exact when several threads index at once. The
                // limit message repeats for every further failure that happens within a running
                // call.
                if (consecutiveErrors.incrementAndGet() > MAX_CONSECUTIVE_ERRORS)
                {
                	log.error("Maximum number of consecutive errors ({}) exceeded, SLA indexing will be disabled.",
                		MAX_CONSECUTIVE_ERRORS
					);
                }
                return null;
            }
        };
    }

    /**
     * Does the same lookup as getValueFunc, but the function stops at the raw first string, so the
     * timing path can time reading and parsing separately. A successful read resets the counter
     * even if parsing that string fails later.
     */
    private final @Nullable BiFunction<CustomField,Issue,@Nullable String> getSlaStringFunc()
	{
        CustomFieldType<?,?> slaCFType = fieldsHelper.optSlaCustomFieldType().orElse(null);
        if (null == slaCFType)
        {
            log.error("Cannot find SLA Custom Field Type ({}), SLA indexing will be disabled",
                FieldsHelper.SLA_FIELD_TYPE_KEY
            );
            return null;
        }

        final Method getRawSlaFieldValue;
        try {
            getRawSlaFieldValue = slaCFType.getClass().getMethod(
                "getRawSlaFieldValue",
                CustomField.class,
                Issue.class
            );
        } catch(Exception e) {
            log.error("Error retrieve getRawSlaFieldValue method, SLA indexing will be disabled.", e);
            log.debug("SLA Custom Field Type instance was {}", slaCFType);
            return null;
        }

        return (slaField, issue) -> {
            try {

                @SuppressWarnings("unchecked")
                List<String> list = (List<String>) getRawSlaFieldValue.invoke(slaCFType, slaField, issue);
                if (null == list || list.isEmpty())
                {
                    return null;
                }

				log.debug("Extracted raw SLA values {} from field {} of issue {}",
					list, slaField, issue.getKey()
				);

                String sValue = list.get(0);

                consecutiveErrors.lazySet(0);
                return sValue;

            } catch(Exception e) {
                log.error("Error retrieving value from SLA field", e);
                if (consecutiveErrors.incrementAndGet() > MAX_CONSECUTIVE_ERRORS)
                {
                    log.error("Maximum number of consecutive errors ({}) exceeded, SLA indexing will be disabled.",
                        MAX_CONSECUTIVE_ERRORS
                    );
                }
                return null;
            }
        };
    }

    /**
     * Parses strings from the function made by getSlaStringFunc. Null or empty input yields null
     * and leaves the counter unchanged, while parse failures count like read failures.
     */
    private final @Nullable Function<@Nullable String,@Nullable SlaValue> getSlaParseFunc()
	{
    	return sValue -> {
    		try {

				if (null == sValue || sValue.isEmpty())
				{
					return null;
				}

				SlaValue parsedValue = PARSER.parseSlaValue(sValue);

				consecutiveErrors.lazySet(0);
				return parsedValue;

			} catch(Exception e) {
				log.error("Error parsing value from SLA field", e);
				if (consecutiveErrors.incrementAndGet() > MAX_CONSECUTIVE_ERRORS)
				{
					log.error("Maximum number of consecutive errors ({}) exceeded, SLA indexing will be disabled.",
						MAX_CONSECUTIVE_ERRORS
					);
				}
				return null;
			}
		};

	}

	/**
	 * Both ids are the id of the indexed custom field.
	 */
	public final String getId()
	{
		return Utils.nn(indexField.getId());
	}

	public final String getDocumentFieldId()
	{
		return getId();
	}

    /**
     * Accepts every issue, including null.
     */
    public final boolean isFieldVisibleAndInScope(@Nullable Issue issue)
	{
		return true;
	}

    /**
     * The caller passes the document and issue, which the assertions below require to be non-null.
     * Apart from the debug mode, the error limit and the marker, every early return also leaves
     * the document without SLA fields.
     */
    protected final void indexIssue(
		Document inputDoc,
    	Issue issue
	) {

		try {

		    final IndexerDebugMode debugMode = indexerDebugMode.get();
			if (IndexerDebugMode.DISABLE_ALL == debugMode)
			{
				return;
			}
			// In DISABLE_LUCENE mode every write below goes to the document returned by
			// makeDocumentCopy, not to inputDoc.
			final Document doc = (IndexerDebugMode.DISABLE_LUCENE == debugMode)
				? makeDocumentCopy(inputDoc)
				: inputDoc;

			final boolean createTiming = (debugMode == IndexerDebugMode.ENABLE_TIMING);

			// Timestamps are taken only in ENABLE_TIMING mode. Otherwise they stay 0 and are never
			// read.
			final long t0_indexIssue = createTiming ? System.nanoTime() : 0l;

			// These are checked only when assertions are enabled.
			assert null != doc;
			assert null != issue;

			if (consecutiveErrors.get() > MAX_CONSECUTIVE_ERRORS)
			{
				return;
			}

			final long t1_pre_check = createTiming ? System.nanoTime() : 0l;

			// This is also fetched in timing mode, where it only serves as the null check that the
			// SLA field type and its method exist.
			final BiFunction<CustomField,Issue,@Nullable SlaValue> valueFunc = getValueFunc();

			final long t2_validation = createTiming ? System.nanoTime() : 0l;

			if (null == valueFunc) return;

			// With this check and the marker write below, a second call on the same document only
			// logs a warning. That works only if hasIndexedField sees what indexBooleanField wrote
			// earlier.
			final boolean alreadyIndexed = hasIndexedField(doc, SlaLuceneFields.INDEXED_FIELD);
			if (alreadyIndexed)
			{
				log.warn("Document for issue {} already has indexed SLA fields", issue.getKey());
				return;
			}

			final long t3_indexed_check = createTiming ? System.nanoTime() : 0l;

			log.debug("Indexing SLA fields for issue {}", issue.getKey());

			// The marker is set before any SLA value is read, so it stays even when no SLA field
			// is found or every read fails.
			indexBooleanField(doc, SlaLuceneFields.INDEXED_FIELD, true);


			if (createTiming)
			{

				final BiFunction<CustomField,Issue,@Nullable String> slaStringFunc = getSlaStringFunc();
				final Function<@Nullable String,@Nullable SlaValue> slaParseFunc = getSlaParseFunc();

				// Returning here leaves the document with the marker but with no SLA or debug
				// fields.
				if (null == slaStringFunc || null == slaParseFunc)
				{
					log.warn("Could not obtain SLA {} value functions",
						(null == slaStringFunc) ? "string" : "parse"
					);
					return;
				}

				final long t4_index_field = System.nanoTime();

				// If the project has no service desk, or the desk has no SLA field ids, the SLA
				// count is zero and only the debug fields are written.
				Optional<SlaFieldsConfigAccessor.ServiceDeskWrapper> opt_serviceDesk = slaFieldsConfigAccessor.getServiceDesk(Utils.nn(issue.getProjectObject()));
				final long t5a_get_service_desk = System.nanoTime();

				Optional<Set<Long>> slaFieldIds = opt_serviceDesk.flatMap(slaFieldsConfigAccessor::getSlaFieldIds);
				final long t5b_get_sla_ids = System.nanoTime();

				// Ids that optSlaField cannot resolve are dropped without a message.
				Optional<List<CustomField>> slaFieldsOpt = slaFieldIds.map(ids -> ids.stream()
					.map(fieldsHelper::optSlaField)
					.filter(Optional::isPresent)
					.map(Optional::get)
					.collect(Collectors.toList()
				));
				final long t5c_get_sla_cfs = System.nanoTime();

				@NonNull SlaLuceneFields @NonNull [] slaLuceneFields = slaFieldsOpt
					.map(fields -> fields.stream().map(luceneFieldsFactory::forSla).toArray(SlaLuceneFields[]::new))
					.orElseGet(() -> new SlaLuceneFields[0]
				);
				final int slaCount = slaLuceneFields.length;
				final long t5d_get_sla_lf = System.nanoTime();

				// The read, parse and index passes walk the same positions in order, so position i
				// refers to the same SLA in every array.
				String @NonNull [] sValues = new String[slaCount];
				long[] t6_after_sla_read_time = new long[slaCount];

				int i=0;
				for (SlaLuceneFields LUCENE_FIELDS : slaLuceneFields)
				{
					sValues[i] = slaStringFunc.apply(LUCENE_FIELDS.slaField(), issue);
					t6_after_sla_read_time[i] = System.nanoTime();
					++i;
				}
				final long t6_time_sla_read = System.nanoTime();

				SlaValue @NonNull [] values = new SlaValue[slaCount];
				final long[] t7_after_sla_parse_time = new long[slaCount];

				i=0;
				for (String sValue : sValues)
				{
					values[i] = slaParseFunc.apply(sValue);
					t7_after_sla_parse_time[i] = System.nanoTime();
					++i;
				}
				final long t7_sla_parse_time = System.nanoTime();

				final long[] t8_after_sla_index_time = new long[slaCount];
				i=0;
				for (SlaLuceneFields LUCENE_FIELDS : slaLuceneFields)
				{
					final SlaValue value = values[i];
					if (null != value)
					{
						log.debug("Indexing value {} for SLA field {} of issue {}", value, LUCENE_FIELDS, issue.getKey());

						// Only SLAs with no ongoing cycle are written, but ongoing ones are still
						// counted in the debug fields.
						if (null == value.ongoingSlaData)
						{
							indexLastCompleteCycle(doc, LUCENE_FIELDS, value.completeSlaData);
						}
					}

					t8_after_sla_index_time[i] = System.nanoTime();
					++i;
				}
				final long t8_sla_index_time = System.nanoTime();


				// Takes the stamp from the end of indexing, so the thread estimate lines up with
				// t0-total.
				indexDebug(doc, "threads", estimateThreadCount(t8_sla_index_time));

				// Each stage time is the gap between two stamps, and t5-sla-fields equals t5a to
				// t5d added together.
				indexDebug(doc, "t0-total", t8_sla_index_time - t0_indexIssue);
				indexDebug(doc, "t1-err-check", t1_pre_check - t0_indexIssue);
				indexDebug(doc, "t2-vals-func", t2_validation - t1_pre_check);
				indexDebug(doc, "t3-idx-check", t3_indexed_check - t2_validation);
				indexDebug(doc, "t4-idx-field", t4_index_field - t3_indexed_check);
				indexDebug(doc, "t5a-sdesk", t5a_get_service_desk - t4_index_field);
				indexDebug(doc, "t5b-sla-ids", t5b_get_sla_ids - t5a_get_service_desk);
				indexDebug(doc, "t5c-sla-cfs", t5c_get_sla_cfs - t5b_get_sla_ids);
				indexDebug(doc, "t5d-sla-lfs", t5d_get_sla_lf - t5c_get_sla_cfs);

				indexDebug(doc, "t5-sla-fields", t5d_get_sla_lf - t4_index_field);

				indexDebug(doc, "t6-read", t6_time_sla_read - t5d_get_sla_lf);
				indexDebug(doc, "t7-parse", t7_sla_parse_time - t6_time_sla_read);
				indexDebug(doc, "t8-index", t8_sla_index_time - t7_sla_parse_time);

				indexDebug(doc, sValues, values);

				// Per-SLA times are the gaps between stamps next to each other in each pass, and
				// the first SLA is measured from the end stamp of the stage before. For example, a
				// t5d stamp of 100 with read stamps 130 and 170 gives read times of 30 and 40 ns.
				for (i=0; i < slaCount; ++i)
				{
					long sla_t6_after_read = (i==0) ? t5d_get_sla_lf : t6_after_sla_read_time[i-1];
					long sla_t6_before_parse = t6_after_sla_read_time[i];
					long sla_t7_after_parse = (i==0) ? t6_time_sla_read : t7_after_sla_parse_time[i-1];
					long sla_t7_before_index = t7_after_sla_parse_time[i];
					long sla_t8_after_index = (i==0) ? t7_sla_parse_time : t8_after_sla_index_time[i-1];
					long sla_t8_before_index = t8_after_sla_index_time[i];

					indexDebug(
						doc,
						slaLuceneFields[i],
						sValues[i],
						values[i],
						sla_t6_before_parse - sla_t6_after_read,
						sla_t7_before_index - sla_t7_after_parse,
						sla_t8_before_index - sla_t8_after_index
					);
				}

			}
			else
			{
				// Finds the fields the same way, then reads and parses each field with valueFunc
				// in one step. It asks luceneFieldsFactory only for fields whose value is
				// non-null.
				Optional<SlaFieldsConfigAccessor.ServiceDeskWrapper> opt_serviceDesk = slaFieldsConfigAccessor.getServiceDesk(Utils.nn(issue.getProjectObject()));

				Optional<Set<Long>> slaFieldIds = opt_serviceDesk.flatMap(slaFieldsConfigAccessor::getSlaFieldIds);

				Optional<List<CustomField>> slaFieldsOpt = slaFieldIds.map(ids -> ids.stream()
					.map(fieldsHelper::optSlaField)
					.filter(Optional::isPresent)
					.map(Optional::get)
					.collect(Collectors.toList()
				));

				slaFieldsOpt.ifPresent(slaFields -> slaFields.stream().forEach(slaField ->
				{
					SlaValue value = valueFunc.apply(slaField, issue);

					if (null != value)
					{
						@SuppressWarnings("null") @NonNull SlaLuceneFields LUCENE_FIELDS = luceneFieldsFactory.forSla(slaField);
						log.debug("Indexing value {} for SLA field {} of issue {}", value, LUCENE_FIELDS, issue.getKey());

						if (null == value.ongoingSlaData)
						{
							indexLastCompleteCycle(doc, LUCENE_FIELDS, value.completeSlaData);
						}
					}
				}));
			}

		}
		catch(Throwable t)
		{
			// The throwable is rethrown unchanged. No throws clause is needed because the try
			// block throws only unchecked exceptions.
			log.debug("Unexpected error", t);
			throw t;
		}

	}

	/**
	 * Writes the met flag, elapsed time and stop time of the last entry of data only. For three
	 * completed cycles that is data.get(2), and an empty list writes nothing.
	 */
	private final void indexLastCompleteCycle(
		Document doc,
		SlaLuceneFields LUCENE_FIELDS,
    	List<CompleteSlaData> data
	) {
		
		if (data.isEmpty()) return;
		CompleteSlaData lastComplete = data.get(data.size() - 1);

		// When assertions run, none of the four target fields may exist yet, so this may run only
		// once per SLA per document.
		assert !hasIndexedField(doc, LUCENE_FIELDS.doneMet()) : LUCENE_FIELDS.doneMet() + " ?@ " + doc;
		assert !hasIndexedField(doc, LUCENE_FIELDS.doneElapsed()) : LUCENE_FIELDS.doneElapsed() + " ?@ " + doc;
		assert !hasIndexedField(doc, LUCENE_FIELDS.doneStopTimeRange()) : LUCENE_FIELDS.doneStopTimeRange() + " ?@ " + doc;
		assert !hasIndexedField(doc, LUCENE_FIELDS.doneStopTimeStats()) : LUCENE_FIELDS.doneStopTimeStats() + " ?@ " + doc;

		indexBooleanField(doc, LUCENE_FIELDS.doneMet(), lastComplete.succeeded);
		indexElapsedField(doc, LUCENE_FIELDS.doneElapsed(), lastComplete.elapsedTime);
		indexTimestampField(doc, LUCENE_FIELDS.doneStopTimeRange(), LUCENE_FIELDS.doneStopTimeStats(), lastComplete.stopTime);

		
	} //indexLastCompleteCycle

	/**
	 * Must report fields written earlier to the same document, because the marker check in
	 * indexIssue depends on it.
	 */
	protected abstract boolean hasIndexedField(
		Document doc,
		String luceneFieldId
	);

	protected abstract void indexBooleanField(Document doc, String luceneFieldId, boolean value);

	protected abstract void indexElapsedField(Document doc, String luceneFieldId, long elapsedTime);

	/**
	 * Gets two field ids for one stop time, a range field and a stats field, both from the same
	 * SLA's lucene fields.
	 */
	protected abstract void indexTimestampField(
		Document doc,
		String rangeFieldId,
		String statsFieldId,
		long stopTime
	);

	/**
	 * Holds the last end stamp of each thread from timing-mode indexing. It is static, so all
	 * indexer instances share it, and each thread overwrites its own entry.
	 */
	private static final ConcurrentHashMap<Long,Long> timeStampByThreadId = new ConcurrentHashMap<>(100, 0.5f, 10);

	private static final long THREAD_COUNT_TIME_STEP_SECONDS = 2;
	/**
	 * This is 2 seconds in nanoseconds: 1,000,000,000 × 2 = 2,000,000,000.
	 */
	private static final long THREAD_COUNT_TIME_STEP_NANOS = 1000l * 1000l * 1000l * THREAD_COUNT_TIME_STEP_SECONDS;

	/**
	 * Counts the threads whose last stamp lies less than two seconds before endTimeNanos,
	 * including the current thread, whose entry was just written. With an end time of 10.0 s and
	 * other threads at 8.5 s and 7.5 s, the count is 2, because 1.5 s is under the limit and 2.5 s
	 * is not. Stamps later than endTimeNanos give a negative gap and are counted too.
	 */
	private static long estimateThreadCount(
		long endTimeNanos
	) {

		long id = Thread.currentThread().getId();
		timeStampByThreadId.put(id, endTimeNanos);

		Set<Long> ids = new HashSet<>();

		timeStampByThreadId.forEach(
			//note: parallelism set here to effectively 'single threaded'
			Long.MAX_VALUE,
			(existingThreadId,startTime) ->
			{
				if (endTimeNanos - startTime < THREAD_COUNT_TIME_STEP_NANOS) ids.add(existingThreadId);
			}
		);

		return ids.size();

	} //estimateThreadCount

	/**
	 * Maps a short name to its debug lucene field through IndexDebugService and writes the value
	 * as a long.
	 */
	private final void indexDebug(Document doc, String name, long value)
	{

		String luceneField = IndexDebugService.debugLuceneField(name);
		indexDebugLong(doc, luceneField, value);

	}

	/**
	 * Writes counts for the whole issue. Two values, one done with 3 cycles and one ongoing with
	 * 1, give vals-all 2, vals-done 1, vals-ongoing 1, cycles-all 4, cycles-done 3 and
	 * cycles-ongoing 1. Null values count only in sla-fields.
	 */
	private final void indexDebug(Document doc, String[] sValues, SlaValue[] values)
	{

		List<SlaValue> allValues = Arrays.stream(values).filter(Objects::nonNull).collect(Collectors.toList());
		List<SlaValue> doneValues = allValues.stream().filter(v -> null == v.ongoingSlaData).collect(Collectors.toList());
		List<SlaValue> ongoingValues = allValues.stream().filter(v -> null != v.ongoingSlaData).collect(Collectors.toList());

		indexDebug(doc, "sla-fields", sValues.length);
		// Null strings, meaning SLAs with no raw value, add nothing to the character sum.
		indexDebug(doc, "sla-chars", Arrays.stream(sValues).filter(Objects::nonNull).mapToInt(String::length).sum());

		indexDebug(doc, "sla-vals-all", allValues.size());
		indexDebug(doc, "sla-vals-done", doneValues.size());
		indexDebug(doc, "sla-vals-ongoing", ongoingValues.size());

		indexDebug(doc, "sla-cycles-all",
			allValues.stream()
			.map(v -> v.completeSlaData)
			.flatMap(Collection::stream)
			.count()
		);
		indexDebug(doc, "sla-cycles-done",
			doneValues.stream()
				.map(v -> v.completeSlaData)
				.flatMap(Collection::stream)
				.count()
		);
		indexDebug(doc, "sla-cycles-ongoing",
			ongoingValues.stream()
				.map(v -> v.completeSlaData)
				.flatMap(Collection::stream)
				.count()
		);

	}

	/**
	 * Writes the same kinds of items for one SLA under a prefix made from its id. For an id of
	 * 12345, the read time goes to "sla-id-12345-t1-read", and t0-sum is read, parse and index
	 * time added together.
	 */
	private final void indexDebug(
		Document doc,
		SlaLuceneFields luceneFields,
		@Nullable String sValue,
		@Nullable SlaValue value,
		long read_time,
		long parse_time,
		long index_time
	) {

		String sla = "sla-id-" + luceneFields.slaField().getIdAsLong() + "-";

		indexDebug(doc, sla + "t0-sum", read_time + parse_time + index_time);
		indexDebug(doc, sla + "t1-read", read_time);
		indexDebug(doc, sla + "t2-parse", parse_time);
		indexDebug(doc, sla + "t3-index", index_time);
		// Character and value counts are written only when the string or value is present, so
		// missing SLAs leave those fields unset rather than 0.
		if (null != sValue)
		{
			indexDebug(doc, sla + "chars", sValue.length());
		}
		if (null != value)
		{
			indexDebug(doc, sla + "vals-all", 1);
			indexDebug(doc, sla + "cycles-all", value.completeSlaData.size());
			if (null == value.ongoingSlaData)
			{
				indexDebug(doc, sla + "vals-done", 1);
				indexDebug(doc, sla + "cycles-done", value.completeSlaData.size());
			}
			else {
				indexDebug(doc, sla + "vals-ongoing", 1);
				indexDebug(doc, sla + "cycles-ongoing", value.completeSlaData.size());
			}
		}

	}

	/**
	 * Called only in DISABLE_LUCENE mode.
	 */
	protected abstract Document makeDocumentCopy(Document inputDoc);

	protected abstract void indexDebugLong(Document doc, String string, long time);

	/**
	 * Declares report groups over the debug fields written by indexDebug. Every global name here
	 * must match a name passed to indexDebug in indexIssue or in the per-issue count method.
	 */
	@Override
	public void addDebugItems(IndexDebugService.IndexTimingDebugDataBuilder builder)
	{

		builder.addGroup(
			"global-sla-counts",
			"RFSD Debug Global Counters",
			values -> values
				.addGlobalCount("threads")
				.addGlobalCount("sla-fields")
				.addGlobalCount("sla-chars")
				.addGlobalCount("sla-vals-all")
				.addGlobalCount("sla-vals-done", "sla-vals-all")
				.addGlobalCount("sla-vals-ongoing", "sla-vals-all")
				.addGlobalCount("sla-cycles-all")
				.addGlobalCount("sla-cycles-done", "sla-cycles-all")
				.addGlobalCount("sla-cycles-ongoing", "sla-cycles-all")
		);

		//t0	total time spent indexing the issue
		//t1	consecutive error check
		//t2   	obtaining the SLA value function
		//t3   	check whether the document already has indexed SLA fields
		//t4   	marking the document as indexed and obtaining the string/parse functions
		//t5a  	service desk lookup
		//t5b-d	SLA field ids, SLA custom fields, SLA lucene fields; t5 is t5a to t5d together
		//t6   	reading all SLA values
		//t7   	parsing all SLA values
		//t8   	indexing all SLA values
		builder.addGroup(
			"global-sla-timing",
			"RFSD Debug Global Timings",
			values -> values
				.addGlobalCount("threads")
				.addGlobalTime("t0-total")
				.addGlobalTime("t1-err-check", "t0-total")
				.addGlobalTime("t2-vals-func", "t0-total")
				.addGlobalTime("t3-idx-check", "t0-total")
				.addGlobalTime("t4-idx-field", "t0-total")
				.addGlobalTime("t5a-sdesk", "t0-total")
				.addGlobalTime("t5b-sla-ids", "t0-total")
				.addGlobalTime("t5c-sla-cfs", "t0-total")
				.addGlobalTime("t5d-sla-lfs", "t0-total")
				.addGlobalTime("t5-sla-fields", "t0-total")
				.addGlobalTime("t6-read", "t0-total")
				.addGlobalTime("t7-parse", "t0-total")
				.addGlobalTime("t8-index", "t0-total")
		);

		// The per-SLA groups cover every SLA field that FieldsHelper streams, not only those of
		// one issue. With no SLA fields, only the two global groups are added.
		List<CustomField> slas = fieldsHelper.streamSlaFields().collect(Collectors.toList());
		if (slas.isEmpty()) return;

		builder.addGroup(
			"global-sla-summary",
			"RFSD Debug SLAs Summary",
			values ->
			{
				values.addGlobalTime("t0-total");
				for (CustomField slaField : slas)
				{
					values
						.addSlaCount(slaField, "chars")
						.addSlaCount(slaField, "vals-all")
						.addSlaCount(slaField, "cycles-all")
						.addSlaTime(slaField, "t0-sum", "t0-total", false);
				}
			}
		);

		for (CustomField slaField : slas)
		{
			// For example, an SLA with id 12345 named Time to resolution gets the group
			// "sla-12345" and the label "SLA 12345 (Time to resolution)".
			String groupLabel = "SLA "	+ slaField.getIdAsLong() + " (" + slaField.getName() + ")";
			builder.addGroup(
				"sla-" + slaField.getIdAsLong(),
				groupLabel,
				values -> values
				.addSlaTime(slaField, "t0-sum", "t0-total", false)
				.addSlaTime(slaField, "t1-read", "t0-sum", true)
				.addSlaTime(slaField, "t2-parse", "t0-sum", true)
				.addSlaTime(slaField, "t3-index", "t0-sum", true)
				.addSlaCount(slaField, "chars")
				.addSlaCount(slaField, "vals-all")
				.addSlaCount(slaField, "vals-done", "vals-all", true)
				.addSlaCount(slaField, "vals-ongoing", "vals-all", true)
				.addSlaCount(slaField, "cycles-all")
				.addSlaCount(slaField, "cycles-done", "cycles-all", true)
				.addSlaCount(slaField, "cycles-ongoing", "cycles-all", true)
			);
		}

	} //addDebugItems


}
