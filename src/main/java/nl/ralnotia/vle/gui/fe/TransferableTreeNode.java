/*
 * Wraps a tree node for drag and drop in one JVM-local object-reference flavor. The transfer hands
 * over the node's user object, or the node itself when that is null.
 */
package nl.ralnotia.vle.gui.fe;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.tree.DefaultMutableTreeNode;

public class TransferableTreeNode extends DefaultMutableTreeNode implements
		Transferable {

	private static final long serialVersionUID = 1L;

	public static DataFlavor DEFAULT_MUTABLE_TREENODE_FLAVOR = null;

	/**
	 * Holds null until the first constructor creates the flavor and stores it here. If creation
	 * fails, both stay null, no flavor matches, and every request is refused.
	 */
	static DataFlavor flavors[] = { DEFAULT_MUTABLE_TREENODE_FLAVOR };

	private DefaultMutableTreeNode data;

	public TransferableTreeNode(DefaultMutableTreeNode data) {
		if (DEFAULT_MUTABLE_TREENODE_FLAVOR == null) {
			try {
				DEFAULT_MUTABLE_TREENODE_FLAVOR = new DataFlavor(
						"application/x-java-jvm-local-objectref;class="
								+ "javax.swing.tree.DefaultMutableTreeNode");
				flavors[0] = DEFAULT_MUTABLE_TREENODE_FLAVOR;
			} catch (ClassNotFoundException cnfe) {
				System.out
						.println("Failed to get tree Node : TransferableTreeNode:31");
			}
		}
		this.data = data;
	}

	public synchronized DataFlavor[] getTransferDataFlavors() {
		return flavors;
	}

	public Object getTransferData(DataFlavor flavor)
			throws UnsupportedFlavorException, IOException {

		// Any other flavor is refused with UnsupportedFlavorException.
		if (flavor.equals(DEFAULT_MUTABLE_TREENODE_FLAVOR)) {
			Object returnObject;
			Object userObject = this.data.getUserObject();
			if (userObject == null) {
				returnObject = data;
			} else {
				returnObject = userObject;
			}
			return returnObject;
		} else {
			throw new UnsupportedFlavorException(flavor);
		}
	}

	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return flavor.equals(DEFAULT_MUTABLE_TREENODE_FLAVOR);
	}
}
