/*
 * Checks the analysis tools and the editor view on one generated object at (20, 20): the flux
 * histogram, the intensity profile, the information report, zoom and pixel readout, and the log
 * console. Each test opens an SFrame, opens a tool through its menu or buttons, and reads either
 * component fields or pixels of rendered canvases. Curves are counted by their
 * GraphCanvas.COLOR_FUNCS colour, with index 0 for the current curve and index 1 for the second
 * curve.
 */
package ui.simulation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static ui.Gui.*;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.junit.After;
import org.junit.Test;

import kernel.Generator;
import ressources.Lang;
import simulation.instance.SimulationSpec;
import simulation.instance.objects.AiryPoint;
import ui.common.DialogFrame;
import ui.common.GraphCanvas;
import ui.common.ImageCanvas;
import ui.common.ImageCanvasInfos;
import ui.simulation.frames.IntensityStatisticsFrame;

/** Flux histogram, intensity profile, report, editor view, console. */
public class ToolsAndEditorTest {

  @After public void tearDown() { disposeAll(); }

  /** One bright object at (20, 20) on a 40 x 40 image without noise. */
  private static SimulationSpec generated(SFrame f) {
    SimulationSpec spec = newSimulation(f, 40, 1.0);
    spec.setAddBackNoise(false);
    spec.setAddGaussianNoise(false);
    spec.setDeltaNormalizationMono(0);
    spec.addComponent(new AiryPoint(spec, 20, 20, 1.0));
    runAndWait(spec, () -> Generator.generateObjects(spec));
    return spec;
  }

  @Test public void fluxHistogramCountsByNearestDecade() throws Exception {
    SFrame f = frame();
    SimulationSpec spec = generated(f);
    // Together with the object already at flux 1.0, the fluxes are 10^-3.4, 10^-3.6, 1.0 and 10.
    // Rounded to the nearest decade, they fall on 0.001, 1.0E-4, 1.0 and 10.0, which is exactly
    // the POINTS line expected below.
    spec.addComponent(new AiryPoint(spec, 1, 1, Math.pow(10, -3.4)));
    spec.addComponent(new AiryPoint(spec, 2, 2, Math.pow(10, -3.6)));
    spec.addComponent(new AiryPoint(spec, 3, 3, 10));
    PrintStream out = System.out;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    // System.out is captured while the dialog opens so that the POINTS line it prints can be read
    // back. The finally block restores the stream even if the click throws.
    System.setOut(new PrintStream(buf, true, "UTF-8"));
    try {
      edt(() -> menu(f, "Distribution...").doClick());
    } finally {
      System.setOut(out);
    }
    DialogFrame d = dialog(Lang.STR_OPT_TITLE_DISTRIBUTION);
    String points = null;
    for (String line : buf.toString("UTF-8").split("\n")) if (line.startsWith("POINTS:")) points = line.trim();
    assertEquals("POINTS:[1.0E-7;0][1.0E-6;0][1.0E-5;0][1.0E-4;1][0.001;1][0.01;0][0.1;0][1.0;1][10.0;1][100.0;0]", points);

    // A second flux-10 object makes the redrawn histogram differ from the first one.
    spec.addComponent(new AiryPoint(spec, 4, 4, 10));
    click(d, "Mettre a jour");
    BufferedImage graph = render(all(d, GraphCanvas.class).get(0));
    assertTrue(count(graph, GraphCanvas.COLOR_FUNCS[0]) > 0);
    assertEquals("the previous histogram is cleared", 0, count(graph, GraphCanvas.COLOR_FUNCS[1]));
  }

  @Test public void intensityProfileAlongXAfterMeasureAndClick() {
    SFrame f = frame();
    SimulationSpec spec = generated(f);
    edt(() -> menu(f, "Intensit\u00e9...").doClick());
    DialogFrame d = dialog(Lang.STR_OPT_TITLE_INTENS);
    GraphCanvas cv = all(d, GraphCanvas.class).get(0);
    ImageCanvas img = f.editor().imageCanvas();
    // Field 4 sets the band width to 2, and "Mesurer" stores it in both the spec and the image
    // canvas.
    edt(() -> { field(d, 4).setText("2"); button(d, "Mesurer").doClick(); });
    assertEquals(2, spec.getMeasureWidth());
    assertEquals(2, img.getMesureWidthX());

    clickRow(img, 19);
    BufferedImage graph = render(cv);
    Color red = GraphCanvas.COLOR_FUNCS[0];
    // Scans for the highest red pixel, which has the smallest y, and keeps its x.
    int top = Integer.MAX_VALUE, peakX = -1;
    for (int x = 0; x < graph.getWidth(); x++)
      for (int y = 0; y < graph.getHeight(); y++)
        if ((graph.getRGB(x, y) & 0xffffff) == (red.getRGB() & 0xffffff) && y < top) { top = y; peakX = x; }
    // Maps the plot x back to an image column, taking the plot to start 30 px in and to span width
    // - 40 px for columns 0 to 39. For example, with a 440 px graph and peakX = 230, the result is
    // 200 * 39 / 400 = 19.5.
    double columnOfPeak = (peakX - 30) * 39.0 / (graph.getWidth() - 40);
    assertTrue("normalized profile peaks at the object: " + columnOfPeak, Math.abs(columnOfPeak - 19.5) < 2);
    assertEquals(0, count(graph, GraphCanvas.COLOR_FUNCS[1]));

    // Switching to electron counts and updating draws the second curve, which the normalized view
    // lacks.
    click(d, "nombres d'electrons");
    click(d, "Mettre a jour");
    BufferedImage electrons = render(cv);
    assertTrue("objects curve drawn in electrons", count(electrons, GraphCanvas.COLOR_FUNCS[1]) > 0);

    // a click near or above the image edge freezes the band where it is drawn, inside the image
    IntensityStatisticsFrame panel = all(d, IntensityStatisticsFrame.class).get(0);
    // A 30-wide band on a 40-pixel image can start at most at 40 - 30 = 10. A click at row 35
    // therefore freezes the band at 10, and a click at row -5 freezes it at 0.
    edt(() -> { field(d, 4).setText("30"); button(d, "Mesurer").doClick(); });
    clickRow(img, 35);
    assertEquals(10, read(panel, "iLastStartX"));
    // "Mesurer" is pressed again to arm a new measurement before the second click.
    click(d, "Mesurer");
    clickRow(img, -5);
    assertEquals(0, read(panel, "iLastStartX"));
    assertTrue(call(() -> button(d, "Mesurer").isEnabled()));
  }

  /**
   * Sends a move and then a click at the same point, 10 px into the image and row px below its top
   * edge.
   */
  private static void clickRow(ImageCanvas img, int row) {
    edt(() -> {
      int x = img.getImagePosX() + 10, y = img.getImagePosY() + row;
      img.dispatchEvent(new MouseEvent(img, MouseEvent.MOUSE_MOVED, 0, 0, x, y, 0, false));
      img.dispatchEvent(new MouseEvent(img, MouseEvent.MOUSE_CLICKED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
    });
  }

  @Test public void informationReportListsSettingsAndComponents() {
    SFrame f = frame();
    generated(f);
    edt(() -> menu(f, "Informations...").doClick());
    DialogFrame d = dialog(Lang.STR_OPT_TITLE_INFORMATIONS);
    String text = call(() -> all(d, JTextArea.class).get(0).getText());
    // The report lists the 40 x 40 size, the IRAC 1-3 filter and the single Airy point. It has no
    // "and more" line.
    assertTrue(text.contains(" image size ") && text.contains(" 40 x 40 px\n"));
    assertTrue(text.contains(" filter desc. ") && text.contains("IRAC 1-3"));
    assertTrue(text.contains(" airy point #1 "));
    assertFalse(text.contains("and more"));
  }

  @Test public void editorZoomCrossesAndPixelStrip() {
    SFrame f = frame();
    SimulationSpec spec = generated(f);
    SEditor ed = f.editor();
    ImageCanvas img = ed.imageCanvas();
    ImageCanvasInfos strip = all(ed, ImageCanvasInfos.class).get(0);
    click(ed, "+");
    assertEquals(1.2, img.getZoomFactor(), 1e-9);
    // At zoom 1.2, the 20-pixel bar covers 20 / 1.2 = 16.667 image pixels of 1 arcsec each.
    assertEquals("the 20-pixel bar covers 20 / 1.2 pixels of 1 arcsec", "16.667 arcsec  (x1.2)", read(strip, "str20PixUnit"));
    // Eight "-" clicks take the zoom from 1.2 down to 0.2.
    for (int i = 0; i < 8; i++) click(ed, "-");
    assertEquals(0.2, img.getZoomFactor(), 1e-9);
    // "Ps" toggles between drawing the spec's own component list and drawing none.
    click(ed, "Ps");
    assertSame(spec.getComponents(), img.getComponentsToDraw());
    click(ed, "Ps");
    assertNull(img.getComponentsToDraw());

    assertEquals(spec.getFilterMono().getFullName(), strip.getDescriptionText());
    Color text = new Color(200, 200, 200);
    // Canvas point (0, 0) lies outside the image, so the value area of the strip, from x = 405
    // over the top 25 rows, has no text-coloured pixels.
    edt(() -> img.dispatchEvent(new MouseEvent(img, MouseEvent.MOUSE_MOVED, 0, 0, 0, 0, 0, false)));
    assertEquals("no pixel values outside the image", 0, count(render(strip).getSubimage(405, 0, strip.getWidth() - 405, 25), text));
    edt(() -> {
      int x = img.getImagePosX() + 4, y = img.getImagePosY() + 4;   // pixel (20, 20) at zoom 0.2
      img.dispatchEvent(new MouseEvent(img, MouseEvent.MOUSE_MOVED, 0, 0, x, y, 0, false));
    });
    assertTrue("pixel values shown", count(render(strip).getSubimage(405, 0, strip.getWidth() - 405, 25), text) > 0);
  }

  @Test public void consoleShowsAndHidesTheLogOfEachRun() {
    SFrame f = frame();
    generated(f);
    // The first text area holds the log of the generation run.
    JTextArea logs = all(f, JTextArea.class).get(0);
    assertTrue(call(logs::getText).contains(":: CREATION DE L'IMAGE ::"));
    // Text area, viewport and scroll pane make up three levels, so the third parent is the console
    // panel holding the "-" and "+" buttons.
    JPanel console = (JPanel) call(() -> logs.getParent().getParent().getParent());
    // "-" removes the scroll pane from the console, and "+" puts it back.
    click(console, "-");
    assertFalse(call(() -> all(console, JScrollPane.class).size() > 0));
    click(console, "+");
    assertTrue(call(() -> all(console, JScrollPane.class).size() > 0));
  }
}
