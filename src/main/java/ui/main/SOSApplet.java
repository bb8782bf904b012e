/*
 * Builds the launcher panel: a vertical stack holding a language chooser, a button that opens a
 * new simulation window, a logo, a heap-usage line and two memory buttons, wrapped in a bordered
 * container. The constructor initialises Kernel, builds the stack, then fills the memory label, an
 * order parseMemory depends on because it writes into lblMemory and refreshes pnlConfigStdC.
 * actionPerformed identifies the pressed button by comparing the event source with the stored
 * button fields, so each button must be assigned to its field when it is created.
 */
package ui.main;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

import kernel.Kernel;

import ressources.Lang;

import ui.UI;
import ui.simulation.SFrame;

/**
* <strong>SOSApplet - Applet de gestion de simulations</strong>
* <p>
* Ce composant effectue les fonctions suivantes :
* <ul>
* <li> Il facilite l'accès aux fenêtres de simulation</li>
* <li> Il permet la visualisation de l'état de la mémoire</li>
* </ul>
* <p>
* @see ui.simulation.SFrame
**/
public class SOSApplet extends JPanel implements ActionListener 
{
    //--------------------------------------------------------------------------------------------------------------------------------
        public static final long serialVersionUID = 1L;
    //--------------------------------------------------------------------------------------------------------------------------------    
        private JButton btnMemGc    = null;
        private JButton btnMemUpdate = null;
        private JButton btnSimul = null;
        private JLabel  lblMemory   = null;
        private JPanel  pnlConfigStdC = null;
        private JPanel  pnlConfigStd = null;
    //--------------------------------------------------------------------------------------------------------------------------------
    /**
    * Constructeur de la classe <code>SOSApplet</code>
    * <p>
    * Ce constructeur a pour fonction d'effectuer l'initialisation de cette classe.
    **/    
    public SOSApplet()
    {
        // The layout is passed to super outside the try block because the super call must be the
        // constructor's first statement.
        super(new BorderLayout());
        try
        {
            Kernel.init();            
            buildStdOptionsPanel();
            // Must follow buildStdOptionsPanel, which creates lblMemory and pnlConfigStdC; if
            // building failed, the resulting exception is reported through Kernel.fireError.
            parseMemory();
            this.setBackground(Kernel.APPLET_COLOR);
            add(pnlConfigStdC, BorderLayout.CENTER);
            add(UI.createLabel("sos.project simulator v.1.005a", UI.FONT_TEXT), BorderLayout.SOUTH);
        }
        catch (Exception ex) {Kernel.fireError(getClass().getName(), "MainControlPanel()", ex);}
    }    

    //--------------------------------------------------------------------------------------------------------------------------------
    /**
    * Initialisation des composants Swing.
    **/    
    //--------------------------------------------------------------------------------------------------------------------------------
    private final void buildStdOptionsPanel()
    {
        try
        {
            /* Panneau général */           
            pnlConfigStd = UI.createPanel(null);
            // Y_AXIS stacks the sections top to bottom in the order they are added below.
            pnlConfigStd.setLayout(new BoxLayout(pnlConfigStd, BoxLayout.Y_AXIS));
            pnlConfigStd.add(new JLabel(" "));
            
            /* Panneau language */
            JPanel pnlTmp = UI.createPanel(null);
            pnlTmp.setLayout(new BoxLayout(pnlTmp, BoxLayout.X_AXIS));
            pnlTmp.add(UI.createLabel("Langue : ", UI.FONT_TEXT));
            // The combo box offers a single entry, and no listener is attached to it here.
            String[] tabl = {"Français"};
            pnlTmp.add(new JComboBox(tabl));
            pnlTmp.add(UI.createPanel(null));
            pnlConfigStd.add(pnlTmp);
            
            /* Accès à la fenetre de simulation */
            JPanel pnlTmpText = UI.createPanel(new GridLayout(2, 1, 1,1));
            pnlTmpText.add(UI.createLabel("Cette fenêtre vous permettra de lancer la simulation", UI.FONT_TEXT));
            pnlTmp = UI.createPanel(new BorderLayout());
            pnlTmp.add(UI.createLabel("Fenêtre de simulation", UI.FONT_TITLE), BorderLayout.CENTER);
            // Assigned inline so actionPerformed can match the event source against btnSimul.
            pnlTmp.add(btnSimul = UI.createButton(Lang.STR_OPT_BTN_SHOW, this, UI.SIZE_BUTTON), BorderLayout.EAST);
            pnlTmp.add(pnlTmpText, BorderLayout.SOUTH);
            pnlConfigStd.add(pnlTmp);

            /* Logo */
            pnlConfigStd.add(Box.createRigidArea(new Dimension(10, 10)));
            JLabel lbl = new JLabel("");
            // Class.getResource resolves this relative name against the ui.main package; when the
            // file is absent the label shows the file name as text instead of an image.
            URL u = this.getClass().getResource("logo_blue_470.jpg");
            if (u != null) lbl.setIcon(new ImageIcon(u));
            else lbl.setText("logo_blue_470.jpg");
            pnlTmp = UI.createPanel(null);
            // Empty 50x50 panels act as vertical spacers before the logo and before the memory
            // line.
            pnlTmp.setPreferredSize(new Dimension(50, 50));
            pnlConfigStd.add(pnlTmp);
            pnlTmp = UI.createPanel(new FlowLayout());
            pnlTmp.add(lbl);
            pnlConfigStd.add(pnlTmp);
            
            /* Etat de la mémoire */
            lblMemory = new JLabel("");
            pnlTmp = UI.createPanel(null);
            pnlTmp.setPreferredSize(new Dimension(50, 50));
            pnlConfigStd.add(pnlTmp);
            pnlTmp = UI.createPanel(new FlowLayout());
            pnlTmp.add(lblMemory);
            pnlConfigStd.add(pnlTmp);
            
            /* Boutons mémoire*/
            pnlTmp = UI.createPanel(new FlowLayout());
            pnlTmp.add(btnMemUpdate = UI.createButton("Mise à jour", this, UI.SIZE_BUTTON));
            pnlTmp.add(btnMemGc = UI.createButton("Nettoyer", this, UI.SIZE_BUTTON));
            pnlConfigStd.add(pnlTmp);
            
            /* Bordure */
            pnlConfigStdC = new JPanel(new BorderLayout());
            pnlConfigStdC.setBackground(Kernel.APPLET_COLOR);
            pnlConfigStdC.setBorder(new LineBorder(Kernel.APPLET_COLOR, 5, false));
            pnlConfigStdC.add(pnlConfigStd, BorderLayout.NORTH);
        }
        catch (Exception ex) {Kernel.fireError(getClass().getName(), "buildStdOptionsPanel()", ex);}
    }
    
    private final void parseMemory()
    {
        try
        {
            long total = Runtime.getRuntime().totalMemory();
            // Used memory is the allocated heap minus its free part; values become kilobytes by
            // integer division by 1024. Example: total 65536 KB and free 16384 KB give 49152 KB
            // used and (int)(0.75 * 100) = 75 percent. The free and max figures in the text are
            // read again from Runtime, so the free value shown may differ slightly from the one
            // used here.
            long used = total - Runtime.getRuntime().freeMemory();
            lblMemory.setText(
                    new StringBuffer("Mémoire utilisée : ").append(used / 1024).append(" Ko. (").append((int)((double)used / (double)total * 100)).append("%), ").append(Runtime.getRuntime().freeMemory() / 1024).
                    append(" Ko. libre, ").append(Runtime.getRuntime().maxMemory() / 1024).append(" Ko. dispo.").toString());
            pnlConfigStdC.updateUI();
        }
        catch (Exception ex) {Kernel.fireError(getClass().getName(), "parseMemory()", ex);}
    }
            
    //--------------------------------------------------------------------------------------------------------------------------------
    /**
    * Implémentation du listener <code>ActionListener</code>.
    * <p>
    * Ce liseteur traite les actions suivantes : 
    * <ul>
    * <li> Les actions sur les boutons de mise à jour et de nettoyage de la mémoire</li>
    * <li> L'action sur le bouton d'ouverture de la fenêtre de simulation</li>
    * </ul>
    **/    
    //--------------------------------------------------------------------------------------------------------------------------------
    public final void actionPerformed(ActionEvent ae)
    {
       try
       {
           // Each branch returns after handling its button, so at most one action runs per event.
           if (ae.getSource() == btnMemGc)
           {
               // System.gc only requests a collection; the figures are re-read afterwards so the
               // label shows whatever it freed.
               System.gc();
               parseMemory();
               return;
           }
           if (ae.getSource() == btnMemUpdate)
           {
               parseMemory();
               return;
           }
           if (ae.getSource() == btnSimul)
           {
               // Each click opens a new, independent SFrame of 500x450, offset 20 pixels right and
               // down from this panel's screen position; getLocationOnScreen throws if the panel
               // is not showing, and the catch reports that.
               SFrame fr = new SFrame();
               fr.setBounds(this.getLocationOnScreen().x + 20, this.getLocationOnScreen().y + 20, 500, 450);
               fr.setVisible(true);
               return;
           }           
       }
       catch (Exception ex) {Kernel.fireError(getClass().getName(), "actionPerformed()", ex);}
    }
}
