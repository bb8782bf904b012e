/*
 * Hosts one simulation at a time in a window with a tab area and a collapsible console below it.
 * Menu and button clicks go through actionPerformed, which loads or closes a SimulationSpec,
 * toggles the console or opens a tool dialog built from this frame and the spec. The simul and
 * editor fields are set together by loadSimulation and cleared together by closeSimulation, and
 * enableMenu or disableMenu keeps the menus in step with them. Each show...Dialog disables its
 * menu item and tells the editor (false); the matching on...DialogClosed, called when that dialog
 * closes, turns both back on (true).
 */
package ui.simulation;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import kernel.Kernel;

import ressources.Lang;

import simulation.instance.SimulationSpec;

import ui.UI;
import ui.simulation.frames.BackNoiseFrame;
import ui.simulation.frames.DistributionStatisticsFrame;
import ui.simulation.frames.GaussianNoiseFrame;
import ui.simulation.frames.GenerationFrame;
import ui.simulation.frames.InformationsFrame;
import ui.simulation.frames.IntensityStatisticsFrame;
import ui.simulation.frames.ManageObjectsFrame;
import ui.simulation.frames.NormalizationFrame;
import ui.simulation.frames.PropertiesFrame;

/**
 * The frame listens to its own window events and to every menu item and the console button, since
 * each is created with this frame as its listener.
 */
public class SFrame extends JFrame implements WindowListener, ActionListener {
	
	private static final long serialVersionUID = 8270219785168260681L;
	
	/**
	 * These four menus hold every tool that needs a loaded simulation, so enableMenu and
	 * disableMenu switch them as whole menus.
	 */
	private JMenu mImage = null;
	
	private JMenu mObj = null;
	
	private JMenu mBruit = null;
	
	private JMenu mStats = null;
	
	private JMenuItem mnuStatsDistrib = null;
	
	private JMenuItem mnuStatsIntens = null;
	
	private JMenuItem mnuStatsInfos = null;
	
	/**
	 * Only New, Close and Duplicate are toggled with the simulation state; Load is disabled when
	 * built and Quit is never toggled.
	 */
	private JMenuItem mnuSimuNew = null;
	
	private JMenuItem mnuSimuLoad = null;
	
	private JMenuItem mnuSimuClose = null;
	
	private JMenuItem mnuSimuQuit = null;
	
	private JMenuItem mnuSimuDuplicate = null;
	
	private JMenuItem mnuImageProperties = null;
	
	private JMenuItem mnuImageGenerate = null;
	
	private JMenuItem mnuImageNorma = null;
	
	private JMenuItem mnuObjectsAdd = null;
	
	private JMenuItem mnuBruitFond = null;
	
	private JMenuItem mnuBruitPoisson = null;
	
	/**
	 * Holds the editor tab while a simulation is loaded; closeSimulation empties it.
	 */
	private JTabbedPane tab = null;
	
	/**
	 * Null means no simulation is loaded; the show...Dialog methods do nothing while it is null.
	 */
	private SimulationSpec simul = null;
	
	/**
	 * Built from simul in loadSimulation and dropped with it in closeSimulation, so it is non-null
	 * exactly while simul is.
	 */
	private SEditor editor = null;
	
	/**
	 * Console parts: the text sits in scrollLogs, which toggleLogs adds to or removes from pnlLogs
	 * under its header.
	 */
	private JTextArea txtLogs = null;
	
	private JScrollPane scrollLogs = null;
	
	private JPanel pnlLogs = null;
	
	private JButton btnLogs = null;
	
	/**
	 * Order matters: buildMenu runs after buildContain because the menu state does not depend on
	 * it, and toggleLogs needs btnLogs and pnlLogs from buildContain; it starts from "+", so the
	 * window opens with the console shown.
	 */
	public SFrame() {
		super(Lang.STR_SIMUL_FRAME_TITLE);
		
		try {
			buildContain();
			buildMenu();
			toggleLogs();
			
		} catch(Exception ex) {
			Kernel.fireError(getClass().getName(), "SFrame()", ex);
		}
	}
	
	/**
	 * Builds the tab area in the centre and the console header in the south, but leaves scrollLogs
	 * out of the layout until toggleLogs adds it.
	 */
	private final void buildContain() {
		try {
			tab = new JTabbedPane();
			txtLogs = new JTextArea("");
			txtLogs.setEditable(false);
			
			scrollLogs = new JScrollPane(txtLogs);
			scrollLogs.setBorder(null);
			// Gives the console a fixed 140 by 140 preferred size so BorderLayout.SOUTH keeps a
			// usable strip when it is shown.
			scrollLogs.setPreferredSize(new Dimension(140, 140));
			
			JPanel pnlCom = UI.createPanel(new BorderLayout());
			// The button's text doubles as the console state: "+" means hidden, "-" means shown.
			pnlCom.add((btnLogs = UI.createButton("+", this,
					new Dimension(18, 18))), BorderLayout.WEST);
			pnlCom.add(UI.createLabel(" Console", UI.FONT_SECTION),
					BorderLayout.CENTER);
			
			pnlLogs = UI.createPanel(new BorderLayout());
			pnlLogs.add(pnlCom, BorderLayout.NORTH);
			
			this.getContentPane().setLayout(new BorderLayout());
			this.getContentPane().add(tab, BorderLayout.CENTER);
			this.getContentPane().add(pnlLogs, BorderLayout.SOUTH);
			// Registers this frame so windowClosing can route the close box through
			// quitSimulation.
			this.addWindowListener(this);
			this.pack();
		} catch(Exception ex) {
			Kernel.fireError(getClass().getName(), "buildContain()", ex);
		}
	}
	
	/**
	 * Builds the five menus and ends with disableMenu, so a new frame offers only New, Quit and
	 * the menu headers until a simulation exists.
	 */
	private final void buildMenu() {
		try {
			JMenuBar menu = new JMenuBar();
			
			JMenu simu = new JMenu("Simulation");
			mnuSimuNew = UI.createMenuItem("Nouvelle", this);
			mnuSimuLoad = UI.createMenuItem("Charger", this);
			mnuSimuLoad.setEnabled(false);
			mnuSimuClose = UI.createMenuItem("Fermer", this);
			mnuSimuQuit = UI.createMenuItem("Quitter", this);
			mnuSimuDuplicate = UI.createMenuItem("Dupliquer", this);
			
			simu.add(mnuSimuNew);
			simu.add(mnuSimuLoad);
			simu.add(mnuSimuClose);
			simu.addSeparator();
			simu.add(mnuSimuDuplicate);
			simu.addSeparator();
			simu.add(mnuSimuQuit);
			
			menu.add(simu);
			
			mImage = new JMenu("Image");
			mnuImageNorma = UI.createMenuItem("Normalisation...", this);
			mnuImageProperties = UI.createMenuItem(
					"Propri\u00e9t\u00e9s...", this);
			mImage.add(mnuImageNorma);
			mImage.addSeparator();
			mImage.add(mnuImageProperties);
			
			menu.add(mImage);
			
			mObj = new JMenu("Composants");
			mnuObjectsAdd = UI.createMenuItem("Ajouter...", this);
			mnuImageGenerate = UI.createMenuItem(
					"G\u00e9n\u00e9rer...", this);
			
			mObj.add(mnuObjectsAdd);
			mObj.addSeparator();
			mObj.add(mnuImageGenerate);
			
			menu.add(mObj);
			
			mBruit = new JMenu("Bruits");
			mnuBruitFond = UI.createMenuItem("Bruit de fond...", this);
			mnuBruitPoisson = UI.createMenuItem("Bruit poissonien...", this);
			
			mBruit.add(mnuBruitFond);
			mBruit.add(mnuBruitPoisson);
			
			menu.add(mBruit);
			
			mStats = new JMenu("Outils");
			mnuStatsDistrib = UI.createMenuItem("Distribution...", this);
			mnuStatsIntens = UI.createMenuItem("Intensit\u00e9...", this);
			mnuStatsInfos = UI.createMenuItem("Informations...", this);
			
			mStats.add(mnuStatsDistrib);
			mStats.add(mnuStatsIntens);
			mStats.addSeparator();
			mStats.add(mnuStatsInfos);
			
			menu.add(mStats);
			
			this.setJMenuBar(menu);
			disableMenu();
		} catch(Exception ex) {
			Kernel.fireError(getClass().getName(), "buildMenu()", ex);
		}
	}
	
	/**
	 * State with a simulation loaded: New is off, so a second simulation cannot be started without
	 * closing this one first.
	 */
	private final void enableMenu() {
		try {
			mnuSimuNew.setEnabled(false);
			mnuSimuClose.setEnabled(true);
			mnuSimuDuplicate.setEnabled(true);
			
			mImage.setEnabled(true);
			mObj.setEnabled(true);
			mBruit.setEnabled(true);
			mStats.setEnabled(true);
		} catch(Exception ex) {
			Kernel.fireError(getClass().getName(), "enableMenu()", ex);
		}
	}
	
	/**
	 * State with no simulation: the reverse of enableMenu, turning New back on and the simulation
	 * menus off.
	 */
	private final void disableMenu() {
		try {
			mnuSimuNew.setEnabled(true);
			mnuSimuClose.setEnabled(false);
			mnuSimuDuplicate.setEnabled(false);
			
			mImage.setEnabled(false);
			mObj.setEnabled(false);
			mBruit.setEnabled(false);
			mStats.setEnabled(false);
		} catch(Exception ex) {
			Kernel.fireError(getClass().getName(), "disableMenu()", ex);
		}
	}
	
	/**
	 * Each call flips the console between shown and hidden, reading the current state from the
	 * button text.
	 */
	private final void toggleLogs() {
		try {
			if ("+".equals(btnLogs.getText())) {
				pnlLogs.add(scrollLogs, BorderLayout.CENTER);
				btnLogs.setText("-");
			} else {
				pnlLogs.remove(scrollLogs);
				btnLogs.setText("+");
			}
		} catch(Exception ex) {
			Kernel.fireError(getClass().getName(), "toggleLogs()", ex);
		}
	}
	
	/**
	 * Hides and disposes only this frame; other frames opened by Duplicate stay open.
	 */
	private final void quitSimulation() {
		try {
			if (!closeSimulation())
				return;
			this.setVisible(false);
			this.dispose();
		} catch(Exception ex) {
			Kernel.fireError(getClass().getName(), "quitSimulation()", ex);
		}
	}
	
	/**
	 * Always returns true, both when nothing is loaded and after clearing; callers still test the
	 * result before going on.
	 */
	private final boolean closeSimulation() {
		try {
			if (null == simul)
				return true;
			
			// Removing the tabs drops the editor from the window before the field that holds it is
			// cleared.
			tab.removeAll();
			
			disableMenu();
			
			simul = null;
			editor = null;
			
			// Asks the JVM to collect the released simulation and editor; it is only a request.
			System.gc();
		} catch(Exception ex) {
			Kernel.fireError(getClass().getName(), "closeSimulation()", ex);
		}
		return true;
	}
	
	/**
	 * Closes any current simulation first, so at most one spec and one editor tab exist per frame.
	 */
	private final void loadSimulation(SimulationSpec spec) {
		try {
			if (!closeSimulation())
				return;
			
			// A null spec means New: a fresh SimulationSpec is made, and later the properties
			// dialog opens for it; a given spec is used as it is, without that dialog.
			if (null == spec)
				simul = new SimulationSpec();
			else
				simul = spec;
			
			// Links the spec back to this frame before the editor is built from it.
			simul.setMainFrame(this);
			
			enableMenu();
			
			editor = new SEditor(simul);
			tab.addTab("Editeur", editor);
			
			if (null == spec) {
				showPropertiesDialog();
			}
		} catch(Exception ex) {
			Kernel.fireError(getClass().getName(), "loadSimulation()", ex);
		}
	}
	
	/**
	 * Opens the properties dialog for the current spec; unlike the other dialogs it does not
	 * disable its menu item.
	 */
	private final void showPropertiesDialog() {
		try {
			if (null != simul)
				new PropertiesFrame(this, simul);
		} catch(Exception ex) {
			Kernel.fireError(getClass().getName(), "showPropertiesDialog()", ex);
		}
	}
	
	/**
	 * Turns the menu item and editor off first, so the generation dialog cannot be opened twice
	 * while it is open.
	 */
	public final void showGenerationDialog() {
		try {
			if (null != simul) {
				mnuImageGenerate.setEnabled(false);
				editor.onGenerationDialogChanged(false);
				new GenerationFrame(this, simul);
			}
		} catch(Exception ex) {
			Kernel.fireError(getClass().getName(), "showGenerationDialog()", ex);
		}
	}
	
	/**
	 * Called when the generation dialog closes; it uses editor directly, so it relies on a
	 * simulation still being loaded.
	 */
	public final void onGenerationDialogClosed() {
		mnuImageGenerate.setEnabled(true);
		editor.onGenerationDialogChanged(true);
	}
	
	public final void showAddObjectDialog() {
		try {
			if (null != simul) {
				mnuObjectsAdd.setEnabled(false);
				editor.onAddObjectDialogChanged(false);
				new ManageObjectsFrame(this, simul);
			}
		} catch(Exception ex) {
			Kernel.fireError(getClass().getName(), "showAddObjectDialog()", ex);
		}
	}
	
	public final void onAddObjectDialogClosed() {
		mnuObjectsAdd.setEnabled(true);
		editor.onAddObjectDialogChanged(true);
	}
	
	/**
	 * Opens a GaussianNoiseFrame under the Poisson noise menu item and pairs with
	 * onBruitPoissonDialogClosed.
	 */
	public final void showBruitPoissonDialog() {
		try {
			if (null != simul) {
				mnuBruitPoisson.setEnabled(false);
				editor.onPoissonNoiseDialogChanged(false);
				new GaussianNoiseFrame(this, simul);
			}
		} catch(Exception ex) {
			Kernel.fireError(getClass().getName(), "showBruitPoissonDialog()",
					ex);
		}
	}
	
	public final void onBruitPoissonDialogClosed() {
		mnuBruitPoisson.setEnabled(true);
		editor.onPoissonNoiseDialogChanged(true);
	}
	
	public final void showBruitFondDialog() {
		try {
			if (null != simul) {
				mnuBruitFond.setEnabled(false);
				editor.onBackNoiseDialogChanged(false);
				new BackNoiseFrame(this, simul);
			}
		} catch(Exception ex) {
			Kernel.fireError(getClass().getName(), "showBruitFondDialog()", ex);
		}
	}
	
	public final void onBruitFondDialogClosed() {
		mnuBruitFond.setEnabled(true);
		editor.onBackNoiseDialogChanged(true);
	}
	
	public final void showNormalizationDialog() {
		try {
			if (null != simul) {
				mnuImageNorma.setEnabled(false);
				editor.onNormalizationDialogChanged(false);
				new NormalizationFrame(this, simul);
			}
		} catch(Exception ex) {
			Kernel.fireError(getClass().getName(), "showNormalizationDialog()",
					ex);
		}
	}
	
	public final void onNormalizationDialogClosed() {
		mnuImageNorma.setEnabled(true);
		editor.onNormalizationDialogChanged(true);
	}
	
	public final void showStatsIntensDialog() {
		try {
			if (null != simul) {
				mnuStatsIntens.setEnabled(false);
				editor.onIntensStatsDialogChanged(false);
				new IntensityStatisticsFrame(this, simul);
			}
		} catch(Exception ex) {
			Kernel.fireError(getClass().getName(), "showStatsIntensDialog()", ex);
		}
	}
	
	public final void onStatsIntensDialogClosed() {
		mnuStatsIntens.setEnabled(true);
		editor.onIntensStatsDialogChanged(true);
	}
	
	public final void showStatsInfosDialog() {
		try {
			if (null != simul) {
				mnuStatsInfos.setEnabled(false);
				editor.onInfosStatsDialogChanged(false);
				new InformationsFrame(this, simul);
			}
		} catch(Exception ex) {
			Kernel.fireError(getClass().getName(), "showStatsInfosDialog()", ex);
		}
	}
	
	public final void onStatsInfosDialogClosed() {
		mnuStatsInfos.setEnabled(true);
		editor.onInfosStatsDialogChanged(true);
	}
	
	public final void showStatsDistribDialog() {
		try {
			if (null != simul) {
				mnuStatsDistrib.setEnabled(false);
				editor.onDistribStatsDialogChanged(false);
				new DistributionStatisticsFrame(this, simul);
			}
		} catch(Exception ex) {
			Kernel.fireError(getClass().getName(), "showStatsDistribDialog()",
					ex);
		}
	}
	
	public final void onStatsDistribDialogClosed() {
		mnuStatsDistrib.setEnabled(true);
		editor.onDistribStatsDialogChanged(true);
	}
	
	/**
	 * Gives dialogs and other callers the current editor, or null when no simulation is loaded.
	 */
	public final SEditor editor() {
		return editor;
	}
	
	/**
	 * Short form that starts the message on a new line.
	 */
	public final void fireLog(String strMessage) {
		fireLog(strMessage, true);
	}
	
	/**
	 * Appends strMessage to the console; blRetour chooses a newline first, so with text "a",
	 * message "b" gives "a\nb" when true and "ab" when false. On an empty console the first line
	 * therefore starts with a newline.
	 */
	public final void fireLog(String strMessage, boolean blRetour) {
		try {
			// With the debug flag set, the message also goes to standard output, even when the
			// console is missing.
			if (Kernel.DEBUG_SIMUL) {
				System.out.println(strMessage);
			}
			// Guards calls made before buildContain has created the text area.
			if (null == txtLogs)
				return;
			// The text is changed on the Swing thread, where updateUI replaces the caret, so a
			// run's thread never meets a half-replaced caret; then the console scrolls to its end.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					try {
						if (blRetour)
							txtLogs.setText(txtLogs.getText() + "\n" + strMessage);
						else
							txtLogs.setText(txtLogs.getText() + strMessage);
						txtLogs.updateUI();
						// Targets a point 100 pixels below the area's current height, which makes
						// the scroll pane show the bottom of the text.
						txtLogs.scrollRectToVisible(new Rectangle(1, txtLogs
								.getHeight()
								+ 100, 1, 1));
					} catch(Exception e) {
					}
				}
			});
		} catch(Exception e) {
		}
	}
	
	/**
	 * Dispatches by comparing the event source with each stored item; the first match runs and
	 * returns, and an unknown source does nothing.
	 */
	public final void actionPerformed(ActionEvent ae) {
		try {
			if (ae.getSource() == mnuSimuNew) {
				loadSimulation(null);
				return;
			}
			
			if (ae.getSource() == mnuSimuClose) {
				closeSimulation();
				return;
			}
			
			if (ae.getSource() == mnuSimuQuit) {
				quitSimulation();
				return;
			}
			
			if (ae.getSource() == mnuImageProperties) {
				showPropertiesDialog();
				return;
			}
			
			if (ae.getSource() == mnuImageGenerate) {
				showGenerationDialog();
				return;
			}
			
			if (ae.getSource() == mnuImageNorma) {
				showNormalizationDialog();
				return;
			}
			
			if (ae.getSource() == mnuStatsDistrib) {
				showStatsDistribDialog();
				return;
			}
			
			if (ae.getSource() == mnuStatsIntens) {
				showStatsIntensDialog();
				return;
			}
			
			if (ae.getSource() == mnuStatsInfos) {
				showStatsInfosDialog();
				return;
			}
			
			if (ae.getSource() == mnuObjectsAdd) {
				showAddObjectDialog();
				return;
			}
			
			if (ae.getSource() == mnuBruitPoisson) {
				showBruitPoissonDialog();
				return;
			}
			
			if (ae.getSource() == mnuBruitFond) {
				showBruitFondDialog();
				return;
			}
			
			if (ae.getSource() == btnLogs) {
				toggleLogs();
				return;
			}
			
			// Opens a second, separate frame with its own simulation state, so it starts empty
			// with menus disabled.
			if (ae.getSource() == mnuSimuDuplicate) {
				SFrame fr = new SFrame();
				// Offsets the copy by 20 pixels at the same size: a frame at (100, 50), 800 by
				// 600, gives (120, 70), 800 by 600.
				fr.setBounds(this.getBounds().x + 20, this.getBounds().y + 20,
						this.getBounds().width, this.getBounds().height);
				fr.setVisible(true);
				return;
			}
		} catch(Exception ex) {
			Kernel.fireError(getClass().getName(), "actionPerformed()", ex);
		}
	}
	
	public void windowOpened(WindowEvent e) {
	}
	
	/**
	 * The close box goes through quitSimulation, which clears the simulation before hiding and
	 * disposing the frame.
	 */
	public void windowClosing(WindowEvent e) {
		quitSimulation();
	}
	
	public void windowClosed(WindowEvent e) {
	}
	
	public void windowIconified(WindowEvent e) {
	}
	
	public void windowDeiconified(WindowEvent e) {
	}
	
	public void windowActivated(WindowEvent e) {
	}
	
	public void windowDeactivated(WindowEvent e) {
	}
}
