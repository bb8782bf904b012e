/*
 * Checks AiryPoint on a 40 by 40 spec that is built fresh for each test: the intensity profile
 * from calculateIntensity, and generate(), whose flux must land in the spec's objects layer.
 */
package simulation.instance.objects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import kernel.Kernel;
import kernel.Maths;
import simulation.components.Filter;
import simulation.instance.SimulationSpec;

/** The point source: Airy pattern, flux on the image, and the "$MAX" calculation radius. */
public class AiryPointTest {

  private SimulationSpec spec;

  @Before public void setUp() {
    Kernel.init();
    spec = new SimulationSpec();
    spec.setSizeX(40);
    spec.setSizeY(40);
    spec.getMatrix().initMatrix();
  }

  @Test public void airyPatternCentreFirstDarkRingAndSymmetry() {
    AiryPoint p = new AiryPoint(spec, 20, 20, 1);
    Filter flt = spec.getFilterMono();
    assertEquals(1, p.calculateIntensity(0, 0, flt), 0);
    // 3.8317 is the first zero of J1, so the first dark ring lies at theta = 3.8317 lambda / (pi
    // D); converted to arcseconds and divided by the field of a pixel, it becomes a distance in
    // pixels.
    double ringRad = 3.8317 * flt.lambdaCenterInMeter() / (Math.PI * spec.getTelescDiameter());
    double ringPix = Maths.fromRadianToArcsec(ringRad) / spec.getPixelField();
    assertEquals(0, p.calculateIntensity(ringPix, 0, flt), 1e-6);
    double half = p.calculateIntensity(ringPix / 2, 0, flt);
    assertTrue(half > 0.01 && half < 0.99);
    // The profile depends only on the radius: (0, -r/2) and (r/(2√2), r/(2√2)) both lie at r/2.
    assertEquals(half, p.calculateIntensity(0, -ringPix / 2, flt), 1e-12);
    assertEquals(half, p.calculateIntensity(ringPix / 2 / Math.sqrt(2), ringPix / 2 / Math.sqrt(2), flt), 1e-12);
  }

  @Test public void whiteLightStaysOnItsPixelAndBlackFilterLetsNothingThrough() {
    AiryPoint p = new AiryPoint(spec, 20, 20, 1);
    // (0.5, 0.5) is inside the object's pixel, whose bounds are open below and closed above, and
    // 1.5 is outside.
    assertEquals(1, p.calculateIntensity(0.5, 0.5, null), 0);
    assertEquals(0, p.calculateIntensity(1.5, 0.5, null), 0);
    assertEquals(0, p.calculateIntensity(0, 0, new Filter("N", "N", 0, 0)), 0);
  }

  @Test public void objectFarFromTheEdgesPutsItsWholeFluxOnTheImage() {
    AiryPoint p = new AiryPoint(spec, 20, 20, 0.5);
    p.generate();
    assertEquals(0.5, p.getRealTotalFluxMONO(), 1e-12);
    assertEquals(p.getRealTotalElectNbMONO(), objectsLayerSum(), p.getRealTotalElectNbMONO() * 1e-12);
  }

  @Test public void maxRadiusCoversTheWholeImage() {
    // -1 selects the whole-image radius, so a source near one corner still reaches (39, 39).
    spec.setMaxCalculSize(-1);
    AiryPoint p = new AiryPoint(spec, 2, 3, 0.5);
    p.generate();
    assertTrue(p.getRealTotalFluxMONO() > 0);
    assertTrue("far corner reached", spec.getMatrix().getObjectsIntensityMONO(39, 39) > 0);
    assertEquals(p.getRealTotalElectNbMONO(), objectsLayerSum(), p.getRealTotalElectNbMONO() * 1e-12);
  }

  private double objectsLayerSum() {
    double sum = 0;
    for (int i = 0; i < 40; i++) for (int j = 0; j < 40; j++) sum += spec.getMatrix().getObjectsIntensityMONO(i, j);
    return sum;
  }
}
