package com.ixderix.rfsdd.sla.index;

import com.atlassian.event.api.EventListener;
import com.atlassian.event.api.EventPublisher;
import com.atlassian.jira.config.managedconfiguration.ConfigurationItemAccessLevel;
import com.atlassian.jira.config.managedconfiguration.ManagedConfigurationItem;
import com.atlassian.jira.config.managedconfiguration.ManagedConfigurationItemService;
import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.context.GlobalIssueContext;
import com.atlassian.jira.issue.context.JiraContextNode;
import com.atlassian.jira.issue.customfields.CustomFieldSearcher;
import com.atlassian.jira.issue.customfields.CustomFieldType;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.fields.config.manager.FieldConfigSchemeManager;
import com.atlassian.jira.issue.search.searchers.IssueSearcher;
import com.atlassian.jira.issue.search.searchers.information.SearcherInformation;
import com.atlassian.jira.util.I18nHelper;
import com.atlassian.plugin.ModuleDescriptor;
import com.atlassian.plugin.spring.scanner.annotation.Profile;
import com.atlassian.plugin.spring.scanner.annotation.component.JiraComponent;
import com.atlassian.plugin.spring.scanner.annotation.imports.JiraImport;
import com.ixderix.rfsdd.debug.IndexDebugService;
import com.ixderix.rfsdd.events.DynamicModulesLoadedEvent;
import com.ixderix.rfsdd.util.PluginConstants;
import com.ixderix.rfsdd.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.lang3.ObjectUtils;
import org.eclipse.jdt.annotation.DefaultLocation;
import org.eclipse.jdt.annotation.NonNullByDefault;
import org.eclipse.jdt.annotation.Nullable;
import org.slf4j.Logger;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Manages the custom field used for the SLA data index, we're having everything backed by one unique field.
 *
 */
@Profile({ "jira" })
@JiraComponent
public final class SlaIndexFieldManager implements InitializingBean, DisposableBean {

	// One logger for field setup, including the startup timing line.
	private static final Logger log = Utils.getLogger(SlaIndexFieldManager.class);

	// The name the field is created with and renamed back to whenever it differs.
	private static final String CF_DEFAULT_NAME = "rfSlaIndex";
	// Used both as the managed-configuration description key and to translate the visible field
	// description.
	private static final String CF_MANAGED_DESC_KEY = "com.ixderix.rfsdd.sla-index-cf-type.managed.desc";

	private final I18nHelper i18n;
	private final EventPublisher eventPublisher;
	private final CustomFieldManager customFieldManager;
	private final ManagedConfigurationItemService managedConfigurationItemService;
	private final IndexDebugService indexDebugService;

	// Null until the startup event has set up the field; an atomic reference makes the result
	// visible to other threads.
	private final AtomicReference<@Nullable CustomField> customFieldRef = new AtomicReference<>(null);

	/**
	 * Instantiates the custom field manager.
	 *
	 * @param i18n the i18n helper.
	 * @param eventPublisher the event publisher.
	 * @param customFieldManager the custom field manager.
	 * @param managedConfigurationItemService the managed configuration item service.
	 * @param indexDebugService the index debug service.
	 */
	@Autowired
	public SlaIndexFieldManager(
			@JiraImport final I18nHelper i18n,
			@JiraImport final EventPublisher eventPublisher,
			@JiraImport final CustomFieldManager customFieldManager,
			@JiraImport final ManagedConfigurationItemService managedConfigurationItemService,
			final IndexDebugService indexDebugService) {
		this.i18n = i18n;
		this.eventPublisher = eventPublisher;
		this.customFieldManager = customFieldManager;
		this.managedConfigurationItemService = managedConfigurationItemService;
		this.indexDebugService = indexDebugService;
	}

	/*
	 * JavaDoc: Registers to events.
	 */
	@Override
	public void afterPropertiesSet() {
		log.debug("afterPropertiesSet");
		// Registration must happen, or onDynamicModulesEnabled never runs and the field is never
		// loaded.
		this.eventPublisher.register(this);
	}

	/*
	 * JavaDoc: Unregisters from events.
	 */
	@Override
	public void destroy() {
		log.debug("destroy");
		this.eventPublisher.unregister(this);
	}

	/**
	 * Responds to the event sent when dynamic modules are loaded (i.e. right before Jira is ready so we can create
	 * the custom field if it wasn't created yet.
	 *
	 * @param event the event.
	 */
	@EventListener
	public void onDynamicModulesEnabled(final DynamicModulesLoadedEvent event) {
		log.debug("Dynamic modules have been loaded: {}", event);
		// Only used for the timing line logged at the end.
		final long start = System.currentTimeMillis();

		// Refreshes the custom field cache before looking up the field.
		this.customFieldManager.refresh();

		// Now load (or create) the index custom field.
		try {
			// The reference is set only after the field exists, is locked and is renamed, so
			// hasIndexField never reports a field still being set up.
			final CustomField customField = this.ensureManagedCustomFieldExists();
			this.customFieldRef.set(customField);

			// Associate the first occurrence of the indexer to manage it.
			Optional.ofNullable(customField.getCustomFieldSearcher())
					.map(IssueSearcher::getSearchInformation)
					.map(SearcherInformation::getRelatedIndexers)
					.flatMap(fieldIndexers -> fieldIndexers.stream().filter(SlaIndexer.class::isInstance).findAny())
					.map(SlaIndexer.class::cast)
					.ifPresent(this.indexDebugService::registerSource);

		} catch (final Exception e) {
			// Any failure is logged and swallowed so Jira keeps starting; the reference then stays
			// null.
			log.error("Error during index field initialization", e);
		}
		log.info("SLA-index custom field checked in {} ms", System.currentTimeMillis() - start);
	}

	/**
	 * Determines if the custom field was set up already or not since the call is not blocking.
	 *
	 * @return <code>true</code> if the custom field was loaded, <code>false</code> otherwise.
	 */
	public boolean hasIndexField() {
		// The field is set from an event, not during construction, so callers must check here
		// before use.
		return null != this.customFieldRef.get();
	}

	/**
	 * Retrieves the index custom field or throws an exception.
	 *
	 * @return the custom field.
	 * @throws IllegalStateException if the custom field had not been loaded yet.
	 */
	public CustomField getIndexField() throws IllegalStateException {
		// Throws IllegalStateException with no message until the startup event has set the field.
		return this.optIndexField().orElseThrow(IllegalStateException::new);
	}

	/**
	 * Retrieves the index custom field.
	 *
	 * @return the custom field or none if not loaded yet.
	 */
	@NonNullByDefault(DefaultLocation.RETURN_TYPE)
	public Optional<CustomField> optIndexField() {
		return Optional.ofNullable(this.customFieldRef.get());
	}

	/*
	 * JavaDoc: Makes sure that the managed CF exists.
	 */
	private CustomField ensureManagedCustomFieldExists() throws Exception {
		// The order matters: find or create the field, then lock its managed configuration, then
		// correct its name, description and searcher.
		return Optional.of(this.ensureCustomFieldExists())
				.map(this::updateManagedConfiguration)
				.map(this::updateCustomFieldDetails)
				.get(); // Cannot throw as do not allow null custom fields.
	}

	/*
	 * JavaDoc: Finds or creates the custom field for this CF type, must work.
	 */
	private CustomField ensureCustomFieldExists() throws Exception {
		final SlaIndexCFType customFieldType = this.findCustomFieldType();
		// The first field of this type is reused; a new one is created only when none exists.
		return Utils.nn(this.findExistingCustomField(customFieldType).orElseGet(() -> this.createCustomField(customFieldType)));
	}

	/*
	 * JavaDoc: Finds the custom field for this CF type.
	 */
	@NonNullByDefault({ DefaultLocation.PARAMETER, DefaultLocation.RETURN_TYPE })
	private Optional<CustomField> findExistingCustomField(final SlaIndexCFType customFieldType) {
		// Fields are matched by their type instance, not by name, so a renamed field is still
		// found.
		return this.customFieldManager.getCustomFieldObjects().stream()
				.filter(cf -> customFieldType.equals(cf.getCustomFieldType()))
				.peek(cf -> log.info("Found SLA-index field: {} ({})", cf.getName(), cf.getId()))
				.findFirst(); // Expected to be unique.
	}

	/*
	 * JavaDoc: Finds the CF type that is to be used for the managed CF.
	 */
	private SlaIndexCFType findCustomFieldType() throws Exception {
		final CustomFieldType<?, ?> customFieldType = this.customFieldManager
				.getCustomFieldType(PluginConstants.SLA_INDEX_CFTYPE_COMPLETE_KEY);
		// A null type means the plugin's field type module is not registered, so startup cannot go
		// on.
		if (null == customFieldType) {
			throw new Exception("Cannot find index CF type: " + PluginConstants.SLA_INDEX_CFTYPE_COMPLETE_KEY);
		}
		// A type under this key that is some other class is treated as an error.
		if (customFieldType instanceof SlaIndexCFType) {
			return (SlaIndexCFType)customFieldType;
		} else {
			throw new Exception("Search for CF type " + PluginConstants.SLA_INDEX_CFTYPE_COMPLETE_KEY
					+ " returned " + customFieldType + " of type " + customFieldType.getClass());
		}
	}

	/*
	 * JavaDoc: Creates the managed custom field
	 */
	private CustomField createCustomField(final SlaIndexCFType customFieldType) throws RuntimeException {
		log.info("Trying to create managed SLA-index custom field");
		try {
			// The field is created in the global context for all issue types.
			final List<JiraContextNode> globalContext = new ArrayList<>();
			globalContext.add(Utils.nn(GlobalIssueContext.getInstance()));

			// Create the new custom field in the global context with the SLA-index searcher.
			final String description = this.i18n.getText(CF_MANAGED_DESC_KEY);
			// The searcher is looked up by its full module key and passed on as returned.
			final CustomFieldSearcher customFieldSearcher = this.customFieldManager
					.getCustomFieldSearcher(SlaIndexSearcher.SEARCHER_COMPLETE_KEY);
			final CustomField result = this.customFieldManager.createCustomField(CF_DEFAULT_NAME, description,
					customFieldType, customFieldSearcher, globalContext, FieldConfigSchemeManager.ALL_ISSUE_TYPES);
			assert null != result; // Should throw otherwise.
			log.debug("Created field: {} ({})", result, result.getId());
			return result;
		} catch (final Exception e) {
			// Wrapped unchecked so it can cross the orElseGet supplier; onDynamicModulesEnabled
			// catches it.
			throw new RuntimeException("Could not create index custom field", e);
		}
	}

	/*
	 * JavaDoc: Updates the custom field managed configuration.
	 */
	private CustomField updateManagedConfiguration(final CustomField customField) {

		// Get the alleged managed config status of that custom field.
		final ManagedConfigurationItem currentConfiguration = this.managedConfigurationItemService
				.getManagedCustomField(customField);
		log.debug("Managed configuration item: {}", currentConfiguration);

		// Determine what it should be.
		final ManagedConfigurationItem updatedConfiguration = currentConfiguration.newBuilder()
				.setManaged(true)
				.setDescriptionI18nKey(CF_MANAGED_DESC_KEY)
				.setConfigurationItemAccessLevel(ConfigurationItemAccessLevel.LOCKED)
				.build();
		assert null != updatedConfiguration;

		// Update it if needed - this locks the CF configuration.
		if (ObjectUtils.notEqual(currentConfiguration, updatedConfiguration)) {
			log.info("SLA-index custom field mananged configuration is not up to date, updating it to {}.",
					updatedConfiguration);
			this.managedConfigurationItemService.updateManagedConfigurationItem(updatedConfiguration);
		} else {
			log.debug("Configuration item is up to date, no need to fix it.");
		}
		return customField;
	}

	/*
	 * JavaDoc: Updates the custom field details.
	 */
	private CustomField updateCustomFieldDetails(final CustomField customField) {

		// Get what the searcher should be and what it is.
		final String currentSearcher = Optional.of(customField)
				.map(CustomField::getCustomFieldSearcher)
				.map(CustomFieldSearcher::getDescriptor)
				.map(ModuleDescriptor::getCompleteKey)
				.orElse(null);
		final String currentName = customField.getName();
		final String currentDescription = customField.getDescription();
		// The description is compared in the current translation, so a locale change also triggers
		// an update.
		final String requiredDescription = this.i18n.getText(CF_MANAGED_DESC_KEY);

		// Update the name, description and searcher if needed.
		if (ObjectUtils.notEqual(currentName, CF_DEFAULT_NAME)
				|| ObjectUtils.notEqual(currentDescription, requiredDescription)
				|| ObjectUtils.notEqual(currentSearcher, SlaIndexSearcher.SEARCHER_COMPLETE_KEY)) {
			log.info("SLA-index custom field {} ({}) configuration is obsolete, updating it.", customField, customField
					.getId());
			final CustomFieldSearcher requiredSearcher = this.customFieldManager
					.getCustomFieldSearcher(SlaIndexSearcher.SEARCHER_COMPLETE_KEY);
			// Fails the whole setup if the searcher module is missing, instead of saving a field
			// with no searcher.
			if (null == requiredSearcher) {
				throw new RuntimeException("Cannot find searcher for key " + SlaIndexSearcher.SEARCHER_COMPLETE_KEY);
			}
			// Name, description and searcher are always written together, even if only one of them
			// differs.
			this.customFieldManager.updateCustomField(customField.getIdAsLong(), CF_DEFAULT_NAME,
					requiredDescription, requiredSearcher);
		}
		return customField;
	}

}
