/*
 * Reuses one popup menu with Edit and Remove actions for a MainGraphPanel. getMenu stores the
 * right-clicked cell and enables the actions before returning the same menu; Edit reads that
 * stored cell when chosen, so getMenu must run before each showing.
 */
package nl.ralnotia.vle.gui.jg;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;

import nl.ralnotia.vle.wfd.ModuleI;

import org.jgraph.graph.DefaultGraphCell;

public class MainGraphPanelPopupMenu {
	private MainGraphPanel jPanel;
	private Object cell;
	private AbstractAction editAction=
		new AbstractAction("Edit") {
			@Override
			public void actionPerformed(ActionEvent e) {
				jPanel.startEditingAtCell(getCell());
			}
	};
	private AbstractAction removeAction=
		new AbstractAction("Remove") {
			@Override
			public void actionPerformed(ActionEvent e) {
				jPanel.deleteSelected();
			}
	};
	JPopupMenu menu = new JPopupMenu();
	
	public MainGraphPanelPopupMenu(MainGraphPanel jPanel) {
		this.jPanel = jPanel;
		
		this.menu.add(editAction);
		this.menu.add(removeAction);
	}

	public JPopupMenu getMenu(Object cell) {
        this.cell=cell;
        
        // for edit menu enabled only
        // if right-clicked cell is a GraphNode not EdgeNode/ConnectNode
        if (cell instanceof DefaultGraphCell && ((DefaultGraphCell)cell).getUserObject() instanceof ModuleI) {
        	this.editAction.setEnabled(true);
        }
        else {
        	this.editAction.setEnabled(false);
        }
        
        // Remove deletes the panel's whole selection, not the clicked cell, so it is enabled only
        // when something is selected.
        if (!this.jPanel.isSelectionEmpty()) {
        	this.removeAction.setEnabled(true);
        }
        else {
        	this.removeAction.setEnabled(false);
        }
        
		return this.menu;
	}
	
	private Object getCell() {
		return this.cell;
	}
}
