/*
 * Lets modules be dragged out of a tree. The constructor registers the tree as its own
 * drag-gesture listener. Each recognized gesture finds the node under the pointer and starts a
 * copy drag carrying that node, but only when the node holds a ModuleI.
 */
package nl.ralnotia.vle.gui.fe;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import nl.ralnotia.vle.wfd.ModuleI;

/**
 * The module tree, from which modules are dragged onto the workflow graph.
 */
public class DndTree extends JTree implements DragGestureListener {
	private static final long serialVersionUID = 1L;

	public DndTree(DefaultMutableTreeNode root) {
		super(root);
		// The tree is both the component watched and the listener, and copy is the drag action
		// offered.
		DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY, this);
	}

	/**
	 * Starts dragging the module under the pointer.
	 */
	public void dragGestureRecognized(DragGestureEvent dge) {
		TreePath path = getPathForLocation(dge.getDragOrigin().x, dge.getDragOrigin().y);
		if (path == null)
			return;
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
		// A press on empty space gives a null path above. A node whose user object is not a
		// ModuleI starts no drag.
		if (node.getUserObject() instanceof ModuleI) {
			dge.startDrag(DragSource.DefaultCopyDrop, new TransferableTreeNode(node));
		}
	}
}
