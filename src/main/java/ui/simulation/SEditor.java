/*
 * Lays out the editing view of one SimulationSpec: a toolbar on top, the image canvas in a scroll
 * pane in the centre, an empty side panel on the east and an ImageCanvasInfos strip below. The
 * editor registers itself as a listener on the spec, and the spec's callbacks drive it:
 * dialog-state callbacks toggle the matching toolbar buttons, a state change clears or reloads the
 * canvas image, and a component-list change refreshes the point overlay when it is on. Toolbar
 * presses either change zoom and overlay locally or ask the spec's main frame to open a dialog.
 * The infos strip is created before the canvas because the canvas constructor receives it.
 */
package ui.simulation;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import kernel.Kernel;

import simulation.instance.SimulationSpec;
import simulation.instance._SimulationSpecListener;

import ui.UI;
import ui.common.ImageCanvas;
import ui.common.ImageCanvasInfos;

public class SEditor extends JPanel implements ActionListener, _SimulationSpecListener
{
    //---------------------------------------------------------------------------------------------------------------------------------------
        private static final long serialVersionUID = -6868417206179341803L;
    //---------------------------------------------------------------------------------------------------------------------------------------
        private SimulationSpec spec = null;
    //---------------------------------------------------------------------------------------------------------------------------------------    
        private JPanel pnlComponents = null;
        private JPanel pnlControl = null;
    //---------------------------------------------------------------------------------------------------------------------------------------    
        private ImageCanvas      cv = null;
        /**
         * Shared with the canvas, which gets it at construction, and refreshed here when a
         * simulation stops.
         */
        private ImageCanvasInfos infos = null;
    //---------------------------------------------------------------------------------------------------------------------------------------    
        private JButton    btnPlus      = null;
        private JButton    btnMinus     = null;
        private JButton    btnDraw      = null;
        private JButton    btnObjAjout  = null;
        private JButton    btnObjGen    = null;
        private JButton    btnPoissNoise = null;
        private JButton    btnBackNoise = null;
        private JButton    btnImageNorm = null;
        private JButton    btnIntensStats = null;
        private JButton    btnDistribStats = null;
        private JButton    btnInfosStats = null;
    //---------------------------------------------------------------------------------------------------------------------------------------    
        private double    dblZoomFactor = 1.0;
        /**
         * Whether the component overlay is on; besides setDrawPoints, onComponentsListChanged
         * reads it to decide whether to push a new list to the canvas.
         */
        private boolean   drawPositions = false;
    //--------------------------------------------------------------------------------------------------------------------------------    
    /**
    * Constructeur de la classe <code>SEditor</code>
    * <p>
    * Ce constructeur a pour fonction d'effectuer l'initialisation de cette classe.
    * @param spec <i>SimulationSpec</i> : la spécification de simulation associée au panneau.
    **/    
    //--------------------------------------------------------------------------------------------------------------------------------
    public SEditor(SimulationSpec spec)
    {
        // The BorderLayout set here receives the four regions added at the end of the constructor.
        super(new BorderLayout());
        
        try
        {
            this.spec = spec;
            // From here on the spec delivers callbacks to this editor; they use cv, infos and the
            // toolbar buttons created in the following steps.
            this.spec.addListener(this);
            buildComponentsPanel();
            buildControlPanel();        
            infos = new ImageCanvasInfos(spec);
            // The canvas is sized to the spec's image dimensions and given its pixel field and the
            // infos strip; no image is passed here, simulationStateChanged supplies it once a
            // simulation stops.
            cv = new ImageCanvas(spec.getSizeX(), spec.getSizeY(), spec.getPixelField(), infos);
            // The scroll pane lets a zoomed canvas larger than the viewport be scrolled.
            JScrollPane scroll = new JScrollPane(cv);
            add(scroll, BorderLayout.CENTER);
            add(pnlControl, BorderLayout.NORTH);
            add(pnlComponents, BorderLayout.EAST);
            add(infos, BorderLayout.SOUTH);
        }
        catch (Exception ex) {Kernel.fireError(getClass().getName(), "SEditor()", ex);}
    }
    
    //--------------------------------------------------------------------------------------------------------------------------------
    /**
    * Initialisation du panneau de composants.
    **/    
    //--------------------------------------------------------------------------------------------------------------------------------
    private final void buildComponentsPanel()
    {
        try
        {         
            // Created empty; it still occupies the EAST slot of the editor.
            pnlComponents = UI.createPanel(new BorderLayout());
            
        }
        catch (Exception ex) {Kernel.fireError(getClass().getName(), "buildComponentsPanel()", ex);}        
    }

    //--------------------------------------------------------------------------------------------------------------------------------
    /**
    * Initialisation du panneau de contrôle.
    **/    
    //--------------------------------------------------------------------------------------------------------------------------------
    private final void buildControlPanel()
    {
        try
        {            
            pnlControl = UI.createPanel(null);
            // X_AXIS lays the buttons in one row; the 5x5 rigid areas below separate the groups:
            // zoom, overlay, normalisation, objects, noise and statistics.
            pnlControl.setLayout(new BoxLayout(pnlControl, BoxLayout.X_AXIS));
            pnlControl.add(btnPlus = UI.createButton("+", this, UI.SIZE_ICON));
            pnlControl.add(btnMinus = UI.createButton("-", this, UI.SIZE_ICON));
            pnlControl.add(Box.createRigidArea(new Dimension(5, 5)));
            pnlControl.add(btnDraw = UI.createButton("Ps", this, UI.SIZE_ICON));
            pnlControl.add(Box.createRigidArea(new Dimension(5, 5)));
            pnlControl.add(btnImageNorm = UI.createButton("Norm", this, null));
            pnlControl.add(Box.createRigidArea(new Dimension(5, 5)));
            pnlControl.add(btnObjAjout = UI.createButton("Ajout", this, null));
            pnlControl.add(btnObjGen = UI.createButton("Gene", this, null));
            pnlControl.add(Box.createRigidArea(new Dimension(5, 5)));
            pnlControl.add(btnBackNoise = UI.createButton("Fond", this, null));
            pnlControl.add(btnPoissNoise = UI.createButton("Poisson", this, null));
            pnlControl.add(Box.createRigidArea(new Dimension(5, 5)));
            pnlControl.add(btnDistribStats = UI.createButton("Distrib", this, null));
            pnlControl.add(btnIntensStats = UI.createButton("Intens", this, null));
            pnlControl.add(btnInfosStats = UI.createButton("Infos", this, null)); 
        }
        catch (Exception ex) {Kernel.fireError(getClass().getName(), "buildControlPanel()", ex);}
    }
    
    //--------------------------------------------------------------------------------------------------------------------------------
    /**
    * Méthode permettant d'effacer ou de retablir l'image de l'éditeur selon l'état de la simulation
    **/    
    //--------------------------------------------------------------------------------------------------------------------------------
     private final void simulationStateChanged(boolean blRunning) 
     {
        try
        {
            // While running, the canvas is given no image but keeps the spec's dimensions.
            if (blRunning) 
            {
                cv.setImage(null, spec.getSizeX(), spec.getSizeY());
            }
            else 
            {
               // Once stopped, the pixel field, the filter name in the infos strip and the image
               // are all reloaded from the spec, so a spec whose filter or contents changed during
               // the run is shown as it now stands.
               cv.setPixelField(spec.getPixelField());
               infos.simulationSpecUpdated();
               cv.setImage(spec.getImage(), spec.getSizeX(), spec.getSizeY());
            }
        }
        catch (Exception ex) {Kernel.fireError(getClass().getName(), "updatedProperties()", ex);}
     }
    //--------------------------------------------------------------------------------------------------------------------------------
     public final void onGenerationDialogChanged(boolean blEnabled)
     {
         // Each dialog callback copies the flag the spec sends onto the toolbar button that opens
         // that dialog; these callbacks touch only the button, never the dialog.
         btnObjGen.setEnabled(blEnabled);
     }
    //--------------------------------------------------------------------------------------------------------------------------------
     public final void onAddObjectDialogChanged(boolean blEnabled)
     {
         btnObjAjout.setEnabled(blEnabled);
     }
    //--------------------------------------------------------------------------------------------------------------------------------
     public final void onPoissonNoiseDialogChanged(boolean blEnabled)
     {
         btnPoissNoise.setEnabled(blEnabled);
     }
    //--------------------------------------------------------------------------------------------------------------------------------
     public final void onBackNoiseDialogChanged(boolean blEnabled)
     {
         btnBackNoise.setEnabled(blEnabled);
     }
   
    //--------------------------------------------------------------------------------------------------------------------------------
     public final void onNormalizationDialogChanged(boolean blEnabled)
     {
         btnImageNorm.setEnabled(blEnabled);
     }
    //--------------------------------------------------------------------------------------------------------------------------------
     public final void onIntensStatsDialogChanged(boolean blEnabled)
     {
         btnIntensStats.setEnabled(blEnabled);
     }

    //--------------------------------------------------------------------------------------------------------------------------------
     public final void onInfosStatsDialogChanged(boolean blEnabled)
     {
         btnInfosStats.setEnabled(blEnabled);
     }  
    //--------------------------------------------------------------------------------------------------------------------------------
     public final void onDistribStatsDialogChanged(boolean blEnabled)
     {
         btnDistribStats.setEnabled(blEnabled);
     }  
         
    //--------------------------------------------------------------------------------------------------------------------------------
    /**
    * Méthode de définition du facteur de zoom.
    * @param newVal <i>double</i> : le nouveau facteur de zoom. 1.0 correspond à la taille de l'image
    **/
    //--------------------------------------------------------------------------------------------------------------------------------
    public final void setZoomFactor(double newVal)
    {
        try
        {
            dblZoomFactor = newVal;
            // Clamps only from below. Example: from 1.0, four presses of minus give a value just
            // above 0.2 because of double rounding; a fifth gives a value near zero, which is
            // raised back to 0.2.
            if (dblZoomFactor < 0.2) dblZoomFactor = 0.2;
            // The canvas receives the clamped value, never the raw argument.
            cv.setZoomFactor(dblZoomFactor);
            cv.updateUI();
        }    
        catch (Exception ex) {Kernel.fireError(getClass().getName(), "setZoomFactor()", ex);}
    }
    //--------------------------------------------------------------------------------------------------------------------------------
    /**
    * Méthode d'accès à la valeur du facteur de zoom courant.
    * @return <i>double</i> : le facteur de zoom. 1.0 correspond à la taille de l'image
    **/
    //--------------------------------------------------------------------------------------------------------------------------------
    public final double getZoomFactor()
    {
        return dblZoomFactor;
    }
    //--------------------------------------------------------------------------------------------------------------------------------
    /**
    * Méthode de définition de l'activation du tracé des composants.
    * @param newVal <i>boolean</i> : correspond à l'activation du tracé des composants
    **/
    
    //--------------------------------------------------------------------------------------------------------------------------------
    public final void setDrawPoints(boolean newVal)
    {
        try
        {
            drawPositions = newVal;
            // Null clears the overlay; when it is turned on, the spec's current component list is
            // passed, and later list changes are forwarded by onComponentsListChanged while the
            // flag stays true.
            if (!drawPositions) cv.setComponentsToDraw(null);
            else cv.setComponentsToDraw(spec.getComponents());
        }
        catch (Exception ex) {Kernel.fireError(getClass().getName(), "setDrawPoints()", ex);}
    }
    //--------------------------------------------------------------------------------------------------------------------------------
    /**
    * Méthode de récupération du tracé des composants
    * @return <i>boolean</i> : correspond à l'activation du tracé des composants
    **/
    //--------------------------------------------------------------------------------------------------------------------------------
    public final boolean getDrawPoints()
    {
        return drawPositions;
    }
 
    //--------------------------------------------------------------------------------------------------------------------------------
    /**
    * Cette méthode correspond à la méthode donnant l'accès au <i><b>ImageCanvas</b></i> associé à la simulationSpec
    * @return cv : <i><b>ImageCanvas</b></i> : correspond au canvas associé à la simulation
    **/
    //--------------------------------------------------------------------------------------------------------------------------------
  
    public final ImageCanvas imageCanvas()
    {
        // Returns the canvas built in the constructor; it stays null if construction failed before
        // the canvas was created.
        return cv;
    }
    //--------------------------------------------------------------------------------------------------------------------------------
    /**
    * Implémentation du listener <code>ActionListener</code>.
    * <p>
    * Ce liseteur traite les actions suivantes : 
    * <ul>
    * <li> Les actions sur les boutons de zoom et de tracé des composants</li>
    * <li> Les actions sur les boutons de specification d'objet</li>
    * <li> L'action sur le bouton de création des objets à partir des paramètres</li>
    * <li> Les actions sur les boutons d'application du bruit de Poisson ou de fond</li>
    * <li> L'action sur le bouton de normalisation</li>
    * <li> Les actions sur les boutons de définition des statistiques</li>
    * </ul>
    **/    
    //--------------------------------------------------------------------------------------------------------------------------------
    public final void actionPerformed(ActionEvent ae)
    {
       try
       {
           // Zoom steps go through setZoomFactor so the 0.2 lower bound applies to them too. The
           // checks are independent ifs rather than else-if, but since each compares against a
           // different button, only one matches a given event.
           if (ae.getSource() == btnPlus) setZoomFactor(getZoomFactor() + 0.2);
           if (ae.getSource() == btnMinus) setZoomFactor(getZoomFactor() - 0.2);
           // Ps toggles the overlay by inverting the stored flag.
           if (ae.getSource() == btnDraw) setDrawPoints(!getDrawPoints());
           // Dialog buttons only delegate to the spec's main frame; this editor keeps no reference
           // to the dialogs.
           if (ae.getSource() == btnObjGen) spec.getMainFrame().showGenerationDialog();
           if (ae.getSource() == btnObjAjout) spec.getMainFrame().showAddObjectDialog();
           if (ae.getSource() == btnPoissNoise) spec.getMainFrame().showBruitPoissonDialog(); 
           if (ae.getSource() == btnBackNoise) spec.getMainFrame().showBruitFondDialog();          
           if (ae.getSource() == btnImageNorm) spec.getMainFrame().showNormalizationDialog();           
           if (ae.getSource() == btnIntensStats) spec.getMainFrame().showStatsIntensDialog();
           if (ae.getSource() == btnInfosStats) spec.getMainFrame().showStatsInfosDialog();
           if (ae.getSource() == btnDistribStats) spec.getMainFrame().showStatsDistribDialog();
       }
       catch (Exception ex) {Kernel.fireError(getClass().getName(), "actionPerformed()", ex);}
    }
    //--------------------------------------------------------------------------------------------------------------------------------
          public void onGeneratedComponentsNumberChanged(int number) {}
          /**
           * Forwards to the private handler, which wraps the canvas updates in the error
           * reporting.
           */
          public void onSimulationStateChanged(boolean blRunning) { simulationStateChanged(blRunning); }
    //--------------------------------------------------------------------------------------------------------------------------------
          public void onComponentsListChanged() { if (drawPositions) cv.setComponentsToDraw(spec.getComponents()); }
}
