package ui.simulation.frames;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import kernel.Generator;

import simulation.instance.SimulationSpec;
import simulation.instance._SimulationSpecListener;

import ui.UI;
import ui.common.DialogFrame;
import ui.simulation.SFrame;

/**
 * Affiche les informations sur une simulation.
 */
public class InformationsFrame extends JPanel implements ActionListener, _SimulationSpecListener{

	private static final long serialVersionUID=2118393951444182284L;

	// membres
	private SimulationSpec simul=null;
	private SFrame frame=null;
	private DialogFrame dlgActive=null;
	private JTextArea txt=null;

	/**
	 * With a null simulation nothing is built and no dialog is opened.
	 */
	public InformationsFrame(SFrame parent,SimulationSpec simul){

		// PARENT
		super(new BorderLayout());
		try{

			if(simul!=null){
				this.simul=simul;
				this.frame=parent;
				// Simple text generation
				txt=new JTextArea(Generator.generateInfos(simul));
				txt.setLineWrap(true);
				txt.setFont(new Font("Monospaced",Font.PLAIN,11));
				txt.setEditable(false);
				// Scroll
				JScrollPane scr=new JScrollPane(txt);
				// Preferred, maximum and minimum sizes are all the same, so the dialog keeps a
				// 460x380 text area whatever the text length.
				scr.setPreferredSize(new Dimension(460,380));
				scr.setMaximumSize(new Dimension(460,380));
				scr.setMinimumSize(new Dimension(460,380));
				scr.setOpaque(false);
				scr.getViewport().setOpaque(false);
				// Ajout des panels
				add(UI.createLabel(ressources.Lang.STR_OPT_TITLE_INFORMATIONS,UI.FONT_TITLE),BorderLayout.NORTH);
				add(scr,BorderLayout.CENTER);

				// DIALOG
				this.simul.addListener(this);
				dlgActive=new DialogFrame(frame,ressources.Lang.STR_OPT_TITLE_INFORMATIONS,false,2,this);
				dlgActive.setCloseActionListener(this);
				dlgActive.setVisible(true);

			}

		}catch(Exception ex){
			kernel.Kernel.fireError(getClass().getName(),"PanelNormalisation()",ex);
		}

	}

	/*
	 * isole ce qui doit etre fait si la
	 * fenetre est fermee.
	 */
	private final void onDialogClosed(){
		try{
			// enleve la fenetre de la liste des ecouteurs
			simul.removeListener(this);
			// Unregistering first stops further notifications from reaching a panel whose
			// simulation is null.
			simul=null;
			frame.onStatsInfosDialogClosed();
		}catch(Exception ex){
			kernel.Kernel.fireError(getClass().getName(),"onDialogClosed()",ex);
		}
	}

	/*
	 * traite les actions de tous les composants.
	 */
	public final void actionPerformed(ActionEvent ae){
		try{
			if(ae.getSource()==dlgActive){
				onDialogClosed();
				return;
			}
		}catch(Exception ex){
			kernel.Kernel.fireError(getClass().getName(),"actionPerformed()",ex);
		}
	}

	/*
	 * notification du nombre de composants generes, ignoree ici.
	 */
	public void onGeneratedComponentsNumberChanged(int number){
	}

	/*
	 * methode appelee par le gestionnaire de la simulation
	 * pour notifier un changement de l'etat de la
	 * simulation. Vide le texte pendant le calcul et
	 * le regenere a la fin.
	 */
	public void onSimulationStateChanged(boolean blRunning){
		// The text is emptied while the simulation runs and rebuilt only once it has finished.
		if(blRunning) txt.setText("");
		else txt.setText(Generator.generateInfos(simul));
	}

	/*
	 * regenere les informations quand la liste des composants change.
	 */
	public void onComponentsListChanged(){
		txt.setText(Generator.generateInfos(simul));
	}

}
