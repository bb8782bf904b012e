/*
 * Opens DialogFrame of type 1 or 2 under a fresh visible owner on the event thread, then checks
 * its return value, disposal and close listener for each way of closing it.
 */
package ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static ui.Gui.*;

import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;

import org.junit.After;
import org.junit.Test;

import kernel.Kernel;

/** The dialog every tool panel opens in. */
public class DialogFrameTest {

  /**
   * Every close event from every dialog a test opens lands here; JUnit creates a new instance for
   * each test, so each test starts with an empty list.
   */
  private final List<ActionEvent> closed = new ArrayList<>();

  @After public void tearDown() { disposeAll(); }

  private DialogFrame open(int type) {
    return call(() -> {
      Kernel.init();
      JFrame owner = new JFrame();
      owner.setVisible(true);
      DialogFrame d = new DialogFrame(owner, "t", false, type, new JPanel());
      d.setCloseActionListener(closed::add);
      d.setVisible(true);
      return d;
    });
  }

  @Test public void okReturnsOneAndCancelDoesNot() {
    DialogFrame ok = open(1);
    click(ok, "OK");
    // click() waits for doClick on the event thread, so the dialog has already closed when this is
    // read.
    assertEquals(1, ok.retournValue());
    assertFalse(ok.isDisplayable());
    DialogFrame cancel = open(1);
    click(cancel, "Annuler");
    assertNotEquals(1, cancel.retournValue());
    assertFalse(cancel.isDisplayable());
  }

  @Test public void closingByButtonOrCloseBoxFiresTheListenerOnceWithTheDialog() {
    DialogFrame d = open(2);
    click(d, "Fermer");
    assertEquals(1, closed.size());
    assertSame(d, closed.get(0).getSource());
    assertFalse(d.isDisplayable());

    DialogFrame box = open(2);
    // Dispatching WINDOW_CLOSING is what the close box does; it must produce the same listener
    // call, source and return value as the button.
    edt(() -> box.dispatchEvent(new WindowEvent(box, WindowEvent.WINDOW_CLOSING)));
    assertEquals(2, closed.size());
    assertSame(box, closed.get(1).getSource());
    assertNotEquals(1, box.retournValue());
    assertFalse(box.isDisplayable());
  }

  @Test public void disabledDialogDoesNotClose() {
    DialogFrame d = open(2);
    edt(() -> d.setEnable(false));
    click(d, "Fermer");
    edt(() -> d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING)));
    // While disabled, neither route closes the dialog or calls the listener; once re-enabled, the
    // same button closes it.
    assertTrue(d.isDisplayable());
    assertTrue(closed.isEmpty());
    edt(() -> d.setEnable(true));
    click(d, "Fermer");
    assertFalse(d.isDisplayable());
  }
}
