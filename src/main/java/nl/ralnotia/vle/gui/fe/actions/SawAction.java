/*
 * Opens the SAW tool through reflection, so its class is needed only at run time. The constructor
 * looks the class up and disables the action if it cannot be loaded. actionPerformed calls the
 * class's static main when no filename is set, and its static openGUI with the filename and true
 * otherwise. setFilename chooses between the two.
 */
package nl.ralnotia.vle.gui.fe.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.lang.reflect.Method;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * Opens the semantic annotation (SAW) tool.
 */
public class SawAction extends VLEAbstractAction
{

	private static final String ACTION_COMMAND_KEY_LAYOUT = "saw-command";
	
	private static final String NAME_LAYOUT="Saw";
  
	private static final String SHORT_DESCRIPTION_LAYOUT= "Open semantic anotation (SAW) tool";
	
	private static final String LONG_DESCRIPTION_LAYOUT="Saw";
		  		  
	private static final int MNEMONIC_KEY_LAYOUT= KeyEvent.VK_S;
	
  private ImageIcon sawIcon =
    new ImageIcon(getClass().getResource("/resources/crystal/strings.png"));
  
  private String filename = "";
  
  /**
   * Stays null when the lookup fails; the action is then disabled and cannot be triggered from the
   * UI.
   */
  private Class sawClass = null;
    
	public SawAction()
	{	
    try
    {
      // Class.forName throws ClassNotFoundException when the tool is absent, which the catch turns
      // into a disabled action.
      sawClass = Class.forName("nl.ralnotia.vle.saw.Saw_gui");
    }
    catch(Exception e) 
    {
      this.setEnabled(false);     
    }
    
		putValue(NAME,NAME_LAYOUT);
		putValue(SMALL_ICON, sawIcon);
		putValue(SHORT_DESCRIPTION,SHORT_DESCRIPTION_LAYOUT);
  	putValue(LONG_DESCRIPTION,LONG_DESCRIPTION_LAYOUT);
  	putValue(MNEMONIC_KEY,new Integer( MNEMONIC_KEY_LAYOUT));
  	putValue(ACTION_COMMAND_KEY,ACTION_COMMAND_KEY_LAYOUT);
	}
  
  public void setFilename(String filename) 
  {
    this.filename = filename;        
  }
  
  public String getFilename()
  {
    return this.filename;
  }
	
	public void actionPerformed(ActionEvent evt) 
  {        
    try 
    {
      //start the SaWGUI tool
      if(filename.equals("")) 
      {
        Method method = sawClass.getMethod("main", 
          new Class[] {(new String[] {}).getClass()});
      
        // The array wraps one null as the single String[] argument. Passing a bare null would mean
        // "no arguments" and fail the one-parameter call.
        method.invoke(null, new Object[] {null});
      }
      else 
      {
        Method method = sawClass.getMethod("openGUI",
          new Class[] {String.class, boolean.class});
      
        // A null target is enough because openGUI is static; the boolean goes in boxed, as
        // reflection requires.
        method.invoke(null, new Object[] {filename, Boolean.valueOf(true)});
      }
    } 
    catch(Exception e) 
    {
      // Failures are printed, and the user sees an error dialog.
      e.printStackTrace();
      JOptionPane.showMessageDialog(null, "Failed to open the SAW tool.", "Error", JOptionPane.ERROR_MESSAGE);
    }
	}
}//Saw
