/*
 * Tests delegation of a grid proxy from the main window. Before each test, setUp creates the user
 * certificate once, through TestEnvironment, and deletes the proxy file, so every test starts
 * without a proxy. The delegate helper drives the Delegate action: it answers its question with
 * Yes, types the passphrase into the proxy dialog and clicks Create. The tests check the proxy
 * status in the status bar, the endpoint reference of the delegation and its text dialog, and the
 * errors shown for a wrong passphrase.
 */
package nl.ralnotia.vle.gui.fe;

import static nl.ralnotia.vle.SwingDriver.*;
import static org.junit.Assert.*;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;

import nl.ralnotia.vle.gui.TestEnvironment;
import nl.ralnotia.vle.gui.fe.actions.DelegateAction;
import nl.ralnotia.vle.gui.fe.rt.DelegationCredential;
import nl.ralnotia.vle.gui.jg.ConstantsAndUtils;

import org.apache.axis.message.addressing.Address;
import org.apache.axis.message.addressing.EndpointReferenceType;
import org.globus.common.CoGProperties;
import org.junit.Before;
import org.junit.Test;

public class DelegationTest {
	File proxyFile;

	@Before
	public void setUp() throws Exception {
		TestEnvironment.setUp();
		TestEnvironment.userCertificate();
		proxyFile = new File(CoGProperties.getDefault().getProxyFile());
		// Without this, a proxy left by an earlier test would change the status text and the file
		// check that follows a wrong passphrase.
		proxyFile.delete();
	}

	static String status(Main m) {
		// The status bar's first label holds the proxy status.
		return edt(() -> find(m.statusBar, JLabel.class, null).getText());
	}

	/** Delegate, answered Yes: the proxy dialog, given the passphrase */
	static Window delegate(Main m, String passphrase) {
		// The action opens modal dialogs, so it is queued with later instead of waited for.
		later(() -> new DelegateAction(m).actionPerformed(null));
		answer("Delegate credential", "Yes");
		Window dialog = waitForWindow("Create proxy credential");
		edt(() -> find(dialog, JPasswordField.class, null).setText(passphrase));
		click(dialog, "Create");
		return dialog;
	}

	@Test
	public void delegateCreatesProxyAndShowsDelegatedEndpointReference() {
		Main m = edt(() -> new Main());
		waitUntil(() -> status(m).equals("Proxy Expires !!!"));
		// The icon before delegation is kept, to check that delegating replaces it.
		Object noDelegation = m.getDelegatedAction.getValue(Action.SMALL_ICON);
		Window dialog = delegate(m, TestEnvironment.PASSPHRASE);
		waitUntil(() -> !dialog.isShowing());
		waitUntil(() -> m.getProxyEPR() != null);
		String console = edt(() -> m.consoleTextArea.getText());
		assertTrue(console, console.contains("Delegation EPR is set to:"));
		assertTrue(console, console.contains(m.getProxyEPR().resourceKey()));
		assertNotSame(noDelegation, m.getDelegatedAction.getValue(Action.SMALL_ICON));
		// The pattern expects a time left just under twelve hours soon after the proxy is created.
		waitUntil(() -> status(m).matches("Proxy Time Left : 11:59:\\d\\d"));
		edt(() -> m.dispose());
	}

	@Test
	public void wrongPassphraseMakesNoProxyAndClosingReportsIt() {
		Main m = edt(() -> new Main());
		Window dialog = delegate(m, "wrong");
		waitUntil(() -> find(dialog, JLabel.class, "No proxy created: wrong passphrase") != null);
		// A wrong passphrase must leave no proxy file behind.
		assertFalse(proxyFile.exists());
		edt(() -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
		assertEquals("Could not activate proxy", answer("Proxy initialization error", "OK"));
		edt(() -> m.dispose());
	}

	@Test
	public void delegationThatFailsGivesNoEndpointReference() {
		// no proxy credential to delegate
		assertNull(DelegationCredential.getDelegationCredential());
	}

	@Test
	public void getDelegationShowsEndpointReferenceAsTextAndTakesText() throws Exception {
		Main m = edt(() -> new Main());
		EndpointReferenceType epr = new EndpointReferenceType(new Address("http://localhost:8443/delegation"), "first");
		edt(() -> m.setProxyEPR(epr));
		// decodeEpr gives the text form of the reference, which the dialog is expected to show
		// unchanged.
		String text = ConstantsAndUtils.decodeEpr(epr);
		later(() -> m.getDelegatedAction.actionPerformed(null));
		Window dialog = waitForWindow("Delegated Credential");
		assertEquals(text, edt(() -> find(dialog, JTextArea.class, null).getText()));
		click(dialog, "Cancel");
		waitUntil(() -> !dialog.isShowing());
		// Cancel must keep the very same reference object.
		assertSame(epr, m.getProxyEPR());

		later(() -> m.getDelegatedAction.actionPerformed(null));
		Window again = waitForWindow("Delegated Credential");
		// Only the resource key changes in the text, from "first" to "second".
		edt(() -> find(again, JTextArea.class, null).setText(text.replace("first", "second")));
		click(again, "OK");
		// OK parses the edited text into a new reference object, which differs from epr by
		// identity.
		waitUntil(() -> m.getProxyEPR() != epr);
		assertEquals("http://localhost:8443/delegation", m.getProxyEPR().getAddress().toString());
		assertEquals("second", m.getProxyEPR().resourceKey());
		edt(() -> m.dispose());
	}
}
