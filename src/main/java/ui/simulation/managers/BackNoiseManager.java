/*
 * Runs a dialog for scattering objects over the zone of a SimulationSpec and plotting their
 * distribution. The constructor builds the form from the spec's "last used" values, syncs the
 * graph and field states, registers itself as a spec listener, and shows a DialogFrame whose close
 * action comes back to this panel. Button clicks go through actionPerformed: Add copies every
 * field into the spec, then calls Generator.distributeObjects and plots the curve it returns.
 * Clear calls Generator.clearObjects and resets the graph. While the spec reports a running
 * simulation, both buttons are disabled. Closing the dialog unregisters the listener, drops the
 * spec and notifies the parent frame.
 */
package ui.simulation.managers;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import kernel.Generator;
import kernel.Kernel;
import kernel.functions.FunctionsFactory;

import ressources.Lang;

import simulation.instance.SimulationSpec;
import simulation.instance._SimulationSpecListener;

import ui.UI;
import ui.common.DialogFrame;
import ui.common.GraphCanvas;
import ui.simulation.SFrame;

/**
 * Boite de dialogue destinée à l'ajout d'objets à la zone. 
 *
 */
 
public class BackNoiseManager extends JPanel
implements ActionListener, _SimulationSpecListener{
	
	/*-----VARIABLES-----*/
		
	private static final long serialVersionUID = 8407360519234508969L;
	
	//---Objets particuliers---
	private SimulationSpec simul = null;
	/**
	 * Plots the selected distribution function, plus one parsed curve for each Add that returns
	 * points.
	 */
	private GraphCanvas cvDistrib = null;
	//---Constantes interfaces---
	private SFrame frame = null;
	/**
	 * Kept so actionPerformed can recognise the close event, which arrives with this dialog as its
	 * source.
	 */
	private DialogFrame dlgActive = null;
	//---Objets d'interface---
	private JComboBox optFuncDist = null;
	/**
	 * The range fields hold either an integer or the placeholder "$SIZEX" or "$SIZEY", which
	 * stands for a stored value of -1.
	 */
	private JTextField txtXMin = null;
	private JTextField txtXMax = null;
	private JTextField txtYMin = null;
	private JTextField txtYMax = null;
	private JTextField txtNumber = null;
	private JTextField txtFlux = null;
	private JButton btnAdd = null;
	private JButton btnClear = null;
	private JRadioButton rdDistribFix = null;
	private JRadioButton rdDistribFunc = null;
	
	/*-----CONSTRUCTEURS-----*/
		
	/**
	 * Constructeur.
	 */
	
	public BackNoiseManager(SFrame parent, SimulationSpec simul){
		
		super(new BorderLayout());
		
		try{

			//Variables locales
			this.simul = simul;
			frame = parent;
                        JPanel pnlTmpText = UI.createPanel(new GridBagLayout());
			GridBagConstraints c = new GridBagConstraints();
			ButtonGroup g = new ButtonGroup();

			c.fill = GridBagConstraints.BOTH;
			c.weightx=0.1;
			c.weighty=0.1;
			c.insets = new Insets(3, 3, 0, 3);
			c.gridx=0;
			c.gridy=0;

			pnlTmpText.add(UI.createLabel(Lang.STR_OPT_DISTRIB_TITLE_POSITION,UI.FONT_SECTION),c);
			c.gridy++;c.gridx=0;pnlTmpText.add(UI.createLabel(new StringBuffer("  ").append(Lang.STR_OPT_DISTRIB_POSITION_RANGEX).toString(),UI.FONT_TEXT),c);
			// A stored -1 is shown as the placeholder; any other value is shown as its number.
			c.gridx=1;pnlTmpText.add(txtXMin=new JTextField(simul.getLastPosXMin()==-1?"$SIZEX":new StringBuffer().append(simul.getLastPosXMin()).toString()),c);
			c.gridx=2;pnlTmpText.add(txtXMax=new JTextField(simul.getLastPosXMax()==-1?"$SIZEX":new StringBuffer().append(simul.getLastPosXMax()).toString()),c);
			c.gridy++;c.gridx=0;pnlTmpText.add(UI.createLabel(new StringBuffer("  ").append(Lang.STR_OPT_DISTRIB_POSITION_RANGEY).toString(),UI.FONT_TEXT),c);
			c.gridx=1;pnlTmpText.add(txtYMin=new JTextField(simul.getLastPosYMin()==-1?"$SIZEY":new StringBuffer().append(simul.getLastPosYMin()).toString()),c);
			c.gridx=2;pnlTmpText.add(txtYMax=new JTextField(simul.getLastPosYMax()==-1?"$SIZEY":new StringBuffer().append(simul.getLastPosYMax()).toString()),c);
			c.gridy++;c.gridx=0;
                        // The fixed-mode radio starts from the spec's last mode.
                        pnlTmpText.add(rdDistribFix = UI.createRadioButton(Lang.STR_OPT_DISTRIB_TITLE_FIX,this,simul.getLastFixDistrib(), g,UI.FONT_SECTION),c);
			c.gridy++;c.gridx=0;pnlTmpText.add(UI.createLabel(new StringBuffer("  ").append(Lang.STR_OPT_DISTRIB_FIX_NUMBER).toString(),UI.FONT_TEXT),c);
			c.gridx=1;c.gridwidth=2;pnlTmpText.add(txtNumber = new JTextField(new StringBuffer().append(simul.getLastDistNumber()).toString()),c);
			c.gridwidth=1;c.gridy++;c.gridx=0;pnlTmpText.add(UI.createLabel(new StringBuffer("  ").append(Lang.STR_OPT_DISTRIB_FIX_FLUX).toString(),UI.FONT_TEXT),c);
			c.gridx=1;c.gridwidth=2;pnlTmpText.add(txtFlux = new JTextField(new StringBuffer().append(simul.getLastDistFlux()).toString()),c);
			c.gridwidth=1;c.gridy++;
                        c.gridx=0;pnlTmpText.add(rdDistribFunc = UI.createRadioButton(Lang.STR_OPT_DISTRIB_TITLE_FUNC,this,true, g,UI.FONT_SECTION),c);
			// A left inset of 12 indents the function combo and graph under their heading; the
			// insets are changed again before the buttons.
			c.insets = new Insets(3, 12, 0, 3);
			c.gridy++;c.gridx=0;c.gridwidth=3;optFuncDist = new JComboBox(simul.getDistribFunctions());
			// Preselects the last function used; this index also picks the plotted function from
			// getDistribFunctions.
			optFuncDist.setSelectedIndex(simul.getLastDistribFunctionIndex());
			optFuncDist.addActionListener(this);pnlTmpText.add(optFuncDist,c);
			// The graph uses logarithmic scales on both axes at a preferred size of 350 by 200;
			// the axis bounds and steps are passed as given.
			c.gridy++;c.gridx=0;cvDistrib = new GraphCanvas(-8,4,1,0.2);cvDistrib.setYPolicy(-3,10,1,0.2);cvDistrib.setScale(GraphCanvas.SCALE_BOTH_LOG);cvDistrib.setPreferredSize(new Dimension(350,200));pnlTmpText.add(cvDistrib,c);
			c.gridy++;c.gridy++;c.gridx=1;c.gridwidth=1;c.gridheight=1;c.insets = new Insets(3, 3, 3, 3);
                        pnlTmpText.add(btnClear = UI.createButton("Vider", this, null),c);
                        c.gridx=2;pnlTmpText.add(btnAdd = UI.createButton("Ajouter", this, null),c);

                        add(UI.createLabel(Lang.STR_OPT_TITLE_DISTRIBUTION, UI.FONT_TITLE),BorderLayout.NORTH);
                        add(UI.createScrollPane(pnlTmpText),BorderLayout.CENTER);

			//Actualisation et enregistrement
			toggleDistribFunction();
			toggleDistribMode();
			this.simul.addListener(this);

			//Ouverture de la boite de dialogue
                        dlgActive = new DialogFrame(parent, Lang.STR_OPT_TITLE_DISTRIBUTION, false, 2, this);
                        // The close action is routed to this panel, where onDialogClosed detaches
                        // it from the spec.
                        dlgActive.setCloseActionListener(this);
                        dlgActive.setVisible(true);

		}catch(Exception ex){Kernel.fireError(getClass().getName(),"PanelObjectsAdd()",ex);}
		
	}
	
	/*-----ACTIONS-----*/
	
	/**
	 * Ajout de composants.
	 */
	
	private final void addObjects(){
		
		try{

                        // Each placeholder is passed through Kernel.replace with "-1" before
                        // parsing, matching the display rule. If parsing fails, the setter is
                        // skipped and the field is reset from the stored value, so the spec keeps
                        // its previous value.
                        try{simul.setLastPosXMin(Integer.parseInt(Kernel.replace(txtXMin.getText(),"$SIZEX","-1")));
                                }catch(Exception ex){txtXMin.setText(simul.getLastPosXMin()==-1?"$SIZEX":new StringBuffer().append(simul.getLastPosXMin()).toString());}
                        try{simul.setLastPosXMax(Integer.parseInt(Kernel.replace(txtXMax.getText(),"$SIZEX","-1")));
                                    }catch(Exception ex){txtXMax.setText(simul.getLastPosXMax()==-1?"$SIZEX":new StringBuffer().append(simul.getLastPosXMax()).toString());}
                        try{simul.setLastPosYMin(Integer.parseInt(Kernel.replace(txtYMin.getText(),"$SIZEY","-1")));
                                    }catch(Exception ex){txtYMin.setText(simul.getLastPosYMin()==-1?"$SIZEY":new StringBuffer().append(simul.getLastPosYMin()).toString());}
                        try{simul.setLastPosYMax(Integer.parseInt(Kernel.replace(txtYMax.getText(),"$SIZEY","-1")));
                                    }catch(Exception ex){txtYMax.setText(simul.getLastPosYMax()==-1?"$SIZEY":new StringBuffer().append(simul.getLastPosYMax()).toString());}
			// The count and flux follow the same rule: bad text leaves the spec unchanged and
			// restores the field.
			try{simul.setLastDistNumber(Integer.parseInt(txtNumber.getText()));
                                }catch(Exception ex){txtNumber.setText(new StringBuffer().append(simul.getLastDistNumber()).toString());}
			try{simul.setLastDistFlux(Double.parseDouble(txtFlux.getText()));
                                }catch(Exception ex){txtFlux.setText(new StringBuffer().append(simul.getLastDistFlux()).toString());}
			
			// The function index and mode are stored even when some fields failed to parse, since
			// each field is handled on its own.
			simul.setLastDistribFunctionIndex(optFuncDist.getSelectedIndex());
			simul.setLastFixDistrib(rdDistribFix.isSelected());
			
			//Ajout réel
			String points = Generator.distributeObjects(simul);
			//Mise à jour du graphique
			if (points != null){
			
				// A non-null point string is parsed and drawn on top of the current curves; a null
				// result leaves the graph as it was.
				cvDistrib.addFunction(FunctionsFactory.parse(null,points,null));
			
			}
		
		}catch(Exception ex){Kernel.fireError(getClass().getName(),"addObjects()",ex);}
		
	}

	/**
	 * Suppression des composants.
	 */

	
	private final void clearObjects(){
		
		try{

			// After the objects are cleared, the graph keeps only the selected function, dropping
			// every curve added by Add.
			Generator.clearObjects(simul);
			cvDistrib.clearFunctions();
			cvDistrib.addFunction(simul.getDistribFunctions()[optFuncDist.getSelectedIndex()]);
		
		}catch(Exception ex){Kernel.fireError(getClass().getName(),"clearObjects()",ex);}
		
	}

	/**
	 * Cette fonction désactive les champs inutilisés selon le mode de distribution.
	 */
	
	private final void toggleDistribMode(){
		
		try{

			// Fixed mode enables the count and flux fields and disables the function combo;
			// function mode does the reverse.
			txtNumber.setEnabled(rdDistribFix.isSelected());
			txtFlux.setEnabled(rdDistribFix.isSelected());
			optFuncDist.setEnabled(!rdDistribFix.isSelected());
		
		}catch(Exception ex){Kernel.fireError(getClass().getName(),"toggleDistribFunction()",ex);}
		
	}

	/**
	 * Cette fonction affiche dans le graphique la fonction de distribution sélectionnée.
	 */
	
	private final void toggleDistribFunction(){
		
		try{
			
			//Une fonction est sélectionnée
			if (optFuncDist.getSelectedIndex() > -1){

				//Application
				cvDistrib.clearFunctions();
				// Clearing before adding keeps one distribution function on the graph at a time.
				cvDistrib.addFunction(simul.getDistribFunctions()[optFuncDist.getSelectedIndex()]);
						
			//Aucune fonction sélectionnée
			}else{
			
				cvDistrib.clearFunctions();
			
			}

		}catch(Exception ex){Kernel.fireError(getClass().getName(),"toggleDistribFunction()",ex);}
		
	}
	
	/**
	 * Supprime les écouteurs.
	 */
	
	private final void onDialogClosed(){
		
		try{
		
			// The listener is removed before simul is set to null, because the removal needs the
			// reference. Afterwards, any action that reads simul ends in the catch and
			// Kernel.fireError.
			simul.removeListener(this);
			simul = null;
			frame.onAddObjectDialogClosed();	
	
		}catch(Exception ex){Kernel.fireError(getClass().getName(),"onDialogClosed()",ex);}

	}
	
	/*-----MISE A JOUR-----*/
	
	/**
	 * Catch action.
	 */
	
	public final void actionPerformed(ActionEvent ae){
		
		try{

			// Dispatches on the event source; both radio buttons lead to toggleDistribMode.
			if (ae.getSource() == optFuncDist){
			
				toggleDistribFunction();return;
			
			}else if (ae.getSource() == rdDistribFix){
			
				toggleDistribMode();return;
			
			}else if (ae.getSource() == rdDistribFunc){
			
				toggleDistribMode();return;
			
			}else if (ae.getSource() == dlgActive){

				onDialogClosed();return;
			
			}else if (ae.getSource() == btnAdd){

				addObjects();return;
			
			}else if (ae.getSource() == btnClear){
			
				clearObjects();return;
					
			}

		}catch(Exception ex){Kernel.fireError(getClass().getName(),"actionPerformed()",ex);}
		
	}

	/**
	 * Ignored notification from _SimulationSpecListener.
	 */
	public void onGeneratedComponentsNumberChanged(int number){}
	
	/**
	 * On signale si la simulation est en route.
	 */
	
	public void onSimulationStateChanged(boolean blRunning){

		// Add and Clear are disabled while blRunning is true and re-enabled when it is false.
		btnAdd.setEnabled(!blRunning);
		btnClear.setEnabled(!blRunning);
	
	}

	/**
	 * Ignored notification from _SimulationSpecListener.
	 */
	public void onComponentsListChanged(){}

}
