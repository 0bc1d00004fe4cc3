/*
 * Builds and runs the main Swing window of the workflow composer: a toolbar and menus bound to
 * action objects, a module tree on the left, a graph editor with a console beneath it, and a
 * status bar. Constructing a window builds the whole component tree through cached create methods,
 * which reads the module directory into the tree while the splash screen shows, and then wires
 * graph selection to the side panel and to the clamp, saw and VNC actions. A static block starts
 * the VNC viewer and one shared notification consumer when the class loads, and a static window
 * count ends the process when the last window closes. Read-only windows for composite modules
 * reuse the same class with most actions switched off.
 */
package nl.ralnotia.vle.gui.fe;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.DefaultPersistenceDelegate;
import java.beans.Encoder;
import java.beans.ExceptionListener;
import java.beans.Expression;
import java.beans.PersistenceDelegate;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.Timer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import nl.ralnotia.vle.gui.Configuration;
import nl.ralnotia.vle.gui.fe.actions.ClampAction;
import nl.ralnotia.vle.gui.fe.actions.DelegateAction;
import nl.ralnotia.vle.gui.fe.actions.GetDelegatedAction;
import nl.ralnotia.vle.gui.fe.actions.GraphAnalyserAction;
import nl.ralnotia.vle.gui.fe.actions.LayoutAction;
import nl.ralnotia.vle.gui.fe.actions.LoadAction;
import nl.ralnotia.vle.gui.fe.actions.NewAction;
import nl.ralnotia.vle.gui.fe.actions.OptionAction;
import nl.ralnotia.vle.gui.fe.actions.RunAction;
import nl.ralnotia.vle.gui.fe.actions.SaveAction;
import nl.ralnotia.vle.gui.fe.actions.SawAction;
import nl.ralnotia.vle.gui.fe.actions.SearchRepositoryAction;
import nl.ralnotia.vle.gui.fe.actions.StopAction;
import nl.ralnotia.vle.gui.fe.actions.VBrowserAction;
import nl.ralnotia.vle.gui.fe.actions.VLECompositeModuleAction;
import nl.ralnotia.vle.gui.fe.actions.VNCViewerAction;
import nl.ralnotia.vle.gui.fe.actions.WebServiceAction;
import nl.ralnotia.vle.gui.fe.actions.ZoomInAction;
import nl.ralnotia.vle.gui.fe.actions.ZoomNormalAction;
import nl.ralnotia.vle.gui.fe.actions.ZoomOutAction;
import nl.ralnotia.vle.gui.fe.rt.RTSMCallbacks;
import nl.ralnotia.vle.gui.jg.Callbacks;
import nl.ralnotia.vle.gui.jg.ConstantsAndUtils;
import nl.ralnotia.vle.gui.jg.MainGraphPanel;
import nl.ralnotia.vle.gui.jg.MyEdgeView;
import nl.ralnotia.vle.gui.jg.MyModel;
import nl.ralnotia.vle.gui.monitor.MonitorExecution;
import nl.ralnotia.vle.htopology.VLEAtomicModule;
import nl.ralnotia.vle.rt.RMClientI;
import nl.ralnotia.vle.rt.RTSMClientI;
import nl.ralnotia.vle.wfd.AtomicModuleI;
import nl.ralnotia.vle.wfd.CategoryI;
import nl.ralnotia.vle.wfd.CompositeModuleI;
import nl.ralnotia.vle.wfd.GetXMLFactory;
import nl.ralnotia.vle.wfd.ModuleI;
import nl.ralnotia.vle.wfd.VLEXMLFactory;

import org.apache.axis.message.addressing.EndpointReferenceType;
import org.globus.gsi.GlobusCredential;
import org.globus.gsi.GlobusCredentialException;
import org.globus.wsrf.NotificationConsumerManager;
import org.globus.wsrf.encoding.ObjectDeserializer;
import org.gpl.vncviewer.VncViewer;
import org.jgraph.JGraph;
import org.jgraph.event.GraphSelectionEvent;
import org.jgraph.event.GraphSelectionListener;
import org.jgraph.graph.AbstractCellView;
import org.jgraph.graph.DefaultEdge;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultPort;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphLayoutCache;
import org.xml.sax.InputSource;

public class Main extends JFrame implements Callbacks, RTSMCallbacks{


	private static final long serialVersionUID = 1L;
	/**
	 * Shared by all windows: raised at the end of the constructor and lowered in doExit, which
	 * ends the JVM when it reaches zero.
	 */
	private static int windowCounter = 0;  // number of open windows
	
	private static NotificationConsumerManager consumer;

	static {
		// Runs once when the class loads, before any window exists; any failure here ends the
		// process with status -1, so the composer cannot start without the VNC port and a
		// listening consumer.
		try {
			VncViewer.init(Configuration.getInstance().getVncPort(), Configuration.getInstance().isUseUPNP(), true); // static port
			consumer = NotificationConsumerManager.getInstance(); // single notification consumer for all the client applications
			consumer.startListening();
		}catch(Exception e) {
			e.printStackTrace();
			System.exit(-1);
		}		
	}	

	public static NotificationConsumerManager getNotificationConsumerManager() {
		return consumer;
	}	
	
	private JToolBar actionToolBar = null;
	private JMenuBar mainMenuBar = null;
	private JMenu fileSubMenu = null;
	private JMenu viewSubMenu = null;
	private JMenuItem quitMenuItem = null;
	private JPanel mainContentPane = null;
	public MainGraphPanel mainGraphPane = null;
	private JSplitPane mainSplitPane = null;
	private JSplitPane sidePanelSplitPane = null;
	
	private JSplitPane mainPanelSplitPane = null;
	private JScrollPane moduleTreeScrollPane = null;
	private JScrollPane mainGraphScrollPane = null;
	private JScrollPane sidePanelBottomScrollPane = null;
	private JScrollPane consoleScrollPane = null;
	public JTree moduleTree = null;
	DefaultMutableTreeNode repositoryNode; 
	DefaultMutableTreeNode localModuleNode;
	private JTabbedPane sidePanelBottomTabbedPane = null;
	public JTextArea consoleTextArea = null;
	private JPanel banner = null;
	protected StatusBarGraphListener statusBar;

	/**
	 * Used as the title prefix for every window; setCurrentFilePath puts it after the file path
	 * instead.
	 */
	public String TITLE = "VL-e WMS";
	
	/*
	 * Actions
	 */
	
	private NewAction  	  newAction = new NewAction();
	private LoadAction    loadAction = new LoadAction(this);
	public SaveAction    saveAction = new SaveAction(this);
	private WebServiceAction    wsAction = new WebServiceAction(this);
	private RunAction    runAction  = new RunAction(this);
	private ZoomInAction  zoomInAction = new ZoomInAction(this);
	private ZoomOutAction zoomOutAction = new ZoomOutAction(this);
	private ZoomNormalAction zoomNormalAction = new ZoomNormalAction(this);
	private StopAction    stopAction  = new StopAction(this);
	private LayoutAction  layoutAction  = new LayoutAction(this);
	private VBrowserAction  vbrowserAction = new VBrowserAction();
	private VLECompositeModuleAction  compositeAction = new VLECompositeModuleAction(this);
	private DelegateAction  delegateAction = new DelegateAction(this);
	public GetDelegatedAction  getDelegatedAction = new GetDelegatedAction(this);
	private ClampAction  clampAction = new ClampAction();
	private SawAction  sawAction = new SawAction();
	public VNCViewerAction vncAction = new VNCViewerAction();
	private OptionAction optAction = new OptionAction(this);
	private GraphAnalyserAction  graphAnalyserAction = new GraphAnalyserAction(this);
	private SearchRepositoryAction hammerAction = new SearchRepositoryAction();
	/**
	 * Filled by loadModules with each module read from the module directory;
	 * checkModuleInRepository searches it after the repository list.
	 */
	private Vector<ModuleI> availableLocalModules = new Vector<ModuleI> ();	
	private Vector<ModuleI> availableModulesInRepository = new Vector<ModuleI> ();	

	private Timer proxyTimer;
	private EndpointReferenceType proxyEPR = null;
	
	private MonitorExecution monitorExecution = null; 
	/**
	 * Stays empty until setCurrentFilePath is called, which also retitles the window.
	 */
	private String currentFilePath = "";
	public MonitorExecution executionMonitor;
	private RepositoryClient repositoryClient;
	/**
	 * Set by the graph selection listener to the atomic module under a single selected cell, and
	 * reset to null on a multi-selection or a cell without a user object.
	 */
	public ModuleI selectedModule = null;
	/**
	 * When true, the close and quit handlers skip the save prompt.
	 */
	public boolean Topology_Saved = false;

	
	public Main() {
		super();
		// No Monitor execution for now ...
		// Show Splash Screen from VLE Splash Screen
		VLESplashScreen.show(true);

		// initialize must run before the next two lines: it creates the console area, and the
		// status bar that the proxy timer casts to EdStatusBar.
		initialize();
		consoleTextArea.setEditable(false);
		setProxyTimer();
		
		VLESplashScreen.show(false);
		VLESplashScreen.dispose();
		// Counted only after the window was built without an exception, so doExit can match it.
		windowCounter++;
	}
	
	/*
	 * Very basic way to show the time left on the proxy credential
	 */
	private void setProxyTimer() {
		// Fires every second on the Swing event thread and writes the default credential's
		// remaining lifetime as hh:mm:ss; e.g. 3725 seconds gives h=1 and m=62, so minutes 62-60=2
		// and seconds 3725-3720=5, shown as 01:02:05. Any credential exception or runtime
		// exception replaces the text with an expiry notice.
		proxyTimer = new Timer (1000, new ActionListener ()
			{ 
			public void actionPerformed (ActionEvent e)
				{
				try {
					GlobusCredential cred = GlobusCredential.getDefaultCredential();
					long s = cred.getTimeLeft();
					long h = s/3600;
					long m = s/60;				
					((EdStatusBar)statusBar).setProxyStatus("Proxy Time Left : " + 
							(h<10? "0":"") + h + ":" + (m - h*60<10? "0":"") + (m-h*60) + 
							":" + (s - m*60 <10? "0":"") + (s-m*60));
				}catch(GlobusCredentialException | RuntimeException ec) {
					((EdStatusBar)statusBar).setProxyStatus("Proxy Expires !!!");
				}
				}
			}
		);
		proxyTimer.setInitialDelay (0); // The timer is now due to fire
		proxyTimer.start(); // Enable the timer	
	}
	
	/**
	 * This method initializes this
	 */
	
	private void initialize() {
		// These two toolbar actions start disabled in every window.
		vbrowserAction.setEnabled(false);
		hammerAction.setEnabled(false);
		this.setSize(800, 600);
		this.setJMenuBar(createMainMenuBar());
		// Building the content pane also creates mainGraphPane, statusBar, the console and the
		// module tree (which reads the module directory), so the listeners added below depend on
		// this call.
		this.setContentPane(createMainContentPane());
		this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		this.setTitle(TITLE+": Welcome to the WS-VLAM Composer ...");
		ConstantsAndUtils.centerComponent(this);
		// The frame becomes visible here, inside the constructor, before the window and selection
		// listeners are attached.
		this.setVisible(true);

		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// Only an editable topology holding at least one module and not marked saved
				// triggers the prompt; doExit follows whichever button is chosen.
				if( mainGraphPane.isTopologyModifable() &&
					mainGraphPane.getTopology().getModules().size() > 0 && !Topology_Saved) {
					int n = JOptionPane.showConfirmDialog(null, "The current workflow is not yet stored," +
							"\n do you want to save it?" , 
							"SAVE", JOptionPane.YES_NO_OPTION);
					if(n == JOptionPane.YES_OPTION){
						saveAction.actionPerformed(new ActionEvent(this, 0, ""));
					}
				}				
				doExit();
			}
		});
		  // createSidePanelSplitPane returns the cached pane already shown on the left, so the
		  // handler updates that same component.
		  mainGraphPane.addGraphSelectionListener(new GraphSelectionHandler(createSidePanelSplitPane(), this));
		  mainGraphPane.addGraphSelectionListener(new GraphSelectionListener(){

			@Override
			public void valueChanged(GraphSelectionEvent e) {
				DefaultGraphCell node = (DefaultGraphCell)e.getCell();
				if(node == null) { // selection of multiple modules or edges ...
					selectedModule = null;
					vncAction.setEnabled(false);
					return;
				}
				if(node.getUserObject() == null) {
					selectedModule = null;
					vncAction.setEnabled(false);
					return;
				}
				// Only atomic modules update selectedModule; any other kind of user object leaves
				// the previous selection and VNC state as they were.
				if(node.getUserObject() instanceof AtomicModuleI) { // module
					selectedModule = (ModuleI)node.getUserObject();
					// modify the path of the clampaction ... 
					String filename = File.separator + selectedModule.getName() + ".xml";
					// Both actions point at a file named after the module in the module directory;
					// a module named Blur gives <module dir>/Blur.xml, the same directory
					// loadModules reads.
					clampAction.setFilename(Configuration.getInstance().getPathToMDF() + filename);
					sawAction.setFilename(Configuration.getInstance().getPathToMDF() + filename);
					// VNC is offered only while an execution is monitored; without a monitor the
					// action keeps its earlier enabled state.
					if(getMonitorExecution() != null) {
						vncAction.setSelectedModule(selectedModule);
						vncAction.setEnabled(true);
					}
					return;
				}
			}}
		   );		
		  // statusBar must exist by now, which the content pane step in this method guarantees.
		  mainGraphPane.addGraphModelListener(statusBar); 
	}
	
	protected void doExit() {
		// Stops this window's per-second credential check before the frame is disposed.
		proxyTimer.stop();
		VLESplashScreen.dispose();
		dispose();
		// exit once the last window is closed
		windowCounter--;
		if(windowCounter == 0) {
			System.exit(0);
		}
	}
	
	/**
	 * This method initializes the content pane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel createMainContentPane() {
		// Each create method builds its component once and returns the cached one on later calls,
		// so the calls made from different parts of initialization share instances.
		if (mainContentPane == null) {
			mainContentPane = new JPanel();
			mainContentPane.setLayout(new BorderLayout());
			mainContentPane.setName("JFrameContentPane");
			mainContentPane.setPreferredSize(new Dimension(582, 520));
			mainContentPane.add(createToolBar(), BorderLayout.NORTH);
			mainContentPane.add(createTreeAndMainGraphSplitPane(),BorderLayout.CENTER);
			mainContentPane.add(createStatusBar(),BorderLayout.SOUTH);
			// The banner takes the left edge, outside the split panes.
			mainContentPane.add(createBanner(), BorderLayout.WEST);
		}
		return mainContentPane;
	}
	
	/*
	 * Create the Icon on the left side.
	 */
	private JPanel createBanner() {
		if (banner == null) {
			banner = new JPanel();
			banner.setBackground(Color.BLACK);
			banner.setPreferredSize(new Dimension(40, 100));
			banner.setLayout(new BorderLayout());
			JLabel icon = new JLabel();			
			String imagePath = "res/vl-e.logo.leftside40.jpg";
			// A relative name resolves against this class's package, and a missing image leaves
			// the label without an icon rather than failing.
			URL url = getClass().getResource(imagePath);
			if (url != null) {
				icon.setIcon(new ImageIcon(url));
			}
			JLabel composerIcon = new JLabel();			
			String composerImagePath = "res/composer_s.jpg";
			URL composerUrl = getClass().getResource(composerImagePath);
			if (composerUrl != null) {
				composerIcon.setIcon(new ImageIcon(composerUrl));
			}
			banner.add(composerIcon, BorderLayout.CENTER);
			banner.add(icon, BorderLayout.SOUTH);
		}
		return banner;
	}

	private Component createStatusBar() {
		// Unlike the other create methods this one is not cached; it runs once because its only
		// caller is the cached content pane builder, and the proxy timer relies on the result
		// being an EdStatusBar.
		statusBar = new EdStatusBar();
		return statusBar;
	}

	/**
	 * This method initializes the tool bar and its buttons
	 * 
	 * @return javax.swing.JToolBar
	 */
	private JToolBar createToolBar() {
		if (actionToolBar == null) {			
			// Toolbar groups, left to right: file, run control, module tools, zoom and layout,
			// delegation.
			actionToolBar = new JToolBar();
			
			actionToolBar.add(newAction);
			actionToolBar.add(loadAction);
			actionToolBar.add(saveAction);
			actionToolBar.add(vbrowserAction);
				
			actionToolBar.addSeparator();
			actionToolBar.add(runAction);
			actionToolBar.add(graphAnalyserAction);
			actionToolBar.add(stopAction);

			actionToolBar.addSeparator();
			
			actionToolBar.add(compositeAction);
			actionToolBar.add(wsAction);
			actionToolBar.add(clampAction);
			actionToolBar.add(sawAction);
			actionToolBar.add(hammerAction);
			actionToolBar.add(vncAction);
			
			actionToolBar.addSeparator();
			actionToolBar.add(zoomNormalAction);
			actionToolBar.add(zoomInAction);
			actionToolBar.add(zoomOutAction);
			actionToolBar.add(layoutAction);
			
			actionToolBar.addSeparator();
			actionToolBar.add(delegateAction);
			actionToolBar.add(getDelegatedAction);
		}
		return actionToolBar;
	}

	/**
	 * This method initializes the split pane between the side panel and the graph
	 * 
	 * @return javax.swing.JSplitPane
	 */
	private JSplitPane createTreeAndMainGraphSplitPane() {
		if (mainSplitPane == null) {
			mainSplitPane = new JSplitPane();
			mainSplitPane.setLeftComponent(createSidePanelSplitPane());
			mainSplitPane.setRightComponent(createMainPanelSplitPane());
			// The left side starts 300 pixels wide.
			mainSplitPane.setDividerLocation(300);
		}
		return mainSplitPane;
	}

	/**
	 * This method initializes the side panel split pane
	 * 
	 * @return javax.swing.JSplitPane
	 */
	private JSplitPane createSidePanelSplitPane() {
		if (sidePanelSplitPane == null) {
			// The field is assigned before its children are built because building the tree calls
			// createSidePanelSplitPane again; that nested call then returns this same pane instead
			// of recursing.
			sidePanelSplitPane = new JSplitPane();
			sidePanelSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
			sidePanelSplitPane.setBottomComponent(createModuleViewScrollPane());
			sidePanelSplitPane.setTopComponent(createSidePanelTreeScrollPane());
			// The tree on top gets 60% of any extra height, the tabbed module view below it 40%.
			sidePanelSplitPane.setResizeWeight(0.6);
		}
		return sidePanelSplitPane;
	}

	/**
	 * This method initializes the split pane between the graph and the console
	 * 
	 * @return javax.swing.JSplitPane
	 */
	private JSplitPane createMainPanelSplitPane() {
		if (mainPanelSplitPane == null) {
			mainPanelSplitPane = new JSplitPane();
			mainPanelSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
			mainPanelSplitPane.setTopComponent(createMainGraphScrollPane());
			mainPanelSplitPane.setBottomComponent(createConsoleScrollPane());
			// The graph gets 80% of any extra height and the console 20%.
			mainPanelSplitPane.setResizeWeight(0.8);

		}
		return mainPanelSplitPane;
	}

	/**
	 * This method initializes the console scroll pane
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane createConsoleScrollPane() {
		if (consoleScrollPane == null) {
			consoleScrollPane = new JScrollPane();
			consoleScrollPane.setViewportView(createConsoleArea());
		}
		return consoleScrollPane;
	}

	/**
	 * This method initializes the module tree scroll pane
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane createSidePanelTreeScrollPane() {
		if (moduleTreeScrollPane == null) {
			moduleTreeScrollPane = new JScrollPane();
			moduleTreeScrollPane.setViewportView(createModuleTree());
		}
		return moduleTreeScrollPane;
	}

	/**
	 * This method initializes the module tree
	 * 
	 * @return javax.swing.JTree
	 */
	private JTree createModuleTree() {
		if (moduleTree == null) {
			// populateTree reads the module directory right here, during frame construction, while
			// the splash screen is still showing.
			moduleTree = new DndTree(populateTree());
			moduleTree.addTreeSelectionListener(new TreeSelectionHandler(createSidePanelSplitPane(), this));
			moduleTree.setBounds(new Rectangle(0, 0, 132, 100));
			moduleTree.setCellRenderer(new ModuleTreeRenderer());
		}
		return moduleTree;
	}

	/**
	 * This method initializes the console text area
	 * 
	 * @return javax.swing.JTextArea
	 */
	private JTextArea createConsoleArea() {
		if (consoleTextArea == null) {
			consoleTextArea = new JTextArea();
		}
		return consoleTextArea;

	}

	/**
	 * This method initializes the menu bar
	 * 
	 * @return javax.swing.JMenuBar
	 */
	private JMenuBar createMainMenuBar() {
		if (mainMenuBar == null) {
			mainMenuBar = new JMenuBar();
			mainMenuBar.add(createFileMenu());
			mainMenuBar.add(createViewMenu());
		}
		return mainMenuBar;
	}

	/**
	 * This method initializes the File menu
	 * 
	 * @return javax.swing.JMenu
	 */
	private JMenu createFileMenu() {
		if (fileSubMenu == null) {
			fileSubMenu = new JMenu();
			fileSubMenu.setText("File");
			fileSubMenu.setMnemonic('F');
			fileSubMenu.add(newAction);
			fileSubMenu.add(loadAction);
			fileSubMenu.add(saveAction);
			fileSubMenu.addSeparator();
			fileSubMenu.add(optAction);
			fileSubMenu.addSeparator();			
			fileSubMenu.add(createQuitMenu());
		}
		return fileSubMenu;
	}
	
	/**
	 * This method initializes the View menu
	 * 
	 * @return javax.swing.JMenu
	 */
	private JMenu createViewMenu() {
		if (viewSubMenu == null) {
			viewSubMenu = new JMenu();
			viewSubMenu.setMnemonic('V');
			viewSubMenu.setText("View");
			viewSubMenu.add(zoomInAction);
			viewSubMenu.add(zoomOutAction);
			viewSubMenu.add(zoomNormalAction);
		}
		return viewSubMenu;
	}


	/**
	 * This method initializes the Quit menu item
	 * 
	 * @return javax.swing.JMenuItem
	 */
	private JMenuItem createQuitMenu() {
		if (quitMenuItem == null) {
			quitMenuItem = new JMenuItem();
			quitMenuItem.setActionCommand("Quit");
			quitMenuItem.setText("Quit");
			quitMenuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if( mainGraphPane.isTopologyModifable() &&
							mainGraphPane.getTopology().getModules().size() > 0 && !Topology_Saved) {
							int n = JOptionPane.showConfirmDialog(null, "The current workflow is not yet stored," +
									"\n do you want to save it?\nPlease save the workflow first to create a template." , 
									"SAVE", JOptionPane.YES_NO_OPTION);
							if(n == JOptionPane.YES_OPTION){
								saveAction.actionPerformed(new ActionEvent(this, 0, ""));
							}
					}				
					doExit();
				}
			});
		}
		return quitMenuItem;
	}


	private JScrollPane createMainGraphScrollPane() {
		if (mainGraphScrollPane == null) {
			mainGraphScrollPane = new JScrollPane();
		}
		// Unlike the other builders, the viewport is set again on every call, and
		// createMainGraphPanel points mainFrame back at this window each time.
		mainGraphScrollPane.setViewportView(createMainGraphPanel());
		return mainGraphScrollPane;
	}

	private JGraph createMainGraphPanel() {
		if (mainGraphPane == null) {
			mainGraphPane = new MainGraphPanel(this);
		}
		mainGraphPane.mainFrame = this;
		return mainGraphPane;
	}

	/**
	 * Each call starts a fresh local node, so the tree carries nothing from an earlier scan;
	 * availableLocalModules is appended to, not replaced.
	 */
	private void getLocalModules() {
		localModuleNode = new DefaultMutableTreeNode("Local module set");
		VLESplashScreen.setStatus("Loading local modules ...");
		loadModules();
	}
	
	private void loadModules() {
		VLEXMLFactory xmlFactory = null;
		try {
			// Without the Axis factory no atomic module can be built, so a failure ends the
			// process.
			xmlFactory = GetXMLFactory.get("Axis");
		}catch(Exception ex) {
			ex.printStackTrace();
			System.exit(-1);
		}
		
		// listFiles returns null when the path is not a readable directory; the user is told and
		// the local node stays empty.
		File[] files = Configuration.getInstance().getPathToMDF().listFiles();
		if(files == null) {
			JOptionPane.showMessageDialog(null, "Cannot read the module directory " + Configuration.getInstance().getPathToMDF(),
					"Loading modules failed", JOptionPane.ERROR_MESSAGE);
			return;
		}
		for(File f: files) {
			// Only plain files at the top level are read; subdirectories are skipped.
			if(!f.isFile()) continue;
			// Each file is tried first as an XMLDecoder-encoded composite module, then as an
			// atomic module deserialized into VLEAtomicModule; a file that fails both is skipped
			// without a message.
			ModuleI m = this.loadCompositeModule(f);
			if(m == null) {
				AtomicModuleI module = xmlFactory.createAtomicModule();
				try (FileReader reader = new FileReader(f)) {
					InputSource is = new InputSource(reader);
					Object deserializedObject = ObjectDeserializer.deserialize(is, VLEAtomicModule.class);
					module.setXMLObject(deserializedObject);
					m = module;
				}catch(Exception e) {
					// it is neither a composite module nor an atomic module
					continue;    // Not a module
				}
			}
			if(m != null) {
				// Filed in the tree by classification and recorded for checkModuleInRepository.
				insertTree(localModuleNode, m);
				availableLocalModules.add(m);
			}
		}
	}
	
	private void addCompositeModules() {
	}

	/**
	 * Returns null for any file that does not decode to a CompositeModuleI, including non-XML
	 * files: decoder warnings are discarded and every Throwable is caught.
	 */
	ModuleI loadCompositeModule(File file) {
		CompositeModuleI res = null;
		try {
            XMLDecoder decoder = ConstantsAndUtils.getXmlFactory().createXMLDecoder(new FileInputStream(file));
            decoder.setExceptionListener(new ExceptionListener() {
				@Override
				public void exceptionThrown(Exception e) {
				}
            	
            });
            Object data = decoder.readObject();
            if(data instanceof CompositeModuleI) {
            	res = (CompositeModuleI)data;
            }
        } catch(Throwable e) {
        	// not a composite module
        }
		return res;
	}
	
	/*
	 * Only creates the (empty) node for the repository modules
	 */
	private void getRepositoryModules() {
		repositoryNode = new DefaultMutableTreeNode("Default module set");
	}	
	
	/**
	 * Local modules are loaded first, but the repository node is added first, so it appears above
	 * the local set.
	 */
	protected DefaultMutableTreeNode populateTree() {
		getLocalModules();
		getRepositoryModules();

		DefaultMutableTreeNode top = new DefaultMutableTreeNode("VLEModules");
		top.add(repositoryNode);
		top.add(localModuleNode);
		return top;
	}

	/**
	 * Reads the module directory again and swaps in a new tree inside a new scroll pane, reusing
	 * the existing repository node; the new tree gets the same selection handler and renderer that
	 * createModuleTree gives the first one.
	 */
	private void updateLocalModules() {
		this.getLocalModules();
		DefaultMutableTreeNode top = new DefaultMutableTreeNode("VLEModules");
		top.add(repositoryNode);
		top.add(localModuleNode);
		moduleTree.removeAll();
		moduleTree = new DndTree(top);
		moduleTree.addTreeSelectionListener(new TreeSelectionHandler(createSidePanelSplitPane(), this));
		moduleTree.setBounds(new Rectangle(0, 0, 132, 100));
		moduleTree.setCellRenderer(new ModuleTreeRenderer());
		sidePanelSplitPane.setTopComponent(new JScrollPane(moduleTree));
	}
	
	/**
	 * Files the module under a folder path: "Generic/" by default, the module's classification if
	 * non-empty, or the first category's name plus its taxonomy value when any category exists,
	 * the later rule winning.
	 */
	private void insertTree(DefaultMutableTreeNode node, ModuleI m) {
		String classification = "Generic/";
		if(m.getClassification() != null && m.getClassification().length() > 0) {
			classification = m.getClassification();
		}
		if(m.getCategory() != null && m.getCategory().size() > 0) {
			CategoryI category = m.getCategory().get(0);
			classification = category.getCategoryName();
			if(category.getTaxonomyValue() != null) {
				classification += File.separator + category.getTaxonomyValue();
			}
		}
		Stack s = new Stack();
		// java.io.File is used only to split the path; it drops a trailing separator, so the
		// default gives a single folder named Generic.
		File p = new File(classification);
		s.push(p);
		// Walking up the parents pushes the deepest name first; e.g. Imaging/Filters pushes
		// Imaging/Filters then Imaging, so popping yields Imaging, then Filters.
		while(p.getParent() != null) {
			p = p.getParentFile();
			s.push(p);
		}
		// insert top down
		DefaultMutableTreeNode current = node;
		while(!s.isEmpty()) {
			p = (File)s.pop();
			// search for this node 
			boolean found = false;
			for(int i=0; i<current.getChildCount(); i++) {
				// Folders are matched by their displayed text, so an existing folder is reused and
				// a missing one is created; modules with the same path share folders, and the same
				// module filed twice gets two leaves.
				if(current.getChildAt(i).toString().equals(p.getName())) {
					found = true;
					current = (DefaultMutableTreeNode)current.getChildAt(i);
					break;
				}
			}
			if(!found) {
				DefaultMutableTreeNode tmp = new DefaultMutableTreeNode(p.getName());
				current.add(tmp);
				current = tmp;
			}
		}
		// create and add the module
		current.add(new DefaultMutableTreeNode(m));
	}
	
	private JScrollPane createModuleViewScrollPane() {
		if (sidePanelBottomScrollPane == null) {
			sidePanelBottomScrollPane = new JScrollPane();
			sidePanelBottomScrollPane.setViewportView(createModuleTabbedPane());
		}
		return sidePanelBottomScrollPane;
	}

	private JTabbedPane createModuleTabbedPane() {
		if (sidePanelBottomTabbedPane == null) {
			sidePanelBottomTabbedPane = new JTabbedPane();
			sidePanelBottomTabbedPane.setBounds(new Rectangle(0, 0, 132, 80));
		}
		return sidePanelBottomTabbedPane;
	}

	/**
	 * This sets the XML encoder.
	 */
	protected void configureEncoder(XMLEncoder encoder) {
		// Registers how each graph type is rebuilt when a workflow is written as XML:
		// DefaultPersistenceDelegate writes the listed properties as constructor arguments, so
		// each class needs a matching constructor, and encoding errors are dropped by the empty
		// listener.
		try {
			encoder.setExceptionListener(new ExceptionListener() {
				public void exceptionThrown(Exception e) {
				}
			});
	
			encoder.setPersistenceDelegate(MyModel.class,
					new DefaultPersistenceDelegate(new String[] { "roots", "attributes" }));
			encoder.setPersistenceDelegate(MainGraphPanel.class,
					new DefaultPersistenceDelegate(new String[] { "model", "graphLayoutCache" }));
			encoder.setPersistenceDelegate(GraphLayoutCache.class,
					new DefaultPersistenceDelegate(new String[] { "model", "factory", "cellViews",
							"hiddenCellViews", "partial" }));
			encoder.setPersistenceDelegate(DefaultGraphCell.class,
					new DefaultPersistenceDelegate(new String[] { "userObject" }));
			encoder.setPersistenceDelegate(DefaultEdge.class,
					new DefaultPersistenceDelegate(new String[] { "userObject" }));
			encoder.setPersistenceDelegate(DefaultPort.class,
					new DefaultPersistenceDelegate(new String[] { "userObject" }));
			encoder.setPersistenceDelegate(AbstractCellView.class,
					new DefaultPersistenceDelegate(new String[] { "cell", "attributes" }));
			encoder.setPersistenceDelegate(MyEdgeView.class,
					new DefaultPersistenceDelegate(new String[] { "cell" }));
			// Routing objects are written as a call to a static GraphConstants getter rather than
			// as a new instance, so decoding yields the shared routing object again; simple
			// routing maps to getROUTING_SIMPLE and loop routing to getROUTING_DEFAULT.
			encoder.setPersistenceDelegate(DefaultEdge.DefaultRouting.class,
					new PersistenceDelegate() {
						@Override
						protected Expression instantiate(Object oldInstance, Encoder out) {
							return new Expression(oldInstance, GraphConstants.class,
									"getROUTING_SIMPLE", null);
						}
					});
			encoder.setPersistenceDelegate(DefaultEdge.LoopRouting.class,
					new PersistenceDelegate() {
						@Override
						protected Expression instantiate(Object oldInstance, Encoder out) {
							return new Expression(oldInstance, GraphConstants.class,
									"getROUTING_DEFAULT", null);
						}
					});
	
			// ArrayList is written with the delegate the encoder uses for List.
			encoder.setPersistenceDelegate(ArrayList.class, encoder
					.getPersistenceDelegate(List.class));
			// The XML factory configures the encoder last, so any delegate it sets for a class
			// already handled above replaces the one set here.
			ConstantsAndUtils.getXmlFactory().configureXMLEncoder(encoder);
			
		} catch (Exception e) {
			// Setup failures are shown in a dialog and leave the encoder only partly configured.
			JOptionPane.showMessageDialog(this, e.getMessage(), "Error XML Encoding ",
					JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * Shows module nodes by their module name instead of their toString text, and paints its own
	 * selection background.
	 */
	class ModuleTreeRenderer extends DefaultTreeCellRenderer {

		ModuleTreeRenderer() {
			super();
			// Opaque, so the background colours set in getTreeCellRendererComponent are actually
			// painted.
			setOpaque(true);
		}

		public Icon getLeafIcon() {
			return super.getLeafIcon();

		}

		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
				boolean expanded, boolean leaf, int row, boolean hasFocus) {
			JLabel label = (JLabel) super.getTreeCellRendererComponent(tree, value, selected,
					expanded, leaf, row, hasFocus);
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
			if (node.getUserObject() instanceof ModuleI) {
				label.setText(((ModuleI) node.getUserObject()).getName());
			} else {
				setText(value.toString());
			}
			if (selected)
				label.setBackground(Color.lightGray);
			else {
				label.setBackground(Color.white);
			}
			return label;
		}
	}	

	/**
	 * The static block has already run, since main belongs to this class; the constructor itself
	 * shows the frame.
	 */
	public static void main(String args[]) {
		Main m = new Main();		
		m.setVisible(true);
	}
	
	/**
	 * True if any repository or local module matches under ConstantsAndUtils.compareModules,
	 * repository list first; false when both lists are empty or nothing matches.
	 */
	public boolean checkModuleInRepository(ModuleI moduleInCell) {
		if(availableModulesInRepository != null) {
			for(ModuleI m: availableModulesInRepository) {
				if(ConstantsAndUtils.compareModules(moduleInCell, m)) return true;
			}
		}
		if(availableLocalModules != null) {
			for(ModuleI m: availableLocalModules) {
				if(ConstantsAndUtils.compareModules(moduleInCell, m)) return true;
			}
		}
		return false;
	}

	/**
	 * Opens a second, read-only window on a composite module: constructing Main again reads the
	 * module directory, shows a splash screen and raises the window count, and that window is
	 * already visible before the actions below are switched off.
	 */
	public void createNewTopologyEditorForCompositeModule(CompositeModuleI cm) {
	try {	
		Main m = new Main();
		m.mainGraphPane.setCompositeModule(cm);
		m.mainGraphPane.setTopologyModifable(false);
		// disable some actions for composite modules ... 
		m.delegateAction.setEnabled(false);
		m.getDelegatedAction.setEnabled(false);
		// Save is switched on here and off again at the end, so it ends disabled.
		m.saveAction.setEnabled(true);
		m.loadAction.setEnabled(false);
		m.runAction.setEnabled(false);
		m.compositeAction.setEnabled(false);
		m.wsAction.setEnabled(false);
		m.stopAction.setEnabled(false);
		m.clampAction.setEnabled(false);
		m.sawAction.setEnabled(false);
		m.vbrowserAction.setEnabled(false);
		m.mainMenuBar.setVisible(false);
		// Hiding the menu bar and the module tree leaves only the graph, side panel and console in
		// use.
		m.moduleTreeScrollPane.setVisible(false);
		m.setTitle(TITLE + ": Composite Module Viewer: " + cm.getName() + " - [READ ONLY]");
		m.consoleTextArea.append("************************WARNNING:*****************************\n" +
				"ONLY the parameters of the workflow components can be changed \n" +
				"Select a workflow component to see its parameters ...\n" +
				"**************************************************************\n");
		m.saveAction.setEnabled(false);
		
		// monitor the inner execution of the composite module
		if(getMonitorExecution() != null) {
			RTSMClientI rtsmClient  = this.getMonitorExecution().getRtsmClient().getInnerRtsm(cm);
			MonitorExecution me = new MonitorExecution(rtsmClient, m);
			m.setMonitorExecution(me);
		}
		m.setVisible(true); 
	} catch(Exception e) {
 		// A failure after construction leaves the partly configured child window open.
 		JOptionPane.showMessageDialog(null, e.getMessage(), "Could not get in composite module", JOptionPane.ERROR_MESSAGE);
 	}
	}
	
	public EndpointReferenceType getProxyEPR() {
		return proxyEPR;
	}

	public void setProxyEPR(EndpointReferenceType proxyEPR) {
		// The delegation icon is set from whether an EPR is present, before the field and the
		// console are updated.
		getDelegatedAction.setIcon(proxyEPR!=null);
		this.proxyEPR = proxyEPR;
		consoleTextArea.append("Delegation EPR is set to:");
		consoleTextArea.append(ConstantsAndUtils.decodeEpr(proxyEPR));
		consoleTextArea.append("\n");
	}

	public MonitorExecution getMonitorExecution() {
		return monitorExecution;
	}

	public void setMonitorExecution(MonitorExecution me) {
		// A null monitor means the monitored run is gone; runAction.setRun is told either way, and
		// the field is replaced last.
		if(me != null) {
			consoleTextArea.append("\nMonitor Execution is set");
			runAction.setRun(true);
		}else {
			consoleTextArea.append("\nMonitor Execution is destroyed");
			runAction.setRun(false);
		}
		this.monitorExecution = me;
	}

	public String getCurrentFilePath() {
		return this.currentFilePath;
	}

	/**
	 * The title becomes the path followed by TITLE, e.g. flow.xml - VL-e WMS.
	 */
	public void setCurrentFilePath(String currentFilePath) {
		this.currentFilePath = currentFilePath;
		setTitle(currentFilePath + " - " + TITLE);
	}
	public RMClientI rmClient = null;

}
