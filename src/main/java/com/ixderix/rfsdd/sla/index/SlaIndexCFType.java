package com.ixderix.rfsdd.sla.index;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.customfields.impl.CalculatedCFType;
import com.atlassian.jira.issue.customfields.impl.FieldValidationException;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.fields.layout.field.FieldLayoutItem;
import com.atlassian.jira.web.bean.BulkEditBean;
import com.ixderix.rfsdd.bridge.BridgeDataProvider;

import java.util.Map;

import org.eclipse.jdt.annotation.Nullable;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Custom field for Service Desk SLA data - index type.
 */
public final class SlaIndexCFType extends CalculatedCFType<@Nullable Void, @Nullable Void> {

	/**
	 * The bridge data provider is the only state this type holds; it supplies the page parameters.
	 */
	private final BridgeDataProvider bridgeDataProvider;

	/**
	 * Instantiates the CF type instance.
	 *
	 * @param bridgeDataProvider provides data to pass to other code.
	 */
	@Autowired
	public SlaIndexCFType(final BridgeDataProvider bridgeDataProvider) {
		// Injected once; every page render reads from this same provider.
		this.bridgeDataProvider = bridgeDataProvider;
	}

	/*
	 * JavaDoc: Gets the string-ified representation of the custom field object: always null.
	 */
	@Override
	public @Nullable String getStringFromSingularObject(final @Nullable Void customFieldObject) {
		// The field stores no value, so there is never a string form.
		return null;
	}

	/*
	 * JavaDoc: Returns the custom field object from a string representation.
	 */
	@Override
	public @Nullable Void getSingularObjectFromString(final @Nullable String string)
			throws FieldValidationException {
		// Any input string, including null, maps to no value.
		return null;
	}

	/*
	 * JavaDoc: Retrieves the value of this field: null.
	 */
	@Override
	public @Nullable Void getValueFromIssue(final @Nullable CustomField customField, final @Nullable Issue issue) {
		// The field carries no value on any issue; only its searcher and indexers matter.
		return null;
	}

	/*
	 * JavaDoc: Bulk edit is not available for this field.
	 */
	public String availableForBulkEdit(final @Nullable BulkEditBean bulkEditBean) {
		// This is a message key, not display text; returning it turns off bulk edit for the field.
		return "bulk.edit.unavailable";
	}

	/*
	 * JavaDoc: Sets up the data to send to the page.
	 */
	public Map<String, Object> getVelocityParameters(final @Nullable Issue issue,
			final @Nullable CustomField customField, final @Nullable FieldLayoutItem fieldLayoutItem) {

		// Delegate to the instance injected at construction time.
		return bridgeDataProvider.getBridgeData();
	}

}
