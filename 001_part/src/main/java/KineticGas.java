import java.applet.Applet;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

/*------------------*\

 Title:KineticGas
 Description:
 simulate the pressure of an ideal gas of molecules in a box

\*------------------*/



public class KineticGas extends Applet implements ActionListener, Runnable
{
   //  parameters of the model
  int nx = 800; // x image size in pixels
  int ny = 800; // y image size in pixels
  int nz = 800; // depth of the 3D model in pixels
  int n_atoms = 200;  // current number of molecules to be calculated.
  int max_n_atoms = 10000; // maximum number of molecules.
  double temp = 300; // temperature (K)
  double r_atom = 0.71e-10; // radius of a molecule (m)
  double kB = 1.381e-23 ;  // Boltzmann constant (m**2 kg sec-2 K-1).
  double m_atom = 6.63569500e-26; // mass of a molecule (m=40 u)

  /**
   * Per-axis velocity spread of the gas. At 300 K this is sqrt(1.381e-23*300/6.636e-26), about 250
   * m/s.
   */
  double v_thermal = Math.sqrt(kB*temp/m_atom); //   initial thermal molecule velocity (m/s)
  /**
   * 800 pixels times 1.25e-11 m gives a box 1e-8 m (10 nm) on each side.
   */
  double scale = 1.25e-11; // meters per pixel
  /**
   * At about 250 m/s a step moves a molecule about 2.5e-13 m, roughly 0.02 pixel.
   */
  double dt = 1e-15; // time step in seconds


  volatile boolean new_n_atoms = true; // flag for new_n_atoms
  volatile boolean new_temp = true; // flag for new temperature
 
   // attributes to memorize the state of the results of the model
  double x[] = new double[max_n_atoms];
  double y[] = new double[max_n_atoms];
  double z[] = new double[max_n_atoms];
  double vx[] = new double[max_n_atoms];
  double vy[] = new double[max_n_atoms];
  double vz[] = new double[max_n_atoms];

  // diagnostics
  double t_mean;
  double press = 0;
  double volume;

  int n_paint; // loop counter

  // Run time objects for the user interface
  Label titleLabel;
  Label n_atomsLabel;
  TextField n_atomsField;
  Label tempLabel;
  TextField tempField;
  Label statusLine;
  Label diagnosticsLabel;
  Label meanTempLabel;
  Label meanPressLabel;
  Label volumeLabel;
  Label stepsPerFrameLabel;

  volatile Thread thread;        // Thread object for running
   
   // prepare an image to draw on.
  BufferedImage BuffImage1 = new BufferedImage(nx, ny, BufferedImage.TYPE_INT_RGB);
  Graphics g1 = BuffImage1.createGraphics();



  /* init()
    called initially by the applet enclosure, such as a Web browser
    (or appletviewer).  This method handles general start-up of the
    applet, including setting up the user control panel, starting
    the drawing thread, etc.
  */
  public void init() {
    // With no layout manager, every setBounds below is an absolute position to the right of the
    // image.
    setLayout(null);  // no automatic layout manager

    // start putting labels and fields onto the control strip

    int xText = nx + 20; // x start  of control strip labels
    int yText = 30;  // y start  of control strip labels

    // prepare the user interface

    titleLabel = new Label("KineticGas (by Alex Sample)");
    titleLabel.setBounds(xText, yText, 260, 20);
    add(titleLabel);

    yText += 30;
    n_atomsLabel = new Label("n_atoms: ");
    n_atomsLabel.setBounds(xText, yText, 80, 20);
    add(n_atomsLabel);

    n_atomsField = new TextField(""+n_atoms);
    n_atomsField.setBounds(xText+80, yText, 180, 20);
    add(n_atomsField);
    n_atomsField.addActionListener(this);
 
    yText += 30;
    tempLabel = new Label("T  (K): ");
    tempLabel.setBounds(xText, yText, 80, 20);
    add(tempLabel);

    tempField = new TextField(""+temp);
    tempField.setBounds(xText+80, yText, 180, 20);
    add(tempField);
    tempField.addActionListener(this);

    // create a label display area
    yText += 40;
    statusLine = new Label("Status: running");
    statusLine.setBounds(xText, yText, 260, 20);
    add(statusLine);

    // diagnostics labels
    yText += 60;
    diagnosticsLabel = new Label("Diagnostics:");
    diagnosticsLabel.setBounds(xText, yText, 260, 20);
    add(diagnosticsLabel);

    yText += 30;
    meanTempLabel = new Label("mean temperature:" );
    meanTempLabel.setBounds(xText, yText, 260, 20);
    add(meanTempLabel);

    yText += 30;
    meanPressLabel = new Label("mean pressure:" );
    meanPressLabel.setBounds(xText, yText, 260, 20);
    add(meanPressLabel);

    // (800*1.25e-11)^3 = 1e-24 m^3, which is 1000 nm^3 after dividing by 1e-27.
    volume = nx*scale*ny*scale*nz*scale;
    volume = volume/1e-27;
    volume = Math.round(volume);
    yText += 30;
    volumeLabel = new Label("volume: "+volume+" nm^3" );
    volumeLabel.setBounds(xText, yText, 260, 20);
    add(volumeLabel);

    yText += 30;
    stepsPerFrameLabel = new Label("steps per frame: "  );
    stepsPerFrameLabel.setBounds(xText, yText, 260, 20);
    add(stepsPerFrameLabel);


    // prepare the thread
    thread = new Thread(this);
    thread.start(); // Start the thread

  } // close init()
   
  /* destroy()
     called by the applet enclosure to get rid of the running thread.
  */
  public void destroy() {
    thread = null;   // Forget thread.
  }

  /* update() is the method that actually draws the applet on
     the screen.  The method must be overridden because it defaults
     to a method that is very slow, repainting the entire
     screen in the background color.
  */
  public void update(Graphics g) {
    // The buffered image is drawn over the old frame without clearing first, which avoids flicker.
    g.drawImage(BuffImage1,0,0,null);
  }

  public void paint(Graphics g) {
    update(g);
  }

 /* This method must be defined in order to implement the
     ActionListener interface.  It is called whenever Enter is
     pressed in one of the text fields of the applet.
  */
  public void actionPerformed(ActionEvent evt) {
    if (evt.getSource() == n_atomsField) {
      try {
        // Parsing as a double and then casting truncates, so "12.7" becomes 12. Values out of
        // range are clamped to 1 or max_n_atoms.
        int n =(int) Double.parseDouble(n_atomsField.getText());
        if (n>=1 && n<=max_n_atoms) {
          // n_atoms is correct
          n_atoms = n;
          n_atomsField.setText(""+n_atoms);
          statusLine.setText("Status: n_atoms changed to "+n_atoms);
        } else {
          if (n<1) {
            n_atoms = 1;
            n_atomsField.setText(""+n_atoms);
            statusLine.setText("n_atoms must be > 0!");
          }
          if (n>max_n_atoms) {
            n_atoms = max_n_atoms;
            n_atomsField.setText(""+n_atoms);
            statusLine.setText("n_atoms must be <="+max_n_atoms);
          }
        } // end n_atoms not correct
        // The flag is set even after clamping, so run() places the molecules again. On a format
        // error the old count stays in use.
        new_n_atoms = true;
      } catch (NumberFormatException e) {
        statusLine.setText("n_atoms had wrong number format");
        n_atomsField.setText(""+n_atoms);
      }
      repaint();
    } // close if n_atomsField
              
    // if tempField
    if (evt.getSource() == tempField) {
      try {
        temp = Double.parseDouble(tempField.getText());
	// A temperature of 0 is allowed and gives all molecules zero velocity.
	if (temp<0) {
	  temp=0;
	  tempField.setText(""+temp);
	  statusLine.setText("temperature must be >= 0 !");
	} else {
	  tempField.setText(""+temp);
	  statusLine.setText("Status: temp. changed to "+temp+" K");
   	}
        // Only the velocities are drawn again; the positions are kept.
        new_temp = true;
      } catch (NumberFormatException e) {
        statusLine.setText("temp. had wrong number format");
        tempField.setText(""+temp);
      }
     repaint();
    }  // close if tempField

  } // close actionListener

  /* getAppletInfo() returns information describing the
     applet.  This method overrides a method in the
     Applet superclass.
  */
  public String getAppletInfo() {
    return "Title:KineticGas   \nAuthor: Alex Sample  \nkinetic gas pressure \nJune 13th, 2011 ";
  }


 /* run() is the heart of the program, the method that is
     executed by the thread started in init().

     This method runs in a loop until destroy() forgets the thread, occasionally calling
     sleep() which pauses the thread for a time given in milliseconds.
  */
  public void run() {

    try {

      // run until destroy()
      while (thread != null) {

        if (new_n_atoms) {
          new_n_atoms = false;
           // clear the image
          g1.setColor(Color.white);
          g1.fillRect(0, 0, nx,ny);
          g1.setColor(Color.blue);
          // number of molecules in the x, y, z direction
          double rr = Math.ceil(Math.pow(n_atoms,0.33333333333333));
          
          int k = 0; // index for particles
          outerloop:
          for (int i=0; i<rr; i++) {
            for (int j=0; j<rr; j++)  {
              for (int jz=0; jz<rr; jz++)  {
                // initial positions x,y,z
                x[k] = (19.9+(nx-40.+Math.random())/rr*j)*scale;
                y[k] = (ny-19.9-(ny-40.+Math.random())/rr*i)*scale;
                z[k] = (19.9+(nz-40.+Math.random())/rr*jz)*scale;
                // draw spheres with smaller diameter in background
                double cc = r_atom*(0.5+0.5*z[k]/(scale*nz)) ;
                g1.fillOval((int)((x[k]-cc)/scale),
                            (int)((y[k]-cc)/scale),
                            (int) (2.*cc/scale),
                            (int) (2.*cc/scale) );
                k++;
                // Stops filling once n_atoms sites are used, leaving the rest of the lattice
                // empty.
                if (k>=n_atoms) break outerloop;
              } // close jz
            } // close j
          } // close i

          repaint();
          // New positions always get fresh velocities.
          new_temp = true;
        } // close if new_n_atoms

        if (new_temp) {
          new_temp = false;
          // start by imposing velocities with a Gaussian distribution
          // at the new temperature
          v_thermal = Math.sqrt( kB*temp/m_atom );
          t_mean = 0;
          for (int i=0; i<n_atoms; i++) {
            vx[i] = normalRandom()*v_thermal ;
            vy[i] = normalRandom()*v_thermal ;
            vz[i] = normalRandom()*v_thermal ;
            // sum of squared velocities
            t_mean += (vx[i]*vx[i]+vy[i]*vy[i]+vz[i]*vz[i]) ;
          } // close i

          //compute pressure in pascal
          press = t_mean*m_atom/ 3 / (nx*scale*ny*scale*nz*scale)  ;
          // pressure in bar
          press=press/1e5 ;
          press = Math.round(press*1.e6)/1.e6;

          // T = m*sum(v^2)/(3*kB*N), rounded to 0.1 K.
          t_mean = 0.5 * m_atom*t_mean / (1.5*kB)/n_atoms ;
          t_mean = Math.round(t_mean*10.)/10.;
        } // close if new_temp

        repaint();
        long t0 = System.currentTimeMillis();
        n_paint = 0;
        while (!new_temp && !new_n_atoms && thread != null) {
          // update positions of particles
          for (int i=0; i<n_atoms; i++) {
            // update position using velocity *dt
            x[i] = x[i] + vx[i]*dt;
            y[i] = y[i] + vy[i]*dt;
            z[i] = z[i] + vz[i]*dt;
          } // close i

          // reflect the molecules at the walls of the box

          double xx = nx*scale;
          double yy = ny*scale;
          double zz = nz*scale;

          for (int i=0;i<n_atoms; i++) {
            // A molecule is clamped onto the wall and its normal velocity is reversed, so its
            // speed is unchanged.
            if (x[i] >= xx) { x[i]=xx;  vx[i]=-vx[i]; }
            else if (x[i] < 0) {  x[i]=0;  vx[i]=-vx[i]; }

            if (y[i] >= yy) { y[i]=yy;  vy[i]=-vy[i]; }
            else if (y[i] < 0.) { y[i]=0; vy[i]=-vy[i]; }

            if (z[i] >= zz) { z[i]=zz;  vz[i]=-vz[i]; }
            else if (z[i] < 0.) { z[i]=0;  vz[i]=-vz[i]; }
          } // close i

          n_paint++;

          // redraw after 100 steps or after 20 ms
          if (n_paint>99 || (System.currentTimeMillis() -t0 >20) ){
            // reset the image to empty
            g1.setColor(Color.white);
            g1.fillRect(0, 0, nx,ny);
            // draw atoms
            g1.setColor(Color.blue);

            // draw hard spheres
            for (int i=0; i<n_atoms; i++) {
                // draw spheres with smaller diameter in background
                double cc = r_atom*(0.5+0.5*z[i]/(scale*nz)) ;
                g1.fillOval((int)((x[i]-cc)/scale),
                       (int)((y[i]-cc)/scale),
                       (int) (2.*cc/scale),
                       (int) (2.*cc/scale) );
            } // close i

            // display diagnostics
            meanTempLabel.setText("mean temperature: "+t_mean+" K");
            meanPressLabel.setText("mean pressure: "+press+" bar");
            stepsPerFrameLabel.setText("steps per frame: "+n_paint);

             // draw square
            g1.drawLine(0, 0, nx-1, 0);
            g1.drawLine(nx-1, 0, nx-1, ny-1);
            g1.drawLine(nx-1, ny-1, 0, ny-1);
            g1.drawLine(0, ny-1, 0, 0);
            // now show the image in the applet window
            repaint();
            // pause a short time for the display to catch up
            Thread.sleep(20);
            n_paint = 0;
            t0  = System.currentTimeMillis() ;
          } // close  if (n_paint>99 || (System.currentTimeMillis() -t0 >20))
        }    // close  while (!new_temp && !new_n_atoms )
      } // close while (thread != null)
    } catch (Exception e) {
      // Any exception, including an interrupt during sleep, ends the whole process.
      System.out.println(e);
    System.exit(0);
    } // end catch

  } // end run()

  // generates a normal (gaussian) distributed random number
  public double normalRandom() {
    double z;
    // Box-Muller transform. z = 0 is rejected because log(0) is minus infinity.
    do z=Math.random(); while (z==0);
    return Math.cos(2.*Math.PI * Math.random())* Math.sqrt(-2.*Math.log(z));
  }


}
// class KineticGas
