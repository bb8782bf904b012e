/*
 * Presents a dialog panel that lets the user place objects into a SimulationSpec inside an X/Y
 * range, either as a fixed count with a flux or according to a distribution function chosen from a
 * combo box. Construction loads the spec's last-used settings into the inputs, plots the chosen
 * function on a log-log GraphCanvas, subscribes to spec changes and then shows the hosting
 * DialogFrame. All events flow into actionPerformed, which picks the handler by source. Add stores
 * the inputs in the spec and calls Generator to distribute, Clear calls Generator to remove
 * objects, and the dialog's close unsubscribes and informs the parent frame.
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
 * Object add panel (Swing part).
 * 
 */
public class FiltersManager extends JPanel implements ActionListener,
		_SimulationSpecListener {

	private static final long serialVersionUID = 8407360519234508969L;

	/**
	 * Simulation specification.
	 */
	private SimulationSpec simul = null;

	/**
	 * Current distribution drawing canvas.
	 */
	private GraphCanvas cvDistrib = null;
	/**
	 * Parent frame.
	 */
	private SFrame frame = null;

	/**
	 * Dialog holding this panel; when it closes it fires an action with itself as source, which
	 * actionPerformed treats as the close.
	 */
	private DialogFrame dlgActive = null;

	/**
	 * Lists the array from simul.getDistribFunctions(); drawing indexes that array with the
	 * selected index.
	 */
	private JComboBox optFuncDist = null;

	/**
	 * Range inputs display -1 as $SIZEX or $SIZEY, and addObjects turns the token back into -1
	 * before parsing.
	 */
	private JTextField txtXMin = null;

	private JTextField txtXMax = null;

	private JTextField txtYMin = null;

	private JTextField txtYMax = null;

	/**
	 * Count and flux inputs are only editable while the fixed-mode radio button is selected.
	 */
	private JTextField txtNumber = null;

	private JTextField txtFlux = null;

	private JButton btnAdd = null;

	private JButton btnClear = null;

	/**
	 * The two radio buttons belong to one ButtonGroup, making them exclusive; both trigger
	 * toggleDistribMode.
	 */
	private JRadioButton rdDistribFix = null;

	private JRadioButton rdDistribFunc = null;

	/**
	 * Default constructor.
	 * 
	 * @param parent
	 *            Parent frame.
	 * @param simul
	 *            Simulation specification to apply to.
	 */
	public FiltersManager(SFrame parent, SimulationSpec simul) {
		super(new BorderLayout());
		try {
			this.simul = simul;
			this.frame = parent;
			JPanel pnlTmpText = UI.createPanel(new GridBagLayout());
			GridBagConstraints c = new GridBagConstraints();
			ButtonGroup g = new ButtonGroup();

			c.fill = GridBagConstraints.BOTH;
			c.weightx = 0.1;
			c.weighty = 0.1;
			c.insets = new Insets(3, 3, 0, 3);

			/** RANGE X */
			c.gridx = 0;
			c.gridy = 0;
			pnlTmpText.add(UI.createLabel(Lang.STR_OPT_DISTRIB_TITLE_POSITION,
					UI.FONT_SECTION), c);

			c.gridy++;
			c.gridx = 0;
			pnlTmpText
					.add(UI.createLabel("  "
							+ Lang.STR_OPT_DISTRIB_POSITION_RANGEX,
							UI.FONT_TEXT), c);
			c.gridx = 1;
			pnlTmpText
					.add(
							txtXMin = new JTextField(simul.getLastPosXMin() == -1 ? "$SIZEX"
									: ("" + simul.getLastPosXMin())), c);
			c.gridx = 2;
			pnlTmpText
					.add(
							txtXMax = new JTextField(simul.getLastPosXMax() == -1 ? "$SIZEX"
									: ("" + simul.getLastPosXMax())), c);

			/** RANGE Y */
			c.gridy++;
			c.gridx = 0;
			pnlTmpText
					.add(UI.createLabel("  "
							+ Lang.STR_OPT_DISTRIB_POSITION_RANGEY,
							UI.FONT_TEXT), c);
			c.gridx = 1;
			pnlTmpText
					.add(
							txtYMin = new JTextField(simul.getLastPosYMin() == -1 ? "$SIZEY"
									: ("" + simul.getLastPosYMin())), c);
			c.gridx = 2;
			pnlTmpText
					.add(
							txtYMax = new JTextField(simul.getLastPosYMax() == -1 ? "$SIZEY"
									: ("" + simul.getLastPosYMax())), c);

			/** FIXED NUMBER / DISTRIBUTION */
			c.gridy++;
			c.gridx = 0;
			pnlTmpText
					.add(
							rdDistribFix = UI
									.createRadioButton(
											Lang.STR_OPT_DISTRIB_TITLE_FIX,
											this, simul.getLastFixDistrib(), g,
											UI.FONT_SECTION), c);

			c.gridy++;
			c.gridx = 0;
			pnlTmpText.add(
					UI.createLabel("  " + Lang.STR_OPT_DISTRIB_FIX_NUMBER,
							UI.FONT_TEXT), c);
			c.gridx = 1;
			// Spans two columns for the single input; the width drops back to 1 before the next
			// label.
			c.gridwidth = 2;
			pnlTmpText.add(
					txtNumber = new JTextField(""
							+ simul.getLastDistNumber()), c);
			c.gridwidth = 1;
			c.gridy++;
			c.gridx = 0;
			pnlTmpText.add(
					UI.createLabel("  " + Lang.STR_OPT_DISTRIB_FIX_FLUX,
							UI.FONT_TEXT), c);
			c.gridx = 1;
			c.gridwidth = 2;
			pnlTmpText.add(txtFlux = new JTextField("" + simul.getLastDistFlux()),
					c);

			c.gridwidth = 1;
			c.gridy++;
			c.gridx = 0;
			pnlTmpText
					.add(
							rdDistribFunc = UI
									.createRadioButton(
											Lang.STR_OPT_DISTRIB_TITLE_FUNC,
											this, true, g, UI.FONT_SECTION), c);

			// An extra left inset indents the function controls below their radio button.
			c.insets = new Insets(3, 12, 0, 3);

			c.gridy++;
			c.gridx = 0;
			c.gridwidth = 3;
			optFuncDist = new JComboBox(simul.getDistribFunctions());
			// Reselects the last used function; the stored index has to fit the functions array.
			optFuncDist.setSelectedIndex(simul.getLastDistribFunctionIndex());
			optFuncDist.addActionListener(this);
			pnlTmpText.add(optFuncDist, c);

			c.gridy++;
			c.gridx = 0;
			// Log scale on both axes; the numeric bounds and steps go straight to GraphCanvas.
			cvDistrib = new GraphCanvas(-8.0, 4.0, 1.0, 0.2);
			cvDistrib.setYPolicy(-3.0, 10.0, 1.0, 0.2);
			cvDistrib.setScale(GraphCanvas.SCALE_BOTH_LOG);
			cvDistrib.setPreferredSize(new Dimension(350, 200));
			pnlTmpText.add(cvDistrib, c);

			c.gridy++;
			// The double increment skips a row; an empty GridBagLayout row takes no height.
			c.gridy++;
			c.gridx = 1;
			c.gridwidth = 1;
			c.gridheight = 1;
			c.insets = new Insets(3, 3, 3, 3);
			pnlTmpText.add(btnClear = UI.createButton("Vider", this, null), c);
			c.gridx = 2;
			pnlTmpText.add(btnAdd = UI.createButton("Ajouter", this, null), c);

			add(UI.createLabel(Lang.STR_OPT_TITLE_DISTRIBUTION, UI.FONT_TITLE),
					BorderLayout.NORTH);
			add(UI.createScrollPane(pnlTmpText), BorderLayout.CENTER);

			// Called after all components exist: the first call plots the restored function, the
			// second sets which inputs are enabled.
			toggleDistribFunction();
			toggleDistribMode();

			// Subscribed only now, since onSimulationStateChanged uses btnAdd and btnClear.
			this.simul.addListener(this);

			dlgActive = new DialogFrame(parent, Lang.STR_OPT_TITLE_DISTRIBUTION,
					true, 2, this);
			dlgActive.setCloseActionListener(this);
			// Shown only after the panel is complete and subscribed.
			dlgActive.setVisible(true);
		} catch (Exception ex) {
			Kernel.fireError(getClass().getName(), "PanelObjectsAdd()", ex);
		}
	}

	/**
	 * Add motrons to the simulation.
	 * 
	 */
	private final void addObjects() {
		// Every input has its own try: an unparsable entry restores its text from the spec and
		// leaves the spec value as it was, while the remaining inputs are still processed.
		try {
			try {
				// Trace: $SIZEY or $SIZEX becomes -1; 75 is stored as 75; an empty field throws
				// and is refilled with the old value.
				simul.setLastPosXMin(Integer.parseInt(Kernel.replace(txtXMin
						.getText(), "$SIZEX", "-1")));
			} catch (Exception ex) {
				txtXMin
						.setText(simul.getLastPosXMin() == -1 ? "$SIZEX" : ""
								+ simul.getLastPosXMin());
			}

			try {
				simul.setLastPosXMax(Integer.parseInt(Kernel.replace(txtXMax
						.getText(), "$SIZEX", "-1")));
			} catch (Exception ex) {
				txtXMax
						.setText(simul.getLastPosXMax() == -1 ? "$SIZEX" : ""
								+ simul.getLastPosXMax());
			}

			try {
				simul.setLastPosYMin(Integer.parseInt(Kernel.replace(txtYMin
						.getText(), "$SIZEY", "-1")));
			} catch (Exception ex) {
				txtYMin
						.setText(simul.getLastPosYMin() == -1 ? "$SIZEY" : ""
								+ simul.getLastPosYMin());
			}

			try {
				simul.setLastPosYMax(Integer.parseInt(Kernel.replace(txtYMax
						.getText(), "$SIZEY", "-1")));
			} catch (Exception ex) {
				txtYMax
						.setText(simul.getLastPosYMax() == -1 ? "$SIZEY" : ""
								+ simul.getLastPosYMax());
			}

			try {
				simul.setLastDistNumber(Integer.parseInt(txtNumber.getText()));
			} catch (Exception ex) {
				txtNumber.setText("" + simul.getLastDistNumber());
			}

			try {
				simul.setLastDistFlux(Double.parseDouble(txtFlux.getText()));
			} catch (Exception ex) {
				txtFlux.setText("" + simul.getLastDistFlux());
			}

			simul.setLastDistribFunctionIndex(optFuncDist.getSelectedIndex());
			simul.setLastFixDistrib(rdDistribFix.isSelected());

			// Generator works from the values just written into simul. A non-null result string is
			// parsed and added as another curve without removing earlier ones, so successive adds
			// accumulate on the plot.
			String points = Generator.distributeObjects(simul);
			if (points != null) {
				cvDistrib.addFunction(FunctionsFactory.parse(null, points, null));
			}
		} catch (Exception ex) {
			Kernel.fireError(getClass().getName(), "addObjects()", ex);
		}
	}

	/**
	 * Remove all motrons from the simulation.
	 * 
	 */
	private final void clearObjects() {
		try {
			Generator.clearObjects(simul);
			// The plot goes back to only the selected function; a -1 selection throws after the
			// curves are gone, and the error is reported.
			cvDistrib.clearFunctions();
			cvDistrib.addFunction(simul.getDistribFunctions()[optFuncDist
					.getSelectedIndex()]);
		} catch (Exception ex) {
			Kernel.fireError(getClass().getName(), "clearObjects()", ex);
		}
	}

	/**
	 * Manage fixed/distribution mode toggling.
	 * 
	 */
	private final void toggleDistribMode() {
		try {
			// Fixed mode turns on count and flux and turns off the combo, and function mode the
			// opposite, so exactly one input set is editable.
			txtNumber.setEnabled(rdDistribFix.isSelected());
			txtFlux.setEnabled(rdDistribFix.isSelected());
			optFuncDist.setEnabled(!rdDistribFix.isSelected());
		} catch (Exception ex) {
			Kernel.fireError(getClass().getName(),
					"toggleDistribFunction()", ex);
		}
	}

	/**
	 * Manage distribution function display.
	 * 
	 */
	private final void toggleDistribFunction() {
		try {
			// With a selection exactly one curve is drawn; with -1 the plot stays empty.
			if (optFuncDist.getSelectedIndex() > -1) {
				cvDistrib.clearFunctions();
				cvDistrib.addFunction(simul.getDistribFunctions()[optFuncDist
						.getSelectedIndex()]);
			} else {
				cvDistrib.clearFunctions();
			}
		} catch (Exception ex) {
			Kernel.fireError(getClass().getName(),
					"toggleDistribFunction()", ex);
		}
	}

	/**
	 * Dialog close function. Unregister from simulation specication changes we
	 * previously had registered to.
	 * 
	 */
	private final void onDialogClosed() {
		try {
			simul.removeListener(this);
			// Once simul is null, further add or clear actions fail and are reported through
			// Kernel.fireError.
			simul = null;
			frame.onAddObjectDialogClosed();
		} catch (Exception ex) {
			Kernel.fireError(getClass().getName(), "onDialogClosed()", ex);
		}
	}

	/**
	 * Fired when a button is pushed.
	 * 
	 */
	public final void actionPerformed(ActionEvent ae) {
		try {
			// Each check compares by identity; an event from an unlisted source does nothing.
			if (ae.getSource() == optFuncDist) {
				toggleDistribFunction();
				return;
			}
			if (ae.getSource() == rdDistribFix) {
				toggleDistribMode();
				return;
			}
			if (ae.getSource() == rdDistribFunc) {
				toggleDistribMode();
				return;
			}
			// The close event arrives here because the dialog's close listener was set to this
			// panel.
			if (ae.getSource() == dlgActive) {
				onDialogClosed();
				return;
			}
			if (ae.getSource() == btnAdd) {
				addObjects();
				return;
			}
			if (ae.getSource() == btnClear) {
				clearObjects();
				return;
			}
		} catch (Exception ex) {
			Kernel.fireError(getClass().getName(), "actionPerformed()", ex);
		}
	}

	/**
	 * Triggered when generated motrons numbers (by level of velocity) change.
	 * 
	 * @param number
	 *            New generated motrons numbers.
	 */
	public void onGeneratedComponentsNumberChanged(int number) {
	}

	/**
	 * Triggered when a simultion state change appened (perform start/stop).
	 * 
	 * @param blRunning
	 *            TRUE if the simulation is running, FALSE overway
	 */
	public void onSimulationStateChanged(boolean blRunning) {
		// Add and clear cannot be used while the simulation is running; they become usable again
		// once it stops.
		btnAdd.setEnabled(!blRunning);
		btnClear.setEnabled(!blRunning);
	}

	/**
	 * Triggered when the simulation new componnent list need to be applied.
	 */
	public void onComponentsListChanged() {
	}

}
