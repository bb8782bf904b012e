/*
 * Checks the formula language through Kernel.parseFunctions and FunctionsFactory.parse: a text of
 * named parts separated by ';' whose MAIN part gives the value, the extra functions usable inside
 * formulas, the curve kinds, and which parts get drawn on a GraphCanvas. The drawing checks build
 * a real window on the event thread with the Gui helpers and read its pixels back, and tearDown
 * disposes every window so that no test sees another's frames.
 */
package kernel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static ui.Gui.*;

import java.awt.Dimension;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;

import org.junit.After;
import org.junit.Test;

import kernel.functions.FunctionsFactory;
import kernel.functions._Function;
import ui.common.GraphCanvas;

/** The formula language of the noise formulas. */
public class FormulaLanguageTest {

  @After public void tearDown() { disposeAll(); }

  @Test public void mainPartWithInlinedLaterParts() {
    // Parts can refer to later ones by name between percent signs: c = 4 and b = 5, so main at x =
    // 1 is 5 * 3 + 1 = 16.
    _Function f = Kernel.parseFunctions("main: %b% * 3 + %x% ;\n b: %c% + 1 ; c: 4", null);
    assertEquals(16, f.yValue(1), 1e-12);
    assertEquals("MAIN in any case", 5, Kernel.parseFunctions("Main: 5", null).yValue(0), 0);
    assertNull("no MAIN part", Kernel.parseFunctions("toto: 5", null));
  }

  @Test public void jepFunctionsOfTheProgram() {
    assertEquals(Maths.j1(1.5), Kernel.parseFunctions("main: j1(1.5)", null).yValue(0), 1e-12);
    assertEquals(Maths.planck(1e-4, 300), Kernel.parseFunctions("main: planck(1e-4, 300)", null).yValue(0), 1e-30);
    // Inside a formula the first and last arguments of gauss come in the reverse order of
    // Maths.gauss.
    assertEquals(Maths.gauss(0.5, 0, 2), Kernel.parseFunctions("main: gauss(2, 0, 0.5)", null).yValue(0), 1e-12);
    // The expected value is lambda^k e^-lambda / k! with lambda = 4 and k = 2, which fixes the
    // argument order as mean, then count.
    assertEquals(16 * Math.exp(-4) / 2, Kernel.parseFunctions("main: poisson(4, 2)", null).yValue(0), 1e-12);
    double p = Math.exp(-21);
    // Builds 21^21 e^-21 / 21! one factor at a time.
    for (int i = 1; i <= 21; i++) p *= 21. / i;
    assertEquals("counts above 20", p, Kernel.parseFunctions("main: poisson(21, 21)", null).yValue(0), 1e-12);
    double r = Kernel.parseFunctions("main: gaussmcr(1)", null).yValue(0);
    assertTrue(r >= -4 && r < 4);
  }

  @Test public void curveKinds() {
    assertEquals(3, FunctionsFactory.parse(null, "points:[1;2][3;4]", null).yValue(2), 1e-12);
    assertEquals(Double.NEGATIVE_INFINITY, FunctionsFactory.parse(null, "POINTS:[1;2][3;NaN]", null).yValue(2), 0);
    assertEquals(100, FunctionsFactory.parse(null, "pointsl:[1;10][100;1000]", null).yValue(10), 1e-9);
    assertEquals(5, FunctionsFactory.parse(null, "const:5", null).yValue(-1), 0);
    assertEquals(6, FunctionsFactory.parse(null, "func:2*x", null).yValue(3), 0);
  }

  @Test public void tracedPartsAreDrawnOnTheAxisThatTraceSets() {
    GraphCanvas cv = call(() -> {
      GraphCanvas c = new GraphCanvas(0, 10, 1, 0.5);
      c.setPreferredSize(new Dimension(200, 120));
      JFrame fr = new JFrame();
      fr.add(c);
      fr.pack();
      fr.setVisible(true);
      return c;
    });
    java.awt.Color red = GraphCanvas.COLOR_FUNCS[0];
    edt(() -> Kernel.parseFunctions("main: 5", cv));
    assertEquals("an unmarked part is not drawn", 0, count(render(cv), red));

    edt(() -> Kernel.parseFunctions(">main: 5 ; TRACE: 0/10/2/1", cv));
    BufferedImage img = render(cv);
    int plotHeight = cv.getHeight() - 20;
    // With a 120-pixel-high canvas, plotHeight is 100 and row is 5 + 100 - 50 = 55, the pixel row
    // expected for y = 5 on a 0..10 axis.
    int row = 5 + plotHeight - plotHeight / 2;
    int onRow = 0;
    for (int x = 0; x < img.getWidth(); x++) if ((img.getRGB(x, row) & 0xffffff) == (red.getRGB() & 0xffffff)) onRow++;
    assertTrue("y = 5 drawn half way up the 0..10 axis", onRow > cv.getWidth() / 2);

    // automatic log axis: a part that is zero leaves no mark and does not flatten the others
    edt(() -> {
      cv.clearFunctions();
      cv.setScale(GraphCanvas.SCALE_X_LINEAR | GraphCanvas.SCALE_Y_LOG);
      cv.setYPolicy();
      Kernel.parseFunctions(">main: x ; >zero: 0", cv);
    });
    img = render(cv);
    java.util.Set<Integer> rows = new java.util.HashSet<>();
    for (int x = 0; x < img.getWidth(); x++)
      for (int y = 0; y < img.getHeight(); y++)
        if ((img.getRGB(x, y) & 0xffffff) == (GraphCanvas.COLOR_FUNCS[1].getRGB() & 0xffffff)) rows.add(y);
    assertTrue("log x drawn over the plot height: " + rows.size(), rows.size() > plotHeight / 2);
  }
}
