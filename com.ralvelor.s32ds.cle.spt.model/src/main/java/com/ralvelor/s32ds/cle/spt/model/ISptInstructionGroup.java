package com.ralvelor.s32ds.cle.spt.model;

import java.util.Set;

/**
 * SPT instruction group definition
 *
 */
public interface ISptInstructionGroup extends ISptInstruction {

	/**
	 * Add instruction to group
	 * 
	 * @param instruction
	 */
	void addInstruction(ISptInstruction instruction);

	/**
	 * Returns all instructions contained within group
	 * 
	 * @return
	 */
	Set<ISptInstruction> getInstructions();

	/**
	 * Add instruction group into parent instruction group
	 * 
	 * @param instructionsGroup
	 */
	void addInstructionsGroup(ISptInstructionGroup instructionsGroup);

	/**
	 * Returns all groups which are contained within the group
	 * 
	 * @return
	 */
	Set<ISptInstructionGroup> getInstructionsGroup();

	/**
	 * Returns true if instructions group contains any instructions
	 * 
	 * @return
	 */
	boolean hasInstructions();

	/**
	 * Returns true if instructions group contains any other instructions group
	 * 
	 * @return
	 */
	boolean hasInstructionsGroups();

	/**
	 * In case the instructions group is used within the other instructions group than returns parent group
	 * 
	 * @return
	 */
	ISptInstructionGroup getHolderGroup();

}
