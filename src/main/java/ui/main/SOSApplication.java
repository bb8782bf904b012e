package ui.main;

import kernel.Kernel;

import ui.simulation.SFrame;

/**
 * <strong>SOSApplication - Application simple</strong>
 * <p>
 * Lance la fenêtre principale de l'application.
 **/
public class SOSApplication 
{
    //--------------------------------------------------------------------------------------------------------------------------------    
    /**
     * Constructeur de la classe <code>SOSApplication</code>
     * <p>
     * Ce constructeur a pour fonction de lancer l'application.
     **/    
    public SOSApplication(String[] args)
    {
        try
        {
            // The kernel is initialised before the frame is created. Any failure is reported
            // through Kernel.fireError rather than thrown to the caller.
            Kernel.init();
            SFrame fr = new SFrame();
            fr.setBounds(120, 120, 800, 600);
            fr.setVisible(true);
        }
        catch (Exception ex) {Kernel.fireError(getClass().getName(), "SOSApplication()", ex);}
    }
}
