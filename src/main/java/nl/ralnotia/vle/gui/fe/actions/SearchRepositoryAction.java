/*
 * Swing action labelled "Hammer" with a search icon, tooltip texts, mnemonic S and its own command
 * key. When triggered, it queues a task on the event dispatch thread, and that task starts a new
 * thread whose run method has an empty body.
 */
package nl.ralnotia.vle.gui.fe.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

/**
 * Action for the ws-vlam repository search (Hammer) tool.
 */

public class SearchRepositoryAction extends VLEAbstractAction
{
	private static final String ACTION_COMMAND_KEY_LAYOUT = "hammmer-command";
	
	private static final String NAME_LAYOUT="Hammer";
  private static final String SMALL_ICON_LAYOUT="/resources/crystal/search.png";
  private static final String LARGE_ICON_LAYOUT="/resources/crystal/search.png";
  
	private static final String SHORT_DESCRIPTION_LAYOUT= "search ws-vlam repository (Hammer) tool";
	
	private static final String LONG_DESCRIPTION_LAYOUT="Hammer";
		  		  
	private static final int MNEMONIC_KEY_LAYOUT= KeyEvent.VK_S;

  private ImageIcon searchIcon =
    new ImageIcon(getClass().getResource("/resources/crystal/search.png"));
  
  private String filename="";
  
	public SearchRepositoryAction(){
	 		
		putValue(NAME,NAME_LAYOUT);
		putValue(SMALL_ICON, searchIcon);
		putValue(SHORT_DESCRIPTION,SHORT_DESCRIPTION_LAYOUT);
  	putValue(LONG_DESCRIPTION,LONG_DESCRIPTION_LAYOUT);
  	putValue(MNEMONIC_KEY,new Integer( MNEMONIC_KEY_LAYOUT));
  	putValue(ACTION_COMMAND_KEY,ACTION_COMMAND_KEY_LAYOUT);
	}
	
	public void actionPerformed(ActionEvent evt) {
    // The queued task runs after actionPerformed returns, and the thread starts only then.
    SwingUtilities.invokeLater(new Runnable(){
      public void run(){
        Thread tc = new Thread(){
            public  void run(){
            }//run
        };//thread
        tc.start();
      }//run

   });
	}
	
}//hammer
