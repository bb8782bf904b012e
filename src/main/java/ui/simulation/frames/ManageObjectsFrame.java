/*
 * Builds the panel of a non-modal dialog where the user sets a position range, a distribution mode
 * and a distribution function, then adds generated objects to the simulation or clears them. Field
 * values start from the last values stored in SimulationSpec, and pressing Add writes the fields
 * back before Generator.distributeObjects runs. The canvas shows the selected distribution
 * function, with the points returned by each Add drawn on top of it. The panel registers as a
 * SimulationSpec listener so Add and Clear are disabled while the simulation runs. When the dialog
 * closes, it deregisters and notifies the parent SFrame.
 */
package ui.simulation.frames;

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
import javax.swing.JFrame;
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

public class ManageObjectsFrame extends JPanel implements ActionListener, _SimulationSpecListener
{
	private static final long serialVersionUID = 8407360519234508969L;

	private SimulationSpec simul = null;
	private GraphCanvas   	      cvDistrib   = null;
	private SFrame		  fParent   = null;
	
	private DialogFrame dlgActive = null;

	private JComboBox     optFuncDist = null;
	private JTextField	  txtXMin     = null;
	private JTextField    txtXMax     = null;
	private JTextField	  txtYMin     = null;
	private JTextField    txtYMax     = null;
	private JTextField	  txtNumber   = null;
	private JTextField    txtFlux     = null;
	
	private JButton		  btnAdd      = null;
	private JButton		  btnClear    = null;
	
	private JRadioButton  rdDistribFix  = null;
	private JRadioButton  rdDistribFunc = null;
	
	/**
	 * Combo index of the last real function chosen, used to restore the selection when the leading
	 * action entry is picked.
	 */
	private int     iLastDistribIndex = 0;

	public ManageObjectsFrame(SFrame fParent, SimulationSpec simul)
	{
		super(new BorderLayout());
		
		try
		{
			this.simul    = simul;
			this.fParent  = fParent;
			
			JPanel		     pnlTmpText = UI.createPanel(new GridBagLayout());
			GridBagConstraints c          = new GridBagConstraints();
			ButtonGroup       mGrp        = new ButtonGroup();
			
			c.fill = GridBagConstraints.BOTH;
			c.weightx = 0.1;
			c.weighty = 0.1;
			c.insets  = new Insets(3, 3, 0, 3);
			c.gridx = 0;
			c.gridy = 0;
			pnlTmpText.add(UI.createLabel(Lang.STR_OPT_DISTRIB_TITLE_POSITION, UI.FONT_SECTION), c);
			c.gridy++;
			c.gridx = 0;
			pnlTmpText.add(UI.createLabel("  " + Lang.STR_OPT_DISTRIB_POSITION_RANGEX, UI.FONT_TEXT), c);
			c.gridx = 1;
			// A stored value of -1 is shown as the placeholder text instead of a number.
			// addObjects maps the placeholder back to -1, so the two conversions round-trip.
			pnlTmpText.add(txtXMin = new JTextField((simul.getLastPosXMin() == -1) ? "$SIZEX" : (simul.getLastPosXMin() + "")), c);
			c.gridx = 2;
			pnlTmpText.add(txtXMax = new JTextField((simul.getLastPosXMax() == -1) ? "$SIZEX" : (simul.getLastPosXMax() + "")), c);
			c.gridy++;
			c.gridx = 0;
			pnlTmpText.add(UI.createLabel("  " + Lang.STR_OPT_DISTRIB_POSITION_RANGEY, UI.FONT_TEXT), c);
			c.gridx = 1;
			pnlTmpText.add(txtYMin = new JTextField((simul.getLastPosYMin() == -1) ? "$SIZEY" : (simul.getLastPosYMin() + "")), c);
			c.gridx = 2;
			pnlTmpText.add(txtYMax = new JTextField((simul.getLastPosYMax() == -1) ? "$SIZEY" : (simul.getLastPosYMax() + "")), c);
			c.gridy++;
			c.gridx = 0;
			pnlTmpText.add(rdDistribFix = UI.createRadioButton(Lang.STR_OPT_DISTRIB_TITLE_FIX, this, simul.getLastFixDistrib(), mGrp, UI.FONT_SECTION), c);
			c.gridy++;
			c.gridx = 0;
			pnlTmpText.add(UI.createLabel("  " + Lang.STR_OPT_DISTRIB_FIX_NUMBER, UI.FONT_TEXT), c);
			c.gridx     = 1;
			c.gridwidth = 2;
			pnlTmpText.add(txtNumber = new JTextField(simul.getLastDistNumber() + ""), c);
			c.gridwidth = 1;
			c.gridy++;
			c.gridx = 0;
			pnlTmpText.add(UI.createLabel("  " + Lang.STR_OPT_DISTRIB_FIX_FLUX, UI.FONT_TEXT), c);
			c.gridx     = 1;
			c.gridwidth = 2;
			pnlTmpText.add(txtFlux   = new JTextField(simul.getLastDistFlux() + ""), c);
			c.gridwidth = 1;
			c.gridy++;
			c.gridx = 0;
			pnlTmpText.add(rdDistribFunc = UI.createRadioButton(Lang.STR_OPT_DISTRIB_TITLE_FUNC, this, true, mGrp, UI.FONT_SECTION), c);
			c.insets = new Insets(3, 12, 0, 3);
			c.gridy++;
			c.gridx = 0;
			c.gridwidth = 3;
			pnlTmpText.add(optFuncDist = new JComboBox<>(simul.getDistribFunctions()), c);
			// Inserting this entry at index 0 shifts every function one slot, so function i sits
			// at combo index i+1. Every read of the combo subtracts 1 to get back to the function
			// array.
			optFuncDist.insertItemAt("Ajouter / supprimer", 0);
			// Example: a stored function index of 2 selects combo index 3.
			iLastDistribIndex = simul.getLastDistribFunctionIndex() + 1;
			optFuncDist.setSelectedIndex(iLastDistribIndex);
			// The listener is added after the initial selection, so setting up the combo does not
			// trigger toggleDistribFunction.
			optFuncDist.addActionListener(this);
			c.gridy++;
			c.gridx = 0;
			cvDistrib = new GraphCanvas(-8, 4, 1, 0.2);
			cvDistrib.setYPolicy(-3, 10, 1, 0.2);
			// Both axes are logarithmic.
			cvDistrib.setScale(GraphCanvas.SCALE_BOTH_LOG);
			cvDistrib.setPreferredSize(new Dimension(350, 200));
			pnlTmpText.add(cvDistrib, c);
			c.gridy++;
			c.gridy++;
			c.gridx = 1;
			c.gridwidth  = 1;
			c.gridheight = 1;
			c.insets     = new Insets(3, 3, 3, 3);
			pnlTmpText.add(btnClear = UI.createButton("Vider", this, null), c);
			c.gridx = 2;
			pnlTmpText.add(btnAdd = UI.createButton("Ajouter", this, null), c);
			
			this.add(UI.createLabel(Lang.STR_OPT_TITLE_DISTRIBUTION, UI.FONT_TITLE), BorderLayout.NORTH);
			this.add(UI.createScrollPane(pnlTmpText), BorderLayout.CENTER);
			
			// update
			toggleDistribFunction();
			toggleDistribMode();
			
			// listener
			this.simul.addListener(this); 
			
			// create dialog
			dlgActive = new DialogFrame(fParent, Lang.STR_OPT_TITLE_DISTRIBUTION, false, JFrame.DISPOSE_ON_CLOSE, this);
			// Closing the dialog reaches actionPerformed with the dialog as source, which leads to
			// onDialogClosed.
			dlgActive.setCloseActionListener(this);
			dlgActive.setVisible(true);
			
		}	
		catch (Exception ex)
		{
			Kernel.fireError(getClass().getName(), "PanelObjectsAdd()", ex);
		}		
	}

	private final void addObjects()
	{
		try
		{
			// Each field is parsed on its own, so one bad value does not block the others.
			// Example: "$SIZEX" becomes "-1" and is stored as -1, "12" is stored as 12, and "abc"
			// throws, leaves the stored value as it was and puts it back in the field.
			try { simul.setLastPosXMin(Integer.parseInt(Kernel.replace(txtXMin.getText(), "$SIZEX", "-1"))); } catch (Exception ex) {txtXMin   .setText((simul.getLastPosXMin() == -1) ? "$SIZEX" : (simul.getLastPosXMin() + "")); }
			try { simul.setLastPosXMax(Integer.parseInt(Kernel.replace(txtXMax.getText(), "$SIZEX", "-1"))); } catch (Exception ex) {txtXMax   .setText((simul.getLastPosXMax() == -1) ? "$SIZEX" : (simul.getLastPosXMax() + "")); }
			try { simul.setLastPosYMin(Integer.parseInt(Kernel.replace(txtYMin.getText(), "$SIZEY", "-1"))); } catch (Exception ex) {txtYMin   .setText((simul.getLastPosYMin() == -1) ? "$SIZEY" : (simul.getLastPosYMin() + "")); }
			try { simul.setLastPosYMax(Integer.parseInt(Kernel.replace(txtYMax.getText(), "$SIZEY", "-1"))); } catch (Exception ex) {txtYMax   .setText((simul.getLastPosYMax() == -1) ? "$SIZEY" : (simul.getLastPosYMax() + "")); }
			try { simul.setLastDistNumber(Integer.parseInt(txtNumber.getText())); } catch (Exception ex) {txtNumber .setText(simul.getLastDistNumber()  + ""); }
			try { simul.setLastDistFlux(Double.parseDouble(txtFlux.getText())); }   catch (Exception ex) {txtFlux   .setText(simul.getLastDistFlux()    + ""); }
			// The minus 1 converts the combo position back to an index in the function array.
			simul.setLastDistribFunctionIndex(optFuncDist.getSelectedIndex() - 1);
			simul.setLastFixDistrib(rdDistribFix.isSelected());
            
			// A null result means there is nothing to draw. Otherwise the points are added on top
			// of the existing curves, so overlays build up until clearObjects resets the canvas.
			String points = Generator.distributeObjects(simul);
            if (points != null)
                cvDistrib.addFunction(FunctionsFactory.parse(null, points, null));
		}
		catch (Exception ex)
		{
			Kernel.fireError(getClass().getName(), "addObjects()", ex);
		}		
	}

	private final void clearObjects()
	{
		try
		{
			Generator.clearObjects(simul);
			cvDistrib.clearFunctions();
			// Redraws only the selected distribution function, which removes any point overlays
			// left by earlier Add presses.
			cvDistrib.addFunction(simul.getDistribFunctions()[optFuncDist.getSelectedIndex() - 1]);
		}
		catch (Exception ex)
		{
			Kernel.fireError(getClass().getName(), "clearObjects()", ex);
		}		
	}
	
	private final void toggleDistribMode()
	{
		try
		{
			txtNumber.setEnabled  (rdDistribFix.isSelected());
			txtFlux.setEnabled    (rdDistribFix.isSelected());
			optFuncDist.setEnabled(!rdDistribFix.isSelected());
		}
		catch (Exception ex)
		{
			Kernel.fireError(getClass().getName(), "toggleDistribFunction()", ex);
		}		
	}
	
	private final void toggleDistribFunction()
	{
		try
		{
			// A selected index of -1 means no selection, so the canvas is cleared. Index 0 is the
			// action entry, and choosing it reselects the remembered function instead of drawing
			// anything.
			if (optFuncDist.getSelectedIndex() > -1)
				if (optFuncDist.getSelectedIndex() > 0)
				{
					cvDistrib.clearFunctions();
					cvDistrib.addFunction(simul.getDistribFunctions()[optFuncDist.getSelectedIndex() - 1]);
					// we remember this
					iLastDistribIndex = optFuncDist.getSelectedIndex();
				}
				else // back to last edit
					optFuncDist.setSelectedIndex(iLastDistribIndex);
			else
				cvDistrib.clearFunctions();
		}
		catch (Exception ex)
		{
			Kernel.fireError(getClass().getName(), "toggleDistribFunction()", ex);
		}
	}
	
    private final void onDialogClosed()
    {
    	try
    	{
    		simul.removeListener(this);
    		// The reference is released once this panel no longer listens to the simulation.
    		simul = null;
    		fParent.onAddObjectDialogClosed();
    	}
    	catch (Exception ex)
		{
			Kernel.fireError(getClass().getName(), "onDialogClosed()", ex);
		}		
    }
	
	public final void actionPerformed(ActionEvent ae)
	{
		try
		{
			if (ae.getSource() == optFuncDist)
				toggleDistribFunction();
			else if (ae.getSource() == rdDistribFix)
				toggleDistribMode();
			else if (ae.getSource() == rdDistribFunc)
				toggleDistribMode();
			else if (ae.getSource() == dlgActive)
				onDialogClosed();
			else if (ae.getSource() == btnAdd)
				addObjects();
			else if (ae.getSource() == btnClear)
				clearObjects();
		}
		catch (Exception ex)
		{
			Kernel.fireError(getClass().getName(), "actionPerformed()", ex);
		}
	}

	public void onGeneratedComponentsNumberChanged(int number) { }

	public void onSimulationStateChanged(boolean blRunning)
	{
		// Objects can be added or cleared only while the simulation is stopped.
		btnAdd  .setEnabled(!blRunning);
		btnClear.setEnabled(!blRunning);
	}
	
	public void onComponentsListChanged()
	{
		
	}
}
