package com.ralvelor.s32ds.cle.spt.model;

/**
 * 
 * SPT directive implementation
 */
public class SptDirective extends SptInstruction {

	public SptDirective(SptInstructionParamType directive) {
		super(directive.getType());
		this.isDirective = true;
		// The include directive gets no parameter here. Its parameters are built in init from the
		// .inc files found.
		if (SptInstructionParamType.INCLUDE != directive) {
			addParam(new SptInstructionParam(directive.getMask(), directive.name(), false));
		}
	}

	/**
	 * Directive initialization which is called when definition is complete
	 * 
	 * @param sptDefinition
	 */
	public void init(SptDefinition sptDefinition) {
	}
}
