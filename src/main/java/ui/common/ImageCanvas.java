package ui.common;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.JPanel;

import kernel.Kernel;
import kernel.Maths;

import simulation.components.ImageComponent;

/**
 * Un composant Swing permettant d'afficher une image d'une résolution donnée
 * aux dimensions présentées, et d'appliquer un zoom.<br>
 * Il possède une ruler pour mesurer les distances en pixels et en secondes d'arc.<br>
 * Si le composant osbservateur <tt>ImageCanvasInfos</tt> existe, les coordonnées
 * de la souris sont transmises, ainsi que le texte gradué dépendant de la
 * résolution et du facteur de zoom.
 */
public class ImageCanvas
	extends JPanel
	implements // Interfaces de gestion des événements
		MouseMotionListener, MouseListener{

	private static final long serialVersionUID = -6868417206179341803L;


	//-----------------------------
	// Attributs privés
	// Image et données
	private Image img = null;					// Image à afficher
	private ImageCanvasInfos inf = null;			// Observateur du pointeur et de la résolution de graphe
	private int iW = 0, iH = 0;					// Taille de l'image
	private int dx = 0, dy = 0;					// Décallages X et Y de l'image
	private int w = 0, h = 0;					// Tailles finales de l'image
	private int cx = 0, cy = 0;					// Position du curseur
	private int cxZoom = 0, cyZoom = 0;			// Position du curseur en tenant compte du zoom
	// Mesures
	private boolean mesMovX = false;				// Mesure axe X en cours de déplacement
	private int mesPosX = 0;						// Position de la mesure axe X
	private int mesPosZoomX = 0;					// Position de la mesure axe X en tenant compte du zoom
	private int mesWidthX = 0;					// Largeur de la mesure axe X
	private int mesWidthZoomX = 0;				// Largeur de la mesure axe X en tenant compte du zoom
	private ActionListener mesActionX = null;		// Action à réaliser avec la mesure
	// Résolution et sclaing
	private double dblPixRes = 0.;				// Résolution de l'image en pixel/arsecs
	private double dblZoom = 1.;					// Zoom de l'image
	private String str20PixUnit = null;			// Texte de l'unité du graphe
	// Couleurs
	private Color clBlank = new Color(0,0,255);		// Fond de graphe
	private Color clText = new Color(150,150,150);	// Couleur des axes et vignettes de formato
	private Color clPositions = new Color(255,0,0);	// Couleur des positions et viseur du réticule
	private Color clBackground = new Color(180,180,180);	// Couleur du fond de graphe
	private Color clShadow = new Color(100,100,100);	// Couleur des ombres portées
	// Police
	private Font ftText = null;					// Pour l'annotation
	// Calcul des positions
	private Vector cpns = null;					// Composants à tracer
	//-----------------------------
	
	
	/**
	 * Constructeur
	 */
	public ImageCanvas(
			// Image principale
			int sizeX, int sizeY, double dblPixRes,
			// Observateur de la position du curseur et de la résolution de graphe
			ImageCanvasInfos inf){
		// The image is set up before inf is assigned, so that first pass sends no pointer
		// notification. updateZoomAndResText below is the first call to reach the observer.
		super(new BorderLayout());
		try{
			// Image principale
			updateImageAndRepaint(null,sizeX,sizeY);
			
			// Observateur de position
			this.inf = inf;
			this.dblPixRes = dblPixRes;
			updateZoomAndResText();
			
			// Paramètres
			this.setOpaque(true);
			this.setBackground(clBackground);
			this.addMouseListener(this);
			this.addMouseMotionListener(this);
			ftText = new Font(this.getFont().getName(),Font.PLAIN,11);
		}
		catch(Exception ex){
			Kernel.fireError(getClass().getName(),"ImageCanvas()",ex);
		}
	}
	

	/**
	 * Dessin de l'image en intégrant les mesures, calcul des positions et
	 * des positions des composants à tracer.<br>
	 * Si l'image n'existe pas, l'image est remplie de bleu et les mesures et
	 * la vignette de formato sont tracées.<br>
	 * Si un facteur de zoom existe, entoure le pixel sous le curseur d'un carré
	 * rouge de la taille du zoom.
	 */
	public final void paint(Graphics g){
		try{
			// Le raffraichissement du composant
			super.paint(g);
			
			// Calcul et mises à jour des positions
			updatePositionAndSizeDesign();
			
			// Dessin de l'image avec prise en compte du zoom
			g.setFont(ftText);
			if (img != null){
				g.drawImage(img,dx,dy,w,h,null);
			}
			else{
				g.setColor(clBlank);
				g.fillRect(dx,dy,w,h);
			}
			
			// Ombre portées
			g.setColor(clShadow);
			g.fillRect(dx+w,dy+5,5,h);
			g.fillRect(dx+5,dy+h,w,5);
			
			// Vignette de formato
			g.setColor(clText);
			// The scale bar is a fixed 20 screen pixels with 3-pixel end caps, drawn at the
			// image's top-left corner.
			g.drawLine(3+dx,6+dy,23+dx,6+dy);
			g.drawLine(3+dx,3+dy,3+dx,9+dy);
			g.drawLine(23+dx,3+dy,23+dx,9+dy);
			g.drawString(str20PixUnit,28+dx,10+dy);
			
			// Dessin des composants
			if (cpns != null)
				drawPositions(g);

			// Mesure de l'axe X
			if (mesWidthX > 0){
				g.setColor(clBlank);
				g.drawLine(dx,mesPosZoomX,dx+w,mesPosZoomX);
				g.drawLine(dx,mesPosZoomX+mesWidthZoomX,dx+w,mesPosZoomX+mesWidthZoomX);
			}

			// Autour du curseur en mode zoom
			if (dblZoom > 1.){
				g.setColor(clPositions);
				// The square around the pointed pixel is one zoomed pixel wide, truncated to whole
				// pixels.
				g.drawRect(cxZoom,cyZoom,(int)dblZoom,(int)dblZoom);
			}
		}
		catch(Exception ex){
			Kernel.fireError(getClass().getName(),"paint()",ex);
		}
	}
	

	/**
	 * Dessine les positions obtenues dans le vecteur <tt>cpns</tt> de façon à
	 * obtenir sur chaque composant une croix aux branches de 5 pixels.
	 */
	private final void drawPositions(Graphics g){
		try{
			g.setColor(clPositions);
			if (cpns != null){
				for(int i=0; i<cpns.size(); i++){
					ImageComponent cpn = (ImageComponent)cpns.get(i);
					// Component positions are in image pixels, so they are scaled by the zoom and
					// then shifted by the image offset.
					int x = (int)(cpn.getPosX() * dblZoom) + dx;
					int y = (int)(cpn.getPosY() * dblZoom) + dy;
	
					g.drawLine(x,y-5,x,y+5);
					g.drawLine(x-5,y,x+5,y);
				}
			}
		}
		catch(Exception ex){
			Kernel.fireError(getClass().getName(),"drawPositions()",ex);
		}
	}
	
	
	/**
	 * Fires la nouvelle résolution de l'image et le texte correspondant au zoom
	 */
	private final void updateZoomAndResText(){
		// The label is the field covered by the 20 screen pixels of the bar, dblPixRes * 20 / zoom,
		// plus the zoom factor. For example, 0.5 at zoom 2 gives "5 arcsec  (x2)".
		str20PixUnit = new StringBuffer()
			.append(kernel.Maths.toString(dblPixRes*20/dblZoom,3))
			.append(" arcsec")
			.append("  (x").append(kernel.Maths.toString(dblZoom,3)).append(")")
			.toString();
		if (inf != null)
			inf.updateZoomAndResText(str20PixUnit);
	}
	
	
	/**
	 * Met à jour l'image à tracer, ainsi que ses dimensions<br>
	 * L'image est décalée verticalement d'un quart de l'espace libre du
	 * composant.
	 */
	private final void updateImageAndRepaint(Image img, int sizeX, int sizeY){
		this.img = img;
		this.iW = sizeX;
		this.iH = sizeY;
		updatePositionAndSizeDesign();
		this.repaint();
	}
	
	
	/**
	 * Met à jour le facteur zoom de l'image<br>
	 * Notifie le nouveau facteur zoom à l'observateur le cas échéant en fournissant
	 * le texte associé au facteur de zoom
	 */
	private final void updateZoomAndRepaint(double dblZoom){
		// The zoom is applied to the geometry before the label text is rebuilt and sent out.
		this.dblZoom = dblZoom;
		updatePositionAndSizeDesign();
		updateZoomAndResText();
		this.repaint();
	}
	
	
	/**
	 * Met à jour la résolution de l'image<br>
	 * Notifie la nouvelle résolution à l'observateur le cas échéant en fournissant
	 * le texte associé au facteur de zoom
	 */
	private final void updateResAndRepaint(double dblPixRes){
		this.dblPixRes = dblPixRes;
		updateZoomAndResText();
		this.repaint();
	}
	
	
	/**
	 * Met à jour les données associées à la position du curseur.<br>
	 * Notifie la position du curseur à l'observateur le cas échéant
	 */
	private final void updateCursorPositionAndRepaint(int x, int y){
		// Mise à jour des positions tenant compte du zoom
		cx = (int)((x-dx)/dblZoom);
		cy = (int)((y-dy)/dblZoom);
		updateCursorAndSizeDesign();
		this.repaint();
	}
	
	
	/**
	 * Met une valeur à la ruler de l'axe X<br>
	 * Si la valeur demanée est plus grande que la hauteur de l'image,
	 * la mesure est prise dans sa totalié sur l'image.
	 */
	public final void updateMeasureAndRepaint(ActionListener mesActionX, int newVal){
		// The measure is capped at the image height. A value of zero or less, or a null listener,
		// turns the measure off.
		if (newVal > iH)
			newVal = iH;
		this.mesActionX = mesActionX;
		if ((newVal > 0) && (mesActionX != null)){
			mesMovX = true;
			mesWidthX = newVal;
			updateMeasurePositionDesign();
		}
		else{
			mesMovX = false;
			mesWidthX = 0;
		}
		this.repaint();
	}
	
	
	/**
	 * Calcul les positions de l'image en appliquant les facteurs de zoom
	 */
	private final void updatePositionAndSizeDesign(){
		// Zoom final
		w = (int)(iW*dblZoom);
		h = (int)(iH*dblZoom);

		// Position de l'image de l'image
		dx = (this.getWidth()-w)/2;
		dy = (this.getHeight()-h)/4;
		
		// Calcul du réticule et des mesures
		if (mesWidthX > 0)
			updateMeasurePositionDesign();
		updateCursorAndSizeDesign();
	}
	

	/**
	 * Calcule la position du réticule
	 */
	private final void updateCursorAndSizeDesign(){
		// Position du pixel central avec le zoom
		cxZoom = (int)(cx*dblZoom)+dx;
		cyZoom = (int)(cy*dblZoom)+dy;
		if (mesMovX){
			updateMeasurePositionDesign();
		}

		// Notification
		if (inf != null)
			inf.updatePointer(cx,cy);
	}
	
	
	/**
	 * Calcule la position et la largeur des barres de mesure
	 */
	public final void updateMeasurePositionDesign(){
		// While moving, the band follows the cursor row but is clamped so that both lines stay
		// inside the image vertically.
		mesWidthZoomX = (int)(mesWidthX*dblZoom);
		if (mesMovX){
			// Mouvement
			if (cyZoom < dy)
				mesPosZoomX = dy;
			else
				if (cyZoom >= (dy+h-mesWidthZoomX))
					mesPosZoomX = dy + h - mesWidthZoomX;
				else
					mesPosZoomX = cyZoom;
		}
		else{
			// Pause du mouvement
			mesPosZoomX = (int)(mesPosX*dblZoom)+dy;
		}
	}

	
	/**
	 * Retourne les dimensions minimum du composant graphique<br>
	 * Ceci inclut le facteur de zoom
	 */
	public final Dimension getMinimumSize(){
		// Minimum, maximum and preferred sizes are all equal, so layouts keep the panel at the
		// zoomed image size plus margins.
		return new Dimension(w+20,h+10);
	}
	

	/**
	 * Retourne les dimensions maximum du composant graphique<br>
	 * Ceci inclut le facteur de zoom
	 */
	public final Dimension getMaximumSize(){
		return new Dimension(w+20,h+10);
	}
	

	/**
	 * Retourne les dimensions préférées du composant graphique<br>
	 * Ceci inclut le facteur de zoom
	 */
	public final Dimension getPreferredSize(){
		return new Dimension(w+20,h+10);
	}
	

	public final double getPixelField(){
		return dblPixRes;
	}
	
	
	/**
	 * Only the label changes here; the image layout is untouched.
	 */
	public final void setPixelField(double newVal){
		updateResAndRepaint(newVal);
	}
	
	
	public final double getZoomFactor(){
		return dblZoom;
	}
	
	
	public final void setZoomFactor(double newVal){
		updateZoomAndRepaint(newVal);
	}
	
	
	/**
	 * Retourne l'image de fond
	 */
	public final Image getImage(){
		return img;
	}
	
	
	/**
	 * Remplace l'image de fond et lance l'affichage
	 */
	public final void setImage(Image newVal, int sizeX, int sizeY){
		updateImageAndRepaint(newVal,sizeX,sizeY);
	}
	
	
	/**
	 * Retourne la position de l'image selon l'axe X
	 */
	public final int getImagePosX(){ return dx; }
	
	
	/**
	 * Retourne la position de l'image selon l'axe Y
	 */
	public final int getImagePosY(){ return dy; }
	
	
	/**
	 * Retourne les positions des composants tracés
	 */
	public final Vector getComponentsToDraw(){
		return cpns;
	}
	
	
	/**
	 * Remplace le vecteur contenant les positions à tracer
	 */
	public final void setComponentsToDraw(Vector newVal){
		this.cpns = newVal;
		this.repaint();
	}
	

	/**
	 * Mesure selon l'axe X
	 */
	public final int getMesureWidthX(){ return mesWidthX; }
	public final void setMesureWidthX(ActionListener mesActionX, int newVal){
		updateMeasureAndRepaint(mesActionX,newVal);
	}
	

	//---------------------------------------------
	// Events
	public void mouseDragged(MouseEvent e){}

	/**
	 * Only plain movement updates the cursor; dragging does not.
	 */
	public void mouseMoved(MouseEvent e){
		updateCursorPositionAndRepaint(e.getX(),e.getY());
	}

	public void mousePressed(MouseEvent e){}

	public void mouseReleased(MouseEvent e){}

	public void mouseEntered(MouseEvent e){
	}

	public void mouseExited(MouseEvent e){
	}

	/**
	 * A click freezes a moving measure at the cursor's image row, clamped like the moving band so
	 * that the band stays inside the image. That row is sent as the action command, with id 1.
	 */
	public void mouseClicked(MouseEvent e){
		if (mesMovX){
			mesMovX = false;
			mesPosX = Math.max(0, Math.min(cy, iH - mesWidthX));
			if (mesActionX != null)
				mesActionX.actionPerformed(
					new ActionEvent(this,1,new StringBuffer().append(mesPosX).toString()));
		}
	}
}
