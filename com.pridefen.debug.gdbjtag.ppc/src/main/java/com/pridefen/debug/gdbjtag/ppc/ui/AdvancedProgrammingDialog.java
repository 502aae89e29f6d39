/*
 * Edits flash-programming options for a debugger tab: the flash algorithm, an alternative
 * algorithm file, an initialization script, and three memory ranges to preserve. initializeFrom
 * loads launch-configuration attributes into storedConfig and each range's config.
 * createDialogArea then builds the widgets and calls updateDialog to show those values. okPressed
 * copies the widgets back through ConfigurationClass.update, and performApply writes the stored
 * values to a working copy. The static getGdbServerCommandLineArray reads a configuration
 * directly, writes keys into an ini, and records the script flags in static fields for the two
 * getters. Both stored paths must be non-null before the dialog is built, because updateDialog
 * passes them to File and Text.setText.
 */
package com.pridefen.debug.gdbjtag.ppc.ui;

import com.pridefen.debug.gdbjtag.ppc.Activator;
import com.pridefen.debug.gdbjtag.ppc.ConfigurationAttributes;
import com.pridefen.debug.gdbjtag.ppc.Utils;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.variables.VariablesPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.StringVariableSelectionDialog;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.ini4j.Config;
import org.ini4j.InvalidFileFormatException;
import org.ini4j.Wini;

public class AdvancedProgrammingDialog extends Dialog
{
	/**
	 * Width hint in pixels for each range's from and to fields; it sizes them for the 8 hex digits
	 * their text limit allows.
	 */
	private static final int TEXT_FIELD_WIDTH_HINT = 60;
	
	/**
	 * The owning tab. updateDialog reads its localLaunchButton selection and deviceString.
	 */
	TabDebugger parentDialog;
	
	// Flash Algoritm Selection group
	Combo algorithmSelectCombo;
	Button alternativeAlgorithmButton;
	Button algorithmBrowseButton;
	Label selectedAlgorithm;
	
	// Initialization script group
	Button macScriptButton;
	Button macScriptBrowseButton;
	Button macScriptVariablesButton;
	Text macScriptText;
	/**
	 * Static, so every dialog instance shares these two flags. Only getGdbServerCommandLineArray
	 * sets them, so their values come from its most recent call, and both are false before any
	 * call.
	 */
	private static boolean macPathExists = false; 
	private static boolean useInitScript = false; 
	
	/**
	 * Keeps values while no dialog is open. The widgets exist only between createDialogArea and
	 * closing, so initializeFrom, performApply and the browse listeners work on this object
	 * instead.
	 */
	ConfigurationClass storedConfig;
	
	/**
	 * update refreshes every field except alternativeAlgorithmPath, which only initializeFrom and
	 * the algorithm browse button change. Preserve-range values live in each MemoryRange's own
	 * config, which update also fills.
	 */
	class ConfigurationClass {
		int algorithmIndex;
		boolean useAlternativeAlgorithm;
		String alternativeAlgorithmPath;
		boolean macScriptEnabled;
		String macScriptPath;
		
		// Copies the current widget state into the stored configuration
		public void update() {
			String param = "";
			algorithmIndex = algorithmSelectCombo.getSelectionIndex();
			useAlternativeAlgorithm = alternativeAlgorithmButton.getSelection();
			macScriptEnabled = macScriptButton.getSelection();
			macScriptPath = macScriptText.getText();
			// An empty field falls back to the default hex string. The verify listeners admit only
			// hex text and cap it at 8 digits, so the value stays below 2^32 and fits a long. For
			// example, "1000" parses to 4096 and "FFFFFFFF" parses to 4294967295.
			for (MemoryRange memRange : preserveRangeArray) {
				memRange.config.preserveRange = memRange.preserveRangeButton.getSelection();
				param = memRange.fromText.getText();
				param = param.isEmpty() ? ConfigurationAttributes.PRESERVE_MEMORY_FROM_DEFAULT : param;
				memRange.config.fromValue = Long.parseLong(param, 16);
				param = memRange.toText.getText();
				param = param.isEmpty() ? ConfigurationAttributes.PRESERVE_MEMORY_TO_DEFAULT : param;
				memRange.config.toValue = Long.parseLong(param, 16);
			}
		}
	}
	
	/**
	 * One preserve-range row: a checkbox and from and to hex fields, with the values held in
	 * config between dialog openings.
	 */
	public class MemoryRange {
		/**
		 * Attribute keys for range i are each PRESERVE_MEMORY_*_BASE key with i appended, so this
		 * count must agree between setDefaults, initializeFrom and performApply.
		 */
		public static final int NUM_PRESERVE_RANGES = 3;  // Number of ranges to preserve
		
		Button preserveRangeButton;
		Text fromText;
		Text toText;
		
		ConfigurationClass config;
		
		/**
		 * Shares its name with the outer ConfigurationClass, but it holds only one row's values,
		 * as numbers rather than text.
		 */
		class ConfigurationClass {
			boolean preserveRange;
			long fromValue;
			long toValue;
		}
		
		MemoryRange() {
			config = new ConfigurationClass();
		}
		
		/**
		 * Lays out one row in a 4-column grid, with the checkbox spanning the first line and the
		 * labels and fields on the next. index is the row's position, 0 to 2, and is formatted
		 * into the checkbox text.
		 */
		public void createDialogArea(Composite parent, int index) {
			
			Composite composite = new Composite(parent, SWT.NONE);
			GridLayout gridLayout = new GridLayout(4, false);
			composite.setLayout(gridLayout);
			GridData data = new GridData(GridData.FILL_HORIZONTAL);
			composite.setLayoutData(data);
			
			preserveRangeButton = new Button(composite, SWT.CHECK | SWT.LEFT);
			data = new GridData();
			data.horizontalSpan = 4;
			preserveRangeButton.setLayoutData(data);
			// Checking or unchecking the box enables or disables the two fields straight away.
			// updateDialog applies the same rule when the dialog opens.
			preserveRangeButton.addSelectionListener(new SelectionAdapter() {

				public void widgetSelected(SelectionEvent e) {
					boolean enabled = ((Button)e.getSource()).getSelection();
					setEnabled(enabled);
				}});
			String preserveRangeText = String.format(Messages.getString("AdvancedSettings.PreserveRangeFormatString"),index);
			preserveRangeButton.setText(preserveRangeText);
		
			Label label = new Label(composite, SWT.LEFT);
			label.setText(Messages.getString("AdvancedSettings.FromString"));
			fromText = new Text(composite, SWT.BORDER | SWT.LEFT | SWT.SINGLE);
			data = new GridData();
			data.widthHint = TEXT_FIELD_WIDTH_HINT;
			fromText.setLayoutData(data);
			// 8 hex digits cover a 32-bit address.
			fromText.setTextLimit(8);
			// A typed edit is accepted only if it is exactly one hex character. Control keys such
			// as backspace, and pasted or programmatic text, which has no character, pass when
			// their text is all hex.
			fromText.addVerifyListener(new VerifyListener() {
				@Override
				public void verifyText(VerifyEvent e) {
					if (Character.isISOControl(e.character)) {
						e.doit = e.text.matches("[0-9a-fA-F]*");
					} else {
						e.doit = e.text.matches("[0-9a-fA-F]");
					}
				}
				
			});

			
			label = new Label(composite, SWT.LEFT);
			label.setText(Messages.getString("AdvancedSettings.ToString"));
			toText = new Text(composite, SWT.BORDER | SWT.LEFT | SWT.SINGLE);
			data = new GridData();
			data.widthHint = TEXT_FIELD_WIDTH_HINT;
			toText.setLayoutData(data);
			toText.setTextLimit(8);
			// Uses the same hex-only rule as fromText.
			toText.addVerifyListener(new VerifyListener() {
				@Override
				public void verifyText(VerifyEvent e) {
					if (Character.isISOControl(e.character)) {
						e.doit = e.text.matches("[0-9a-fA-F]*");
					} else {
						e.doit = e.text.matches("[0-9a-fA-F]");
					}
				}
				
			});
			
		}

		/**
		 * Only the fields follow the checkbox; the checkbox itself stays usable so the row can be
		 * switched back on.
		 */
		public void setEnabled(boolean enabled) {
			fromText.setEnabled(enabled);
			toText.setEnabled(enabled);
		}
	}
	
	/**
	 * Filled with rows in the constructor, before any widgets exist, so initializeFrom can store
	 * values in each row's config before the dialog is opened.
	 */
	MemoryRange[] preserveRangeArray;
	
	/**
	 * Create the dialog
	 * @param parentShell
	 */
	public AdvancedProgrammingDialog(TabDebugger parent, Shell parentShell) {
		super(parentShell);
		parentDialog = parent;
		storedConfig = new ConfigurationClass();
		preserveRangeArray = new MemoryRange[MemoryRange.NUM_PRESERVE_RANGES];
		for (int i=0; i < MemoryRange.NUM_PRESERVE_RANGES; i++) {
			preserveRangeArray[i] = new MemoryRange();
		}
	}

	/**
	 * Create contents of the dialog
	 * @param parent
	 */
	protected Control createDialogArea(Composite parent) {
		// Builds the algorithm, script and preserve-range groups in that order. Only then does it
		// call updateDialog, which touches widgets from every group.
		Composite container = (Composite) super.createDialogArea(parent);
		
		getShell().setText(Messages.getString("AdvancedSettings.WindowTitle"));
		
		GridLayout layout;

		layout = new GridLayout(1, false);
		container.setLayout(layout);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		container.setLayoutData(data);
		
		// stackedGroups
		Composite stackedGroups = new Composite(container, SWT.NONE);
		layout = new GridLayout();
		stackedGroups.setLayout(layout);
		data = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
		stackedGroups.setLayoutData(data);
		
		// Flash Algorithm selection group
		{	
			Group group = new Group(stackedGroups, SWT.NONE);
			layout = new GridLayout();
			layout.numColumns=2;
			group.setLayout(layout);
			data = new GridData(GridData.FILL_HORIZONTAL);
			group.setLayoutData(data);
			group.setText(Messages.getString("AdvancedSettings.FlashAlgorithmSelectionTitle"));
			
			Label label = new Label(group, SWT.LEFT | SWT.WRAP);
			data = new GridData();
			data.widthHint = 300;
			data.horizontalSpan = 2;
			label.setLayoutData(data);
			label.setText(Messages.getString("AdvancedSettings.FlashAlgorithmPrompt"));
	
			algorithmSelectCombo = new Combo(group, SWT.DROP_DOWN | SWT.READ_ONLY);
			data = new GridData();
			data.horizontalSpan = 2;
			data.widthHint = 300;
			algorithmSelectCombo.setLayoutData(data);
			
			alternativeAlgorithmButton = new Button(group, SWT.CHECK);
			alternativeAlgorithmButton.setText(Messages.getString("AdvancedSettings.FlashAlgorithmUseAlternative"));
			// Unlike updateDialog, this does not check the local launch button. It can only fire
			// while this checkbox is enabled, which updateDialog allows only when local launch is
			// selected.
			alternativeAlgorithmButton.addSelectionListener(new SelectionAdapter() {

				public void widgetSelected(SelectionEvent e) {
					boolean enabled = ((Button)e.getSource()).getSelection();
					algorithmBrowseButton.setEnabled(enabled);
					selectedAlgorithm.setVisible(enabled);
				}});
			
			algorithmBrowseButton = new Button(group, SWT.NONE); 
			algorithmBrowseButton.setText(Messages.getString("AdvancedSettings.FlashAlgorithmBrowseButton"));
			algorithmBrowseButton.addSelectionListener(new SelectionAdapter() {

				public void widgetSelected(SelectionEvent e) {
					FileDialog dialog = new FileDialog(getShell(), SWT.NONE);
					dialog.setText(Messages.getString("AdvancedSettings.AlgorithmBrowseTitle"));
					// The file dialog starts in the stored path's folder. For example,
					// "C:\algs\x.pcp" on Windows opens in "C:\algs". A path with no separator
					// leaves the dialog's default folder.
					String str = storedConfig.alternativeAlgorithmPath;
					int lastSeparatorIndex = str.lastIndexOf(File.separator);
					if (lastSeparatorIndex != -1) {
						dialog.setFilterPath(str.substring(0,lastSeparatorIndex));
					}
					String[] algorithmFilter = new String[] {"*.pcp"};
					dialog.setFilterExtensions(algorithmFilter);
					// open returns null on cancel, and then nothing changes.
					str = dialog.open();
					if (str != null) {
						// Stored at once rather than on OK, so a chosen file is kept even if the
						// window is closed without pressing OK.
						storedConfig.alternativeAlgorithmPath = str;
						File file = new File(storedConfig.alternativeAlgorithmPath);
						selectedAlgorithm.setText(file.getName());
					}
				}});
			
			selectedAlgorithm = new Label(group, SWT.LEFT);
			data = new GridData();
			data.horizontalSpan = 2;
			data.widthHint = 300;
			selectedAlgorithm.setLayoutData(data);
			
		} // Flash Algorithm selection group end
		
		// Initialization script group
		{	
			Group group = new Group(stackedGroups, SWT.NONE);
			layout = new GridLayout();
			layout.numColumns=2;
			group.setLayout(layout);
			data = new GridData(GridData.FILL_HORIZONTAL);
			group.setLayoutData(data);
			group.setText(Messages.getString("AdvancedSettings.InitializationScriptTitle"));
			
			Label label = new Label(group, SWT.LEFT | SWT.WRAP);
			data = new GridData();
			data.widthHint = 300;
			data.horizontalSpan = 2;
			label.setLayoutData(data);
			label.setText(Messages.getString("AdvancedSettings.InitializationScriptPrompt"));
	
			macScriptButton = new Button(group, SWT.CHECK | SWT.LEFT);
			data = new GridData();
			data.horizontalSpan = 2;
			macScriptButton.setLayoutData(data);
			macScriptButton.setText(Messages.getString("AdvancedSettings.InitializationScriptEnable"));
			macScriptButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					boolean enabled = ((Button)e.getSource()).getSelection();
					initializationScriptSelected(enabled);
				}
				
			});

			
			macScriptText = new Text(group, SWT.BORDER | SWT.SINGLE);
			data = new GridData(GridData.FILL_HORIZONTAL);
			data.horizontalSpan = 2;
			macScriptText.setLayoutData(data);

			
			macScriptBrowseButton = new Button(group, SWT.NONE); 
			macScriptBrowseButton.setText(Messages.getString("AdvancedSettings.InitializationScriptBrowseButton"));
			macScriptBrowseButton.addSelectionListener(new SelectionAdapter() {

				public void widgetSelected(SelectionEvent e) {
					FileDialog dialog = new FileDialog(getShell(), SWT.NONE);
					dialog.setText(Messages.getString("AdvancedSettings.InitializationScriptBrowseButton_Title"));
					// Seeds the folder the same way as the algorithm browser. On OK, update
					// overwrites macScriptPath from the text field, so edits typed after browsing
					// win.
					String str = storedConfig.macScriptPath;
					int lastSeparatorIndex = str.lastIndexOf(File.separator);
					if (lastSeparatorIndex != -1) {
						dialog.setFilterPath(str.substring(0,lastSeparatorIndex));
					}
					str = dialog.open();
					if (str != null) {
						storedConfig.macScriptPath = str;
						macScriptText.setText(storedConfig.macScriptPath);
					}
				}});
			
			// Opens the string-variable picker and inserts the chosen expression into the script
			// path field.
			macScriptVariablesButton = new Button(group, SWT.NONE); 
			macScriptVariablesButton.setText(Messages.getString("DebuggerTab.ClientVariablesButton"));
			macScriptVariablesButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					macScriptVariablesButtonSelected(macScriptText);					
				}});
			
		}  // Initialization script group end

		// Preserve range group
		{	
			Group group = new Group(stackedGroups, SWT.NONE);
			layout = new GridLayout();
			group.setLayout(layout);
			data = new GridData(GridData.FILL_HORIZONTAL);
			group.setLayoutData(data);
			group.setText(Messages.getString("AdvancedSettings.PreserveRangeTitle"));

			Label label = new Label(group, SWT.LEFT | SWT.WRAP);
			data = new GridData();
			data.widthHint = 205;
			label.setLayoutData(data);
			label.setText(Messages.getString("AdvancedSettings.PreserveRangePrompt"));
			
			// Each row gets its index so the checkbox labels are numbered 0 to 2 by the format
			// string.
			for (int i=0; i < MemoryRange.NUM_PRESERVE_RANGES; i++) {
				preserveRangeArray[i].createDialogArea(group, i);
			}
			
		} // Preserve range group end

		
		
		updateDialog();
		
		return container;
	}

	/**
	 * Inserts the variable expression at the text cursor. Cancelling leaves the text unchanged.
	 */
	private void macScriptVariablesButtonSelected(Text text) {
		StringVariableSelectionDialog dialog = new StringVariableSelectionDialog(getShell());
		if (dialog.open() == Window.OK) {
			text.insert(dialog.getVariableExpression());
		}
	}

	/**
	 * Runs once per dialog creation. The combo is new each time, so it holds at most one entry.
	 * Every option is disabled while the local launch button is unchecked, whatever the stored
	 * flags say. The preserve-range rows are the exception.
	 */
	private void updateDialog() {
		boolean localServerEnabled = parentDialog.localLaunchButton.getSelection();

		String algName = getFlashAlg(parentDialog.deviceString);
		// A device whose .add file or FLASHALG key is missing has no algorithm to list.
		if (algName != null) {
			algorithmSelectCombo.add(algName);
		}
		
		// The combo has one entry at most, and SWT ignores select with an index out of range. With
		// no algorithm listed, nothing is selected, and pressing OK then stores -1 as
		// algorithmIndex.
		algorithmSelectCombo.select(storedConfig.algorithmIndex);
		
		alternativeAlgorithmButton.setSelection(storedConfig.useAlternativeAlgorithm);
		// Only the last path segment is shown. For example, "C:\algs\x.pcp" displays "x.pcp".
		File file = new File(storedConfig.alternativeAlgorithmPath);
		selectedAlgorithm.setText(file.getName());
		
		algorithmSelectCombo.setEnabled(localServerEnabled);
		alternativeAlgorithmButton.setEnabled(localServerEnabled);
		
		boolean enabled = localServerEnabled && storedConfig.useAlternativeAlgorithm;
		algorithmBrowseButton.setEnabled(enabled);
		selectedAlgorithm.setVisible(enabled);
		
		boolean run_script = storedConfig.macScriptEnabled;
		macScriptButton.setSelection(run_script);
		macScriptButton.setEnabled(localServerEnabled);
		
		macScriptText.setText(storedConfig.macScriptPath);
		
		// The script fields are enabled only when the script is enabled and local launch is
		// selected.
		initializationScriptSelected(run_script && localServerEnabled);
		
		// Rows ignore the local launch state. Values show as lowercase hex without leading zeros,
		// so 4096 shows as "1000".
		for (MemoryRange memRange : preserveRangeArray) {
			memRange.preserveRangeButton.setSelection(memRange.config.preserveRange);
			memRange.fromText.setText(Long.toHexString(memRange.config.fromValue));
			memRange.toText.setText(Long.toHexString(memRange.config.toValue));
			
			memRange.setEnabled(memRange.config.preserveRange);
		}
		
	}

	/**
	 * Enables or disables the script path field and its two buttons as one unit. The checkbox
	 * itself is not affected.
	 */
	private void initializationScriptSelected(boolean enabled) {
		macScriptText.setEnabled(enabled);
		macScriptBrowseButton.setEnabled(enabled);
		macScriptVariablesButton.setEnabled(enabled);
		
	}
	
	/**
	 * Builds the device's .add file path under the server path's gdi/P&E folder, using the
	 * lowercased device name. Load errors are only printed, leaving an empty ini. The lookup uses
	 * the device name as given, not lowercased, as the section name with key FLASHALG, and returns
	 * null when nothing is found.
	 */
	private String getFlashAlg(String deviceName) {
		
		String addFileFullPath = Utils.getGdbServerPath()+"gdi"+File.separator+"P&E"+File.separator + TabDebugger.addFilePrefix + deviceName.toLowerCase() + ".add";
		Wini addIni = new Wini();
		Config config = new Config();
		addIni.setConfig(config);
		try {
			addIni.load(new File(addFileFullPath));
		} catch (InvalidFileFormatException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	
		
		return addIni.get(deviceName, "FLASHALG");
	}
	
	/**
	 * Accepts a typed character only if it is one decimal digit. Control keys pass with any text.
	 */
	class NumericVerifier implements VerifyListener
	{
		public void verifyText(VerifyEvent e)
		{
	        if (Character.isISOControl(e.character)) {
		          e.doit = true;
		        } else {
		          e.doit = e.text.matches("\\d");
		        }
		}
	}
	
	/**
	 * Create contents of the button bar
	 * @param parent
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		// Only OK is offered. okPressed is the path that copies the widgets into storedConfig.
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL,
				true);
	}
	
	@Override
	protected void okPressed() {
		// Must run before super.okPressed, which closes the dialog and disposes the widgets that
		// update reads.
		storedConfig.update();
		super.okPressed();
	}
	
	/**
	 * Writes default values for the algorithm, script and all three range attribute sets into a
	 * new configuration.
	 */
	static public void setDefaults(ILaunchConfigurationWorkingCopy configuration) {
		configuration.setAttribute(ConfigurationAttributes.ALGORITHM_INDEX, ConfigurationAttributes.ALGORITHM_INDEX_DEFAULT);
		configuration.setAttribute(ConfigurationAttributes.USE_ALTERNATIVE_ALGORITHM, ConfigurationAttributes.USE_ALTERNATIVE_ALGORITHM_DEFAULT);
		configuration.setAttribute(ConfigurationAttributes.MAC_SCRIPT_PATH, ConfigurationAttributes.MAC_SCRIPT_PATH_DEFAULT);
		configuration.setAttribute(ConfigurationAttributes.MAC_SCRIPT_ENABLE, ConfigurationAttributes.MAC_SCRIPT_ENABLE_DEFAULT);
		for(int i = 0; i < MemoryRange.NUM_PRESERVE_RANGES; i++) {
			configuration.setAttribute(ConfigurationAttributes.PRESERVE_MEMORY_ENABLED_BASE + i, ConfigurationAttributes.PRESERVE_MEMORY_ENABLED_DEFAULT);
			configuration.setAttribute(ConfigurationAttributes.PRESERVE_MEMORY_FROM_BASE + i, ConfigurationAttributes.PRESERVE_MEMORY_FROM_DEFAULT);
			configuration.setAttribute(ConfigurationAttributes.PRESERVE_MEMORY_TO_BASE + i, ConfigurationAttributes.PRESERVE_MEMORY_TO_DEFAULT);
		}
	}

	/**
	 * Fills storedConfig and the range configs from the configuration, without touching widgets. A
	 * CoreException partway through leaves the earlier fields updated and the later ones
	 * unchanged. A stored range string that is not hex makes parseLong throw
	 * NumberFormatException, which this catch does not handle.
	 */
	public void initializeFrom(ILaunchConfiguration configuration) {
		
		try {
			storedConfig.algorithmIndex = configuration.getAttribute(ConfigurationAttributes.ALGORITHM_INDEX, ConfigurationAttributes.ALGORITHM_INDEX_DEFAULT);
			storedConfig.useAlternativeAlgorithm = configuration.getAttribute(ConfigurationAttributes.USE_ALTERNATIVE_ALGORITHM, ConfigurationAttributes.USE_ALTERNATIVE_ALGORITHM_DEFAULT);
			storedConfig.alternativeAlgorithmPath = configuration.getAttribute(ConfigurationAttributes.ALTERNATIVE_ALGORITHM_PATH, ConfigurationAttributes.ALTERNATIVE_ALGORITHM_PATH_DEFAULT);
			storedConfig.macScriptEnabled = configuration.getAttribute(ConfigurationAttributes.MAC_SCRIPT_ENABLE, ConfigurationAttributes.MAC_SCRIPT_ENABLE_DEFAULT);
			storedConfig.macScriptPath = configuration.getAttribute(ConfigurationAttributes.MAC_SCRIPT_PATH, ConfigurationAttributes.MAC_SCRIPT_PATH_DEFAULT);
			for(int i = 0; i < MemoryRange.NUM_PRESERVE_RANGES; i++) {

				preserveRangeArray[i].config.preserveRange = configuration.getAttribute(ConfigurationAttributes.PRESERVE_MEMORY_ENABLED_BASE + i, ConfigurationAttributes.PRESERVE_MEMORY_ENABLED_DEFAULT);
				String param = configuration.getAttribute(ConfigurationAttributes.PRESERVE_MEMORY_FROM_BASE + i, ConfigurationAttributes.PRESERVE_MEMORY_FROM_DEFAULT);
				preserveRangeArray[i].config.fromValue = Long.parseLong(param, 16);
				
				param = configuration.getAttribute(ConfigurationAttributes.PRESERVE_MEMORY_TO_BASE + i, ConfigurationAttributes.PRESERVE_MEMORY_TO_DEFAULT);
				preserveRangeArray[i].config.toValue = Long.parseLong(param, 16);
				
			}
			
		} catch (CoreException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Writes storedConfig back under the same keys initializeFrom reads. Ranges are saved as hex
	 * strings so parseLong(…, 16) can read them again, for example 4096 as "1000".
	 */
	public void performApply(ILaunchConfigurationWorkingCopy configuration) {
		configuration.setAttribute(ConfigurationAttributes.ALGORITHM_INDEX, storedConfig.algorithmIndex);
		configuration.setAttribute(ConfigurationAttributes.USE_ALTERNATIVE_ALGORITHM, storedConfig.useAlternativeAlgorithm);
		configuration.setAttribute(ConfigurationAttributes.ALTERNATIVE_ALGORITHM_PATH, storedConfig.alternativeAlgorithmPath);
		configuration.setAttribute(ConfigurationAttributes.MAC_SCRIPT_ENABLE, storedConfig.macScriptEnabled);
		configuration.setAttribute(ConfigurationAttributes.MAC_SCRIPT_PATH, storedConfig.macScriptPath);
		for(int i = 0; i < MemoryRange.NUM_PRESERVE_RANGES; i++) {
			configuration.setAttribute(ConfigurationAttributes.PRESERVE_MEMORY_ENABLED_BASE + i, preserveRangeArray[i].config.preserveRange);
			configuration.setAttribute(ConfigurationAttributes.PRESERVE_MEMORY_FROM_BASE + i, Long.toHexString(preserveRangeArray[i].config.fromValue));
			configuration.setAttribute(ConfigurationAttributes.PRESERVE_MEMORY_TO_BASE + i, Long.toHexString(preserveRangeArray[i].config.toValue));
		}
	}

	/**
	 * Writes algorithm and script settings into commandIni and returns commands unchanged. The
	 * alternative-algorithm keys are written only when that option is on, and the script keys only
	 * when the script is enabled. As a side effect it sets the static useInitScript and
	 * macPathExists flags read by the getters.
	 */
	static public List<String> getGdbServerCommandLineArray(List<String> commands, Wini commandIni, ILaunchConfiguration configuration)
	{
		String sectionString = "STARTUP";
		try {
			sectionString = "PEDEBUG";
			
			int index = configuration.getAttribute(ConfigurationAttributes.ALGORITHM_INDEX, ConfigurationAttributes.ALGORITHM_INDEX_DEFAULT);
			commandIni.put(sectionString, "CURRENT_ALGORITHM_INDEX", String.valueOf(index));
			boolean useAlternativeAlgorithm = configuration.getAttribute(ConfigurationAttributes.USE_ALTERNATIVE_ALGORITHM, ConfigurationAttributes.USE_ALTERNATIVE_ALGORITHM_DEFAULT);
			if(useAlternativeAlgorithm) {
				commandIni.put(sectionString, "ALTERNATIVE_ALGORITHM_CHECKBOX", "1");
				String param = configuration.getAttribute(ConfigurationAttributes.ALTERNATIVE_ALGORITHM_PATH, ConfigurationAttributes.ALTERNATIVE_ALGORITHM_PATH_DEFAULT);
				commandIni.put(sectionString, "ALTERNATIVE_ALGORITHM_PATH", param); 
			}

			useInitScript = configuration.getAttribute(ConfigurationAttributes.MAC_SCRIPT_ENABLE, ConfigurationAttributes.MAC_SCRIPT_ENABLE_DEFAULT);
			if(useInitScript) {
				// Always declares one extra script file, matching the single
				// EXTRA_USER_SCRIPTFILE1 entry written below.
				commandIni.put("SCRIPTFILE", "NUM_EXTRA_USER_SCRIPTFILES", 1);
				String init_script_path = configuration.getAttribute(ConfigurationAttributes.MAC_SCRIPT_PATH, ConfigurationAttributes.MAC_SCRIPT_PATH_DEFAULT);
				macPathExists = false;
				try {
					// Expands launch variables in the path and trims it. With false, undefined
					// variables do not raise an error.
					init_script_path = VariablesPlugin.getDefault().getStringVariableManager().performStringSubstitution(init_script_path, false).trim();
					File tempFile = new File(init_script_path);
					// A missing path or a directory counts as not existing.
					if(tempFile.exists() && !tempFile.isDirectory()) { 
						macPathExists = true;
					} else {
						macPathExists = false;
					}
				} catch (CoreException e) {
					// On a substitution failure, the unexpanded path is still written below.
					Activator.log(e);
					macPathExists = false;
				}
				// The path is written whether or not the file exists. Existence is only recorded
				// in macPathExists.
				commandIni.put("SCRIPTFILE", "EXTRA_USER_SCRIPTFILE1", init_script_path);
			}
			
		} catch (CoreException e) {
			e.printStackTrace();
		}
		
		return commands;
	}
	
	/**
	 * Reports whether the last script path checked named an existing file. It stays false when the
	 * script is disabled or no call has run.
	 */
	public static boolean getMacPathExist()
	{
		return macPathExists;
	}
	
	/**
	 * Returns the script-enabled flag from the last getGdbServerCommandLineArray call, not a path.
	 */
	public static boolean getInitScriptPath()
	{
		return useInitScript;
	}
}
