package com.ralvelor.s32ds.cle.spt.model;

import java.util.List;

/**
 * 
 * SPT tool instruction definition
 *
 */
public interface ISptInstruction extends Comparable<ISptInstruction> {

	/**
	 * Returns instruction name
	 * 
	 * @return
	 */
	String getName();

	/**
	 * Adds instruction parameter
	 * 
	 * @param param
	 */
	void addParam(ISptInstructionParam param);

	/**
	 * Returns all possible instruction parameters
	 * 
	 * @return
	 */
	List<ISptInstructionParam> getParams();

	/**
	 * Returns group into which is instruction included
	 * 
	 * @return
	 */
	ISptInstructionGroup getGroup();

	/**
	 * Instruction signature
	 * 
	 * @return
	 */
	String getSignature();

	/**
	 * Returns instruction documentation
	 * 
	 * @param length The width of the documentation separator lines
	 * @return
	 */
	String getDocumentation(int length);

	/**
	 * Returns true if instruction is directive
	 * 
	 * @return
	 */
	boolean isDirective();
	
	/**
	 * Returns all mnemonics for the instruction. 
	 * If mnemonics are not defined at instruction level, than mnemonics from parent instruction group will returned.
	 * @return 
	 */
	List<String> getMnemonics();

}
