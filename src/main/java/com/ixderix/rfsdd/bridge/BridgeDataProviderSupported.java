package com.ixderix.rfsdd.bridge;

import com.atlassian.jira.application.ApplicationAuthorizationService;
import com.atlassian.jira.jql.util.JqlDateSupport;
import com.atlassian.plugin.Plugin;
import com.atlassian.plugin.PluginAccessor;
import com.atlassian.plugin.PluginInformation;
import com.atlassian.plugin.PluginState;
import com.atlassian.plugin.spring.scanner.annotation.Profile;
import com.atlassian.plugin.spring.scanner.annotation.component.JiraComponent;
import com.atlassian.plugin.spring.scanner.annotation.imports.JiraImport;
import com.ixderix.rfsdd.creq.ServiceDeskRequestTypeAccessor;
import com.ixderix.rfsdd.debug.IndexDebugService;
import com.ixderix.rfsdd.helper.FieldsHelper;
import com.ixderix.rfsdd.helper.LicensingHelper;
import com.ixderix.rfsdd.orgs.ServiceDeskOrganizationAccessor;
import com.ixderix.rfsdd.sla.index.SlaIndexFieldManager;
import com.ixderix.rfsdd.sla.lucene.SlaDateType;
import com.ixderix.rfsdd.sla.lucene.SlaLuceneFieldsFactory;
import com.ixderix.rfsdd.sla.value.SlaDurationFormatterAccessor;
import com.ixderix.rfsdd.util.PluginConstants;
import com.ixderix.rfsdd.util.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

import org.eclipse.jdt.annotation.Nullable;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Supports {@link BridgeDataProvider} explicitly.
 */
@JiraComponent
@Profile("jira")
public final class BridgeDataProviderSupported implements BridgeDataProvider {

	//
	// S T A T I C   F I E L D S

	private static final Logger log = Utils.getLogger(BridgeDataProviderSupported.class);

	//
	// B R I D G E   D A T A   K E Y S

	// license related
	private static final String BK_LICENSE_ERROR_KEY = "license-error-key";
	private static final String BK_LICENSE_EXPIRY_DATE = "license-expiry-date";
	private static final String BK_LICENSE_ERROR_KEY_SUPPLIER = "license-error-key-supplier";

	// SD related
	private static final String BK_SERVICE_DESK_AVAILABLE = "service-desk-available";
	private static final String BK_SERVICE_DESK_LICENSED = "service-desk-licensed";
	private static final String BK_SERVICE_DESK_ENABLED = "service-desk-enabled";
	private static final String BK_SERVICE_DESK_VERSION = "service-desk-version";

	// index-field (e.g. SLA index related)
	private static final String BK_SLA_INDEX_FIELD = "sla-index-field";
	private static final String BK_SLA_LUCENE_FIELD_PARTS = "sla-lucene-field-parts";
	private static final String BK_SLA_FIELD_TYPE_MODULE_KEY = "sla-field-type-module-key";
	private static final String BKPFX_SLA_DATE_OPERAND_FUNC = "sla-date-operand-func:";
	private static final String BK_SLA_DURATION_FORMATTER_LONG = "sla-duration-formatter-long";
	private static final String BK_SLA_DURATION_FORMATTER_SHORT = "sla-duration-formatter-short";

	private static final String BK_REQUEST_PARTICIPANTS_SEARCHER_MODULE_KEY = "request-participants-searcher-module-key";

	private static final String BK_ORGANIZATION_SEARCHER_MODULE_KEY = "organization-searcher-module-key";
	private static final String BK_ORGANIZATION_NAME_FUNC = "organization-name-func";

	private static final String BK_REQUEST_TYPE_SEARCHER_MODULE_KEY = "request-type-searcher-module-key";
	private static final String BK_REQUEST_TYPE_NAME_FUNC = "request-type-name-func";
	private static final String BK_REQUEST_TYPE_INFO_FUNC = "request-type-info-func";

	private static final String BK_DEBUG_INDEX_TIMING_DATA = "debug-index-timing-data";

	//
	// P R I V A T E   F I E L D S

	private final LicensingHelper licensingHelper;
	private final PluginAccessor pluginAccessor;
	private final ApplicationAuthorizationService appAuthService;
	private final SlaIndexFieldManager indexFieldManager;
	private final FieldsHelper fieldsHelper;
	private final JqlDateSupport jqlDateSupport;
	private final SlaLuceneFieldsFactory<?> luceneFieldsFactory;
	private final SlaDurationFormatterAccessor slaDurationFormatterAccessor;
	private final ServiceDeskOrganizationAccessor serviceDeskOrganizationAccessor;
	private final ServiceDeskRequestTypeAccessor serviceDeskRequestTypeAccessor;
	private final IndexDebugService indexDebugService;

	//
	// C O N S T R U C T O R

	@Autowired
	public BridgeDataProviderSupported(
			@JiraImport PluginAccessor pluginAccessor,
			@JiraImport ApplicationAuthorizationService appAuthService,
			@JiraImport JqlDateSupport jqlDateSupport,
			LicensingHelper licensingHelper,
			SlaIndexFieldManager indexFieldManager,
			FieldsHelper fieldsHelper,
			SlaLuceneFieldsFactory<?> luceneFieldsFactory,
			SlaDurationFormatterAccessor slaDurationFormatterAccessor,
			ServiceDeskOrganizationAccessor serviceDeskOrganizationAccessor,
			ServiceDeskRequestTypeAccessor serviceDeskRequestTypeAccessor,
			IndexDebugService indexDebugService) {
		this.pluginAccessor = pluginAccessor;
		this.appAuthService = appAuthService;
		this.jqlDateSupport = jqlDateSupport;
		this.licensingHelper = licensingHelper;
		this.indexFieldManager = indexFieldManager;
		this.fieldsHelper = fieldsHelper;
		this.luceneFieldsFactory = luceneFieldsFactory;
		this.slaDurationFormatterAccessor = slaDurationFormatterAccessor;
		this.serviceDeskOrganizationAccessor = serviceDeskOrganizationAccessor;
		this.serviceDeskRequestTypeAccessor = serviceDeskRequestTypeAccessor;
		this.indexDebugService = indexDebugService;
	}

	@Override
	public Map<String, Object> getBridgeData() {
		// A fresh map per call, so each caller gets its own snapshot; keys whose values are absent
		// are left out rather than mapped to null.
		HashMap<String, Object> data = new HashMap<>();

		// grab license error key
		String licenseErrorKey = this.licensingHelper.getPluginLicenseErrorKey();
		// A null key means no license error; only then is the key bridged, and the same null check
		// gates all the data below.
		if (null != licenseErrorKey) {
			data.put(BK_LICENSE_ERROR_KEY, licenseErrorKey);
		}

		// obtain and bridge expiry date (can be null)
		Optional.ofNullable(this.licensingHelper.getPluginLicenseExpiryDate())
				.ifPresent(expiryDate -> data.put(BK_LICENSE_EXPIRY_DATE, expiryDate));

		// ## Service Desk availability
		Plugin serviceDesk = this.pluginAccessor.getPlugin(PluginConstants.SERVICE_DESK_PLUGIN_KEY);
		// False when the plugin is missing or in any state other than ENABLED.
		boolean serviceDeskEnabled = Optional.ofNullable(serviceDesk)
				.map(Plugin::getPluginState)
				.filter(ps -> ps == PluginState.ENABLED)
				.isPresent();
		// Licensing is checked separately from enablement, so Service Desk can be enabled but
		// unlicensed; the gate below depends only on enablement.
		boolean serviceDeskLicensed = this.appAuthService.hasNoLicensingAccessErrors(
				PluginConstants.SERVICE_DESK_APPLICATION_KEY);
		// Reported for information only; it does not decide what else is bridged.
		boolean serviceDeskAvailable = serviceDeskEnabled && serviceDeskLicensed;
		data.put(BK_SERVICE_DESK_ENABLED, serviceDeskEnabled);
		data.put(BK_SERVICE_DESK_LICENSED, serviceDeskLicensed);
		data.put(BK_SERVICE_DESK_AVAILABLE, serviceDeskAvailable);

		// ## the remaining data is only bridged if licensing is valid and Service Desk is enabled
		if (null == licenseErrorKey && serviceDeskEnabled) {

			// bridge method reference (function) that the RF Plugin can then use to
			// retrieve the current license error key whenever needed
			Supplier<@Nullable String> licenseErrorKeySupplier = this.licensingHelper::getPluginLicenseErrorKey;
			// A method reference, not a value, so the receiver can read the license state again
			// later without calling this provider.
			data.put(BK_LICENSE_ERROR_KEY_SUPPLIER, licenseErrorKeySupplier);

			// ## bridge Service Desk version

			// bridge Service Desk plugin version if it is available
			Optional<String> serviceDeskVersion = Optional.ofNullable(serviceDesk)
					.map(Plugin::getPluginInformation)
					.map(PluginInformation::getVersion);
			// The version key is omitted when the plugin or its information carries no version.
			serviceDeskVersion.ifPresent(version -> data.put(BK_SERVICE_DESK_VERSION, version));

			// ## SLA data

			// check whether the SLA field module is enabled; if an SLA index field is available we
			// bridge the field indexing information, which gives the RF Plugin what it needs to lookup
			// data in the index
			boolean slaFields = this.pluginAccessor.isPluginModuleEnabled(
					FieldsHelper.SLA_FIELD_TYPE_KEY);
			// The field parts and module key are bridged only when an SLA index field exists, so
			// they always appear together with that field.
			this.indexFieldManager.optIndexField().ifPresent(indexField -> {
				// bridge index field information
				data.put(BK_SLA_INDEX_FIELD, indexField);

				// bridge the lucene field parts of the SLA index field
				data.put(BK_SLA_LUCENE_FIELD_PARTS, this.luceneFieldsFactory.luceneFieldParts());

				// bridge custom field type module key if the SLA field module is enabled
				if (slaFields)
					data.put(BK_SLA_FIELD_TYPE_MODULE_KEY, FieldsHelper.SLA_FIELD_TYPE_KEY);
			});

			// if Atlassian's SLA Field Type is enabled, bridge associated date operand functions; the
			// RF Plugin is able to use these to enable various support against the SLA Field Type
			if (slaFields) {
				// One entry per SlaDateType, keyed by the prefix plus the type's key, for example
				// "sla-date-operand-func:" followed by the key; duplicate keys would overwrite
				// each other.
				for (SlaDateType sdt : SlaDateType.values()) {
					// bridge data using key so RF Plugin is able to uniquely identify the saved operand fn
					data.put(BKPFX_SLA_DATE_OPERAND_FUNC + sdt.getKey(),
							sdt.makeOperandFunction(this.fieldsHelper, this.jqlDateSupport));
				}
			}

			// check if we can get access to Atlassian's SLA duration formatters, used to format/display
			// a time/duration value; if access is possible, we can then bridge these to the RF Plugin
			// so it can use them as-needed
			if (slaFields) {
				// Both formatters are bridged together or neither is.
				this.slaDurationFormatterAccessor.getSlaDurationFormatters().ifPresent(formatters -> {
					data.put(BK_SLA_DURATION_FORMATTER_LONG, formatters.longFormatter);
					data.put(BK_SLA_DURATION_FORMATTER_SHORT, formatters.shortFormatter);
				});
			}

			// ## Service Desk - Request Participants

			// check if request participants searcher is available; this allows the RF Plugin to enable
			// support for this searcher
			if (this.pluginAccessor.isPluginModuleEnabled(
					"com.atlassian.servicedesk:sd-request-participants-searcher")) {
				// The value is the full module key, so the receiver can refer to the searcher
				// directly.
				data.put(BK_REQUEST_PARTICIPANTS_SEARCHER_MODULE_KEY,
						"com.atlassian.servicedesk:sd-request-participants-searcher");
			}

			// ## Service Desk - Organization

			// check if the organization searcher is available; if it is, we should get access to
			// the organization-name-func, which the RF Plugin can use for providing value lookups
			if (this.pluginAccessor.isPluginModuleEnabled(
					"com.atlassian.servicedesk:sd-customer-organizations-searcher")) {
				
				// The searcher key is bridged only when the name function is also available, so
				// the key never appears without its lookup function.
				this.serviceDeskOrganizationAccessor.getOrganizationNameFunc().ifPresent(nameFunc -> {
					// bridge the organization name function for use in value lookups
					data.put(BK_ORGANIZATION_SEARCHER_MODULE_KEY, "com.atlassian.servicedesk:sd-customer-organizations-searcher");
					data.put(BK_ORGANIZATION_NAME_FUNC, nameFunc);
				});
			}

			// ## Service Desk - Request Type

			// check the status of the request type searcher module; if enabled and a request type
			// name/info func is bridged, the RF Plugin can enable the use of the searcher
			if (this.pluginAccessor.isPluginModuleEnabled(
					"com.atlassian.servicedesk:vp-origin-searcher")) {

				// bridge name/info function and searcher module key
				this.serviceDeskRequestTypeAccessor.getRequestTypeNameFunc().ifPresent(nameFunc -> {
					// The searcher key is added here when the name function exists; the info
					// function below may add it too.
					data.put(BK_REQUEST_TYPE_SEARCHER_MODULE_KEY, "com.atlassian.servicedesk:vp-origin-searcher");
					data.put(BK_REQUEST_TYPE_NAME_FUNC, nameFunc);
				});

				// only add searcher module key if it hasn't already been added
				this.serviceDeskRequestTypeAccessor.getRequestTypeInfoFunc().ifPresent(infoFunc -> {
					// putIfAbsent keeps the key from the name function step; the key appears if
					// either function is available.
					data.putIfAbsent(BK_REQUEST_TYPE_SEARCHER_MODULE_KEY, "com.atlassian.servicedesk:vp-origin-searcher");
					data.put(BK_REQUEST_TYPE_INFO_FUNC, infoFunc);
				});
			}

			// bridge any debug/timing data we have accumulated
			this.indexDebugService.optBridgeDebugData()
					.ifPresent(debugData -> data.put(BK_DEBUG_INDEX_TIMING_DATA, debugData));
		}
		// Logs every value, including bridged functions, at debug level.
		log.debug("Returning bridge data: {}", data);
		return data;
	}

}
