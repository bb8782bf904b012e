/*
 * Helpers for the Swing tests. call and edt run code on the event thread and wait for it,
 * rethrowing its exceptions on the test thread; waitFor polls a condition there until it holds or
 * 30 seconds pass; the lookups walk the component tree by type and text. newSimulation and
 * runAndWait chain these to drive a whole dialog or run.
 */
package ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import kernel.Kernel;
import ressources.Lang;
import simulation.instance.SimulationSpec;
import simulation.instance._SimulationSpecListener;
import ui.common.DialogFrame;
import ui.simulation.SFrame;

/** Small helpers for the Swing tests: event thread, lookups by text, bounded waits. */
public final class Gui {

  public interface Action { void run() throws Exception; }

  public static void edt(Action a) {
    call(() -> { a.run(); return null; });
  }

  /**
   * Must be called off the event thread, since invokeAndWait refuses to run from it. A lambda
   * cannot assign locals, so the result and any exception travel through one-element arrays, and
   * the exception is rethrown, wrapped, only after the wait returns.
   */
  public static <T> T call(Callable<T> c) {
    Object[] out = new Object[1];
    Exception[] err = new Exception[1];
    try {
      SwingUtilities.invokeAndWait(() -> {
        try { out[0] = c.call(); } catch (Exception e) { err[0] = e; }
      });
    } catch (Exception e) { throw new RuntimeException(e); }
    if (err[0] != null) throw new RuntimeException(err[0]);
    @SuppressWarnings("unchecked") T t = (T) out[0];
    return t;
  }

  /** For actions that open a modal dialog: they return only once it closes. */
  public static void later(Runnable r) { SwingUtilities.invokeLater(r); }

  public static void waitFor(BooleanSupplier cond, String what) {
    long end = System.currentTimeMillis() + 30000;
    // Checks the condition on the event thread, then the deadline, then sleeps 20 ms; a condition
    // that first holds past the deadline still returns normally.
    while (!call(cond::getAsBoolean)) {
      if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
      try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
    }
  }

  /**
   * Depth first, each parent before its children, and the root itself is not included; the items
   * of a JMenu sit in its popup rather than among its children, which is why menu() walks the
   * menus itself.
   */
  public static <T extends Component> List<T> all(Container root, Class<T> type) {
    List<T> found = new ArrayList<>();
    for (Component c : root.getComponents()) {
      if (type.isInstance(c)) found.add(type.cast(c));
      if (c instanceof Container) found.addAll(all((Container) c, type));
    }
    return found;
  }

  public static AbstractButton button(Container root, String text) {
    for (AbstractButton b : all(root, AbstractButton.class))
      if (text.equals(b.getText())) return b;
    throw new AssertionError("no button " + text);
  }

  public static void click(Container root, String text) {
    edt(() -> button(root, text).doClick());
  }

  /**
   * The index counts text fields in the order all() visits them, so moving a field within a dialog
   * changes which index reaches it.
   */
  public static JTextField field(Container root, int index) {
    return all(root, JTextField.class).get(index);
  }

  /**
   * Only the direct items of each top-level menu are searched; items inside a submenu are not.
   */
  public static JMenuItem menu(SFrame f, String text) {
    for (int i = 0; i < f.getJMenuBar().getMenuCount(); i++)
      for (Component c : f.getJMenuBar().getMenu(i).getMenuComponents())
        if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())) return (JMenuItem) c;
    throw new AssertionError("no menu item " + text);
  }

  /** Waits for the visible dialog with this title and checks that it shows no missing text. */
  public static DialogFrame dialog(String title) {
    assertNotNull("dialog title", title);
    DialogFrame[] d = new DialogFrame[1];
    waitFor(() -> {
      for (Window w : Window.getWindows())
        if (w instanceof DialogFrame && w.isShowing() && title.equals(((DialogFrame) w).getTitle())) d[0] = (DialogFrame) w;
      return d[0] != null;
    }, "dialog " + title);
    edt(() -> {
      for (JLabel l : all(d[0], JLabel.class))
        assertFalse("label text: " + l.getText(), l.getText() == null || l.getText().contains("null"));
    });
    return d[0];
  }

  public static SFrame frame() {
    return call(() -> {
      Kernel.init();
      SFrame f = new SFrame();
      f.setBounds(20, 20, 800, 600);
      f.setVisible(true);
      return f;
    });
  }

  public static SimulationSpec spec(SFrame f) {
    return (SimulationSpec) read(f, "simul");
  }

  /** A private field's value, for state that the program shows on no getter. */
  public static Object read(Object o, String name) {
    try {
      Field fld = o.getClass().getDeclaredField(name);
      fld.setAccessible(true);
      return fld.get(o);
    } catch (Exception e) { throw new RuntimeException(e); }
  }

  /** Simulation > Nouvelle, then answers the Properties dialog with a small image. */
  public static SimulationSpec newSimulation(SFrame f, int size, double pixelField) {
    // Uses later, not edt: the click opens a modal dialog, and edt would wait until that dialog
    // closed.
    later(() -> menu(f, "Nouvelle").doClick());
    DialogFrame d = dialog(Lang.STR_OPT_TITLE_NORMALIZATION);
    edt(() -> {
      field(d, 0).setText("" + size);
      field(d, 1).setText("" + size);
      field(d, 2).setText("" + pixelField);
      button(d, "OK").doClick();
    });
    // Waits until the spec has the new size and the dialog is gone; the empty edt call then lets
    // the events queued before it run first.
    waitFor(() -> spec(f) != null && spec(f).getSizeX() == size && !d.isDisplayable(), "new simulation");
    edt(() -> {});
    return spec(f);
  }

  /** Runs the trigger and waits until the spec reports the end of the run it starts. */
  public static void runAndWait(SimulationSpec spec, Action trigger) {
    AtomicInteger ends = new AtomicInteger();
    _SimulationSpecListener l = new _SimulationSpecListener() {
      public void onComponentsListChanged() {}
      public void onGeneratedComponentsNumberChanged(int n) {}
      public void onSimulationStateChanged(boolean running) { if (!running) ends.incrementAndGet(); }
    };
    // Registered before the trigger so that an end reported during the trigger itself is counted,
    // and removed afterwards so that it does not count later runs.
    spec.addListener(l);
    edt(trigger);
    waitFor(() -> ends.get() > 0, "end of the run");
    spec.removeListener(l);
    edt(() -> {});
  }

  public static BufferedImage render(JComponent c) {
    return call(() -> {
      // Paints at the component's current size, so the component must already be laid out: a zero
      // width or height makes BufferedImage throw.
      BufferedImage img = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
      Graphics g = img.getGraphics();
      c.paint(g);
      g.dispose();
      return img;
    });
  }

  public static int count(BufferedImage img, Color color) {
    int n = 0;
    for (int x = 0; x < img.getWidth(); x++)
      for (int y = 0; y < img.getHeight(); y++)
        if ((img.getRGB(x, y) & 0xffffff) == (color.getRGB() & 0xffffff)) n++;
    return n;
  }

  public static void disposeAll() {
    edt(() -> { for (Window w : Window.getWindows()) w.dispose(); });
  }

  private Gui() {}
}
