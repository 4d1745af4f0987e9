/*
 * Runs the KineticGas applet as a desktop program: main builds the applet, calls its init (which
 * starts its simulation thread), places it in a fixed-size frame and ends the process when the
 * window closes.
 */
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 *
 *  Stand-alone frame that hosts the KineticGas applet.
 *
 */
public class AppletFrame {
  public static void main(String[] args) {

   KineticGas myApplet = new KineticGas();
    Frame myFrame = new Frame("Applet Holder");

    myApplet.init();
    myFrame.add(myApplet, "Center");
    // The 1100 width fits the 800-pixel image plus the control strip, which starts at x=820 and is
    // 260 wide.
    myFrame.setSize(1100,830);
    myFrame.setVisible(true);

    myFrame.addWindowListener(
              new WindowAdapter() {
             public void windowClosing(WindowEvent we)
               {
              // Exiting also stops the simulation thread, a non-daemon thread that would otherwise
              // keep the JVM alive.
              System.exit(0);
               }
             }
           );

  }
}
