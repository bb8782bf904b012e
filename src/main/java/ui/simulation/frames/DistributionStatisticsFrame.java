/*
 * Shows, in a DialogFrame, a histogram of the simulated components' reference total mono flux,
 * binned by rounded decade of Maths.log. doMeasure fills ten bins and gives the graph a single
 * POINTS: function; it runs once in the constructor and again on each click of the update button.
 * The button is enabled only while the simulation is not running and its matrix is normalized.
 * Closing the dialog clears the width measurement on the image canvas, unregisters the listener
 * and notifies the parent frame.
 */
package ui.simulation.frames;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import kernel.Kernel;
import kernel.Maths;
import kernel.functions.FunctionsFactory;

import ressources.Lang;

import simulation.components.ImageComponent;
import simulation.instance.SimulationSpec;
import simulation.instance._SimulationSpecListener;

import ui.UI;
import ui.common.DialogFrame;
import ui.common.GraphCanvas;
import ui.simulation.SFrame;

/**
  *	Visualisation des statistiques des objets.
  *
  */
public class DistributionStatisticsFrame extends JPanel implements ActionListener, _SimulationSpecListener {

	private static final long serialVersionUID = 8407360519234508969L;

	// Simulation
	private SimulationSpec simul = null;
	private SFrame frame = null;
	private DialogFrame dlgActive = null;

	private JButton btnUpdate = null;
	private GraphCanvas cvDistrib = null;

	/**
	  * Contructeur.
	  * @param parent Fenetre parente
	  *	@param simul Simulation en cours d'edition
	  */
	public DistributionStatisticsFrame(SFrame parent, SimulationSpec simul) {
		super(new BorderLayout());
		try {
			this.simul = simul;
			this.frame = parent;
			JPanel pnlTmpText = UI.createPanel(new GridBagLayout());
			GridBagConstraints c = new GridBagConstraints();
			c.fill = GridBagConstraints.BOTH;
			c.weightx = 0.1; c.weighty = 0.1;

			c.insets = new Insets(3,3,0,3);
			c.gridy=0; c.gridx=0; pnlTmpText.add(UI.createLabel("Resultats", UI.FONT_SECTION),c);
			c.gridy++; c.gridx=0; c.gridwidth=3;
			cvDistrib = new GraphCanvas(-7, 3, 1, 0.5);
			// The X axis is logarithmic to match the decade bins, and the Y axis is linear for the
			// counts.
			cvDistrib.setScale(GraphCanvas.SCALE_X_LOG | GraphCanvas.SCALE_Y_LINEAR);
			cvDistrib.setYPolicy(0, 500, 50,5);
			cvDistrib.setPreferredSize(new Dimension(320,240));
			pnlTmpText.add(cvDistrib,c);
			c.gridwidth=1; c.gridy++;
			c.insets = new Insets(3,3,3,3);
			c.gridx = 1; c.gridwidth = 2;
			pnlTmpText.add(btnUpdate = UI.createButton("Mettre a jour", this, UI.SIZE_BUTTON), c);
			c.gridwidth = 1;

			// An initial guard only, since doMeasure sets the button's state again at its end.
			if (!simul.getMatrix().isNormalized())
				btnUpdate.setEnabled(false);

			doMeasure();

			JScrollPane scr = new JScrollPane(pnlTmpText);
			scr.setOpaque(false); scr.getViewport().setOpaque(false);
			add(UI.createLabel(Lang.STR_OPT_TITLE_DISTRIBUTION, UI.FONT_TITLE), BorderLayout.NORTH);
			add(scr, BorderLayout.CENTER);
			this.simul.addListener(this);

			this.dlgActive = new DialogFrame(frame, Lang.STR_OPT_TITLE_DISTRIBUTION, false, 2, this);
			this.dlgActive.setCloseActionListener(this);
			this.dlgActive.setVisible(true);
		} catch (Exception ex) {
			Kernel.fireError(getClass().getName(), "DistributionStatisticsFrame()", ex);
		}
	}

	/**
	  * Mettre a jour les donnees.
	  */
	private final void doMeasure() {
		try {
			// Disabled while measuring and re-enabled at the end only when the matrix is
			// normalized; if an exception intervenes, the button stays disabled until the next
			// state change.
			btnUpdate.setEnabled(false);
			int iStart = -7; int iEnd = 3; int iW = 1;
			// Ten bins hold the rounded log values -7 through 2, at indexes 0 through 9.
			long data[] = new long[10];
			Vector obj = simul.getComponents();
			for (int i=0; i<obj.size(); i++) {
				ImageComponent c = (ImageComponent)obj.get(i);
				double flux = Maths.log(c.getRefTotalFluxMONO());
				// Rounded to the nearest decade, e.g. flux 1.6 gives floor(2.09) = 2, so index 9.
				// Flux -3.4 gives floor(-2.91) = -3, so index 4.
				int index = (int)Math.floor(1.0 * flux +0.49) + 7; // Decalage de 7 ; 0.49 = arrondi
				System.out.println(" flux="+flux+", ->int="+(index-7)+", index="+index);
				// Values outside the range are dropped, e.g. a log flux of 3.0 rounds to 3 and
				// gives index 10, so it is not counted.
				if (index>=0 && index<data.length) data[index]++;
			}
			String points = "POINTS:";
			for (int i=0; i<data.length; i++) 
				points += "["+(Math.pow(10,(double)(iW * i) + (double)iStart))+";"+data[i]+"]";
			System.out.println(points);
			// Clearing first leaves only the latest histogram on the graph.
			cvDistrib.clearFunctions();
			cvDistrib.addFunction(FunctionsFactory.parse(null,points,null));
			btnUpdate.setEnabled(simul.getMatrix().isNormalized());
		} catch (Exception ex) {
			Kernel.fireError(getClass().getName(), "doMeasure()", ex);
		}
	}
	
	/**
	  * G&eacute;rer la fermeture du dialogue.
	  */
	private final void onDialogClosed() {
		try {
			// Removes the width measurement from the editor's image canvas before the simulation
			// reference is dropped.
			frame.editor().imageCanvas().setMesureWidthX(null,0);
			// Unregisters before nulling simul, because onSimulationStateChanged dereferences it.
			simul.removeListener(this); simul = null;
			frame.onStatsDistribDialogClosed();
		} catch (Exception ex) {
			Kernel.fireError(getClass().getName(), "onDialogClosed()", ex);
		}
	}

	/**
	* G&eacute;rer les &eacute;v&eacute;nements.
	* @param ae  Evenement.
	*/
	public final void actionPerformed(ActionEvent ae) {
		try {
			if (ae.getSource()==dlgActive){ onDialogClosed(); return; }
			if (ae.getSource()==btnUpdate){ doMeasure(); return; }
		} catch (Exception ex) {
			Kernel.fireError(getClass().getName(), "actionPerformed()", ex);
		}
	}

	/** A chaque changement du nombre d'objets generes @param number Nombre d'objets cree. */
	public void onGeneratedComponentsNumberChanged(int number) { }
	/** @param blRunning True si la simulation est en cours */
	public void onSimulationStateChanged(boolean blRunning) { btnUpdate.setEnabled(!blRunning && simul.getMatrix().isNormalized()); }
	/** A chaque changement de la liste des composantes. */
	public void onComponentsListChanged() { }
}
