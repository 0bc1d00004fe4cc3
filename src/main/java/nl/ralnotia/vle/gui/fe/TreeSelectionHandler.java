/*
 * Shows a ModuleViewer for the module picked in a tree, in the bottom half of a split pane. It
 * also listens to each viewer's tab changes and stores the last tab title. The next viewer then
 * opens on the tab with that title when it has one, so the same tab stays open across picks.
 */
package nl.ralnotia.vle.gui.fe;

import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import nl.ralnotia.vle.wfd.ModuleI;

public class TreeSelectionHandler implements TreeSelectionListener,ChangeListener {
	JSplitPane pane;
	
	int currentTab = 0;
	String currentTabTitle = "";
	
	Main lmain;
	
	public TreeSelectionHandler(JSplitPane pane,Main main){
		this.pane = pane;
		this.lmain = main;
	}
	
	public void valueChanged(TreeSelectionEvent e){
		// The lead of the selection after the change; none when the selection was cleared.
		TreePath path = e.getNewLeadSelectionPath();
		if(path == null) {
			return;
		}
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
		
		// Nodes holding anything other than a ModuleI, such as category names, leave the pane
		// unchanged.
		if(!(node.getUserObject() instanceof ModuleI)) {
			return;
		}
		
		ModuleI module = (ModuleI)node.getUserObject();
		ModuleViewer newViewer = new ModuleViewer(module, lmain);
		newViewer.addChangeListener(this);
		
		// Matching is by title, not index. With no match, the viewer's own selected tab is kept
		// and becomes the remembered one.
		for (int i = 0; i < newViewer.getTabCount(); i++) {
			if (newViewer.getTitleAt(i).equals(currentTabTitle)) {
				newViewer.setSelectedIndex(i);
				break;
			}
		}
		
		currentTab = newViewer.getSelectedIndex();
		currentTabTitle = newViewer.getTitleAt(currentTab);
		
		pane.setDividerLocation(0.5);
		pane.setBottomComponent(newViewer);
		
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		JTabbedPane p = (JTabbedPane)e.getSource();
		currentTab = p.getSelectedIndex();
		currentTabTitle = p.getTitleAt(currentTab);
	}
}
