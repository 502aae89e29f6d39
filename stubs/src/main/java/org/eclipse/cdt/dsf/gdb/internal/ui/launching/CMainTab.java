/*
 * Stand-in for CDT's C/C++ main launch tab (CDT is the host program): a project field and a
 * program field, saved in the launch configuration.
 */
package org.eclipse.cdt.dsf.gdb.internal.ui.launching;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTab;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * There is no isValid override, so this tab accepts any project or program name; CDT's tab reports
 * a missing project or program.
 */
public class CMainTab extends AbstractLaunchConfigurationTab {
	public static final String ATTR_PROJECT_NAME = "org.eclipse.cdt.launch.PROJECT_ATTR";
	public static final String ATTR_PROGRAM_NAME = "org.eclipse.cdt.launch.PROGRAM_NAME";

	protected Text fProjText;
	protected Text fProgText;

	/**
	 * The flags are ignored; in CDT they select which optional controls the tab shows.
	 */
	public CMainTab(int flags) {
	}

	@Override
	public void createControl(Composite parent) {
		Composite comp = new Composite(parent, SWT.NONE);
		comp.setLayout(new GridLayout(1, false));
		setControl(comp);
		createExeFileGroup(comp, 1);
		createProjectGroup(comp, 1);
	}

	private Text createField(Composite parent, int colSpan, String label) {
		Composite group = new Composite(parent, SWT.NONE);
		group.setLayout(new GridLayout(2, false));
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = colSpan;
		group.setLayoutData(gd);
		new Label(group, SWT.NONE).setText(label);
		Text text = new Text(group, SWT.SINGLE | SWT.BORDER);
		text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		text.addModifyListener(e -> updateLaunchConfigurationDialog());
		return text;
	}

	protected void createExeFileGroup(Composite parent, int colSpan) {
		fProgText = createField(parent, colSpan, "C/C++ Application:");
	}

	protected void createProjectGroup(Composite parent, int colSpan) {
		fProjText = createField(parent, colSpan, "Project:");
	}

	/** Returns the chosen file, or an empty string when the dialog is cancelled. */
	protected String handleBrowseButtonSelected(String title) {
		FileDialog dialog = new FileDialog(getShell(), SWT.NONE);
		dialog.setText(title);
		String path = dialog.open();
		return path == null ? "" : path;
	}

	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy config) {
		config.setAttribute(ATTR_PROJECT_NAME, "");
		config.setAttribute(ATTR_PROGRAM_NAME, "");
	}

	@Override
	public void initializeFrom(ILaunchConfiguration config) {
		try {
			fProjText.setText(config.getAttribute(ATTR_PROJECT_NAME, ""));
			fProgText.setText(config.getAttribute(ATTR_PROGRAM_NAME, ""));
		} catch (CoreException e) {
			setErrorMessage(e.getMessage());
		}
	}

	@Override
	public void performApply(ILaunchConfigurationWorkingCopy config) {
		config.setAttribute(ATTR_PROJECT_NAME, fProjText.getText().trim());
		config.setAttribute(ATTR_PROGRAM_NAME, fProgText.getText().trim());
	}

	@Override
	public String getName() {
		return "Main";
	}
}
