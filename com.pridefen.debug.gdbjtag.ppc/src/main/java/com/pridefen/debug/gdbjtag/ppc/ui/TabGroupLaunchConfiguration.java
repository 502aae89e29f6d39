/*
 * Gives the launch configuration dialog five tabs in display order: this package's main, debugger
 * and startup tabs, then the standard source lookup and common tabs; the mode is not consulted.
 */
package com.pridefen.debug.gdbjtag.ppc.ui;

import org.eclipse.debug.ui.AbstractLaunchConfigurationTabGroup;
import org.eclipse.debug.ui.CommonTab;
import org.eclipse.debug.ui.ILaunchConfigurationDialog;
import org.eclipse.debug.ui.ILaunchConfigurationTab;
import org.eclipse.debug.ui.sourcelookup.SourceLookupTab;

public class TabGroupLaunchConfiguration extends AbstractLaunchConfigurationTabGroup
{
	@Override
	public void createTabs(ILaunchConfigurationDialog dialog, String mode)
	{
		ILaunchConfigurationTab tabs[] = {
				new TabMain(),
				new TabDebugger(),
				new TabStartup(),
				new SourceLookupTab(),
				new CommonTab()
		};
		setTabs(tabs);
	}
}
