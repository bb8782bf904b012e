/*
 * Builds the panel of a non-modal dialog that edits the normalization parameters of the simulation
 * image and regenerates the image on request. The mono delta field appears only when the image is
 * not RGB-colorized. The update button is enabled only when the matrix is normalized, and it is
 * also disabled while the simulation runs. The panel listens to the SimulationSpec from its
 * constructor until the dialog closes. At that point it deregisters and notifies the parent
 * SFrame.
 */
package ui.simulation.frames;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import kernel.Generator;
import kernel.Kernel;

import ressources.Lang;

import simulation.instance.SimulationSpec;
import simulation.instance._SimulationSpecListener;

import ui.UI;
import ui.common.DialogFrame;
import ui.simulation.SFrame;

public class NormalizationFrame extends JPanel implements ActionListener, _SimulationSpecListener
{
	private static final long serialVersionUID = 2118393951444182284L;

	private SimulationSpec simul = null;
	private SFrame         frame = null; 
	
	private DialogFrame dlgActive = null;

	private JButton		  btnNorma      = null;
	
	private JTextField	  txtNormaMono  = null;
	private JTextField    txtNormaPuiss = null;


	public NormalizationFrame(SFrame frame, SimulationSpec simul)
	{
		super(new BorderLayout());
		
		try
		{
			// With a null simulation, nothing is built: the panel stays empty and no dialog is
			// shown.
			if (simul != null)
			{			
				this.simul = simul;
				this.frame = frame;
				
				GridBagConstraints c = new GridBagConstraints();
				JPanel	  pnlTmpText = UI.createPanel(new GridBagLayout());
				
				c.fill      = GridBagConstraints.HORIZONTAL;
				c.gridwidth = 1;
				c.weightx   = 0.1;
				c.weighty   = 0.1;
				c.insets    = new Insets(3, 3, 0, 3);
				
				if (!simul.isImageRGBColorized())
				{
					// When this row is skipped, gridy stays at 0 and the increment below puts the
					// log row on row 1. GridBagLayout leaves out the empty row.
					c.gridy = 0; 
					c.gridx = 0;
					pnlTmpText.add(UI.createLabel("  " + Lang.STR_OPT_IMAGE_NORM_DELTA,	UI.FONT_TEXT), c);
					c.gridx = 1; 
					c.gridwidth = 2;
					pnlTmpText.add(txtNormaMono  = new JTextField(simul.getDeltaNormalizationMono() + ""), c);
					c.gridwidth = 1;
				}				
				c.gridy++;
				c.gridx = 0;
				pnlTmpText.add(UI.createLabel("  " + Lang.STR_OPT_IMAGE_NORM_LOG,	UI.FONT_TEXT), c);
				c.gridx = 1; 
				c.gridwidth = 2;
				pnlTmpText.add(txtNormaPuiss = new JTextField(simul.getNormPuiss() + ""), c);
				c.gridwidth = 1;
				c.gridy++;
				c.insets = new Insets(3, 3, 3, 3);
				c.gridx = 1; 
				c.gridwidth = 2;
				pnlTmpText.add(btnNorma      = UI.createButton("Mettre \u00e0 jour", this, UI.SIZE_BUTTON), c);
				c.gridwidth = 1;
				
				JScrollPane  scr = new JScrollPane(pnlTmpText);
				// Making the scroll pane and its viewport transparent lets the panel background
				// show through.
				scr.setOpaque(false);
				scr.getViewport().setOpaque(false);
				
				this.add(UI.createLabel(Lang.STR_OPT_TITLE_NORMALIZATION, UI.FONT_TITLE), BorderLayout.NORTH);
				this.add(scr, BorderLayout.CENTER);
				
				this.simul.addListener(this); 
				
				// This uses the same rule as onSimulationStateChanged: the button works only for a
				// normalized matrix.
				if (!simul.getMatrix().isNormalized())
					btnNorma.setEnabled(false);
				
				// create dialog
				dlgActive = new DialogFrame(this.frame, Lang.STR_OPT_TITLE_NORMALIZATION, false, JFrame.DISPOSE_ON_CLOSE, this);
				dlgActive.setCloseActionListener(this);
				dlgActive.setVisible(true);
			}
		}	
		catch (Exception ex)
		{
			Kernel.fireError(getClass().getName(), "PanelNormalisation()", ex);
		}		
	}

	private final void updateNormalisation()
	{
		 try
		 {
			 // Both fields are read and the image is regenerated only for images that are not
			 // RGB-colorized. Each field is parsed separately, and a bad entry restores the stored
			 // value in its field.
			 if (!simul.isImageRGBColorized())
			 {
		 		 try { simul.setDeltaNormalizationMono(Integer.parseInt(txtNormaMono.getText()));  } 
			 		 catch (Exception ex) {txtNormaMono .setText(simul.getDeltaNormalizationMono() + "");}
		 		 try { simul.setNormPuiss(Double.parseDouble(txtNormaPuiss.getText()));   } 
		 			 catch (Exception ex) {txtNormaPuiss.setText(simul.getNormPuiss() + "");}
		 		 
		 		 // The image is regenerated after the parsing, so it uses whatever values were
		 		 // stored, including ones left unchanged by failed parses.
		 		 Generator.generateImage(this.simul);
			 }
		 }
		 catch (Exception ex)
		 {
			 Kernel.fireError(getClass().getName(), "updateNormalisation()", ex);
		 }
	}
	
	private final void onDialogClosed()
    {
    	try
    	{
    		simul.removeListener(this);
    		simul = null;
    		frame.onNormalizationDialogClosed();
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
			if (ae.getSource() == btnNorma)
				updateNormalisation();
			else if (ae.getSource() == dlgActive)
				onDialogClosed();
		}
		catch (Exception ex)
		{
			Kernel.fireError(getClass().getName(), "actionPerformed()", ex);
		}
	}

	public void onGeneratedComponentsNumberChanged(int number) { }

	public void onSimulationStateChanged(boolean blRunning)
	{
		// Enabled only when the simulation is stopped and the matrix is normalized.
		btnNorma.setEnabled(!blRunning && simul.getMatrix().isNormalized());
	}
	
	public void onComponentsListChanged()
	{
		
	}
}
