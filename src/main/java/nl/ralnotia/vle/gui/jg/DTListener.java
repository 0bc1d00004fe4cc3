/*
 * Handles drag-and-drop onto the graph panel: only a drop carrying the tree-node flavor is
 * accepted, the dropped module is copied through the shared XML factory, and the copy is inserted
 * at the drop location. Enter, over, exit and action-change events are ignored, so the flavor is
 * checked only when the drop happens. Any failure while reading, copying or inserting, including a
 * refused farmed composite, is printed and reported as an unsuccessful drop.
 */
package nl.ralnotia.vle.gui.jg;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

import javax.swing.JOptionPane;

import nl.ralnotia.vle.gui.fe.TransferableTreeNode;
import nl.ralnotia.vle.wfd.AtomicModuleI;
import nl.ralnotia.vle.wfd.CompositeModuleI;
import nl.ralnotia.vle.wfd.ModuleI;
import nl.ralnotia.vle.wfd.TopologyI;

class DTListener implements DropTargetListener {
	private final MainGraphPanel graph;
	DTListener(MainGraphPanel graph) {
        this.graph = graph;
  	}
    private boolean isDragFlavorSupported(DropTargetDragEvent e) {
      boolean ok = false;
      if (e.isDataFlavorSupported(TransferableTreeNode.DEFAULT_MUTABLE_TREENODE_FLAVOR)) {
        ok = true;
      }
      return ok;
    }
    public void dragEnter(DropTargetDragEvent dtde) {}
    public void dragExit(DropTargetEvent dte) {}
    public void dragOver(DropTargetDragEvent dtde) {}
    public void drop(DropTargetDropEvent dtde) {

      Object data = null;
      try {
        // Rejecting here, before acceptDrop, tells the source that nothing was taken.
        if (!dtde.isDataFlavorSupported(
		TransferableTreeNode.DEFAULT_MUTABLE_TREENODE_FLAVOR)) {
          dtde.rejectDrop();
          return;
        }
        // A drop must be accepted before its transfer data is read, and the copy action tells the
        // source to keep its node.
        dtde.acceptDrop(DnDConstants.ACTION_COPY);
        data = dtde.getTransferable().getTransferData(
		TransferableTreeNode.DEFAULT_MUTABLE_TREENODE_FLAVOR);
        // A null payload is turned into an exception so that it follows the same failure path as
        // any other error.
        if (data == null)
          throw new NullPointerException();
        // The payload is cast to ModuleI, so any other object type throws and also ends in
        // dropComplete(false).
        graph.insert(dtde.getLocation(), cloneModule((ModuleI) data));
        dtde.dropComplete(true);
      } catch (Throwable t) {
        System.err.println("Couldn't get transfer data: " + t.getMessage());
        dtde.dropComplete(false);
      }
    }
   /**
    * Makes a new module of the same kind with the source's XML object and a fresh instance ID. A
    * composite module takes the source's topology; one with task farming set is refused with an
    * error dialog and an exception, so that it is not dropped.
    */
   ModuleI cloneModule(ModuleI module) throws Exception {
        ModuleI result ;
        // Anything that is not atomic is treated as composite and cast to CompositeModuleI.
        if ( module instanceof AtomicModuleI )
            result =  ConstantsAndUtils.getXmlFactory().createAtomicModule();
        else {
            result =  ConstantsAndUtils.getXmlFactory().createCompositeModule();
            TopologyI topology = ((CompositeModuleI)module).getTopology();
            if (topology.getTaskFarming().isEmpty()) {
                ((CompositeModuleI)result).setTopology(((CompositeModuleI)module).getTopology());
            } else {
                JOptionPane.showMessageDialog(null,"This module is actually itself a workflow \n" +
                    "The workflow farming of this composite modueis set.\n" +
                    "At runtime this module will be farmed \n" +
                    "\n\n" +
                    "Farming sub-worklfows is not yet supported\n" +
                    "Do not use this module\n",
                    "Feature not Supported in this Release.",
                    JOptionPane.ERROR_MESSAGE);
                throw new UnsupportedOperationException("Farming sub-workflows is not supported");
                }
        }
        result.setXMLObject(module.getXMLObject());
        // The ID is the result's hash code times a random value in [0, 1), truncated to an int; a
        // hash code of 1000 and a random value of 0.42 give "420".
        result.setInstanceID(new Integer ((int)(result.hashCode()*Math.random())).toString());
        return result;
    }

    public void dropActionChanged(DropTargetDragEvent dtde) {
    }

}
