/*
 * Builds a dialog panel that plots intensity profiles summed over a band of the simulation image.
 * Pressing Mesurer stores the chosen width in the SimulationSpec and hands it to the editor's
 * image canvas. The canvas answers through actionPerformed with an event of ID 1 whose command
 * holds the band start, and calcMeasureX then sums, for each i in the abscissa range, the
 * intensities over that band of j indices and plots one curve or four. iLastStartX keeps the last
 * band so Mettre a jour can redraw with new axis settings. The panel listens to the spec to lock
 * its buttons during a run; closing the dialog removes the canvas measure and unregisters it.
 */
package ui.simulation.frames;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import kernel.functions.FunctionsFactory;

import simulation.instance.SimulationSpec;
import simulation.instance._SimulationSpecListener;

import ui.UI;
import ui.common.DialogFrame;
import ui.common.GraphCanvas;
import ui.simulation.SFrame;

/**
 * Calcule et affiche le profil d'intensite de la simulation.
 */
public class IntensityStatisticsFrame extends JPanel implements ActionListener, _SimulationSpecListener{

	private static final long serialVersionUID=8407360519234508969L;

	// membres
	private SimulationSpec simul=null;
	private SFrame frame=null;
	private DialogFrame dlgActive=null;
	private JTextField txtWidth=null;
	private JTextField txtXMin=null;
	private JTextField txtXMax=null;
	private JTextField txtYMin=null;
	private JTextField txtYMax=null;
	private JCheckBox chkYAuto=null;
	private JButton btnMeasure=null;
	private JButton btnUpdate=null;
	private GraphCanvas cvIntens=null;
	private JRadioButton rdNormalizedData=null;
	/**
	 * Start of the last plotted band, -1 until a first curve is drawn; calcMeasureX ignores
	 * negative values, and onSimulationStateChanged keeps btnUpdate disabled while it is -1.
	 */
	private int iLastStartX=-1;

	public IntensityStatisticsFrame(SFrame parent,SimulationSpec simul){

		// PARENT
		super(new BorderLayout());
		try{

			this.simul=simul;
			this.frame=parent;
			JPanel pnlTmpText=UI.createPanel(new GridBagLayout());
			// ajout des composants
			GridBagConstraints c=new GridBagConstraints();
			ButtonGroup g=new ButtonGroup();
			// range
			c.fill=GridBagConstraints.BOTH;
			c.weightx=0.1;
			c.weighty=0.1;
			c.insets=new Insets(3,3,0,3);
			// COURBE
			c.gridy=0;
			c.gridx=0;
			pnlTmpText.add(UI.createLabel("Resultats",UI.FONT_SECTION),c);
			c.gridy++;
			c.gridx=0;
			c.gridwidth=3;
			// The x axis first spans 0 to getSizeX()-1, the same range as the default txtXMin and
			// txtXMax values.
			cvIntens=new GraphCanvas(0,simul.getSizeX()-1,50,5);
			cvIntens.setPreferredSize(new Dimension(320,240));
			pnlTmpText.add(cvIntens,c);
			// range abscisses
			c.gridwidth=1;
			c.gridy++;
			c.gridx=0;
			pnlTmpText.add(UI.createLabel("  Plage abscisse",UI.FONT_TEXT),c);
			c.gridx=1;
			pnlTmpText.add(txtXMin=new JTextField("0"),c);
			c.gridx=2;
			pnlTmpText.add(txtXMax=new JTextField(""+(simul.getSizeX()-1)),c);
			// range ordonnees
			c.gridy++;
			c.gridx=0;
			pnlTmpText.add(UI.createLabel("  Plage ordonnees",UI.FONT_TEXT),c);
			c.gridx=1;
			c.gridwidth=2;
			pnlTmpText.add(chkYAuto=UI.createCheckBox("automatique",this,true,UI.FONT_TEXT),c);
			c.gridwidth=1;
			c.gridy++;
			c.gridx=1;
			pnlTmpText.add(txtYMin=new JTextField("-10"),c);
			c.gridx=2;
			pnlTmpText.add(txtYMax=new JTextField("255"),c);
			// type de donnees
			c.gridy++;
			c.gridx=0;
			pnlTmpText.add(UI.createLabel("  Type de donnees",UI.FONT_TEXT),c);
			c.gridx=1;
			c.gridwidth=2;
			pnlTmpText.add(rdNormalizedData=UI.createRadioButton("valeurs normalisees",this,true,g,UI.FONT_TEXT),c);
			c.gridy++;
			c.gridx=1;
			// This button shares group g with rdNormalizedData but is kept in no field, so its
			// choice is read as rdNormalizedData not being selected.
			pnlTmpText.add(UI.createRadioButton("nombres d'electrons",this,true,g,UI.FONT_TEXT),c);
			// bouton update
			c.gridy++;
			c.gridx=1;
			c.gridwidth=2;
			pnlTmpText.add(btnUpdate=UI.createButton("Mettre a jour",this,UI.SIZE_BUTTON),c);
			// nouvelle mesure
			c.gridwidth=1;
			c.gridy++;
			c.gridx=0;
			pnlTmpText.add(UI.createLabel("Nouvelle mesure",UI.FONT_SECTION),c);
			c.gridy++;
			c.gridx=0;
			pnlTmpText.add(UI.createLabel("  Largeur de la mesure",UI.FONT_TEXT),c);
			c.gridx=1;
			c.gridwidth=2;
			pnlTmpText.add(txtWidth=new JTextField(""+simul.getMeasureWidth()),c);
			c.gridwidth=1;
			c.gridy++;
			c.insets=new Insets(3,3,3,3);
			c.gridx=1;
			c.gridwidth=2;
			pnlTmpText.add(btnMeasure=UI.createButton("Mesurer",this,UI.SIZE_BUTTON),c);
			c.gridwidth=1;
			// Desactive selon l'etat du modele
			if(!simul.getMatrix().isNormalized()) btnMeasure.setEnabled(false);
			btnUpdate.setEnabled(false);
			// inits
			toggleAutoY();
			JScrollPane scr=new JScrollPane(pnlTmpText);
			scr.setOpaque(false);
			scr.getViewport().setOpaque(false);
			// Ajout des panels
			add(UI.createLabel(ressources.Lang.STR_OPT_TITLE_INTENS,UI.FONT_TITLE),BorderLayout.NORTH);
			add(scr,BorderLayout.CENTER);

			// DIALOG
			this.simul.addListener(this);
			dlgActive=new DialogFrame(frame,ressources.Lang.STR_OPT_TITLE_INTENS,false,2,this);
			dlgActive.setCloseActionListener(this);
			dlgActive.setVisible(true);
		}catch(Exception ex){
			kernel.Kernel.fireError(getClass().getName(),"PanelObjectsAdd()",ex);
		}

	}

	/*
	 * lance une nouvelle mesure sur l'image.
	 */
	private final void doMeasure(){
		try{
			try{
				// A non-numeric width leaves the spec unchanged and the field is reset to the
				// current width.
				simul.setMeasureWidth(Integer.parseInt(txtWidth.getText()));
			}catch(Exception ex){
				txtWidth.setText(""+simul.getMeasureWidth());
			}
			// on passe la dimension choisie en X a l'afficheur de l'image
			frame.editor().imageCanvas().setMesureWidthX(this,simul.getMeasureWidth());
			btnMeasure.setEnabled(false);
			btnUpdate.setEnabled(false);
			txtWidth.setEnabled(false);
		}catch(Exception ex){
			kernel.Kernel.fireError(getClass().getName(),"doMeasure()",ex);
		}
	}

	/*
	 * trace les courbes
	 */
	private final void calcMeasureX(int startX){
		try{
			// Guards the case where Mettre a jour is reached before any band has been measured
			// (iLastStartX still -1).
			if(startX<0) return;
			// enleve les courbes de la mesure precedente
			cvIntens.clearFunctions();
			// initialise les bornes de X
			int iMinX=0;
			int iMaxX=simul.getSizeX()-1;
			try{
				iMinX=Integer.parseInt(txtXMin.getText());
			}catch(Exception ex){
			}
			try{
				iMaxX=Integer.parseInt(txtXMax.getText());
			}catch(Exception ex){
			}
			// Unparseable fields keep the defaults; a reversed range is reset, e.g. 50 and 20
			// become 0 and getSizeX()-1. Values beyond the image are kept and give zero sums.
			if(iMinX>iMaxX){
				iMinX=0;
				iMaxX=simul.getSizeX()-1;
			}
			txtXMin.setText(""+iMinX);
			txtXMax.setText(""+iMaxX);
			// trace l'axe
			cvIntens.setXPolicy(iMinX,iMaxX,100,10);
			// initialise les bornes de Y
			double dblMinY=0.0;
			double dblMaxY=0.0;
			if(chkYAuto.isSelected()) cvIntens.setYPolicy();
			else{
				// bornes par defaut
				dblMinY=-10.0;
				// The default maximum scales with the band width: a width of 5 gives 5 x 255 =
				// 1275.
				dblMaxY=255.0*simul.getMeasureWidth();
				try{
					dblMinY=Double.parseDouble(txtYMin.getText());
				}catch(Exception ex){
				}
				try{
					dblMaxY=Double.parseDouble(txtYMax.getText());
				}catch(Exception ex){
				}
				if(dblMinY>dblMaxY){
					dblMinY=-10.0;
					dblMaxY=255.0*simul.getMeasureWidth();
				}
				txtYMin.setText(""+dblMinY);
				txtYMax.setText(""+dblMaxY);
				// Major ticks every fifth of the range and minor every fiftieth: for -10 to 255
				// that is 53 and 5.3.
				cvIntens.setYPolicy(dblMinY,dblMaxY,(dblMaxY-dblMinY)/5.0,(dblMaxY-dblMinY)/50.0);
			}
			// maj de l'affichage
			if(rdNormalizedData.isSelected()){
				// Each curve is built as a text of the form "POINTS:[i;value][i;value]..." that
				// FunctionsFactory.parse turns into a plottable function.
				String points="POINTS:";
				double tot;
				for(int i=iMinX;i<=iMaxX;i++){
					// calcule les cumulatifs
					tot=0.0;
					// Columns outside the image are still plotted, with a total of zero.
					if(i>-1&&i<simul.getSizeX()){
						// The band covers getMeasureWidth() j indices from startX but stops at
						// getSizeY(), so a band near the edge sums fewer rows; with start 98,
						// width 5 and size 100, only 98 and 99 are added.
						for(int j=startX;j<startX+simul.getMeasureWidth()&&j<simul.getSizeY();j++){
							tot+=simul.getMatrix().getNormalizedIntensityMONO(i,j);
						}
					}
					points+="["+i+";"+tot+"]";
				}
				cvIntens.addFunction(FunctionsFactory.parse(null,points,null));
			}else{
				// maj de l'affichage
				String ptot="POINTS:";
				String pobj=ptot;
				String pbrt=ptot;
				String pfnd=ptot;
				double tot,obj,brt,fnd;
				for(int i=iMinX;i<=iMaxX;i++){
					// calcule les cumulatifs
					fnd=0.0;
					brt=0.0;
					obj=0.0;
					tot=0.0;
					if(i>-1&&i<simul.getSizeX()){
						for(int j=startX;j<startX+simul.getMeasureWidth()&&j<simul.getSizeY();j++){
							tot+=simul.getMatrix().getTotalIntensityMONO(i,j);
							obj+=simul.getMatrix().getObjectsIntensityMONO(i,j);
							brt+=simul.getMatrix().getPoissonNoiseIntensityMONO(i,j);
							// The background getter takes no coordinates, so every row of the band
							// adds the same value and the curve is flat where the band fits fully
							// in the image.
							fnd+=simul.getMatrix().getBackNoiseIntensityMONO();
						}
					}
					ptot+="["+i+";"+tot+"]";
					pobj+="["+i+";"+obj+"]";
					pbrt+="["+i+";"+brt+"]";
					pfnd+="["+i+";"+fnd+"]";
				}
				cvIntens.addFunction(FunctionsFactory.parse(null,ptot,null));
				cvIntens.addFunction(FunctionsFactory.parse(null,pobj,null));
				cvIntens.addFunction(FunctionsFactory.parse(null,pbrt,null));
				cvIntens.addFunction(FunctionsFactory.parse(null,pfnd,null));
			}
			cvIntens.addFunction(FunctionsFactory.parse(null,"POINTS:[0;0]",Color.lightGray));
			// Stored only after a successful plot, so Mettre a jour redraws the same band with the
			// current axis and data-type settings.
			iLastStartX=startX;
			// prepare la prochaine mesure
			btnUpdate.setEnabled(true);
			btnMeasure.setEnabled(true);
			txtWidth.setEnabled(true);
		}catch(Exception ex){
			kernel.Kernel.fireError(getClass().getName(),"calcMeasureX()",ex);
		}
	}

	/*
	 * bascule entre le calcul des bornes automatique et l'entree manuelle des
	 * bornes.
	 */
	private final void toggleAutoY(){
		try{
			txtYMin.setEnabled(!chkYAuto.isSelected());
			txtYMax.setEnabled(!chkYAuto.isSelected());
		}catch(Exception ex){
			kernel.Kernel.fireError(getClass().getName(),"toggleAutoY()",ex);
		}
	}

	/*
	 * isole ce qui doit etre fait si la
	 * fenetre est fermee.
	 */
	private final void onDialogClosed(){
		try{
			// on supprime la mesure sur l'image
			frame.editor().imageCanvas().setMesureWidthX(null,0);
			// enleve la fenetre de la liste des ecouteurs
			simul.removeListener(this);
			simul=null;
			frame.onStatsIntensDialogClosed();
		}catch(Exception ex){
			kernel.Kernel.fireError(getClass().getName(),"onDialogClosed()",ex);
		}
	}

	/*
	 * traite les actions de tous les composants.
	 */
	public final void actionPerformed(ActionEvent ae){
		try{
			// 1-> La fenetre est fermee
			if(ae.getSource()==dlgActive){
				onDialogClosed();
				return;
			}
			// chkYAuto
			if(ae.getSource()==chkYAuto){
				toggleAutoY();
				return;
			}
			// btnMeasure
			if(ae.getSource()==btnMeasure){
				doMeasure();
				return;
			}
			// btnUpdate
			if(ae.getSource()==btnUpdate){
				calcMeasureX(iLastStartX);
				return;
			}
			// Canvas source : la commande porte la position de depart de la mesure
			if(ae.getSource()==frame.editor().imageCanvas()){
				if(ae.getID()==1) this.calcMeasureX(Integer.parseInt(ae.getActionCommand()));
				return;
			}
		}catch(Exception ex){
			kernel.Kernel.fireError(getClass().getName(),"actionPerformed()",ex);
		}
	}

	/*
	 * notification du nombre de composants generes, ignoree ici.
	 */
	public void onGeneratedComponentsNumberChanged(int number){
	}

	/*
	 * methode appelee par le gestionnaire de la simulation
	 * pour notifier un changement de l'etat de la
	 * simulation . Permet de bloquer l'interface.
	 */
	public void onSimulationStateChanged(boolean blRunning){
		// Measuring needs an idle simulation and a normalized matrix; updating also needs a band
		// already measured.
		btnMeasure.setEnabled(!blRunning&&simul.getMatrix().isNormalized());
		btnUpdate.setEnabled(!blRunning&&iLastStartX>-1&&simul.getMatrix().isNormalized());
	}

	/**
	 * A change of the component list does not redraw the current curves.
	 */
	public void onComponentsListChanged(){
	}

}
