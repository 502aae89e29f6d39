package com.pridefen.debug.gdbjtag.ppc.ui;

import com.pridefen.debug.gdbjtag.ppc.ConfigurationAttributes;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.dsf.gdb.internal.ui.launching.CMainTab;
import org.eclipse.cdt.dsf.gdb.launching.LaunchMessages;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.StringVariableSelectionDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Main tab with up to 16 extra ELF file rows. Each row has an image offset in hex, and all of them
 * are saved in the launch configuration.
 */
public class TabMain extends CMainTab
{
	private ElfFileEntry[] elfFileEntryArray;
	private int numberElfEntries;
	private Label numberEntriesLabel;
	private Text numberEntriesText;
	private Button generateElfFieldsButton;
	private ScrolledComposite scrolledelfComp;
	private Composite elfComp;
	private Label errorLabel;

	public TabMain()
	{
		super(10);
	}

	/**
	 * One row of widgets for an additional ELF file. The index is the row number shown to the
	 * user, starting at 1.
	 */
	class ElfFileEntry
	{
		Label elfLabel;
		Text elfText;
		Button browseForElf;
		Button variableButton;
		Label imageOffsetLabel;
		Text imageOffset;

		protected void createElfEntry(Composite parent, final int index)
		{
			/* Create Label for Additional Elf Field */
			elfLabel = new Label(parent, SWT.LEFT);
			elfLabel.setText(String.format(Messages.getString("MainTab.ElfLabel"), index));
			GridData gd = new GridData();
			// The label spans all five columns of elfComp, so each entry starts on a new row. The
			// text (3 columns), browse and variables buttons fill the next row, and the offset
			// composite wraps onto the row after that.
			gd.horizontalSpan = 5;
			elfLabel.setLayoutData(gd);
			
			/* Create Text Area for Additional Elf Field */
			elfText = new Text(parent, SWT.SINGLE | SWT.BORDER);
			gd = new GridData(GridData.FILL_HORIZONTAL);
			gd.horizontalSpan = 3;
			elfText.setLayoutData(gd);
			elfText.addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent e)
				{
					updateLaunchConfigurationDialog();
				}
			});

			/* Create Browse button for Additional Elf Fields */
			browseForElf = createPushButton(parent, LaunchMessages.getString("Launch.common.Browse_3"), null);
			browseForElf.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent evt)
				{
					String text = handleBrowseButtonSelected(String.format(Messages.getString("MainTab.ElfBrowser"), index));
					elfText.setText(text);

					updateLaunchConfigurationDialog();
				}
			});
			
			variableButton = createPushButton(parent, Messages.getString("MainTab.ClientVariablesButton"), null);
			variableButton.addSelectionListener(new SelectionAdapter() {
				// open dialog and insert selection into elf text
				public void widgetSelected(SelectionEvent e)
				{
					variablesButtonSelected(elfText);
				}
			});
			
			/* Create Composite for Image Offset field */
			Composite comp = new Composite(parent, SWT.NONE);
			GridLayout layout = new GridLayout();
			layout.numColumns = 2;
			layout.marginHeight = 0;
			layout.marginWidth = 0;
			comp.setLayout(layout);
			
			/* Create Label for IMAGE OFFSET field */
			imageOffsetLabel = new Label(comp, SWT.LEFT);
			imageOffsetLabel.setText(String.format(Messages.getString("MainTab.ImageOffsetLabeLText"), index));
			
			/* Create Text for Image Offset field */
			imageOffset = new Text(comp, SWT.SINGLE | SWT.BORDER);
			gd = new GridData();
			gd.widthHint = 100;
			gd.horizontalIndent = 5;
			imageOffset.setLayoutData(gd);
			/* Accept only hex digits and control characters */
			imageOffset.addVerifyListener(new VerifyListener() {
				public void verifyText(VerifyEvent e)
				{
					// The whole inserted text is checked, typed, pasted or set from initializeFrom.
					// Deletions insert an empty string, which matches.
					e.doit = e.text.matches("[0-9a-fA-F]*");
				}
			});
			imageOffset.addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					updateLaunchConfigurationDialog();
				}
			});
		}

		/**
		 * Disposes this entry's widgets only, its offset composite included, and leaves the shared
		 * elfComp in place for the next set of rows.
		 */
		protected void close()
		{
			elfLabel.dispose();
			elfText.dispose();
			browseForElf.dispose();
			variableButton.dispose();
			imageOffsetLabel.getParent().dispose();
			imageOffsetLabel.dispose();
			imageOffset.dispose();
		}
	}

	private void variablesButtonSelected(Text text)
	{
		StringVariableSelectionDialog dialog = new StringVariableSelectionDialog(getShell());
		if (dialog.open() == Window.OK) {
			text.insert(dialog.getVariableExpression());
		}
	}

	public String[] getAdditionalElfFiles()
	{
		// The length is always numberElfEntries, so with zero entries an empty array is returned.
		String[] additionalElvesToProgram = new String[numberElfEntries];

		if (elfFileEntryArray != null && numberElfEntries > 0) {
			for (int i = 0; i < numberElfEntries; ++i) {
				additionalElvesToProgram[i] = elfFileEntryArray[i].elfText.getText();
			}
			return additionalElvesToProgram;
		}

		return additionalElvesToProgram;
	}
	
	public String[] getAdditionalElfFilesOffset()
	{
		String[] additionalElvesToProgramOffset = new String[numberElfEntries];

		if (elfFileEntryArray != null && numberElfEntries > 0) {
			for (int i = 0; i < numberElfEntries; ++i) {
				additionalElvesToProgramOffset[i] = elfFileEntryArray[i].imageOffset.getText();
			}
			return additionalElvesToProgramOffset;
		}

		return additionalElvesToProgramOffset;
	}
	

	/**
	 * Throws away every existing row and its text, then builds the requested number of rows. If
	 * the string does not parse, numberElfEntries keeps its previous value and that many empty
	 * rows are built.
	 */
	protected void generateAdditionalElfEntries(String numberEntriesString)
	{
		if (elfFileEntryArray != null && numberElfEntries > 0) {
			for (ElfFileEntry elfEntry : elfFileEntryArray) {
				elfEntry.close();
			}
		}

		try {
			numberElfEntries = Integer.parseInt(numberEntriesString);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		elfFileEntryArray = new ElfFileEntry[numberElfEntries];

		for (int i = 0; i < numberElfEntries; ++i) {
			elfFileEntryArray[i] = new ElfFileEntry();
			elfFileEntryArray[i].createElfEntry(elfComp, i + 1);
		}
		
		// Recomputes the scroll minimum so the new rows can be reached with the vertical scroll
		// bar, and lays out elfComp too, so the new rows and the error label show at once.
		scrolledelfComp.setMinSize(elfComp.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		scrolledelfComp.layout(true, true);
	}

	@Override
	public void performApply(ILaunchConfigurationWorkingCopy config)
	{
		super.performApply(config);

		/*
		 * Save the input we have captured from the ELF fields in Launch
		 * Configuration
		 */
		String[] additionalElvesToProgram = getAdditionalElfFiles();
		List<String> addElvesList = new ArrayList<String>();
		for (String additionalElf : additionalElvesToProgram) {
			addElvesList.add(additionalElf);
		}
		// ELVES and ELVES_OFFSET are parallel lists: index i in each belongs to row i.
		// initializeFrom relies on this.
		config.setAttribute(ConfigurationAttributes.ADDITIONAL_ELVES, addElvesList);
		config.setAttribute(ConfigurationAttributes.NUMBER_ADDITIONAL_ELVES, numberElfEntries);
		
		/*
		 * Save the input we have captured from the Image Offset fields in
		 * Launch Configuration
		 */
		String[] additionalElvesToProgramOffset = getAdditionalElfFilesOffset();
		List<String> addElvesOffsetList = new ArrayList<String>();
		for (String additionalElfOffset : additionalElvesToProgramOffset) {
			addElvesOffsetList.add(additionalElfOffset);
		}
		config.setAttribute(ConfigurationAttributes.ADDITIONAL_ELVES_OFFSET, addElvesOffsetList);
	}

	@Override
	public void initializeFrom(ILaunchConfiguration configuration)
	{
		super.initializeFrom(configuration);

		/* Pull previous input from the launch configuration if there is any */

		/* Initialise defaults */
		int numberelves = 0;
		List<String> addElvesList = new ArrayList<String>();
		List<String> addElvesOffsetList = new ArrayList<String>();

		try {
			/*
			 * Get the number of elves to programmed entered by the user last
			 * time DEFAULT = 0
			 */
			numberelves = configuration.getAttribute(ConfigurationAttributes.NUMBER_ADDITIONAL_ELVES, ConfigurationAttributes.NUMBER_ADDITIONAL_ELVES_DEFAULT);
			/*
			 * Get the additional ELF files entered last time
			 */
			addElvesList = configuration.getAttribute(ConfigurationAttributes.ADDITIONAL_ELVES, ConfigurationAttributes.ADDITIONAL_ELVES_DEFAULT);
			/*
			 * Get the image offsets entered last time
			 */
			addElvesOffsetList = configuration.getAttribute(ConfigurationAttributes.ADDITIONAL_ELVES_OFFSET, ConfigurationAttributes.ADDITIONAL_ELVES_OFFSET_DEFAULT);
		} catch (CoreException e) {
			e.printStackTrace();
		}

		// The rows must exist before they are filled. The loop below assumes ELVES has at least
		// numberElfEntries items whenever it is non-empty.
		generateAdditionalElfEntries(Integer.toString(numberelves));
		numberEntriesText.setText(Integer.toString(numberelves));

		/* If ELF entries in the launch configuration, fill in the ELF fields */
		if (!addElvesList.isEmpty()) {
			for (int i = 0; i < numberElfEntries; ++i) {
				elfFileEntryArray[i].elfText.setText(addElvesList.get(i));
				// Offsets are restored only when their list length matches the row count.
				// Otherwise the offset fields stay empty.
				if (addElvesOffsetList.size() == numberElfEntries) {
					elfFileEntryArray[i].imageOffset.setText(addElvesOffsetList.get(i));
				}
			}
		} else {
			return;
		}
	}

	@Override
	protected void createProjectGroup(Composite parent, int colSpan)
	{
		/* Create the project group */
		super.createProjectGroup(parent, colSpan);

		/* Create scroll composite */
		scrolledelfComp = new ScrolledComposite(parent, SWT.BORDER | SWT.V_SCROLL);
		scrolledelfComp.setLayout(new GridLayout());
		scrolledelfComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		scrolledelfComp.setExpandVertical(true);
		scrolledelfComp.setExpandHorizontal(true);
		scrolledelfComp.setAlwaysShowScrollBars(true);

		/* Create main ELF composite */
		elfComp = new Composite(scrolledelfComp, SWT.NONE);
		GridLayout elfLayout = new GridLayout(2, false);
		// This replaces the 2 given to the constructor, so the grid has five columns.
		elfLayout.numColumns = 5;
		elfLayout.marginHeight = 0;
		elfLayout.marginWidth = 0;
		elfLayout.marginLeft = 5;
		elfLayout.marginTop = 5;
		elfLayout.marginBottom = 5;
		elfComp.setLayout(elfLayout);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = colSpan;
		elfComp.setLayoutData(gd);
		
		/* Create ELF field generator section */
		numberEntriesLabel = new Label(elfComp, SWT.NONE);
		numberEntriesLabel.setText(Messages.getString("MainTab.ElfFieldGeneratorLabel"));
		numberEntriesText = new Text(elfComp, SWT.BORDER | SWT.TRAIL);
		gd = new GridData();
		gd.widthHint = 50;
		numberEntriesText.setLayoutData(gd);
		numberEntriesText.addVerifyListener(new VerifyListener() {
			public void verifyText(VerifyEvent event)
			{
				for (char chr : event.text.toCharArray()) {
					// Rejects the whole edit if any inserted character is not a digit, unless the
					// key was backspace or delete. Pure deletions have empty text, so the loop does
					// not run.
					if (!(chr >= '0' && chr <= '9') && event.character != '\b' && event.character != SWT.DEL) {
						event.doit = false;
					}
				}
			}
		});

		/* Create button for generating additional ELF input fields */
		generateElfFieldsButton = new Button(elfComp, SWT.LEFT);
		generateElfFieldsButton.setText(Messages.getString("MainTab.ElfFieldGeneratorButton"));
		gd = new GridData();
		gd.horizontalSpan = 2;
		generateElfFieldsButton.setLayoutData(gd);
		generateElfFieldsButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt)
			{
				String currentNumberEntries = numberEntriesText.getText();

				try {
					// A value above 16 puts 16 in the field but builds no rows and removes the
					// existing ones. The user has to press the button again.
					if (Integer.parseInt(currentNumberEntries) > 16) {
						numberEntriesText.setText("16");
						currentNumberEntries = ""; // if number of fields is
													// over 16 set to blank
													// so no fields are
													// created from it
						errorLabel.setText("You must select 16 ELF entries or less");
						generateAdditionalElfEntries("0"); // remove any
															// existing ELF
															// fields
					}
				} catch (NumberFormatException e) {
					// An empty field throws here. The isEmpty check below then skips generation.
					e.printStackTrace();
				}

				if (!currentNumberEntries.isEmpty()) {
					errorLabel.setText("");
					generateAdditionalElfEntries(currentNumberEntries);
				}

				updateLaunchConfigurationDialog();
			}
		});
		
		errorLabel = new Label(elfComp, SWT.CENTER);

		scrolledelfComp.setContent(elfComp);
		// This is only the initial minimum. generateAdditionalElfEntries recomputes it whenever
		// rows change.
		scrolledelfComp.setMinSize(elfComp.computeSize(0, 0));
	}

}
