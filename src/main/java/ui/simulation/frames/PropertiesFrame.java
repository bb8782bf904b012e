/*
 * Builds a form from a SimulationSpec's zone size, pixel field, exposure time, telescope diameter
 * and filter indices, and shows it in a DialogFrame. It then writes back each value the user
 * changed once that dialog returns 1. All the work happens in the constructor: it fills the text
 * fields and combo boxes from the spec's getters, reads the dialog's return value, and parses each
 * field and compares it with the spec. If any setter ran, it calls Generator.propertiesUpdated
 * once. Only the mono filter combo can be edited; the R, G and B combos and the RGB radio button
 * are shown disabled.
 */
package ui.simulation.frames;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import kernel.Generator;
import kernel.Kernel;

import ressources.Lang;

import simulation.instance.SimulationSpec;

import ui.UI;
import ui.common.DialogFrame;
import ui.simulation.SFrame;

/**
 * Affiche un dialogue paramètrant certaines grandeurs physiques.
 *
 */
 
public class PropertiesFrame extends JPanel
implements ActionListener{
	
	/*-----VARIABLES-----*/
		
	private static final long serialVersionUID = 2118393951444182284L;
	
	//---Interface---
	private SFrame frame = null;
	//---Options colorimétriques---
	private JComboBox optColorMono = null;

	/*-----CONSTRUCTEURS-----*/
		
	/**
	 * Constructeur.
	 */
	
	public PropertiesFrame(SFrame parent, SimulationSpec simul){
		
		// The title label goes to NORTH and the scrolling form to CENTER.
		super(new BorderLayout());
		
		try{

			// With a null spec nothing is built and no dialog opens, so the constructor leaves an
			// empty panel.
			if (simul != null){
			
				//Variables locales
				frame = parent;
                                // Each of the R, G and B combos gets its own filter list from the
                                // spec, preselected at the spec's stored index, and is disabled.
                                // Their selections are never read back after the dialog.
                                JComboBox optColorR = new JComboBox(simul.getFilters());
                                optColorR.setSelectedIndex(simul.getFilterIndexR());
				optColorR.setEnabled(false);
                                JComboBox optColorG = new JComboBox(simul.getFilters());
                                optColorG.setSelectedIndex(simul.getFilterIndexG());
				optColorG.setEnabled(false);
                                JComboBox optColorB = new JComboBox(simul.getFilters());
                                optColorB.setSelectedIndex(simul.getFilterIndexB());
				optColorB.setEnabled(false);
				//Group de boutons
				ButtonGroup g = new ButtonGroup();
				//GridBagConstraints
				GridBagConstraints c = new GridBagConstraints();
                                // One GridBagConstraints is reused for every cell, and each add
                                // copies its current gridx, gridy and gridwidth. The order of the
                                // changes before each add therefore sets the grid: labels in
                                // column 0, values in columns 1 and 2.
                                JPanel pnlTmpText = UI.createPanel(new GridBagLayout());
				c.fill = GridBagConstraints.HORIZONTAL;
		  		c.gridwidth=1;
				c.weightx=0.1;
				c.weighty=0.1;
				c.insets = new Insets(3, 3, 0, 3);
				c.gridx=0;
				c.gridy=0;
                                pnlTmpText.add(UI.createLabel(Lang.STR_OPT_IMAGE_TITLE_ZONE,UI.FONT_SECTION),c);
				c.gridy++;
				c.gridx=0;
                                // The two leading spaces indent item labels under their section
                                // heading.
                                pnlTmpText.add(UI.createLabel(new StringBuffer("  ").append(Lang.STR_OPT_IMAGE_ZONE_SIZE).toString(),UI.FONT_TEXT),c);
				c.gridx=1;
                                // Each field starts with the spec's current value as text. The
                                // field references are kept in locals so they can be parsed after
                                // the dialog returns.
                                JTextField txtSizeX;pnlTmpText.add(txtSizeX=new JTextField(new StringBuffer().append(simul.getSizeX()).toString()),c);
				c.gridx=2;
                                JTextField txtSizeY;pnlTmpText.add(txtSizeY=new JTextField(new StringBuffer().append(simul.getSizeY()).toString()),c);
				c.gridy++;
				c.gridx=0;
                                pnlTmpText.add(UI.createLabel(new StringBuffer("  ").append(Lang.STR_OPT_IMAGE_ZONE_RES).toString(),UI.FONT_TEXT),c);
				c.gridx=1;
				// A single-value field spans columns 1 and 2. gridwidth goes back to 1 afterwards
				// so the next label fills only column 0.
				c.gridwidth=2;
                                JTextField txtPixSize;pnlTmpText.add(txtPixSize=new JTextField(new StringBuffer().append(simul.getPixelField()).toString()),c);
				c.gridwidth=1;
				c.gridy++;
				c.gridx=0;
                                pnlTmpText.add(UI.createLabel("Aspects techniques",UI.FONT_SECTION),c);
				c.gridy++;
				c.gridx=0;
                                pnlTmpText.add(UI.createLabel("  Temps de pause (sec)",UI.FONT_TEXT),c);
				c.gridx=1;
				c.gridwidth=2;
                                JTextField txtObsTime;pnlTmpText.add(txtObsTime=new JTextField(new StringBuffer().append(simul.getObservationTime()).toString()),c);
				c.gridwidth=1;
				c.gridy++;
				c.gridx=0;
                                pnlTmpText.add(UI.createLabel("  Diametre du telescope (m)",UI.FONT_TEXT),c);
				c.gridx=1;
				c.gridwidth=2;
                                JTextField txtTelDiam;pnlTmpText.add(txtTelDiam=new JTextField(new StringBuffer().append(simul.getTelescDiameter()).toString()),c);
				c.gridwidth=1;
				c.gridy++;
				c.gridx=0;
                                pnlTmpText.add(UI.createRadioButton(Lang.STR_OPT_IMAGE_TITLE_COLOR_MONO,this,true, g,UI.FONT_SECTION),c);
				c.gridy++;
				c.gridx=0;
                                pnlTmpText.add(UI.createLabel(new StringBuffer("  ").append(Lang.STR_OPT_IMAGE_COLOR_FILTER_MONO).toString(),UI.FONT_TEXT),c);
				c.gridx=1;
				c.gridwidth=2;
				optColorMono = new JComboBox(simul.getFilters());
				// Inserting at position 0 shifts every filter down by one, so index 0 is this
				// extra entry and the spec filter at array position i shows at index i + 1: +1 to
				// select, -1 to read back. Picking the extra entry keeps the current filter.
				optColorMono.insertItemAt("Ajouter / supprimer",0);
				optColorMono.setSelectedIndex(simul.getFilterIndexMono() + 1);
				optColorMono.addActionListener(this);
                                pnlTmpText.add(optColorMono,c);
				c.gridwidth=1;
				c.gridy++;
				c.gridx=0;
                                // The RGB choice is placed in the same group g as the mono radio
                                // but is disabled, so it cannot be selected by clicking.
                                JRadioButton rdColorRGB;pnlTmpText.add(rdColorRGB = UI.createRadioButton(Lang.STR_OPT_IMAGE_TITLE_COLOR_RGB,this,true, g,UI.FONT_SECTION),c);rdColorRGB.setEnabled(false);
				c.gridy++;
				c.gridx=0;
                                pnlTmpText.add(UI.createLabel(new StringBuffer("  ").append(Lang.STR_OPT_IMAGE_COLOR_FILTER_R).toString(),UI.FONT_TEXT),c);
				c.gridx=1;
				c.gridwidth=2;
                                pnlTmpText.add(optColorR,c);
				c.gridy++;
				c.gridx=0;
				c.gridwidth=1;
                                pnlTmpText.add(UI.createLabel(new StringBuffer("  ").append(Lang.STR_OPT_IMAGE_COLOR_FILTER_G).toString(),UI.FONT_TEXT),c);
				c.gridx=1;
				c.gridwidth=2;
                                pnlTmpText.add(optColorG,c);
				c.gridy++;
				c.gridx=0;
				c.gridwidth=1;
                                pnlTmpText.add(UI.createLabel(new StringBuffer("  ").append(Lang.STR_OPT_IMAGE_COLOR_FILTER_B).toString(),UI.FONT_TEXT),c);
				c.gridx=1;
				c.gridwidth=2;
                                pnlTmpText.add(optColorB,c);
                                   
                                // The scroll pane and its viewport are made non-opaque so the
                                // form's panel background shows through.
                                JScrollPane scr = new JScrollPane(pnlTmpText);
                                scr.setOpaque(false);
                                scr.getViewport().setOpaque(false);

                                add(UI.createLabel(Lang.STR_OPT_TITLE_NORMALIZATION, UI.FONT_TITLE),BorderLayout.NORTH);
                                add(scr,BorderLayout.CENTER);

				//Ouverture de la boite de dialogue
                                DialogFrame dlgActive = new DialogFrame(frame, Lang.STR_OPT_TITLE_NORMALIZATION, true,
																	1,this);
				dlgActive.setVisible(true);
				
				// Only a return value of 1 leads to applying the fields; any other value drops
				// every edit.
				int iRetour = dlgActive.retournValue();

				
				//Régénération de l'image
				if (iRetour == 1){

					// Each local starts from the spec's value, so a field that fails to parse
					// leaves that property as it was.
					boolean blModify=false;
					int iFilterMono = simul.getFilterIndexMono();
					int iSizeX = simul.getSizeX();
					int iSizeY = simul.getSizeY();
					double dblRes = simul.getPixelField();
					double dblTime = simul.getObservationTime();
					double dblDiam = simul.getTelescDiameter();

					//Comparaisons
					try{iSizeX = Integer.parseInt(txtSizeX.getText());}catch(Exception e){}
					// Each parse has its own try, so one bad field does not stop the others. For
					// example, "12a" in txtSizeY keeps iSizeY at the spec's value while txtPixSize
					// is still read.
					try{iSizeY = Integer.parseInt(txtSizeY.getText());}catch(Exception e){}
					try{dblRes = Double.parseDouble(txtPixSize.getText());}catch(Exception e){}
					try{dblTime = Double.parseDouble(txtObsTime.getText());}catch(Exception e){}
					try{dblDiam = Double.parseDouble(txtTelDiam.getText());}catch(Exception e){}
					// Example: a selected index of 3 gives filter 2. An index of 0 fails the test
					// and keeps the spec's current filter.
					try{if (optColorMono.getSelectedIndex() > 0) iFilterMono = optColorMono.getSelectedIndex() - 1;}catch(Exception e){}
					
					//L'un d'entre eux diffères---Mise à jour
					if(iSizeX!=simul.getSizeX()){simul.setSizeX(iSizeX);blModify=true;}
					if(iSizeY!=simul.getSizeY()){simul.setSizeY(iSizeY);blModify=true;}
					if(dblRes!=simul.getPixelField()){simul.setPixelField(dblRes);blModify=true;}
					if(dblTime!=simul.getObservationTime()){simul.setObservationTime(dblTime);blModify=true;}
					if(dblDiam!=simul.getTelescDiameter()){simul.setTelescDiameter(dblDiam);blModify=true;} 
					if(iFilterMono!=simul.getFilterIndexMono()){simul.setFilterIndexMono(iFilterMono);blModify=true;}

					//Mise à jour effective
					if(blModify){Generator.propertiesUpdated(simul);}
			
				}
			
			}
		
		}catch(Exception ex){Kernel.fireError(getClass().getName(),"PanelProperties()",ex);}
 
	}
	
	/*-----ACTION-----*/
	
	/**
	 * Lecture de l'index du filtre "mono". 
	 */

	
	private final void toggleMonoFilter(){

		try{

			//Récupération de l'index
			optColorMono.getSelectedIndex();
		
		}catch(Exception ex){Kernel.fireError(getClass().getName(),"toggleMonoFilter()",ex);}
		
	}

		/*-----MISE A JOUR-----*/
	
	/**
	 * Catch action.
	 */

	
	public final void actionPerformed(ActionEvent ae){

		try{


			// Only events from the mono combo are handled; events from any other source have no
			// effect.
			if (ae.getSource() == optColorMono){
			
				toggleMonoFilter();return;
			
			}
		
		}catch(Exception ex){Kernel.fireError(getClass().getName(),"actionPerformed()",ex);}
		
	}

}
