package ui.simulation.frames;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.Timer;

import kernel.Generator;
import kernel.Kernel;

import simulation.instance.SimulationSpec;
import simulation.instance._SimulationSpecListener;

import ui.UI;
import ui.common.DialogFrame;
import ui.simulation.SFrame;

/**
 * Programme de modelisation : Fenetre de generation des objets.
 */
public class GenerationFrame extends JPanel implements ActionListener, _SimulationSpecListener{

	private static final long serialVersionUID=2118393951444182284L;

	// membres
	private SimulationSpec simul=null;
	private DialogFrame dlgActive=null;
	private JButton btnSimulation=null;
	private JTextField txtMaxPixels=null;
	private JProgressBar progressBar=null;
	private Timer timer=null;
	private SFrame frame=null;
	private long start=0;
	private int done=0;

	/**
	 * With a null simulation nothing is built and no dialog is opened. Otherwise the dialog is
	 * shown at the end, and its closing comes back through actionPerformed with the dialog as
	 * source.
	 */
	public GenerationFrame(SFrame parent,SimulationSpec simul){

		// PARENT
		super(new BorderLayout());
		try{

			if(simul!=null){
				this.simul=simul;
				this.frame=parent;
				GridBagConstraints c=new GridBagConstraints();
				JPanel pnlTmpText=UI.createPanel(new GridBagLayout());
				// range
				c.fill=GridBagConstraints.HORIZONTAL;
				c.gridwidth=1;
				c.weightx=0.1;
				c.weighty=0.1;
				c.insets=new Insets(3,3,0,3);
				// rayon maximal
				c.gridy=0;
				c.gridx=0;
				pnlTmpText.add(UI.createLabel("Optimisation",UI.FONT_SECTION),c);
				c.gridy++;
				c.gridx=0;
				pnlTmpText.add(UI.createLabel("  Rayon max de calcul",UI.FONT_TEXT),c);
				c.gridx=1;
				c.gridwidth=2;
				pnlTmpText.add(txtMaxPixels=new JTextField(""+simul.getMaxCalculSize()),c);
				// Controles
				c.gridwidth=1;
				c.gridy++;
				c.gridx=0;
				pnlTmpText.add(UI.createLabel("Simulation",UI.FONT_SECTION),c);
				c.gridy++;
				c.gridx=0;
				pnlTmpText.add(UI.createLabel("  Avancement",UI.FONT_TEXT),c);
				c.gridx=1;
				c.gridwidth=2;
				pnlTmpText.add(btnSimulation=UI.createButton("Lancer",this,UI.SIZE_BUTTON),c);
				c.gridwidth=1;
				c.gridy++;
				c.gridx=0;
				c.insets=new Insets(3,3,3,3);
				c.gridwidth=3;
				progressBar=new JProgressBar(0,1);
				progressBar.setValue(0);
				progressBar.setStringPainted(true);
				pnlTmpText.add(progressBar,c);
				JScrollPane scr=new JScrollPane(pnlTmpText);
				scr.setOpaque(false);
				scr.getViewport().setOpaque(false);
				// Ajout des panels
				add(UI.createLabel(ressources.Lang.STR_OPT_TITLE_GENERATION,UI.FONT_TITLE),BorderLayout.NORTH);
				add(scr,BorderLayout.CENTER);

				// DIALOG
				this.simul.addListener(this);
				dlgActive=new DialogFrame(frame,ressources.Lang.STR_OPT_TITLE_GENERATION,false,2,this);
				dlgActive.setCloseActionListener(this);
				dlgActive.setVisible(true);

			}

		}catch(Exception ex){
			kernel.Kernel.fireError(getClass().getName(),"PanelNormalisation()",ex);
		}

	}

	/*
	 * lance le generation d'objets.
	 */
	private final void startSimulation(){
		try{
			if(simul==null) return;
			// recupere et traite le rayon max de calcul (-1 pour $MAX)
			try{
				int opti;
				// "$MAX" in any letter case, zero and negative values are all stored as -1. For
				// example, "0" and "-5" both become -1. Text that is not a number leaves the
				// simulation unchanged, and the field is rewritten from the stored value, with -1
				// shown as "$MAX".
				if("$MAX".equalsIgnoreCase(txtMaxPixels.getText())) opti=-1;
				else opti=Integer.parseInt(txtMaxPixels.getText());
				if(opti<=0) opti=-1;
				simul.setMaxCalculSize(opti);
			}catch(Exception ex){
				if(simul.getMaxCalculSize()==-1) txtMaxPixels.setText("$MAX");
				else txtMaxPixels.setText(""+simul.getMaxCalculSize());
			}
			// lance la generation et le suivi de l'avancement
			done=0;
			progressBar.setValue(0);
			progressBar.setMaximum(simul.getComponents().size());
			// The bar is not refreshed on each notification. This timer copies the latest count
			// into the bar once per second.
			timer=new Timer(1000,this);
			timer.start();
			// The start time is taken just before generation, so the elapsed time shown excludes
			// the form handling above.
			start=System.currentTimeMillis();
			Generator.generateObjects(simul);
		}catch(Exception ex){
			Kernel.fireError(getClass().getName(),"startOrStopSimulation()",ex);
		}
	}

	/*
	* Met a jour une fois le nombre d'objets traites.
	*/
	private final void updateProgress(){
		try{
			// The count is read once, so the bar value and its text show the same number.
			int s=done;
			progressBar.setValue(s);
			progressBar.setString(""+s);
		}catch(Exception ex){
			Kernel.fireError(getClass().getName(),"updateProgress()",ex);
		}
	}

	/*
	* Stoppe le traitement et affiche le temps de traitement.
	*/
	private final void stopProgress(){
		try{
			if(timer!=null){
				timer.stop();
				timer=null;
			}
			progressBar.setValue(progressBar.getMaximum());
			if(start>0){
				// Adding 500 rounds to the nearest second: 1499 ms shows "1 sec." and 1500 ms
				// shows "2 sec.". Resetting start to 0 keeps a later stop from overwriting this
				// text.
				progressBar.setString(""+((int)((System.currentTimeMillis()-start+500)/1000))+" sec.");
				start=0;
			}
		}catch(Exception ex){
			Kernel.fireError(getClass().getName(),"stopProgress()",ex);
		}
	}

	/*
	 * isole ce qui doit etre fait si la
	 * fenetre est fermee.
	 */
	private final void onDialogClosed(){
		try{
			if(timer!=null) timer.stop();
			timer=null;
			// enleve la fenetre de la liste des ecouteurs
			simul.removeListener(this);
			// With simul null, later clicks on the button return at once in startSimulation.
			simul=null;
			frame.onGenerationDialogClosed();
		}catch(Exception ex){
			kernel.Kernel.fireError(getClass().getName(),"onDialogClosed()",ex);
		}
	}

	/*
	 * traite les actions de tous les composants.
	 */
	public final void actionPerformed(ActionEvent ae){
		try{
			if(ae.getSource()==btnSimulation){
				startSimulation();
				return;
			}
			if(ae.getSource()==dlgActive){
				onDialogClosed();
				return;
			}
			if(ae.getSource()==timer){
				updateProgress();
				return;
			}
		}catch(Exception ex){
			kernel.Kernel.fireError(getClass().getName(),"actionPerformed()",ex);
		}
	}

	/*
	 * methode appelee par le gestionnaire de la simulation
	 * pour notifier un changement du nombre de composants
	 * generes. Permet de rafraichir l'affichage de l'avancement.
	 */
	public void onGeneratedComponentsNumberChanged(int number){
		// This only stores the count. The timer tick pushes it to the bar.
		done=number;
	}

	/*
	 * methode appelee par le gestionnaire de la simulation
	 * pour notifier un changement de l'etat de la
	 * simulation. Permet de bloquer l'interface.
	 */
	public void onSimulationStateChanged(boolean blRunning){
		// The dialog and the start button stay disabled while generation runs. The end of a run
		// stops the timer and shows the elapsed time.
		dlgActive.setEnable(!blRunning);
		btnSimulation.setEnabled(!blRunning);
		if(!blRunning) stopProgress();
	}

	public void onComponentsListChanged(){
	}

}
