/*
 * Drives the simulation frame's menus: new simulation, the modal properties dialog, adding
 * objects, generation, close, duplicate and quit. Each test opens an SFrame, acts through menu
 * items and buttons on the event thread, and then reads the SimulationSpec or the Swing
 * components. The properties dialog is modal, so it is opened with later and the test waits for
 * the dialog before it goes on. Other dialogs are opened with edt.
 */
package ui.simulation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static ui.Gui.*;

import java.awt.Color;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JProgressBar;
import javax.swing.JTabbedPane;

import org.junit.After;
import org.junit.Test;

import ressources.Lang;
import simulation.components.ImageComponent;
import simulation.instance.SimulationSpec;
import simulation.instance.objects.AiryPoint;
import ui.common.DialogFrame;
import ui.common.GraphCanvas;

/** New simulation, properties, objects, generation, close / duplicate / quit. */
public class SimulationMenuTest {

  @After public void tearDown() { disposeAll(); }

  @Test public void newSimulationOpensEditorMenusAndModalProperties() {
    SFrame f = frame();
    // A fresh frame carries the default simulation-window title.
    assertEquals("Fenêtre de simulation", f.getTitle());
    // The dialog is modal, so opening it blocks whichever thread calls doClick. It is therefore
    // queued with later, and dialog(...) then waits for it to appear.
    later(() -> menu(f, "Nouvelle").doClick());
    DialogFrame d = dialog(Lang.STR_OPT_TITLE_NORMALIZATION);
    assertTrue(d.isModal());
    click(d, "OK");
    // The menus are only checked after the properties dialog is gone.
    waitFor(() -> !d.isDisplayable(), "properties closed");
    edt(() -> {
      JTabbedPane tab = all(f, JTabbedPane.class).get(0);
      assertEquals("Editeur", tab.getTitleAt(0));
      // Menus 1 to 4 are enabled once a simulation exists, while "Nouvelle" is turned off and
      // "Dupliquer" is turned on.
      for (int i = 1; i < 5; i++) assertTrue(f.getJMenuBar().getMenu(i).isEnabled());
      assertFalse(menu(f, "Nouvelle").isEnabled());
      assertTrue(menu(f, "Dupliquer").isEnabled());
    });
  }

  @Test public void propertiesOkStoresSettingsAndResetsCancelChangesNothing() {
    SFrame f = frame();
    SimulationSpec spec = newSimulation(f, 40, 1.0);
    // An object is added so that the test can check that applying new properties empties the
    // component list.
    spec.addComponent(new AiryPoint(spec, 5, 5, 1));

    later(() -> menu(f, "Propri\u00e9t\u00e9s...").doClick());
    DialogFrame d = dialog(Lang.STR_OPT_TITLE_NORMALIZATION);
    edt(() -> {
      JComboBox<?> mono = monoFilterList(d);
      // The list must hold the very filter object that the spec uses, not an equal copy.
      assertSame("the list shows the filter in use", spec.getFilterMono(), mono.getSelectedItem());
      // Fields 0 to 4 map to size X, size Y, pixel field, observation time and telescope diameter,
      // as the assertions below check.
      field(d, 0).setText("30");
      field(d, 1).setText("20");
      field(d, 2).setText("0.5");
      field(d, 3).setText("100.0");
      field(d, 4).setText("2.0");
      mono.setSelectedItem(spec.getFilters()[2]);
      button(d, "OK").doClick();
    });
    // Size X is polled first. The empty task on the event thread then lets any events queued
    // before it finish, so the remaining values are stored before they are read.
    waitFor(() -> spec.getSizeX() == 30, "properties stored");
    edt(() -> {});
    assertEquals(20, spec.getSizeY());
    assertEquals(0.5, spec.getPixelField(), 0);
    assertEquals(100.0, spec.getObservationTime(), 0);
    assertEquals(2.0, spec.getTelescDiameter(), 0);
    assertEquals("the filter picked is the filter used", 2, spec.getFilterIndexMono());
    assertTrue("objects reset", spec.getComponents().isEmpty());
    // Pixel (29, 19) is the last pixel of the new 30 x 20 matrix, and it is 0 because the objects
    // were reset.
    assertEquals(0, spec.getMatrix().getTotalIntensityMONO(29, 19), 0);

    // Annuler, and OK on the "Ajouter / supprimer" entry, leave the spec as it is
    later(() -> menu(f, "Propri\u00e9t\u00e9s...").doClick());
    DialogFrame d2 = dialog(Lang.STR_OPT_TITLE_NORMALIZATION);
    edt(() -> { field(d2, 0).setText("12"); button(d2, "Annuler").doClick(); });
    later(() -> menu(f, "Propri\u00e9t\u00e9s...").doClick());
    DialogFrame d3 = dialog(Lang.STR_OPT_TITLE_NORMALIZATION);
    edt(() -> { monoFilterList(d3).setSelectedIndex(0); button(d3, "OK").doClick(); });
    waitFor(() -> !d3.isDisplayable(), "properties closed");
    edt(() -> {});
    // The size and filter index from the first OK are still the stored values.
    assertEquals(30, spec.getSizeX());
    assertEquals(2, spec.getFilterIndexMono());
  }

  /**
   * Returns the first enabled combo box in the dialog, and fails the test with a clear message if
   * there is none.
   */
  private static JComboBox<?> monoFilterList(DialogFrame d) {
    for (JComboBox<?> c : all(d, JComboBox.class)) if (c.isEnabled()) return c;
    throw new AssertionError("no mono filter list");
  }

  @Test public void addObjectsByFunctionAndFixedNumberThenClear() {
    SFrame f = frame();
    SimulationSpec spec = newSimulation(f, 40, 0.1);
    edt(() -> menu(f, "Ajouter...").doClick());
    DialogFrame d = dialog(Lang.STR_OPT_TITLE_DISTRIBUTION);
    GraphCanvas cv = all(d, GraphCanvas.class).get(0);
    // No points curve is drawn before anything has been added.
    assertEquals(0, count(render(cv), GraphCanvas.COLOR_FUNCS[1]));

    // The dialog starts in function mode, where one click on "Ajouter" fills the spec.
    click(d, "Ajouter");
    assertFalse("function mode adds objects", spec.getComponents().isEmpty());
    assertTrue("points curve drawn", count(render(cv), GraphCanvas.COLOR_FUNCS[1]) > 0);

    click(d, "Vider");
    assertTrue(spec.getComponents().isEmpty());
    click(d, Lang.STR_OPT_DISTRIB_TITLE_FIX);
    edt(() -> {
      // Fields 0 and 1 bound X to [5, 10) and fields 2 and 3 bound Y to [6, 8). Field 4 is the
      // count, 3, and field 5 is the flux, 0.02, as the loop below checks.
      field(d, 0).setText("5");
      field(d, 1).setText("10");
      field(d, 2).setText("6");
      field(d, 3).setText("8");
      field(d, 4).setText("3");
      field(d, 5).setText("0.02");
      button(d, "Ajouter").doClick();
    });
    List<?> cpns = spec.getComponents();
    assertEquals(3, cpns.size());
    for (Object o : cpns) {
      ImageComponent c = (ImageComponent) o;
      assertEquals(0.02, c.getRefTotalFluxMONO(), 0);
      assertTrue(c.getPosX() >= 5 && c.getPosX() < 10 && c.getPosY() >= 6 && c.getPosY() < 8);
    }
    // A non-numeric count is reset to the stored "3".
    edt(() -> { field(d, 4).setText("abc"); button(d, "Ajouter").doClick(); });
    assertEquals("bad text reset to the stored value", "3", call(() -> field(d, 4).getText()));

    // closing and reopening keeps the fixed mode that was stored
    click(d, "Fermer");
    edt(() -> menu(f, "Ajouter...").doClick());
    DialogFrame d2 = dialog(Lang.STR_OPT_TITLE_DISTRIBUTION);
    edt(() -> {
      assertTrue(button(d2, Lang.STR_OPT_DISTRIB_TITLE_FIX).isSelected());
      assertFalse(button(d2, Lang.STR_OPT_DISTRIB_TITLE_FUNC).isSelected());
    });
  }

  @Test public void generateRendersObjectsNoiseAndImageAlsoWithMaxRadius() {
    SFrame f = frame();
    SimulationSpec spec = newSimulation(f, 40, 1.0);
    AiryPoint p = new AiryPoint(spec, 20, 20, 1.0);
    spec.addComponent(p);
    // The generation dialog is not modal, so edt can open it directly.
    edt(() -> button(f, "Gene").doClick());
    DialogFrame d = dialog(Lang.STR_OPT_TITLE_GENERATION);
    // A single run fills the object fluxes, the Poisson noise and the normalized matrix, and hands
    // the same Image object to the editor canvas. The progress bar then ends with the elapsed time
    // in "sec.".
    runAndWait(spec, () -> button(d, "Lancer").doClick());
    assertTrue(p.getRealTotalFluxMONO() > 0);
    assertTrue(spec.getMatrix().getPoissonNoiseIntensityMONO(3, 3) != 0);
    assertTrue(spec.getMatrix().isNormalized());
    assertNotNull(spec.getImage());
    assertSame(spec.getImage(), f.editor().imageCanvas().getImage());
    assertTrue(call(() -> all(d, JProgressBar.class).get(0).getString()).endsWith("sec."));

    Object before = spec.getImage();
    // "$MAX" stores a maximum calculation size of -1. The point at (20, 20) then contributes
    // intensity all the way out to the corner pixel (39, 0).
    edt(() -> field(d, 0).setText("$MAX"));
    runAndWait(spec, () -> button(d, "Lancer").doClick());
    assertEquals(-1, spec.getMaxCalculSize());
    assertTrue(p.getRealTotalFluxMONO() > 0);
    assertTrue(spec.getMatrix().getObjectsIntensityMONO(39, 0) > 0);
    assertNotSame(before, spec.getImage());
  }

  @Test public void closeDuplicateAndQuit() {
    SFrame f = frame();
    newSimulation(f, 40, 1.0);
    // Closing the simulation removes every tab and turns off menu 1 and "Dupliquer", while
    // "Nouvelle" comes back on.
    edt(() -> menu(f, "Fermer").doClick());
    edt(() -> {
      assertEquals(0, all(f, JTabbedPane.class).get(0).getTabCount());
      assertFalse(f.getJMenuBar().getMenu(1).isEnabled());
      assertFalse(menu(f, "Dupliquer").isEnabled());
      assertTrue(menu(f, "Nouvelle").isEnabled());
    });

    newSimulation(f, 40, 1.0);
    edt(() -> menu(f, "Dupliquer").doClick());
    // The duplicate is the SFrame on screen that isn't f, and it opens with no tabs.
    SFrame copy = call(() -> {
      for (Window w : Window.getWindows())
        if (w instanceof SFrame && w != f && w.isShowing()) return (SFrame) w;
      return null;
    });
    assertNotNull("a second simulation window", copy);
    assertEquals(0, call(() -> all(copy, JTabbedPane.class).get(0).getTabCount()).intValue());

    // "Quitter" disposes only f. The copy stays open until its own closing event is sent.
    edt(() -> menu(f, "Quitter").doClick());
    assertFalse(f.isDisplayable());
    edt(() -> copy.dispatchEvent(new WindowEvent(copy, WindowEvent.WINDOW_CLOSING)));
    assertFalse(copy.isDisplayable());
  }
}
