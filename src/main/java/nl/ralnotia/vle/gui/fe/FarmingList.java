/*
 * Edits a list of farmed values in a modal dialog. fList fills a new static model from the given
 * values, skipping null and empty ones, and blocks until the dialog closes. getList then returns
 * that model with the user's additions and removals. Because the model is static, each call
 * replaces the result of the one before.
 */
package nl.ralnotia.vle.gui.fe;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import nl.ralnotia.vle.util.SwingUtil;

/**
 * A dialog to edit the list of values of a farmed parameter.
 */
public class FarmingList {
	private static DefaultListModel<String> list = new DefaultListModel<String>();

	/**
	 * Shows the values and lets the user add and remove values; returns when the dialog is
	 * closed. getList gives the result.
	 */
	public static void fList(String[] currentList) {
		// A fresh model on each call, so values from an earlier dialog do not carry over.
		list = new DefaultListModel<String>();
		if (currentList != null) {
			for (String value : currentList) {
				if (value != null && value.length() > 0)
					list.addElement(value);
			}
		}
		// The dialog is modal and has no owner, so setVisible at the end blocks until it is
		// disposed or closed. Closing the window keeps the edits just as OK does.
		final JDialog dialog = new JDialog((Frame) null, "Farming List", true);
		final JList<String> values = new JList<String>(list);
		final JTextField value = new JTextField(20);
		// Shared by the Add button and by Enter in the text field. Input is trimmed and blank
		// input adds nothing. Duplicates are added, and the field is cleared in every case.
		ActionListener add = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (value.getText().trim().length() > 0)
					list.addElement(value.getText().trim());
				value.setText("");
			}
		};
		value.addActionListener(add);
		JButton addButton = new JButton("Add");
		addButton.addActionListener(add);
		JButton removeButton = new JButton("Remove");
		removeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// removeElement drops the first equal entry. With duplicates that may not be the
				// selected row, but the values left are the same.
				for (String selected : values.getSelectedValuesList())
					list.removeElement(selected);
			}
		});
		JButton okButton = new JButton("OK");
		// Edits are made directly on the model, so OK only has to dispose the dialog.
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dialog.dispose();
			}
		});
		JPanel input = new JPanel();
		input.add(value);
		input.add(addButton);
		JPanel buttons = new JPanel();
		buttons.add(removeButton);
		buttons.add(okButton);
		dialog.getContentPane().add(input, BorderLayout.NORTH);
		dialog.getContentPane().add(new JScrollPane(values), BorderLayout.CENTER);
		dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
		dialog.setSize(350, 300);
		SwingUtil.centerFrame(dialog);
		dialog.setVisible(true);
	}

	public static DefaultListModel<String> getList() {
		return list;
	}
}
