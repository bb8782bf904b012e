/*
 * Builds a panel for placing objects into a SimulationSpec and shows it inside a DialogFrame as
 * soon as it is constructed. Objects are placed over an X/Y range, either as a fixed count and
 * flux or following a distribution function picked from a combo box. The constructor fills the
 * fields from the spec's last-used values, draws the selected function on a log-log GraphCanvas
 * and registers as a spec listener. Every user action returns through actionPerformed, which
 * dispatches by event source. Add writes the fields back into the spec and asks Generator to
 * distribute, Clear asks Generator to remove objects, and closing unregisters and notifies the
 * parent frame.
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
public class DistributionsManager extends JPanel implements ActionListener,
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
	 * Hosting dialog; its close action is routed to actionPerformed, where being the event source
	 * is what marks a close.
	 */
	private DialogFrame dlgActive = null;

	/**
	 * Its items come from simul.getDistribFunctions(), and the selected index is used directly as
	 * an index into that same array when drawing.
	 */
	private JComboBox optFuncDist = null;

	/**
	 * Position range fields show the stored value -1 as the token $SIZEX (or $SIZEY for the Y
	 * fields); addObjects maps the token back to -1 before parsing.
	 */
	private JTextField txtXMin = null;

	private JTextField txtXMax = null;

	private JTextField txtYMin = null;

	private JTextField txtYMax = null;

	/**
	 * Count and flux apply to fixed mode only, and they are enabled only while rdDistribFix is
	 * selected.
	 */
	private JTextField txtNumber = null;

	private JTextField txtFlux = null;

	private JButton btnAdd = null;

	private JButton btnClear = null;

	/**
	 * Both radio buttons share one ButtonGroup, so selecting one deselects the other, and each
	 * change calls toggleDistribMode.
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
	public DistributionsManager(SFrame parent, SimulationSpec simul) {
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
			// The count field spans columns 1 and 2; gridwidth goes back to 1 right after so the
			// following label stays in a single cell.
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

			// The wider left inset indents the combo box and the graph under the function radio
			// button.
			c.insets = new Insets(3, 12, 0, 3);

			c.gridy++;
			c.gridx = 0;
			c.gridwidth = 3;
			optFuncDist = new JComboBox(simul.getDistribFunctions());
			// Restores the last chosen function, so the stored index must be valid for the array
			// returned by getDistribFunctions.
			optFuncDist.setSelectedIndex(simul.getLastDistribFunctionIndex());
			optFuncDist.addActionListener(this);
			pnlTmpText.add(optFuncDist, c);

			c.gridy++;
			c.gridx = 0;
			// Both axes use a log scale; the numeric bounds and steps are passed to GraphCanvas as
			// given.
			cvDistrib = new GraphCanvas(-8.0, 4.0, 1.0, 0.2);
			cvDistrib.setYPolicy(-3.0, 10.0, 1.0, 0.2);
			cvDistrib.setScale(GraphCanvas.SCALE_BOTH_LOG);
			cvDistrib.setPreferredSize(new Dimension(350, 200));
			pnlTmpText.add(cvDistrib, c);

			c.gridy++;
			// gridy is advanced twice, leaving an empty row before the buttons; GridBagLayout
			// gives an empty row no height.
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

			// Both toggles run only after every component exists, since each reads several of
			// them: the first draws the restored function and the second sets which inputs are
			// editable.
			toggleDistribFunction();
			toggleDistribMode();

			// Registration comes after btnAdd and btnClear are created, because
			// onSimulationStateChanged dereferences them.
			this.simul.addListener(this);

			dlgActive = new DialogFrame(parent, Lang.STR_OPT_TITLE_DISTRIBUTION,
					true, 2, this);
			dlgActive.setCloseActionListener(this);
			// The dialog is shown last, once the panel is fully built and already listening.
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
		// Each field is parsed in its own try, so one bad entry does not stop the others. On
		// failure the text is reset to the stored value, which stays unchanged.
		try {
			try {
				// Example: $SIZEX becomes -1 and is stored as -1; 120 is stored as 120; abc
				// throws, so the field shows the previous value again.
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

			// Generator reads the values just stored in simul. A non-null point string is parsed
			// into a function and drawn on top of the existing curves, so repeated adds pile up
			// until a clear or a function change.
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
			// The canvas is reset to just the selected distribution function; with no selection
			// the -1 index throws after the curves were already removed, and the error is
			// reported.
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
			// Fixed mode enables count and flux and disables the combo; function mode does the
			// reverse, so only one set of inputs is editable at a time.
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
			// With a selection the canvas shows exactly that one function; with none (-1) it is
			// left empty.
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
			// From here simul is null, so any later add or clear fails on the null reference and
			// is reported through Kernel.fireError.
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
			// Sources are compared by identity, and an event from any other source falls through
			// and is ignored.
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
			// The dialog reports its close through this same listener, which was registered with
			// setCloseActionListener.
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
		// Adding and clearing are disabled while the simulation runs and enabled again when it
		// stops.
		btnAdd.setEnabled(!blRunning);
		btnClear.setEnabled(!blRunning);
	}

	/**
	 * Triggered when the simulation new componnent list need to be applied.
	 */
	public void onComponentsListChanged() {
	}

}
