/*
 * Hosts the applet in an AWT Frame, runs its init and start, and then checks the main panel
 * through the helpers from ui.Gui. The panel must show a memory label and a logo label, and each
 * memory button must refill the memory figures. The show button must open an SFrame that is on
 * screen and has the simulation title.
 */
package ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static ui.Gui.*;

import java.awt.Frame;
import java.awt.Window;

import javax.swing.JLabel;

import org.junit.After;
import org.junit.Test;

import ressources.Lang;
import ui.simulation.SFrame;

/** The applet panel, held in a frame as examples/AppletHost.java does. */
public class SOSAppletTest {

  @After public void tearDown() { disposeAll(); }

  @Test public void showOpensSimulationWindowAndMemoryButtonsRefreshTheFigures() throws Exception {
    Frame host = call(() -> {
      Frame fr = new Frame();
      // Classes in the default package can't be imported from a named package, so the applet class
      // is loaded by name.
      Class<?> main = Class.forName("SOSProject");
      java.applet.Applet applet = (java.applet.Applet) main.getDeclaredConstructor().newInstance();
      fr.add(applet);
      applet.init();
      applet.start();
      fr.pack();
      fr.setVisible(true);
      return fr;
    });
    JLabel memory = null, logo = null;
    for (JLabel l : all(host, JLabel.class)) {
      if (l.getText().startsWith("M\u00e9moire utilis\u00e9e")) memory = l;
      if (l.getIcon() != null) logo = l;
    }
    assertNotNull("memory figures", memory);
    assertNotNull("logo shown", logo);
    for (String b : new String[] {"Mise \u00e0 jour", "Nettoyer"}) {
      JLabel lbl = memory;
      // The label is emptied first, so that the prefix check can only pass if the click wrote the
      // figures again.
      edt(() -> lbl.setText(""));
      click(host, b);
      assertTrue(call(lbl::getText).startsWith("M\u00e9moire utilis\u00e9e"));
    }

    click(host, Lang.STR_OPT_BTN_SHOW);
    SFrame fr = call(() -> {
      for (Window w : Window.getWindows()) if (w instanceof SFrame && w.isShowing()) return (SFrame) w;
      return null;
    });
    assertNotNull("simulation window opened", fr);
    assertEquals(Lang.STR_SIMUL_FRAME_TITLE, fr.getTitle());
  }
}
