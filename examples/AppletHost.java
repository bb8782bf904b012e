// Stands in for the applet host, which no longer exists for Java 17: it does the host's part and
// nothing more. Run it against the built classes (see README.md).
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import kernel.Kernel;

public class AppletHost {
  public static void main(String[] args) {
    SOSProject applet = new SOSProject();
    Frame frame = new Frame(Kernel.APPLET_TITLE);
    frame.add(applet);
    frame.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) { System.exit(0); }
    });
    applet.init();
    applet.start();
    applet.setPreferredSize(new Dimension(Kernel.APPLET_WIDTH, Kernel.APPLET_HEIGHT));
    frame.pack();
    frame.setVisible(true);
  }
}
