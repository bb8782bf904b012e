import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Dimension;

import kernel.Kernel;

import ui.main.SOSApplet;
import ui.main.SOSApplication;

/**
 * Entry point for both modes: as an applet it builds the SOSApplet panel, and from the command
 * line main starts an SOSApplication instead.
 */
public class SOSProject
extends Applet
{
   public static final long serialVersionUID = 1;

   /**
    * Default constructor
    */
   public SOSProject()
   {
      try
      {
         setSize(new Dimension(Kernel.APPLET_WIDTH, Kernel.APPLET_HEIGHT));
         setLayout(new BorderLayout());
         // Centered in a BorderLayout, the panel takes all the space set by setSize above.
         add(new SOSApplet(), BorderLayout.CENTER);
      }
      catch (Exception ex) { Kernel.fireError(this.getClass().getName(), "SOSProject()", ex); }
   }

   /**
    * Main method. Starts the program as an application.
    * @param args Command line arguments
    */
   public static void main( String args[] ) { new SOSApplication(args); }
}
