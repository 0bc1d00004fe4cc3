package nl.ralnotia.vle;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Finds and works the windows, dialogs and buttons of the program in tests.
 */
public class SwingDriver {

	/** Runs on the event dispatch thread and waits for it. */
	public static void edt(Runnable r) {
		// invokeAndWait cannot be called from the event dispatch thread. An exception thrown by
		// the runnable arrives wrapped in InvocationTargetException, so its cause is rethrown to
		// keep the original failure visible.
		try {
			SwingUtilities.invokeAndWait(r);
		} catch (InterruptedException | InvocationTargetException e) {
			throw new RuntimeException(e.getCause() != null ? e.getCause() : e);
		}
	}

	/** Disposes every window the test left open. */
	public static void disposeAllWindows() {
		edt(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
		});
	}

	/** Computes on the event dispatch thread. */
	public static <T> T edt(final Callable<T> c) {
		// Carries the callable's result back from the event dispatch thread. Checked exceptions
		// become RuntimeException.
		final AtomicReference<T> result = new AtomicReference<T>();
		edt(new Runnable() {
			public void run() {
				try {
					result.set(c.call());
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		return result.get();
	}

	/** Runs later on the event dispatch thread, for calls that open a modal dialog. */
	public static void later(Runnable r) {
		// Returns at once, so a modal dialog opened by r blocks only the event dispatch thread,
		// and the test can then find it with waitForWindow.
		SwingUtilities.invokeLater(r);
	}

	public static String title(Window w) {
		// Windows without a title, such as a JWindow, give null and are never matched by title.
		return w instanceof Dialog ? ((Dialog) w).getTitle() : w instanceof Frame ? ((Frame) w).getTitle() : null;
	}

	/** Waits for a showing window whose title contains the text. */
	public static Window waitForWindow(String title) {
		// Polls every 50 ms for up to 20 s. The first showing window whose title contains the text
		// wins.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			for (Window w : Window.getWindows()) {
				String t = title(w);
				if (w.isShowing() && t != null && t.contains(title))
					return w;
			}
			sleep(50);
		}
		throw new AssertionError("No window " + title);
	}

	/** The first component of the type in the tree whose text is the given text, or any text when null. */
	public static <T extends Component> T find(Container root, Class<T> type, String text) {
		// Searches depth first: a matching container is returned before its children. Returns null
		// when nothing matches.
		for (Component c : root.getComponents()) {
			if (type.isInstance(c) && (text == null || text.equals(textOf(c))))
				return type.cast(c);
			if (c instanceof Container) {
				T found = find((Container) c, type, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/**
	 * Only buttons, labels and text components have a text. Others give null, so they match only a
	 * null text.
	 */
	static String textOf(Component c) {
		if (c instanceof AbstractButton)
			return ((AbstractButton) c).getText();
		if (c instanceof JLabel)
			return ((JLabel) c).getText();
		if (c instanceof JTextComponent)
			return ((JTextComponent) c).getText();
		return null;
	}

	/** Clicks the button of the window with the given text. */
	public static void click(final Container window, final String button) {
		// Looked up on the event dispatch thread, but clicked later, because a click may open a
		// modal dialog.
		final AbstractButton b = edt(() -> find(window, AbstractButton.class, button));
		if (b == null)
			throw new AssertionError("No button " + button);
		later(() -> b.doClick());
	}

	/** The message of an option pane dialog. */
	public static String message(Window dialog) {
		// Expects a JOptionPane in the dialog. A non-string message is given by its toString.
		return String.valueOf(edt(() -> find(dialog, JOptionPane.class, null).getMessage()));
	}

	/** Answers the option pane dialog with the given title by clicking a button, and gives its message. */
	public static String answer(String title, String button) {
		Window w = waitForWindow(title);
		String message = message(w);
		click(w, button);
		// Waiting for the close keeps a following waitForWindow with the same title from finding
		// this dialog again.
		waitUntil(() -> !w.isShowing());
		return message;
	}

	public static void waitUntil(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 20000;
		try {
			// A condition already true returns without sleeping. The timeout AssertionError passes
			// unchanged; other exceptions from the condition become RuntimeException.
			while (!condition.call()) {
				if (System.currentTimeMillis() > end)
					throw new AssertionError("Condition not met in time");
				sleep(50);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Restores the interrupt flag; the sleep just ends early.
			Thread.currentThread().interrupt();
		}
	}
}
