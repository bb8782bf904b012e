/*
 * Builds a panel, shown inside a DialogFrame, for editing a SimulationSpec's Gaussian-noise
 * formula and previewing it as a curve. The constructor builds the widgets, syncs the text area
 * with the checkbox, draws the preview, registers as a simulation listener and opens the dialog.
 * updateNoiseDesign fills the formula's placeholders with current simulation values before parsing
 * it onto the graph, while the stored formula keeps its placeholders. updateNoise writes the
 * checkbox and the raw text back and regenerates the image, and closing the dialog unregisters the
 * listener and notifies the parent frame.
 */
package ui.simulation.frames;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import kernel.Generator;
import kernel.Kernel;

import ressources.Lang;

import simulation.instance.SimulationSpec;
import simulation.instance._SimulationSpecListener;

import ui.UI;
import ui.common.DialogFrame;
import ui.common.GraphCanvas;
import ui.simulation.SFrame;

/**
  *	Generer un bruit gaussien.
  */
public class GaussianNoiseFrame extends JPanel implements ActionListener, _SimulationSpecListener {

	private static final long serialVersionUID = 8407360519234508969L;

	// Simulation
	private SimulationSpec simul = null;
	private SFrame frame = null;
	private DialogFrame dlgActive = null;

	private JTextField txtMu = null;
	private JButton btUpdate = null;
	private GraphCanvas gcNoise = null;
	private JCheckBox chkNoise = null;
	/**
	 * Holds the formula exactly as stored, placeholders included.
	 */
	private JTextArea txtNoise = null;


	/**
	  * Contructeur.
	  * @param parent Fenetre parente
	  *	@param simul Simulation en cours d'edition
	  */
	public GaussianNoiseFrame(SFrame parent, SimulationSpec simul) {
		super(new BorderLayout());
		try {
			this.simul = simul;
			this.frame = parent;
			JPanel pnlTmpText = UI.createPanel(new GridBagLayout());
			GridBagConstraints c = new GridBagConstraints();
			c.fill = GridBagConstraints.BOTH;
			c.weightx = 0.1; c.weighty = 0.1;

			c.gridwidth = 1;
			c.insets = new Insets(3,3,0,3);

			// Bruit gaussien
			c.gridy++;
			c.gridx = 0;
			pnlTmpText.add(chkNoise = UI.createCheckBox("Bruit gaussien", this, simul.getAddGaussianNoise(), UI.FONT_SECTION),c);
			c.gridy++;
			c.gridx = 0;
			pnlTmpText.add(UI.createLabel("  Valeur de mu", UI.FONT_TEXT), c);
			c.gridy++;
			c.gridx = 0; c.gridwidth=2;
			c.insets = new Insets(3,12,3,3);
			// The text is shown and saved verbatim, without any placeholder translation.
			txtNoise = new JTextArea(simul.getGaussianNoiseFormula());
			txtNoise.setLineWrap(true);
			txtNoise.setFont(new Font(txtNoise.getFont().getName(), Font.PLAIN, 11));
			JScrollPane scr1 = new JScrollPane(txtNoise);
			scr1.setOpaque(false); scr1.getViewport().setOpaque(false);
			scr1.setPreferredSize(new Dimension(300, 200));
			scr1.setMaximumSize(new Dimension(300, 200));
			scr1.setMinimumSize(new Dimension(300, 200));
			pnlTmpText.add(scr1,c);
			c.insets = new Insets(3,3,0,3); c.gridwidth = 1;
			c.gridy++;
			c.gridx = 0; c.gridwidth=2;
			c.insets = new Insets(3,12,3,3);
			gcNoise = new GraphCanvas(-10,10,1,0.1);
			gcNoise.setPreferredSize(new Dimension(300, 200));
			// Both axes are linear, unlike the logarithmic background-noise graph.
			gcNoise.setScale(GraphCanvas.SCALE_BOTH_LINEAR);
			pnlTmpText.add(gcNoise, c);
			c.insets = new Insets(3,3,0,3); c.gridwidth = 1;

			c.gridy++;
			c.gridx = 0; pnlTmpText.add(UI.createLabel("  Longueur d'onde (m)", UI.FONT_TEXT),c);
			c.gridx = 1; pnlTmpText.add(txtMu=new JTextField(""), c);
			txtMu.setEditable(false);

			c.gridy++;
			c.insets = new Insets(3,3,3,3);
			c.gridx = 1; c.gridwidth = 1;
			pnlTmpText.add(btUpdate = UI.createButton("Mettre à jour", this, UI.SIZE_BUTTON), c);
			c.gridwidth = 1;

			// Must run after the checkbox, text area and canvas exist, since both methods read
			// them.
			manageNoiseCheck();
			updateNoiseDesign();

			JScrollPane scr = new JScrollPane(pnlTmpText);
			scr.setOpaque(false); scr.getViewport().setOpaque(false);
			add(UI.createLabel(Lang.STR_OPT_TITLE_BRUIT_GAUSS, UI.FONT_TITLE), BorderLayout.NORTH);
			add(scr, BorderLayout.CENTER);
			// Registers after the layout, so that callbacks find btUpdate and gcNoise already set.
			this.simul.addListener(this);

			this.dlgActive = new DialogFrame(frame, Lang.STR_OPT_TITLE_BRUIT_GAUSS, false, 2, this);
			this.dlgActive.setCloseActionListener(this);
			this.dlgActive.setVisible(true);
		} catch (Exception ex) {
			Kernel.fireError(getClass().getName(), "GaussianNoiseFrame()", ex);
		}
	}

	/**
	  * Mettre a jour les donnees de la courbe.
	  */
	private final void updateNoiseDesign() {
		try {
			// Taken from the matrix, so the preview reflects the most recently generated image.
			double back = simul.getMatrix().getBackNoiseIntensityMONO();
			gcNoise.clearFunctions();
			String str = simul.getGaussianNoiseFormula();
			// For example, "%back_elec%*2" with a background of 25.0 becomes "25.0*2"; objects are
			// set to 0, so the curve shows noise on pure background.
			str = Kernel.replace(str,"%back_elec%",back+""); str = Kernel.replace(str,"%objects_elec%","0");
			str = Kernel.replace(str,"%obs_time%",simul.getObservationTime()+"");
			// The returned function is not kept, and the curves are drawn through the canvas
			// passed in.
			Kernel.parseFunctions(str, gcNoise);
		} catch (Exception ex) {
			Kernel.fireError(getClass().getName(), "updateNoiseDesign()", ex);
		}
	}

	/**
	  * Mettre a jour les donnees sur le bruit gaussien.
	  */
	private final void updateNoise() {
		try {
			// The flag and the formula are both stored before generateImage, so regeneration uses
			// the new settings.
			simul.setAddGaussianNoise(chkNoise.isSelected());
			simul.setGaussianNoiseFormula(txtNoise.getText());
			Generator.generateImage(simul);
		} catch (Exception ex) {
			Kernel.fireError(getClass().getName(), "updateNoise()", ex);
		}
	}
	/**
	  * Gerer le bruit gaussien ou non.
	  */
	private final void manageNoiseCheck() {
		try {
			// The formula is editable only while the box is checked, but updateNoise saves its
			// text either way.
			txtNoise.setEnabled(chkNoise.isSelected());
		} catch (Exception ex) {
			Kernel.fireError(getClass().getName(), "manageNoiseCheck()", ex);
		}
	}

	/**
	  * G&eacute;rer la fermeture du dialogue.
	  */
	private final void onDialogClosed() {
		try {
			// Unregisters before nulling simul, because onSimulationStateChanged would otherwise
			// act on a cleared reference.
			simul.removeListener(this); simul = null;
			frame.onBruitPoissonDialogClosed();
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
			// Dispatches on the event source; events from any other source are ignored.
			if (ae.getSource()==chkNoise) {
				manageNoiseCheck();
				return;
			}
			if (ae.getSource()==dlgActive) {
				onDialogClosed();
				return;
			}
			if (ae.getSource()==btUpdate) {
				updateNoise();
				return;
			}
		} catch (Exception ex) {
			Kernel.fireError(getClass().getName(), "actionPerformed()", ex);
		}
	}

	/**
	  * A chaque changement du nombre d'objets generes.
	  *	@param number Nombre d'objets cree graphiquement
	  */
	public void onGeneratedComponentsNumberChanged(int number) { }

	/**
	  * A chaque changement d'etat de la simulation.
	  * @param blRunning True si la simulation est en cours
	  */
	public void onSimulationStateChanged(boolean blRunning) {
		// Blocks updates during a run and redraws once it ends, because the preview depends on the
		// matrix's background intensity.
		btUpdate.setEnabled(!blRunning);
		if (!blRunning) updateNoiseDesign();
	}

	/**
	  * A chaque changement de la liste des composantes.
	  */
	public void onComponentsListChanged() { }


}
