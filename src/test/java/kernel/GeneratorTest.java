/*
 * Checks two outputs of Generator: the progress count that a generation run reports to the spec's
 * listeners, and the text report, which names components one by one up to a limit.
 */
package kernel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.BeforeClass;
import org.junit.Test;

import simulation.instance.SimulationSpec;
import simulation.instance._SimulationSpecListener;
import simulation.instance.objects.AiryPoint;
import ui.Gui;

/** The generation progress and the report's component list. */
public class GeneratorTest {

  @BeforeClass public static void init() { Kernel.init(); }

  @Test public void progressReportsTheNumberOfComponentsGenerated() {
    SimulationSpec spec = new SimulationSpec();
    spec.setSizeX(20);
    spec.setSizeY(20);
    for (int i = 0; i < 6; i++) spec.addComponent(new AiryPoint(spec, 10, 10, 1));
    List<Integer> counts = new CopyOnWriteArrayList<>();
    spec.addListener(new _SimulationSpecListener() {
      public void onComponentsListChanged() {}
      public void onGeneratedComponentsNumberChanged(int n) { counts.add(n); }
      public void onSimulationStateChanged(boolean running) {}
    });
    Gui.runAndWait(spec, () -> Generator.generateObjects(spec));
    // Six components give exactly one progress notification, carrying the final count 6, rather
    // than one per component.
    assertEquals(List.of(6), counts);
  }

  @Test public void reportListsAtMost1000ComponentsAndSaysWhenThereAreMore() {
    SimulationSpec spec = new SimulationSpec();
    for (int i = 0; i < 1000; i++) spec.addComponent(new AiryPoint(spec, 1, 1, 1));
    String text = Generator.generateInfos(spec);
    // At exactly 1000, every component is named and nothing is added.
    assertTrue(text.contains(" airy point #1000 "));
    assertFalse(text.contains("and more"));
    // One component over the limit: the 1001st is not named, and the report adds "and more".
    spec.addComponent(new AiryPoint(spec, 1, 1, 1));
    text = Generator.generateInfos(spec);
    assertFalse(text.contains(" airy point #1001 "));
    assertTrue(text.contains("and more"));
  }
}
