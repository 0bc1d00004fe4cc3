/*
 * Keeps one splash window, created lazily, behind static calls. show, setStatus and getStatus
 * build the nested Splash on first use and forward to it. dispose releases the window and sets a
 * flag; after that every call is ignored and getStatus returns null. Splash is a borderless window
 * with a logo image above a one-line status label, sized 460 by 190 and centred. main demonstrates
 * it by rewriting the status from a background thread.
 */
package nl.ralnotia.vle.gui.fe;

import java.awt.BorderLayout;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

import nl.ralnotia.vle.gui.jg.ConstantsAndUtils;

public class VLESplashScreen {
    /**
     * Once set to true it is never reset, so the splash cannot be shown again after dispose.
     */
    private static boolean disposed = false;
    /**
     * Created on first access through getInstance and set back to null by dispose.
     */
    private static Splash instance = null;

    /**
     * Builds the window on the first call and returns that same window on every later call.
     */
    private static Splash getInstance() {
        if (instance == null) {
            instance = new Splash();
        }
        return instance;
    }

    public static void show(boolean onoff) {
        if (!disposed) {
            getInstance().setVisible(onoff);
        }
    }

    public static void setStatus(String status) {
        if (!disposed) {
            getInstance().setStatus(status);
        }
    }

    public static String getStatus() {
        if (!disposed) {
            return getInstance().getStatus();
        }
        return null;
    }

    /**
     * Releases the window's native resources and drops the reference, so a later show would not
     * quietly build a new one.
     */
    public static void dispose() {
        if (!disposed) {
            disposed = true;
            instance.dispose();
            instance = null;
        }
    }

    public static class Splash extends JWindow {
        private JLabel statusLine;
        private JLabel logoLabel;
        private JPanel mainPanel = new JPanel(new BorderLayout());

        /**
         * Private, so only the enclosing class can create the single window.
         */
        private Splash() {
            //build up the GUI
            super();
            this.setLayout(new BorderLayout());
            mainPanel.setBorder(BorderFactory.createRaisedBevelBorder());
            statusLine = new JLabel("Starting VLE ...");
            // logoLabel is still null at this point, so createLogo builds and returns a new label
            // rather than the cached one.
            logoLabel = createLogo();
            mainPanel.add(logoLabel, BorderLayout.CENTER);
            mainPanel.add(statusLine, BorderLayout.SOUTH);
            this.add(mainPanel);
            this.setSize(460, 190);
            //center it on the screen
            ConstantsAndUtils.centerComponent(this);
        }

        /**
         * This method initializes jLabel
         * 
         * @return javax.swing.JLabel
         */
        public JLabel createLogo() {
            if (logoLabel == null) {
                logoLabel = new JLabel();
                String imagePath = "res/VLELogo.jpg";
                // A relative name resolves against this class's package, so the image is looked up
                // in a res folder beside Splash. When it is absent the label simply shows no
                // image.
                URL url = this.getClass().getResource(imagePath);
                if (url != null) {
                    logoLabel.setIcon(new ImageIcon(url));
                }
            }
            return logoLabel;
        }

        public void setStatus(String status) {
            statusLine.setText(status);
        }

        public String getStatus() {
            return statusLine.getText();
        }

    }

    public static void main(String[] args) {
        //demonstrate the splash screen in action
        VLESplashScreen.show(true);
        // The worker sleeps 400 ms per step and shows Loading 0, Loading 1 and so on. It loops
        // forever, and any exception is swallowed so the counting goes on.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                Thread tc = new Thread() {
                    public void run() {
                        int i = 0;
                        while (true) {
                            try {
                                sleep(400);
                                VLESplashScreen.setStatus("Loading " + i++);
                            } catch (Exception e) {
                            }
                        }
                    }
                };
                tc.start();
            }
        });
    }
}
