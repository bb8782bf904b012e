/*
 * Builds a panel, shown inside a DialogFrame, for editing the background-noise formula of a
 * SimulationSpec and comparing that noise with the simulated objects. The constructor lays out the
 * widgets and syncs the text area with the checkbox. It then draws the graph once, registers as a
 * simulation listener and opens the dialog. updateNoiseDesign only reads the simulation to repaint
 * the graph and the read-only fields, while updateNoise writes the checkbox and formula back and
 * regenerates the image. Closing the dialog arrives as an action event, which unregisters the
 * listener, drops the simulation reference and notifies the parent frame.
 */
package ui.simulation.frames;

import java.awt.BorderLayout;
import java.awt.Color;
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
import kernel.Maths;
import kernel.functions.FunctionsFactory;
import kernel.functions._Function;

import ressources.Lang;

import simulation.instance.SimulationSpec;
import simulation.instance._SimulationSpecListener;

import ui.UI;
import ui.common.DialogFrame;
import ui.common.GraphCanvas;
import ui.simulation.SFrame;

/**
  *	Generer un bruit de fond.
  */
public class BackNoiseFrame extends JPanel implements ActionListener, _SimulationSpecListener {

	private static final long serialVersionUID = 8407360519234508969L;

	// Simulation
	private SimulationSpec simul = null;
	/**
	 * Parent window, told through onBruitFondDialogClosed when the dialog closes.
	 */
	private SFrame frame = null;
	/**
	 * Dialog that holds this panel; an action event whose source is this object means the dialog
	 * is closing.
	 */
	private DialogFrame dlgActive = null;

	// Texte
	private JTextField txtLambda = null;
	private JTextField txtObjects = null;

	// Bruit de fond
	private JTextField txtFond = null;			// Amplitude en Jy/sterad
	private JTextField txtFondElec = null;			// Amplitude en e-/pixel
	private JButton btnUpdate = null;
	/**
	 * Shows the formula with %lambda% as its variable, while the simulation stores it with %x%.
	 */
	private JTextArea txtNoise = null;
	private GraphCanvas cvNoise = null;
	private JCheckBox chkNoise = null;

	/**
	  * Contructeur.
	  * @param parent Fenetre parente
	  *	@param simul Simulation en cours d'edition
	  */
	public BackNoiseFrame(SFrame parent, SimulationSpec simul) {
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

			// Bruit de fond
			c.gridy++;
			c.gridx = 0;
			// The initial state comes from the simulation, and passing this as listener routes
			// each toggle to actionPerformed.
			pnlTmpText.add(chkNoise = UI.createCheckBox("Bruit de fond", this, simul.getAddBackNoise(), UI.FONT_SECTION),c);
			c.gridy++;
			c.gridx = 0;
			pnlTmpText.add(UI.createLabel("  Valeur (Jy/sterad)", UI.FONT_TEXT), c);
			c.gridy++;
			c.gridx = 0; c.gridwidth=2;
			c.insets = new Insets(3,12,3,3);
			// Translates the stored variable for display, e.g. a stored "%x%*2" is shown as
			// "%lambda%*2".
			txtNoise = new JTextArea(Kernel.replace(simul.getBackNoiseFormula(),"%x%","%lambda%"));
			txtNoise.setLineWrap(true);
			txtNoise.setFont(new Font(txtNoise.getFont().getName(), Font.PLAIN, 11));
			JScrollPane scr1 = new JScrollPane(txtNoise);
			scr1.setOpaque(false); scr1.getViewport().setOpaque(false);
			scr1.setPreferredSize(new Dimension(300, 200));
			scr1.setMaximumSize(new Dimension(300, 200));
			scr1.setMinimumSize(new Dimension(300, 200));
			pnlTmpText.add(scr1,c);
			// Restores the normal margins and single-column width so that later rows do not
			// inherit the indented, two-column settings.
			c.insets = new Insets(3,3,0,3); c.gridwidth = 1;
			c.gridy++;
			c.gridx = 0; c.gridwidth=2;
			c.insets = new Insets(3,12,3,3);
			cvNoise = new GraphCanvas(-7,-2,1,0.1);
			cvNoise.setYPolicy(-24,-7,2,0.25);
			cvNoise.setPreferredSize(new Dimension(300, 200));
			// Both axes are logarithmic, matching updateNoiseDesign, which places its vertical
			// marker at Maths.log(lambda).
			cvNoise.setScale(GraphCanvas.SCALE_BOTH_LOG);
			pnlTmpText.add(cvNoise, c);
			c.insets = new Insets(3,3,0,3); c.gridwidth = 1;

			c.gridy++;
			c.gridx = 0; pnlTmpText.add(UI.createLabel("  Longueur d'onde (m)", UI.FONT_TEXT),c);
			c.gridx = 1; pnlTmpText.add(txtLambda=new JTextField(""), c);
			// These read-only fields are filled only by updateNoiseDesign.
			txtLambda.setEditable(false);

			c.gridy++;
			c.gridx = 0; pnlTmpText.add(UI.createLabel("  Bruit de fond (Jy/sterad)", UI.FONT_TEXT),c);
			c.gridx = 1; pnlTmpText.add(txtFond=new JTextField(""), c);
			txtFond.setEditable(false);

			c.gridy++;
			c.gridx = 0; pnlTmpText.add(UI.createLabel("  Bruit de fond (Elect/pix)", UI.FONT_TEXT),c);
			c.gridx = 1; pnlTmpText.add(txtFondElec=new JTextField(""), c);
			txtFondElec.setEditable(false);

			c.gridy++;
			c.gridx = 0; pnlTmpText.add(UI.createLabel("  Luminosite objets (Elect/pix)", UI.FONT_TEXT),c);
			c.gridx = 1; pnlTmpText.add(txtObjects=new JTextField(""), c);
			txtObjects.setEditable(false);

			c.gridy++;
			c.insets = new Insets(3,3,3,3);
			c.gridx = 1; c.gridwidth = 1;
			pnlTmpText.add(btnUpdate = UI.createButton("Mettre à jour", this, UI.SIZE_BUTTON), c);
			c.gridwidth = 1;

			// Must run after every widget exists, because both methods read the checkbox, text
			// area, canvas and fields; otherwise they would hit null references.
			manageNoiseCheck();
			updateNoiseDesign();

			JScrollPane scr = new JScrollPane(pnlTmpText);
			scr.setOpaque(false); scr.getViewport().setOpaque(false);
			add(UI.createLabel(Lang.STR_OPT_TITLE_BRUIT_FOND, UI.FONT_TITLE), BorderLayout.NORTH);
			add(scr, BorderLayout.CENTER);
			// Registers only after the layout is built, so that state callbacks find btnUpdate and
			// cvNoise already set.
			this.simul.addListener(this);

			this.dlgActive = new DialogFrame(frame, Lang.STR_OPT_TITLE_BRUIT_FOND, false, 2, this);
			this.dlgActive.setCloseActionListener(this);
			this.dlgActive.setVisible(true);
		} catch (Exception ex) {
			// Any failure is reported here and the constructor returns normally, possibly leaving
			// the panel incomplete and the dialog unshown.
			Kernel.fireError(getClass().getName(), "BackNoiseFrame()", ex);
		}
	}

	/**
	  * Mettre a jour les donnees sur le bruit de fond.
	  */
	private final void updateNoiseDesign() {
		try {
			// The filter's centre wavelength is both the point where the formula is evaluated and
			// the position of the vertical marker.
			double lambda = simul.getFilterMono().lambdaCenterInMeter();
			double dblBackNoiseFlux = 0;
			double dblBackNoiseFluxElec = 0;
			// Clearing first keeps curves from piling up across repeated refreshes.
			cvNoise.clearFunctions(); cvNoise.addYAxe(Maths.log(lambda));
			String str = simul.getBackNoiseFormula();
			// The stored formula, with %x%, is parsed onto the canvas; if no function comes back,
			// both flux values stay 0.
			_Function func = Kernel.parseFunctions(str, cvNoise);
			if (func!=null) {
				dblBackNoiseFlux = func.yValue(lambda);
				dblBackNoiseFluxElec = Maths.fromJyPerSteradToElecPerPixel(dblBackNoiseFlux, simul.getFilterMono(), simul.getObservationTime(), simul.getTelescDiameter(), simul.getPixelField());
			}
			double dblSource = 0; double dblMaxSource = 0;
			// A single pass over the grid accumulates the total and the maximum object intensity
			// in electrons per pixel.
			for (int i=0; i<simul.getSizeX(); i++) {
				for (int j=0; j<simul.getSizeY(); j++) {
					dblSource += simul.getMatrix().getObjectsIntensityMONO(i,j);
					if (simul.getMatrix().getObjectsIntensityMONO(i,j)>dblMaxSource) dblMaxSource = simul.getMatrix().getObjectsIntensityMONO(i,j);
				}
			}
			// For example, a 2x2 grid holding 0, 0, 4 and 8 gives sum 12, mean 3 and max 8; an
			// empty grid yields 0/0 in double arithmetic, which is NaN rather than an exception.
			dblSource /= (double) simul.getSizeX() * simul.getSizeY();

			txtLambda.setText(lambda+"");
			// Shows the maximum in electrons per pixel, before the unit conversion below.
			txtObjects.setText(dblMaxSource+"");
			txtFond.setText(dblBackNoiseFlux+"");
			txtFondElec.setText(dblBackNoiseFluxElec+"");

			// Converts the mean and the maximum to Jy/sterad so that they share the formula
			// curve's units.
			dblSource = Maths.fromElecPerPixelToJyPerSterad(dblSource, simul.getFilterMono(), simul.getObservationTime(), simul.getTelescDiameter(), simul.getPixelField());
			dblMaxSource = Maths.fromElecPerPixelToJyPerSterad(dblMaxSource, simul.getFilterMono(), simul.getObservationTime(), simul.getTelescDiameter(), simul.getPixelField());
			// Each value is passed as a bare number and drawn in black as a reference level, first
			// the mean and then the brightest pixel.
			cvNoise.addFunction(FunctionsFactory.parse(null,"func:"+dblSource,Color.BLACK));
			cvNoise.addFunction(FunctionsFactory.parse(null,"func:"+dblMaxSource,Color.BLACK));
		} catch (Exception ex) {
			Kernel.fireError(getClass().getName(), "updateNoiseDesign()", ex);
		}
	}

	/**
	  * Mettre a jour les donnees sur le bruit de fond.
	  */
	private final void updateNoise() {
		try {
			// Reverses the display translation, so "%lambda%" goes back to "%x%" before the
			// formula is stored; the formula and the flag are both set before generateImage so
			// that regeneration uses them.
			simul.setBackNoiseFormula(Kernel.replace(txtNoise.getText(),"%lambda%","%x%"));
			simul.setAddBackNoise(chkNoise.isSelected());
			Generator.generateImage(simul);
		} catch (Exception ex) {
			Kernel.fireError(getClass().getName(), "updateNoise()", ex);
		}
	}
	/**
	  * Gerer le bruit de fond ou non.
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
			// The listener is removed before simul is cleared, so later notifications do not reach
			// this panel with a null simulation.
			simul.removeListener(this); simul = null;
			frame.onBruitFondDialogClosed();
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
			if (ae.getSource()==btnUpdate) {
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
		// Blocks updates while a run is in progress and redraws once it ends, because
		// updateNoiseDesign reads the object intensities that the run produced.
		btnUpdate.setEnabled(!blRunning);
		if (!blRunning) updateNoiseDesign();
	}

	/**
	  * A chaque changement de la liste des composantes.
	  */
	public void onComponentsListChanged() { }


}
