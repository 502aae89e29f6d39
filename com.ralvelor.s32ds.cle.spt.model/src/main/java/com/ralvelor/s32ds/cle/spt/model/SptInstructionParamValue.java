/*
 * Pairs a raw value with its parameter and renders it for the editor, quoting it when asked and
 * appending a comma when the parameter requires one.
 */
package com.ralvelor.s32ds.cle.spt.model;

/**
 * {@link ISptInstructionParamValue} implementation
 */
public class SptInstructionParamValue implements ISptInstructionParamValue {

	private final String value;
	private final ISptInstructionParam param;
	private boolean isQuotationNeeded;

	public SptInstructionParamValue(String value, ISptInstructionParam param) {
		this.value = value;
		this.param = param;
		this.isQuotationNeeded = false;
	}

	public SptInstructionParamValue(String value, ISptInstructionParam param, boolean isQuotationNeeded) {
		this(value, param);
		this.isQuotationNeeded = isQuotationNeeded;
	}

	public ISptInstructionParam getParam() {
		return this.param;
	}

	public String getValue() {
		return this.value;
	}

	public String getResultValue() {
		// Quote first, then comma: a.inc with both flags becomes "a.inc",; the comma flag is read
		// from the parameter on each call.
		String resultValue = value;

		if (isQuotationNeeded) {
			resultValue = "\"" + resultValue + "\"";
		}

		if (param.isCommaNeeded()) {
			resultValue = resultValue + ",";
		}

		return resultValue;
	}

}
