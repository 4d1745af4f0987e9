import java.applet.Applet;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

/**
 * An applet to demonstrate the behavior of an ideal gas
 *
 */



public class KineticGas extends Applet implements ActionListener, Runnable{
		
		int nx=800;       // number of pixels in a row of the simulation space  
		int ny=800;       // number of pixels in a column of the simulation space 
		int nz=800;       // number of pixels in a z column of the simulation space 
		int n_atoms=200;  // nr of gas molecules to be simulated (initially) 
		int max_n_atoms=10000;  // nr of gas molecules allocated in the arrays
		
		double temp=300.0;       // temperature 
		
		 // Physical values
		double r_atom = 0.71e-10; // atom radius specified in meters
		double kB     = 1.381e-23; // Boltzmann constant J/K   
		double m_atom = 6.635695000000001e-26; // simulated particle mass in kilogram (kg)
		
		/**
		 * Standard deviation of each velocity component; at 300 K this is about 250 m/s. It is
		 * recomputed whenever new velocities are drawn.
		 */
		double v_thermal = Math.sqrt(kB*temp/m_atom) ;  // thermal velocity of the particle
		
		 // the following value specifies how many meters correspond to a pixel. For example
		 // scale=2.5e-10 implies 4 pixels per angstrom 
		double scale= 1.25e-11;
		/**
		 * At about 250 m/s, one step moves an atom about 2.5e-13 m, which is 0.02 pixel. A frame
		 * of up to 100 steps therefore moves it about 2 pixels.
		 */
		double dt=1.0e-15;     // time step in s
		 
		 volatile boolean new_n_atoms=true;  // set  to true by the change of the nr of atoms
		                                    // indicates to the simulation loop that atoms have to be repositioned 
		 volatile boolean new_temp=true;      // set to true to indicate that the thermal speed has to be reassigned
		 
		// n_atoms, thermal_velocity, scale, nx, ny x describe the physical system being simulated
		// x, y, vx, vy describe molecule positions and velocities as real numbers
		// BuffImage1 describes the same molecule positions in pixels
		
		 double x[] = new double[max_n_atoms]; // x position of a particle
		 double y[] = new double[max_n_atoms]; // y position of a particle
		 double z[] = new double[max_n_atoms]; // z position of a particle
		 double vx[] = new double[max_n_atoms];   // x velocity of a particle
		 double vy[] = new double[max_n_atoms];   // y velocity of a particle
		 double vz[] = new double[max_n_atoms];   // z velocity of a particle
		  
		 double t_mean; // temperature in kelvin 
		 double press=0.0;
		 double volume ;
		 int n_paint;
		 
		 Label titleLabel;
		 Label n_atomsLabel;
		 TextField n_atomsField; // number of the atoms from the keyboard
		 Label tempLabel; 
		 TextField tempField; // temperature from the keyboard 
		 Label statusLine;
		 Label diagnosticsLabel;
		 Label meanTempLabel;
		 Label meanPressLabel;
		 Label volumeLabel;
		 Label stepsPerFrameLabel;
		 
		 volatile Thread thread; // computation of next configuration
		 
		 /**
		  * BuffImage describes simulation area 
	      */
		 BufferedImage    
		 BuffImage1   = new BufferedImage(nx, ny, BufferedImage.TYPE_INT_RGB); //Creating BuffImage1
		 Graphics g1  =  BuffImage1.createGraphics();
		    
		 
		/**
	     * Initialize the applet. 
	     */
		public void init(){
			// Absolute positioning, so the controls sit 20 pixels to the right of the nx-wide
			// simulation image.
			setLayout(null);
			int xText=nx+20;
			int yText=30;
			
			titleLabel = new Label("KineticGas (by Alex Example)");
			titleLabel.setBounds(xText,yText,260,20);
			add(titleLabel);
			yText += 30;
		
		
			n_atomsLabel = new Label("n_atoms: ");
			n_atomsLabel.setBounds( xText, yText,80,20);
			add(n_atomsLabel);
			n_atomsField = new TextField(""+n_atoms);         // initializing n_atomsField
			n_atomsField.setBounds( xText+80,yText,180,20);
			add(n_atomsField);
			n_atomsField.addActionListener(this);  // we want to be notifed when the 
			                                       //  submit button is pressed
			                                       // (all event handling is done in the method actionPerformed; see below)
			yText += 30;
			
			tempLabel = new Label("T  (K): " );
			tempLabel.setBounds( xText, yText,80,20);
			add(tempLabel);
			tempField = new TextField(""+temp);           // initializing tempField text field
			tempField.setBounds( xText+80,yText,180,20);
			add(tempField);
			tempField.addActionListener(this); // we want to be notifed when the 
			                                   // submit button is pressed
			                                   // (all event handling is done in the method actionPerformed; see below)
			
			yText += 40;
			statusLine = new Label("Status: running");
			statusLine.setBounds( xText, yText,260,20);
			add(statusLine);
			yText += 60;
		
			// **************  Diagnostics
		
			diagnosticsLabel = new Label("Diagnostics:" );   // read-only text
			diagnosticsLabel.setBounds( xText, yText,260,20);
			add(diagnosticsLabel);
		

			yText += 30;
		
			meanTempLabel = new Label("mean temperature:"); // read-only text
			meanTempLabel.setBounds( xText, yText,260,20);
			add(meanTempLabel);
			
			yText += 30;
		
			meanPressLabel = new Label("mean pressure:");   // read-only text
			meanPressLabel.setBounds( xText, yText,260,20);
			add(meanPressLabel);
			
			// Each side is 800 * 1.25e-11 m = 1e-8 m. Dividing by 1e-27 converts m^3 to nm^3, so
			// this shows 1000 nm^3.
			volume = nx*scale*ny*scale*nz*scale;
			volume/=1.0e-27;
			volume = Math.round(volume);
			
			yText += 30;
			volumeLabel = new Label("volume: "+volume+" nm^3");        // read-only text
			volumeLabel.setBounds( xText, yText,260,20);
			add(volumeLabel);
		
			yText += 30;
			stepsPerFrameLabel = new Label("steps per frame: ");   
			stepsPerFrameLabel.setBounds( xText,yText,260,20);
			add(stepsPerFrameLabel);
			
		    
		    thread = new Thread(this); // creates thread of execution thread
		    thread.start(); 
		}
		
		public void destroy(){
			    thread=null;
		}
		
		public void paint(Graphics g){
			g.drawImage(BuffImage1,0,0,null);
		}
		
		
		public void actionPerformed(ActionEvent evt){
			if (evt.getSource()==n_atomsField){  // is this our nr of atoms field ?
				try{
					// Parsed as a double and then cast, so "250.7" becomes 250 and "1e3" is
					// accepted. A value that is too large or NaN lands outside the range and is
					// clamped below.
					int n=(int)Double.parseDouble(n_atomsField.getText());
				    // Kept within 1..max_n_atoms because the position and velocity arrays hold
				    // max_n_atoms entries.
				    if (n<1 || n>max_n_atoms){
				    	if (n<1){
				    		n_atoms=1;
				    		n_atomsField.setText(""+n_atoms);
				    		statusLine.setText("n_atoms must be > 0!"); 
				    	}
				    	if (n>max_n_atoms){
				    		n_atoms=max_n_atoms;
				    		n_atomsField.setText(""+n_atoms);
				    		statusLine.setText("n_atoms must be <="+max_n_atoms); 
				    	}
				    }
				    else{
				    	n_atoms=n;
				    	n_atomsField.setText(""+n_atoms);
					    statusLine.setText("Status: n_atoms changed to "+n_atoms);
				    }
				    // Set even after clamping. A format error leaves the running simulation
				    // untouched.
				    new_n_atoms=true;
					
				}catch(NumberFormatException e){
					statusLine.setText("n_atoms had wrong number format");
					n_atomsField.setText(""+n_atoms);
				}
				repaint();
			}	
			
			if (evt.getSource()==tempField){
				try{
					temp=Double.parseDouble(tempField.getText());
					// A temperature of 0 gives zero velocities, so the atoms stay still.
					if(temp<0.0) {
						temp=0.0;
						tempField.setText(""+temp);
						statusLine.setText("temperature must be >= 0 !");
					}
					else{
						tempField.setText(""+temp);
						statusLine.setText("Status: temp. changed to "+temp+" K");
					}
					new_temp =true;
					
				}catch(NumberFormatException e){
					statusLine.setText("temp. had wrong number format");
					tempField.setText(""+temp);
				}
				repaint();
			}	
		
		}
		
		public String getAppletInfo(){
			return "Title:KineticGas   \nAuthor: Alex Example  \nkinetic gas pressure \nJune 13th, 2011 ";
		}
		
		/**
		 * This runnable views the current state of the simulation 
		 * and allows input (nr of atoms, temperature options) from the user 
	     */
		public void run() {
		    try {
		    	while(thread != null) {
		    		if (new_n_atoms){
		    			new_n_atoms=false;
		    			// clear screen
		    			g1.setColor(Color.white);
		    			g1.fillRect(0, 0, nx, ny);
		    			// draw n_atoms atoms in a simple cubic structure
		    			// it is a rr x rr x rr structure where rr is the smallest integer satifying
		    			// rr*rr*rr >= n_atoms  
		    			g1.setColor(Color.blue);
		    			// The exponent is slightly below 1/3, so an exact cube such as 1000 gives
		    			// rr=10, not 11. For 200 atoms, 200^(1/3) is about 5.85, giving rr=6 and
		    			// 216 grid slots.
		    			double rr = Math.ceil(Math.pow(n_atoms,0.33333333333333));
		    		
		    			int k=0; // current position in simulation
		    			outer: for(int i=0; i<rr; i++)
		    				for(int j=0; j<rr; j++)
		    					for(int jz=0; jz<rr; jz++){
		    						// Random position is uniform on intervals
		    						x[k]=(19.9+(nx-40+Math.random())/rr*j)*scale;  
		    						// y counts from the bottom, so the first layer fills the lower
		    						// edge.
		    						y[k]=(ny-19.9-(ny-40+Math.random())/rr*i)*scale;
		    						z[k]=(19.9+(nz-40+Math.random())/rr*jz)*scale;
		    						// The drawn radius shows depth. It runs from r_atom/2 at z=0
		    						// to r_atom at the far wall, which is about 5.7 pixels for the
		    						// full radius.
		    						double cc = r_atom*(0.5+0.5*z[k]/(scale*nz));
		    						g1.fillOval( (int) ((x[k]-cc)/scale), 
		    						   (int)((y[k]-cc)/scale) , (int) (2*cc/scale), (int) (2*cc/scale)); //draw filled circle
		    						k++;
		    						// Stops once n_atoms slots are filled, so k never exceeds
		    						// n_atoms.
		    						if (k>=n_atoms) break outer;
		    					}
		    			repaint();    // update the screen
		    			// Fresh positions always get fresh velocities.
		    			new_temp = true; // tell the code below that we need new velocities
		    		}
		    		
		    		if (new_temp){
		    			new_temp=false;
		    			// assign random velocities from thermal (normal) distribution 
		    			// (because of perpendicular directions are independent
		    			// x, y, z velocities can be assigned independently
		    			v_thermal = Math.sqrt(kB*temp/m_atom) ;   // (with units m/s)
		    			t_mean = 0.0;  // reset sum of squared velocities
		    			for (int i=0; i<n_atoms; i++) { 
		    				//normal distibution random velocity
		    				vx[i]= normalRandom()*v_thermal;  
		    				vy[i]= normalRandom()*v_thermal; 
		    				vz[i] = normalRandom()*v_thermal; 
		    				t_mean += vx[i]*vx[i]+ vy[i]*vy[i]+vz[i]*vz[i];
		    			}
		    			//PV=NkT
		    			press=t_mean*m_atom/3;
		    			press/=(nx*scale*ny*scale*nz*scale);
		    			press/=1.0e5;
		    			press=Math.round(press*1.0e6)/1.0e6;
		    			
		    			// Mean kinetic energy divided by (3/2)kB gives the kinetic temperature,
		    			// rounded to 0.1 K.
		    			t_mean=0.5*m_atom*t_mean/(1.5*kB)/n_atoms;
		    			t_mean=Math.round(t_mean*10)/10.0;
		    			
		    		}
		    		// display atom positions 
		    		repaint();        		// update the screen
		    		long t0=System.currentTimeMillis();
		    		n_paint=0;
		    		// Runs until the input handler raises either flag or destroy() forgets the thread.
		    		while( !new_temp && !  new_n_atoms && thread != null){
		    			//simulate the motion
		    			// compute new particle positions
		    			for (int i=0; i<n_atoms; i++){
		    				x[i]+=vx[i]*dt;
		    				y[i]+=vy[i]*dt;
		    				z[i]+=vz[i]*dt;
		    			}
		    			
		    			// Make sure that particles stay in simulation area
		    			double xx=nx*scale; 
		    			double yy=ny*scale;
		    			double zz=nz*scale;
		    			for(int i=0; i<n_atoms; i++){
		    				// Each wall clamps the coordinate to the boundary and flips that
		    				// velocity component. Speed is unchanged.
		    				if (x[i]>=xx){
		    					x[i]=xx;
		    					vx[i]=-vx[i]; // reverse vx
		    				}
		    				else if (x[i]<0){
		    					x[i]=0;
		    					vx[i]=-vx[i]; //reverse vx
		    				}
		    				if (y[i]>=yy){
		    					y[i]=yy;
		    					vy[i]=-vy[i]; // reverse vy
		    				}
		    				else if (y[i]<0){
		    					y[i]=0;
		    					vy[i]=-vy[i]; // reverse vy
		    				}
		    				if (z[i]>=zz){
		    					z[i]=zz;
		    					vz[i]=-vz[i]; // reverse vz
		    				}
		    				else if (z[i]<0){
		    					z[i]=0;
		    					vz[i]=-vz[i]; // reverse vz
		    				}
		    				
		    			}
		    			
		    			n_paint++;
		    			// Draws a frame after 100 steps or 20 ms, whichever comes first.
		    			if (n_paint<=99 && System.currentTimeMillis()-t0<=20) continue; // keep stepping until 100 steps
		    			                              //  or 20 ms have passed, then draw a frame
		    			
		    			
		    			
		    			
		    			
		    			//paint everything onto bufferedimage and update screen
		    			// clear screen
		    			g1.setColor(Color.white);
		    			g1.fillRect(0, 0, nx, ny);
		    			g1.setColor(Color.blue);
		    			
		    			for (int i=0; i<n_atoms; i++){
		    				// def of circle using upper left corner and width and height
		    				double cc= r_atom*(0.5+0.5*z[i]/(scale*nz)); 
		    				g1.fillOval( (int) ((x[i]-cc)/scale), 
		    								   (int)((y[i]-cc)/scale) , (int) (2*cc/scale), (int) (2*cc/scale));
		    			}
		    			
		    			// display diagnostic info
		    			
		    			meanTempLabel.setText( "mean temperature: "+t_mean+" K" );
		    			meanPressLabel.setText( "mean pressure: "+press+" bar" );
		    			stepsPerFrameLabel.setText("steps per frame: "+n_paint);

		    			// The border is drawn after the atoms so it stays on top.
		    			g1.drawLine(0,0,nx-1,0);
		    			g1.drawLine(nx-1,0,nx-1,ny-1);
		    			g1.drawLine(nx-1,ny-1,0,ny-1);
		    			g1.drawLine(0,ny-1,0,0);

		    			repaint();    // update screen
		    			// Leaves time for the screen to update and input to be processed.
		    			Thread.sleep(20);					 
		    			
		    			n_paint=0;
		    			t0=System.currentTimeMillis();
		    		} 
		    	}
		    }
		    catch(Exception e) {     // any failure in the simulation ends the program
		    	// Any exception, including an interrupt during sleep, ends the whole program.
		    	System.out.println(e);
		    	System.exit(0);
		    } 
			
		}
		
		// normal distribution via the Box-Muller transform
		public double normalRandom() {
			double x;
			
			// Zero is rejected because log(0) is negative infinity.
			do {x = Math.random();
			} while(x == 0.0);
				
			// One output of the Box-Muller pair, a standard normal value with mean 0 and variance
			// 1.
			return Math.cos(2 * Math.PI * Math.random()) * Math.sqrt(-2.0 * Math.log(x));
		}
	    
		
		
}//End of class
