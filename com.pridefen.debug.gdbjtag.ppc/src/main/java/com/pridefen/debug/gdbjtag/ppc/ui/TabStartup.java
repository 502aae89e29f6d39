/*
 * Builds the widgets of the Startup tab and moves their values to and from launch attributes, most
 * of them under the CDT JTAG key prefix. The host calls createControl first, then initializeFrom
 * to fill the widgets from a configuration and performApply to write them back. setDefaults fills
 * a new configuration without touching any widget. Both load kinds go through the same LoadGroup
 * code, and every widget change calls updateLaunchConfigurationDialog so the dialog refreshes.
 */
package com.pridefen.debug.gdbjtag.ppc.ui;

import com.pridefen.debug.gdbjtag.ppc.ConfigurationAttributes;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTab;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Startup tab: what is loaded into the target and how it starts running. It writes the launch
 * attributes that FinalLaunchSequence and RestartProcessSequence read.
 */
public class TabStartup extends AbstractLaunchConfigurationTab
{
	/**
	 * Prefix of the CDT JTAG attribute keys; for example kind Symbols in LoadGroup gives the key
	 * org.eclipse.cdt.debug.gdbjtag.core.loadSymbols.
	 */
	private static final String JTAG = "org.eclipse.cdt.debug.gdbjtag.core.";

	/**
	 * These widgets exist only after createControl, and initializeFrom and performApply
	 * dereference them, so that call must come first.
	 */
	private LoadGroup symbolsGroup;
	private LoadGroup imageGroup;
	private Button setPcButton;
	private Text pcText;
	private Button stopAtButton;
	private Text stopAtText;
	private Button continueButton;
	private Button attachButton;
	private Text runCommandsText;

	/**
	 * A "load" check box, the project binary or a file, and an offset, stored under the keys
	 * load<kind>, useProjBinaryFor<kind>, <file key> and <offset key>.
	 */
	class LoadGroup
	{
		/**
		 * Built once from the prefix; for kind Image with imageFileName and imageOffset they
		 * become the prefix followed by loadImage, useProjBinaryForImage, imageFileName and
		 * imageOffset.
		 */
		final String loadKey, projectBinaryKey, fileKey, offsetKey;
		Button loadButton, projectBinaryButton, fileButton, browseButton;
		Text fileText, offsetText;

		/**
		 * Lays out a three-column group: the load box and the project radio each take a full row,
		 * the file radio, its text and Browse share a row, and the offset label is followed by a
		 * text spanning two columns.
		 */
		LoadGroup(Composite parent, String title, String loadLabel, String kind, String fileKey, String offsetKey)
		{
			this.loadKey = JTAG + "load" + kind;
			this.projectBinaryKey = JTAG + "useProjBinaryFor" + kind;
			this.fileKey = JTAG + fileKey;
			this.offsetKey = JTAG + offsetKey;

			Group group = new Group(parent, SWT.NONE);
			group.setText(title);
			group.setLayout(new GridLayout(3, false));
			group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

			loadButton = createCheckButton(group, loadLabel);
			span(loadButton, 3);
			projectBinaryButton = createRadioButton(group, Messages.getString("StartupTab.UseProjectBinary"));
			span(projectBinaryButton, 3);
			fileButton = createRadioButton(group, Messages.getString("StartupTab.UseFile"));
			fileText = new Text(group, SWT.SINGLE | SWT.BORDER);
			fileText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			browseButton = createPushButton(group, Messages.getString("DebuggerTab.ClientBrowseButton"), null);
			new Label(group, SWT.NONE).setText(Messages.getString("StartupTab.Offset"));
			offsetText = new Text(group, SWT.SINGLE | SWT.BORDER);
			span(offsetText, 2);

			// Enablement is recomputed before the dialog refreshes, because the load box and the
			// radios decide which fields can be edited.
			SelectionAdapter changed = new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e)
				{
					updateEnablement();
					updateLaunchConfigurationDialog();
				}
			};
			loadButton.addSelectionListener(changed);
			projectBinaryButton.addSelectionListener(changed);
			fileButton.addSelectionListener(changed);
			// Typing only refreshes the dialog and never changes enablement.
			fileText.addModifyListener(e -> updateLaunchConfigurationDialog());
			offsetText.addModifyListener(e -> updateLaunchConfigurationDialog());
			browseButton.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e)
				{
					// open returns null on cancel, which leaves the text as it was; a chosen path
					// fires the modify listener like typing does.
					String path = new FileDialog(getShell(), SWT.NONE).open();
					if (path != null) {
						fileText.setText(path);
					}
				}
			});
		}

		/**
		 * The file text and Browse are enabled only when loading is on and the file radio is
		 * chosen; with loading on and the project radio chosen, the radios and the offset are
		 * enabled but the file fields are not.
		 */
		void updateEnablement()
		{
			boolean load = loadButton.getSelection();
			projectBinaryButton.setEnabled(load);
			fileButton.setEnabled(load);
			fileText.setEnabled(load && fileButton.getSelection());
			browseButton.setEnabled(load && fileButton.getSelection());
			offsetText.setEnabled(load);
		}

		void initializeFrom(ILaunchConfiguration config) throws CoreException
		{
			// A missing load or project-binary attribute reads as true, the same values
			// setDefaults writes.
			loadButton.setSelection(config.getAttribute(loadKey, true));
			boolean projectBinary = config.getAttribute(projectBinaryKey, true);
			projectBinaryButton.setSelection(projectBinary);
			// Both radios are set explicitly, because selecting one SWT radio from code does not
			// clear its sibling.
			fileButton.setSelection(!projectBinary);
			fileText.setText(config.getAttribute(fileKey, ""));
			offsetText.setText(config.getAttribute(offsetKey, ""));
			// Runs after the selections are restored, since it reads them.
			updateEnablement();
		}

		void performApply(ILaunchConfigurationWorkingCopy config)
		{
			// File and offset are trimmed, so a blank entry is stored as an empty string.
			config.setAttribute(loadKey, loadButton.getSelection());
			config.setAttribute(projectBinaryKey, projectBinaryButton.getSelection());
			config.setAttribute(fileKey, fileText.getText().trim());
			config.setAttribute(offsetKey, offsetText.getText().trim());
		}
	}

	/**
	 * Returns the GridData as Object so a caller can cast it back and adjust it, as createControl
	 * does for the height.
	 */
	private static Object span(org.eclipse.swt.widgets.Control control, int columns)
	{
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = columns;
		control.setLayoutData(gd);
		return gd;
	}

	@Override
	public void createControl(Composite parent)
	{
		// The top composite is handed to setControl so the dialog can show this tab.
		Composite comp = new Composite(parent, SWT.NONE);
		comp.setLayout(new GridLayout());
		setControl(comp);

		// The kind and key names here must match the keys setDefaults writes, or the defaults and
		// the widgets would use different attributes.
		symbolsGroup = new LoadGroup(comp, Messages.getString("StartupTab.SymbolsGroup"),
				Messages.getString("StartupTab.LoadSymbols"), "Symbols", "symbolsFileName", "symbolsOffset");
		imageGroup = new LoadGroup(comp, Messages.getString("StartupTab.ImageGroup"),
				Messages.getString("StartupTab.LoadImage"), "Image", "imageFileName", "imageOffset");

		Group group = new Group(comp, SWT.NONE);
		group.setText(Messages.getString("StartupTab.RuntimeGroup"));
		// Two columns: a check box and its text share a row, while the lone check boxes, the label
		// and the commands field span both.
		group.setLayout(new GridLayout(2, false));
		group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		setPcButton = createCheckButton(group, Messages.getString("StartupTab.SetPC"));
		pcText = new Text(group, SWT.SINGLE | SWT.BORDER);
		pcText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		stopAtButton = createCheckButton(group, Messages.getString("StartupTab.StopAt"));
		stopAtText = new Text(group, SWT.SINGLE | SWT.BORDER);
		stopAtText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		continueButton = createCheckButton(group, Messages.getString("StartupTab.Continue"));
		span(continueButton, 2);
		attachButton = createCheckButton(group, Messages.getString("StartupTab.AttachToRunning"));
		span(attachButton, 2);
		Label label = new Label(group, SWT.NONE);
		label.setText(Messages.getString("StartupTab.RunCommands"));
		span(label, 2);
		runCommandsText = new Text(group, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL);
		// The multi-line field gets a fixed height of 60 pixels instead of a single line.
		GridData gd = (GridData) span(runCommandsText, 2);
		gd.heightHint = 60;

		// Only the PC and stop-at texts depend on a check box; the continue and attach boxes
		// change nothing but the dialog state.
		SelectionAdapter changed = new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				pcText.setEnabled(setPcButton.getSelection());
				stopAtText.setEnabled(stopAtButton.getSelection());
				updateLaunchConfigurationDialog();
			}
		};
		for (Button button : new Button[] { setPcButton, stopAtButton, continueButton, attachButton }) {
			button.addSelectionListener(changed);
		}
		for (Text text : new Text[] { pcText, stopAtText, runCommandsText }) {
			text.addModifyListener(e -> updateLaunchConfigurationDialog());
		}
	}

	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy config)
	{
		// Loading from the project binary is on for both symbols and image, matching what
		// LoadGroup.initializeFrom assumes for missing attributes.
		for (String key : new String[] { "loadSymbols", "useProjBinaryForSymbols", "loadImage", "useProjBinaryForImage" }) {
			config.setAttribute(JTAG + key, true);
		}
		for (String key : new String[] { "symbolsFileName", "symbolsOffset", "imageFileName", "imageOffset" }) {
			config.setAttribute(JTAG + key, "");
		}
		// pcRegister is not written here; initializeFrom reads a missing value as an empty field.
		config.setAttribute(JTAG + "setPcRegister", false);
		config.setAttribute(JTAG + "setStopAt", ConfigurationAttributes.DO_STOP_AT_DEFAULT);
		config.setAttribute(JTAG + "stopAt", ConfigurationAttributes.STOP_AT_NAME_DEFAULT);
		config.setAttribute(ConfigurationAttributes.DO_CONTINUE, ConfigurationAttributes.DO_CONTINUE_DEFAULT);
		config.setAttribute(ConfigurationAttributes.ATTACH_TO_RUNNING, ConfigurationAttributes.ATTACH_TO_RUNNING_DEFAULT);
		config.setAttribute(ConfigurationAttributes.OTHER_RUN_COMMANDS, ConfigurationAttributes.OTHER_RUN_COMMANDS_DEFAULT);
	}

	@Override
	public void initializeFrom(ILaunchConfiguration config)
	{
		// A CoreException from any attribute read stops filling the widgets after it and shows its
		// message on the tab.
		try {
			symbolsGroup.initializeFrom(config);
			imageGroup.initializeFrom(config);
			setPcButton.setSelection(config.getAttribute(JTAG + "setPcRegister", false));
			pcText.setText(config.getAttribute(JTAG + "pcRegister", ""));
			// The text enablement follows the check box restored just above.
			pcText.setEnabled(setPcButton.getSelection());
			stopAtButton.setSelection(config.getAttribute(JTAG + "setStopAt", ConfigurationAttributes.DO_STOP_AT_DEFAULT));
			stopAtText.setText(config.getAttribute(JTAG + "stopAt", ConfigurationAttributes.STOP_AT_NAME_DEFAULT));
			stopAtText.setEnabled(stopAtButton.getSelection());
			continueButton.setSelection(config.getAttribute(ConfigurationAttributes.DO_CONTINUE,
					ConfigurationAttributes.DO_CONTINUE_DEFAULT));
			attachButton.setSelection(config.getAttribute(ConfigurationAttributes.ATTACH_TO_RUNNING,
					ConfigurationAttributes.ATTACH_TO_RUNNING_DEFAULT));
			runCommandsText.setText(config.getAttribute(ConfigurationAttributes.OTHER_RUN_COMMANDS,
					ConfigurationAttributes.OTHER_RUN_COMMANDS_DEFAULT));
		} catch (CoreException e) {
			setErrorMessage(e.getMessage());
		}
	}

	@Override
	public void performApply(ILaunchConfigurationWorkingCopy config)
	{
		symbolsGroup.performApply(config);
		imageGroup.performApply(config);
		config.setAttribute(JTAG + "setPcRegister", setPcButton.getSelection());
		// Without a PC the launch sets the PC to the image offset.
		String pc = pcText.getText().trim();
		// An empty PC, for example one made of spaces only, is stored as null, which removes the
		// attribute from the working copy.
		config.setAttribute(JTAG + "pcRegister", pc.isEmpty() ? null : pc);
		config.setAttribute(JTAG + "setStopAt", stopAtButton.getSelection());
		// stopAt is trimmed but stored even when empty or when its box is unchecked.
		config.setAttribute(JTAG + "stopAt", stopAtText.getText().trim());
		config.setAttribute(ConfigurationAttributes.DO_CONTINUE, continueButton.getSelection());
		config.setAttribute(ConfigurationAttributes.ATTACH_TO_RUNNING, attachButton.getSelection());
		// The run commands are stored as typed, without trimming, so their line breaks survive.
		config.setAttribute(ConfigurationAttributes.OTHER_RUN_COMMANDS, runCommandsText.getText());
	}

	@Override
	public String getName()
	{
		return Messages.getString("StartupTab.Name");
	}
}
