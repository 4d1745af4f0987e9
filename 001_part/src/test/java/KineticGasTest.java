/*
 * Drives the KineticGas applet end to end by typing into its own text fields, after starting it
 * once through AppletFrame.main and finding the window titled "Applet Holder". All tests share
 * that one window and applet, so each test first enters the molecule count and temperature it
 * relies on. The Order(1) test runs before the unannotated ones, which lets it check the untouched
 * starting values. enter acts on the event thread, and settle then waits until run() has consumed
 * the entry and drawn a frame, before the checks read the simulation arrays and labels directly.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.util.function.BooleanSupplier;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The applet as AppletFrame.main hosts it, one window for all tests. It needs a display
 * (xvfb-run). run() ends the JVM on any exception, which fails the whole run.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class KineticGasTest {
  static Frame frame;
  static KineticGas gas;

  @BeforeAll
  static void start() {
    AppletFrame.main(new String[0]);
    // Every frame in the JVM is searched by title; if none matches, frame stays null and the cast
    // below fails the whole class.
    for (Frame f : Frame.getFrames()) {
      if (f.getTitle().equals("Applet Holder")) frame = f;
    }
    gas = (KineticGas) frame.getComponent(0);
  }

  /**
   * Polls every 5 ms for at most 10 s and fails with the name of what it awaited; a condition that
   * turns true after 30 ms returns after about six polls.
   */
  static void await(String what, BooleanSupplier condition) throws InterruptedException {
    long end = System.currentTimeMillis() + 10000;
    while (!condition.getAsBoolean()) {
      assertTrue(System.currentTimeMillis() < end, "timed out waiting for " + what);
      Thread.sleep(5);
    }
  }

  /** Types text into a field and presses Enter there, on the event thread. */
  static void enter(TextField field, String text) throws Exception {
    // invokeAndWait returns only after the field's action listener has run, so the field text and
    // status line can be asserted right after enter.
    EventQueue.invokeAndWait(() -> {
      field.setText(text);
      field.dispatchEvent(new ActionEvent(field, ActionEvent.ACTION_PERFORMED, text));
    });
  }

  /** Waits until run() has taken the last entry and drawn a frame after it. */
  static void settle() throws InterruptedException {
    await("run() to take the entry", () -> !gas.new_n_atoms && !gas.new_temp);
    // run() clearing both flags proves only that the entry was taken; emptying the label and
    // waiting for new text proves a frame came after it.
    gas.stepsPerFrameLabel.setText("");
    await("a frame", () -> !gas.stepsPerFrameLabel.getText().isEmpty());
  }

  /**
   * For "mean temperature: 301.2 K" with prefix "mean temperature: " and suffix " K", this returns
   * 301.2; any other shape fails with the label text as message.
   */
  static double number(Label label, String before, String after) {
    String text = label.getText();
    assertTrue(text.startsWith(before) && text.endsWith(after), text);
    return Double.parseDouble(text.substring(before.length(), text.length() - after.length()));
  }

  @Test
  @Order(1)
  void startShowsTheAppletInItsFrameAndDestroyEndsItsThread() throws Exception {
    // These are the values from before any entry, which is why this test must run first.
    assertTrue(frame.isShowing());
    assertTrue(gas.titleLabel.getText().startsWith("KineticGas (by "));
    assertEquals("200", gas.n_atomsField.getText());
    assertEquals("300.0", gas.tempField.getText());
    assertEquals("Status: running", gas.statusLine.getText());
    assertEquals("Diagnostics:", gas.diagnosticsLabel.getText());
    assertEquals("volume: 1000.0 nm^3", gas.volumeLabel.getText());
    assertTrue(gas.thread.isAlive());
    settle();

    // A separate instance shows that init starts a thread and destroy ends it within 10 s, without
    // touching the shared window.
    KineticGas other = new KineticGas();
    other.init();
    Thread running = other.thread;
    other.destroy();
    running.join(10000);
    assertFalse(running.isAlive());
  }

  @Test
  void moleculesFlyInsideTheBoxBounceOffTheWallsAndAreDrawnInBlue() throws Exception {
    enter(gas.n_atomsField, "200");
    // At 3000 K molecules cross the box quickly, so every wall is reached within the timeout.
    enter(gas.tempField, "3000");
    settle();
    int n = gas.n_atoms;
    double side = gas.nx * gas.scale;
    // position and velocity alias the live arrays, so each poll sees current values, while before
    // keeps the starting velocities.
    double[][] position = {gas.x, gas.y, gas.z};
    double[][] velocity = {gas.vx, gas.vy, gas.vz};
    double[][] before = {gas.vx.clone(), gas.vy.clone(), gas.vz.clone()};
    boolean[] bounced = new boolean[6]; // off each wall, by axis and side
    await("a molecule to bounce off each wall", () -> {
      for (int a = 0; a < 3; a++) {
        for (int i = 0; i < n; i++) {
          double p = position[a][i];
          double v = velocity[a][i];
          // Between a step and its reflection a coordinate may stand one step past the wall.
          double step = Math.abs(v) * gas.dt;
          assertTrue(p >= -step && p <= side + step, "coordinate " + p + " outside the box");
          // A nonzero component equal to minus its start value counts as a reflection; vx going
          // from 2 to -2 marks index 1, the wall at x = side.
          if (v != 0 && v == -before[a][i]) bounced[2 * a + (v < 0 ? 1 : 0)] = true;
        }
      }
      for (boolean b : bounced) if (!b) return false;
      return true;
    });
    // The label must hold a plain number between 1 and 100 steps.
    double steps = number(gas.stepsPerFrameLabel, "steps per frame: ", "");
    assertTrue(steps >= 1 && steps <= 100, "steps per frame " + steps);

    enter(gas.tempField, "0"); // the molecules stand still, to be found in the picture
    settle();
    BufferedImage picture = new BufferedImage(gas.nx, gas.ny, BufferedImage.TYPE_INT_RGB);
    await("every molecule drawn in blue", () -> {
      gas.paint(picture.getGraphics());
      for (int i = 0; i < n; i++) {
        // Coordinates become pixels by dividing by scale, clamped to the last column and row for a
        // molecule lying on the far wall.
        int px = Math.min((int) (gas.x[i] / gas.scale), gas.nx - 1);
        int py = Math.min((int) (gas.y[i] / gas.scale), gas.ny - 1);
        if ((picture.getRGB(px, py) & 0xFFFFFF) != 0x0000FF) return false;
      }
      return true;
    });
  }

  @Test
  void numberOfMoleculesFieldPlacesThemAnew() throws Exception {
    enter(gas.tempField, "0"); // the molecules stay where they are placed
    // The fractional entry is cut to 12, and the field shows the accepted value.
    enter(gas.n_atomsField, "12.7");
    assertEquals("12", gas.n_atomsField.getText());
    assertEquals("Status: n_atoms changed to 12", gas.statusLine.getText());
    settle();
    // 12 molecules fill a 3 x 3 x 3 lattice from the bottom left front corner, 760/3 pixels apart.
    for (int k = 0; k < 12; k++) {
      assertEquals(19.9 + 760. / 3 * (k / 3 % 3), gas.x[k] / gas.scale, 1.0);
      assertEquals(800 - 19.9 - 760. / 3 * (k / 9), gas.y[k] / gas.scale, 1.0);
      assertEquals(19.9 + 760. / 3 * (k % 3), gas.z[k] / gas.scale, 1.0);
    }

    // Out-of-range counts are clamped to 1 or 10000, and the status line says which bound applied.
    enter(gas.n_atomsField, "0");
    assertEquals("1", gas.n_atomsField.getText());
    assertEquals("n_atoms must be > 0!", gas.statusLine.getText());
    enter(gas.n_atomsField, "20000");
    assertEquals("10000", gas.n_atomsField.getText());
    assertEquals("n_atoms must be <=10000", gas.statusLine.getText());
    settle();

    // Unparsable text leaves the flag down and the count unchanged, and the field is reset to that
    // count.
    enter(gas.n_atomsField, "many");
    assertFalse(gas.new_n_atoms);
    assertEquals(10000, gas.n_atoms);
    assertEquals("10000", gas.n_atomsField.getText());
    assertEquals("n_atoms had wrong number format", gas.statusLine.getText());
  }

  @Test
  void temperatureFieldDrawsVelocitiesAnewAndKeepsPositions() throws Exception {
    enter(gas.n_atomsField, "1000");
    // A negative temperature is clamped to 0.0 K.
    enter(gas.tempField, "-5");
    assertEquals("0.0", gas.tempField.getText());
    assertEquals("temperature must be >= 0 !", gas.statusLine.getText());
    settle();
    int n = gas.n_atoms;
    for (int i = 0; i < n; i++) {
      assertEquals(0, Math.abs(gas.vx[i]) + Math.abs(gas.vy[i]) + Math.abs(gas.vz[i]));
    }
    double[][] position = {gas.x.clone(), gas.y.clone(), gas.z.clone()};

    enter(gas.tempField, "warm");
    assertFalse(gas.new_temp);
    assertEquals("0.0", gas.tempField.getText());
    assertEquals("temp. had wrong number format", gas.statusLine.getText());

    enter(gas.tempField, "0"); // new velocities at 0 K: no molecule moves or is placed anew
    settle();
    // The live arrays after settle are compared with the copies taken before the 0 K entry.
    assertArrayEquals(position, new double[][] {gas.x, gas.y, gas.z});

    enter(gas.tempField, "450");
    assertEquals("450.0", gas.tempField.getText());
    assertEquals("Status: temp. changed to 450.0 K", gas.statusLine.getText());
    settle();
    assertNotEquals(0, gas.vx[0]);
  }

  @Test
  void diagnosticsShowMeanTemperatureAndPressure() throws Exception {
    enter(gas.n_atomsField, "1000");
    enter(gas.tempField, "300");
    settle();
    double t = number(gas.meanTempLabel, "mean temperature: ", " K");
    double p = number(gas.meanPressLabel, "mean pressure: ", " bar");
    // 3000 velocity components: the sample temperature spreads by sqrt(2/3000), about 2.6 %.
    assertEquals(300, t, 300 * 0.15);
    double volume = 1e-24; // (800 pixels * 1.25e-11 m)^3
    // From the ideal gas law p = N k T / V, converted from pascal to bar: 1000 * 1.381e-23 / 1e-24
    // / 1e5 gives about 0.138 bar per kelvin, so about 41 bar at 300 K.
    double barPerKelvin = 1000 * 1.381e-23 / volume / 1e5;
    // t is rounded to 0.1 K and p to 1e-6 bar.
    assertEquals(barPerKelvin * t, p, barPerKelvin * 0.05 + 1e-6);

    enter(gas.tempField, "0");
    settle();
    assertEquals("mean temperature: 0.0 K", gas.meanTempLabel.getText());
    assertEquals("mean pressure: 0.0 bar", gas.meanPressLabel.getText());
  }

  @Test
  void appletInfoGivesTitleAuthorAndDate() {
    // The info string must begin with the title and contain an author line and the release date.
    String info = gas.getAppletInfo();
    assertTrue(info.startsWith("Title:KineticGas"), info);
    assertTrue(info.contains("\nAuthor: "), info);
    assertTrue(info.contains("June 13th, 2011"), info);
  }
}
