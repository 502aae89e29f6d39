package com.ralvelor.s32ds.cle.spt.model;

import java.util.Set;

/**
 * 
 * SPT instructions holder definition
 *
 */
public interface ISptInstructionsHolder {

	/**
	 * Add instruction option into holder
	 * 
	 * @param option
	 */
	void addOption(ISptInstructionOption option);
	
	/**
	 * Get an option by name
	 * 
	 * @param option
	 */
	ISptInstructionOption getOption(String option);

	/**
	 * Add instruction into holder
	 * 
	 * @param instruction
	 */
	void addInstruction(ISptInstruction instruction);

	/**
	 * Returns version to which belong contained instruction
	 * Returns null or empty string if all contained instructions are generic
	 * 
	 * @return
	 */
	String getVersion();

	/**
	 * Returns true if holder matches provided version
	 * 
	 * @param version
	 * @return
	 */
	boolean matchVersion(String version);

	/**
	 * Get all instructions contained by holder
	 * 
	 * @return
	 */
	Set<ISptInstruction> getInstructions();

	/**
	 * Get holder name
	 * 
	 * @return
	 */
	String getName();

	/**
	 * Returns true if holder contains any instructions
	 * @return
	 */
	boolean hasInstructions();
	
	/**
	 * Returns holder type
	 * 
	 * @return
	 */
	Type getType();

	/**
	 * Add general registers defined at holder level
	 * @param register
	 */
	void addRegister(ISptRegister register);

	/**
	 * Return register instance by name
	 * 
	 * @param name
	 * @return
	 */
	ISptRegister getRegister(String name);

	/**
	 * Holder type
	 *
	 */
	enum Type {

		/**
		 * Directives type
		 */
		DIRECTIVES("Directives"),
		/**
		 * Instructions type
		 */
		INSTRUCTIONS("Instructions");
		/**
		 * Display text of the holder type. SptInstructionsHolder builds holder names from it, so
		 * it also decides how holders sort.
		 */
		String typeName;

		Type(String typeName) {
			this.typeName = typeName;
		}

		/**
		 * A holder's name is this text alone, or this text followed by its version in parentheses
		 * when a version is given.
		 */
		String getTypeName() {
			return typeName;
		}

	}

}
