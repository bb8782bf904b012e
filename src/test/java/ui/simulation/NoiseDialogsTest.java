/*
 * Exercises the background-noise, Gaussian-noise and normalization dialogs of an SFrame on a
 * generated spec. The checks cover the values each dialog shows, what its update button stores in
 * the SimulationSpec and its matrix, and whether the image object is replaced. Every click that
 * regenerates goes through runAndWait with the spec, so the assertions after it read the finished
 * result.
 */
package ui.simulation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static ui.Gui.*;

import java.awt.Image;

import javax.swing.JCheckBox;
import javax.swing.JTextArea;

import org.junit.After;
import org.junit.Test;

import kernel.Generator;
import ressources.Lang;
import simulation.instance.SimulationSpec;
import simulation.instance.objects.AiryPoint;
import ui.common.DialogFrame;
import ui.common.GraphCanvas;

/** Background noise, Gaussian noise, normalization. */
public class NoiseDialogsTest {

  @After public void tearDown() { disposeAll(); }

  /**
   * A spec from newSimulation(f, 40, 1.0) holding one Airy point at (20, 20) with flux 1.0, with
   * its objects already generated.
   */
  private static SimulationSpec generated(SFrame f) {
    SimulationSpec spec = newSimulation(f, 40, 1.0);
    spec.addComponent(new AiryPoint(spec, 20, 20, 1.0));
    runAndWait(spec, () -> Generator.generateObjects(spec));
    return spec;
  }

  @Test public void backNoiseShowsValuesAndStoresFormulaAndFlag() {
    SFrame f = frame();
    SimulationSpec spec = generated(f);
    edt(() -> menu(f, "Bruit de fond...").doClick());
    DialogFrame d = dialog(Lang.STR_OPT_TITLE_BRUIT_FOND);
    JTextArea txt = all(d, JTextArea.class).get(0);
    // The default formula shown uses planck(%lambda%, 266).
    assertTrue(call(txt::getText).contains("planck(%lambda%, 266)"));
    // Field 0 must hold the mono filter's centre wavelength exactly as Double's string form.
    assertEquals("" + spec.getFilterMono().lambdaCenterInMeter(), call(() -> field(d, 0).getText()));
    assertTrue(Double.parseDouble(call(() -> field(d, 1).getText())) > 0);
    // Field 2 mirrors the back-noise intensity stored in the matrix, within 1e-6.
    assertEquals(spec.getMatrix().getBackNoiseIntensityMONO(), Double.parseDouble(call(() -> field(d, 2).getText())), 1e-6);
    assertTrue("formula curves drawn", count(render(all(d, GraphCanvas.class).get(0)), GraphCanvas.COLOR_FUNCS[0]) > 0);

    Image before = spec.getImage();
    // The typed formula uses %lambda%, and clicking the check box turns the flag off. After the
    // update, the stored formula reads %x% in place of %lambda%, and the matrix back-noise
    // intensity is 0.
    edt(() -> txt.setText("main: 1e6 * %lambda%"));
    click(d, "Bruit de fond");
    runAndWait(spec, () -> button(d, "Mettre \u00e0 jour").doClick());
    assertEquals("main: 1e6 * %x%", spec.getBackNoiseFormula());
    assertFalse(spec.getAddBackNoise());
    assertEquals(0, spec.getMatrix().getBackNoiseIntensityMONO(), 0);
    // A new Image object shows that the update regenerated the image.
    assertNotSame(before, spec.getImage());
  }

  @Test public void gaussianNoiseShowsItsOwnFlagAndStoresFlagAndFormula() {
    SFrame f = frame();
    SimulationSpec spec = generated(f);
    // The two flags are set to opposite values, so the check box can only pass if it reads the
    // Gaussian flag and not the back-noise one.
    spec.setAddBackNoise(false);
    spec.setAddGaussianNoise(true);
    edt(() -> menu(f, "Bruit poissonien...").doClick());
    DialogFrame d = dialog(Lang.STR_OPT_TITLE_BRUIT_GAUSS);
    JCheckBox chk = all(d, JCheckBox.class).get(0);
    assertTrue("check box shows the Gaussian-noise flag", call(chk::isSelected));
    assertTrue("preview curve drawn", count(render(all(d, GraphCanvas.class).get(0)), GraphCanvas.COLOR_FUNCS[0]) > 0);

    edt(() -> all(d, JTextArea.class).get(0).setText("main: 7"));
    runAndWait(spec, () -> button(d, "Mettre \u00e0 jour").doClick());
    assertTrue(spec.getAddGaussianNoise());
    assertEquals("main: 7", spec.getGaussianNoiseFormula());
    // With the constant formula "main: 7", the Poisson-noise intensity at pixel (1, 2) comes out
    // as exactly 7.
    assertEquals(7, spec.getMatrix().getPoissonNoiseIntensityMONO(1, 2), 0);

    // Unchecking the box and updating clears the flag, and the same pixel's noise intensity drops
    // to 0.
    click(d, "Bruit gaussien");
    runAndWait(spec, () -> button(d, "Mettre \u00e0 jour").doClick());
    assertFalse(spec.getAddGaussianNoise());
    assertEquals(0, spec.getMatrix().getPoissonNoiseIntensityMONO(1, 2), 0);
  }

  @Test public void normalizationStoresDeltaAndPowerAndResetsBadInput() {
    SFrame f = frame();
    SimulationSpec spec = generated(f);
    edt(() -> menu(f, "Normalisation...").doClick());
    DialogFrame d = dialog(Lang.STR_OPT_TITLE_NORMALIZATION);
    Image before = spec.getImage();
    // Field 0 takes the normalization delta and field 1 takes the power, as the asserts below
    // confirm.
    edt(() -> { field(d, 0).setText("100"); field(d, 1).setText("0.5"); });
    runAndWait(spec, () -> button(d, "Mettre \u00e0 jour").doClick());
    assertEquals(100, spec.getDeltaNormalizationMono());
    assertEquals(0.5, spec.getNormPuiss(), 0);
    assertNotSame(before, spec.getImage());
    // The object's centre pixel (20, 20) is the brightest, so it normalizes to 255.
    assertEquals(255, spec.getMatrix().getNormalizedIntensityMONO(20, 20));

    // Non-numeric text in field 0 is put back to the stored "100", and the delta keeps its value.
    edt(() -> field(d, 0).setText("x"));
    runAndWait(spec, () -> button(d, "Mettre \u00e0 jour").doClick());
    assertEquals("100", call(() -> field(d, 0).getText()));
    assertEquals(100, spec.getDeltaNormalizationMono());
  }
}
