/*
 * Base for SLA JQL functions bound to one SLA date type, which supplies the function name passed
 * to SlaJqlFunction and stays readable through getSlaDateType.
 */
package com.ixderix.rfsdd.sla.jql;

import com.ixderix.rfsdd.helper.FieldsHelper;
import com.ixderix.rfsdd.sla.index.SlaIndexFieldManager;
import com.ixderix.rfsdd.sla.lucene.SlaDateType;

public abstract class SlaDateJqlFunc extends SlaJqlFunction {
	private final SlaDateType slaDateType;

	public SlaDateJqlFunc(SlaDateType slaDateType,
			SlaFunctionsManager slaFuncManager,
			SlaIndexFieldManager indexFieldManager,
			FieldsHelper fieldsHelper) {
		super(slaDateType.getJqlFunctionName(), slaFuncManager, indexFieldManager,
				fieldsHelper);
		this.slaDateType = slaDateType;
	}

	public final SlaDateType getSlaDateType() {
		return slaDateType;
	}

}
