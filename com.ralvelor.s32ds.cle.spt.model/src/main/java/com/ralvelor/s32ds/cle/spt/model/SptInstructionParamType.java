package com.ralvelor.s32ds.cle.spt.model;

/**
 * 
 * The SPT instruction param types and masks
 *
 */ 
public enum SptInstructionParamType {
	
	/**
	 * The first argument is the keyword text, empty for constants. The second is the mask, used as
	 * the parameter's default value.
	 */
	ORAM("oram", "OR_0_0_0"),
	TRAM("tram", "TR_0_0"),
	WR("wr", "WR_0"),
	CONSTANT("", "0"),
	/**
	 * The .section directive defines the beginning of the section. 
	 */
	SECTION(".section", "SECTION_NAME"), 
	/**
	 * The .global directive must be used to make a symbol defined in
	 * assembly file accessible by other assembly files or for a symbol defined in another module to be accessible by the current assembly file.
	 */
	GLOBAL(".global", "SYMBOL"),
	/**
	 * The .extern directive declares that the symbol is defined in another assembly file.
	 */
	EXTERN(".extern", "SYMBOL"),
	/**
	 * The .label directive defines symbol as a label in the current section.
	 */
	LABEL(".label", "LABEL"), 
	/**
	 * The .include directive tells the assembler to include the contents of some file into the assembly process at that point.
	 */
	INCLUDE(".include", "FILE NAME");
	
	private String type;
	private String mask;
	
	/**
	 * SptDirective passes the keyword text as the directive name and the constant name as the
	 * parameter type.
	 */
	private SptInstructionParamType(String type, String mask) {
		this.type = type;
		this.mask = mask;
	}
	
	public String getType() {
		return type;
	}
	
	public String getMask() {
		return mask;
	}

}
