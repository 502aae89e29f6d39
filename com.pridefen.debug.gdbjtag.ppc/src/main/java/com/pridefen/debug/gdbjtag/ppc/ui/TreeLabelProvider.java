/*
 * Shows each device tree node in the viewer by its stored label.
 */
package com.pridefen.debug.gdbjtag.ppc.ui;

import org.eclipse.jface.viewers.LabelProvider;

public class TreeLabelProvider extends LabelProvider
{
	public String getText(Object element)
	{
		return ((DeviceTree.Node)element).label;
	}

}
