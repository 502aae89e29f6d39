/*
 * Drives the Debugger tab's registration against a server script started once for the class on
 * port 8765. Its state lasts across tests, so each test uses its own address. Before each test the
 * userRegistered preference is set back to false and a new Debugger tab is made. The dialogs are
 * modal, so the code for them is queued with asyncExec before the click that opens them and runs
 * inside the dialog's own event loop.
 */
package com.pridefen.debug.gdbjtag.ppc.tests;

import static com.pridefen.debug.gdbjtag.ppc.tests.TestUtil.click;
import static com.pridefen.debug.gdbjtag.ppc.tests.TestUtil.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTab;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Registration from the Debugger tab, against the registration server stand-in. */
public class RegistrationTest {
	private static Process server;
	private final IEclipsePreferences preferences = ConfigurationScope.INSTANCE.getNode("com.pridefen.debug.gdbjtag.ppc");
	private Shell shell;
	private AbstractLaunchConfigurationTab debugger;

	@BeforeClass
	public static void startServer() throws Exception {
		// python3 must be on the path, and inheritIO puts the server's output into the run's
		// output.
		server = new ProcessBuilder("python3", TestUtil.STUBS + File.separator + "registration_server.py", "8765")
				.inheritIO().start();
		// Ready once a connection to the port succeeds, and the socket is closed again straight
		// away.
		TestUtil.waitFor("the registration server", () -> {
			try (Socket socket = new Socket("localhost", 8765)) {
				return true;
			} catch (Exception e) {
				return false;
			}
		});
	}

	@AfterClass
	public static void stopServer() {
		server.destroy();
	}

	@Before
	public void openTab() {
		// Reset before the tab is made, since a tab reads the preference when it is created, as
		// the reopened tab below shows.
		preferences.putBoolean("userRegistered", false);
		shell = new Shell(Display.getDefault());
		debugger = (AbstractLaunchConfigurationTab) TestUtil.createTabs(shell)[1];
	}

	@After
	public void closeTab() {
		shell.dispose();
	}

	/**
	 * Depth-first, the root before its children, so index 0 is the first match in widget-tree
	 * order.
	 */
	private static <T extends Control> List<T> all(Control root, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof Composite) {
			for (Control child : ((Composite) root).getChildren()) {
				found.addAll(all(child, type));
			}
		}
		return found;
	}

	private static Button button(Control root, String text) {
		return all(root, Button.class).stream().filter(b -> text.equals(b.getText())).findFirst().get();
	}

	private static Shell shellTitled(String title) {
		for (Shell s : Display.getDefault().getShells()) {
			if (!s.isDisposed() && title.equals(s.getText())) {
				return s;
			}
		}
		return null;
	}

	/** Clicks Register, and in the dialog that opens types the address and presses Submit. */
	private void register(String email, List<String> errorDialog) throws Exception {
		// Runs inside the Registration dialog's loop once the click below opens it.
		Display.getDefault().asyncExec(() -> {
			Shell dialog = shellTitled("Registration");
			all(dialog, Text.class).get(0).setText(email);
			// Queued before Submit. If Submit opens the error dialog, this runs in that dialog's
			// loop, copies its labels and closes it. With no error dialog it finds null and does
			// nothing.
			Display.getDefault().asyncExec(() -> {
				Shell error = shellTitled("Registration Failed");
				if (error != null) {
					all(error, Label.class).forEach(l -> errorDialog.add(l.getText()));
					error.close();
				}
			});
			click(button(dialog, "Submit"));
		});
		// Opening the modal dialog blocks here until the queued code has closed it.
		click(button(get(debugger, "registrationGroup"), "Register..."));
	}

	@Test
	public void registeringStoresThePreferenceAndHidesTheGroup() throws Exception {
		// A real size makes the layout place the widgets, so their positions can be compared.
		shell.setSize(900, 700);
		debugger.getControl().setBounds(shell.getClientArea());
		shell.open();
		Group group = get(debugger, "registrationGroup");
		Control peInterfaceGroup = ((Control) get(debugger, "interfaceCombo")).getParent();
		int groupY = group.getLocation().y;
		assertEquals("This product is not registered.", debugger.getWarningMessage());
		assertFalse(((GridData) group.getLayoutData()).exclude);

		List<String> errorDialog = new ArrayList<>();
		register("first.user@example.com", errorDialog);
		assertTrue(errorDialog.isEmpty());
		assertTrue(preferences.getBoolean("userRegistered", false));
		assertNull(debugger.getWarningMessage());
		assertFalse(group.getVisible());
		assertTrue(((GridData) group.getLayoutData()).exclude);
		// With exclude set, the layout gives the group's place to the interface group, which moves
		// up to the old y.
		assertEquals(groupY, peInterfaceGroup.getLocation().y);
		// The follow-redirects flag is global to the JVM, so it is checked to be still on after
		// registering.
		assertTrue("other connections still follow redirects", HttpURLConnection.getFollowRedirects());

		Shell other = new Shell(Display.getDefault());
		// A tab made in another shell reads the stored preference and starts with the group
		// hidden.
		AbstractLaunchConfigurationTab reopened = (AbstractLaunchConfigurationTab) TestUtil.createTabs(other)[1];
		Group reopenedGroup = get(reopened, "registrationGroup");
		assertTrue(((GridData) reopenedGroup.getLayoutData()).exclude);
		assertFalse(reopenedGroup.getVisible());
		assertNull(reopened.getWarningMessage());
		other.dispose();
	}

	@Test
	public void anErrorAnswerShowsItsStatusAndLeavesThePreferenceFalse() throws Exception {
		List<String> errorDialog = new ArrayList<>();
		// The first request registers the address. The tab is then remade with the preference back
		// at false, and the server answers the repeated address with status 409.
		register("twice@example.com", errorDialog);
		closeTab();
		openTab();
		register("twice@example.com", errorDialog);
		assertTrue(errorDialog.toString(), errorDialog.stream().anyMatch(t -> t.endsWith("HTTP Status: 409")));
		// The default is true, so passing needs a stored false, not just a missing key.
		assertFalse(preferences.getBoolean("userRegistered", true));
		assertNotNull(debugger.getWarningMessage());
	}

	@Test
	public void aMalformedAddressKeepsSubmitDisabled() throws Exception {
		List<String> shown = new ArrayList<>();
		Display.getDefault().asyncExec(() -> {
			Shell dialog = shellTitled("Registration");
			all(dialog, Text.class).get(0).setText("not-an-address");
			Button submit = button(dialog, "Submit");
			// The first entry is Submit's enabled state, followed by the text of every Text
			// widget, where the dialog shows its message.
			shown.add(String.valueOf(submit.getEnabled()));
			all(dialog, Text.class).forEach(t -> shown.add(t.getText()));
			click(button(dialog, IDialogConstants.CANCEL_LABEL));
		});
		click(button(get(debugger, "registrationGroup"), "Register..."));
		assertEquals("false", shown.get(0));
		assertTrue(shown.toString(), shown.contains("Enter a valid e-mail address"));
		assertFalse(preferences.getBoolean("userRegistered", true));
	}
}
