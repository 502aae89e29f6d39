package com.pridefen.debug.gdbjtag.ppc.tests;

import static org.junit.Assert.fail;

import com.pridefen.debug.gdbjtag.ppc.ui.TabGroupLaunchConfiguration;

import java.io.File;
import java.lang.reflect.Field;
import java.util.function.Supplier;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.ILaunchConfigurationTab;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.TextConsole;

/** Helpers shared by the tests: the stand-ins' folder, the launch type, its tabs in a shell. */
public class TestUtil {
	public static final String STUBS = new File(System.getProperty("stubs.dir")).getAbsolutePath();
	public static final String SERVER_DIR = STUBS + File.separator + "bin";

	/** Points the plug-in's GDB server setting at the stand-in server. */
	public static void useStubServer() {
		InstanceScope.INSTANCE.getNode("com.pridefen.debug.gdbjtag.ppc").put("gdbServerPath", SERVER_DIR);
	}

	public static ILaunchConfigurationWorkingCopy newConfiguration(String name) throws Exception {
		ILaunchConfigurationType type = DebugPlugin.getDefault().getLaunchManager()
				.getLaunchConfigurationType("com.pridefen.debug.gdbjtag.ppc.launchConfigurationType");
		return type.newInstance(null, name);
	}

	/** The tab group's tabs with their controls, in a new shell, as the launch dialog builds them. */
	public static ILaunchConfigurationTab[] createTabs(Shell shell) {
		TabGroupLaunchConfiguration group = new TabGroupLaunchConfiguration();
		group.createTabs(null, "debug");
		ILaunchConfigurationTab[] tabs = group.getTabs();
		for (ILaunchConfigurationTab tab : tabs) {
			tab.createControl(shell);
		}
		return tabs;
	}

	/** What the process printed, as its console shows it. */
	public static String output(IProcess process) {
		IConsole console = DebugUITools.getConsole(process);
		return console == null ? "" : ((TextConsole) console).getDocument().get();
	}

	/** A field of one of the project's objects, such as a widget of a tab. */
	@SuppressWarnings("unchecked")
	public static <T> T get(Object object, String name) throws Exception {
		for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(name);
				field.setAccessible(true);
				return (T) field.get(object);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}

	/** Does what a click on the button does. */
	public static void click(Button button) {
		if ((button.getStyle() & SWT.RADIO) != 0) {
			for (Control sibling : button.getParent().getChildren()) {
				if (sibling instanceof Button && (sibling.getStyle() & SWT.RADIO) != 0) {
					((Button) sibling).setSelection(sibling == button);
				}
			}
		} else if ((button.getStyle() & SWT.CHECK) != 0) {
			button.setSelection(!button.getSelection());
		}
		button.notifyListeners(SWT.Selection, new Event());
	}

	/** Does what choosing the item of the combo does. */
	public static void choose(Combo combo, int index) {
		combo.select(index);
		combo.notifyListeners(SWT.Selection, new Event());
	}

	/** Runs the UI event loop until the condition holds, or fails after the timeout. */
	public static void waitFor(String what, Supplier<Boolean> condition) {
		Display display = Display.getCurrent();
		long end = System.currentTimeMillis() + 30000;
		while (!condition.get()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			if (display == null || !display.readAndDispatch()) {
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		}
	}
}
