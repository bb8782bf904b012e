package ui.common;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.JPanel;

import kernel.Kernel;
import kernel.Maths;
import kernel.functions._Function;

/**
 * Swing panel that plots functions into an off-screen image. Every setter rebuilds that image at
 * once, and paint() only copies it to the screen unless the panel size has changed.
 */
public class GraphCanvas
	extends JPanel{

	private static final long serialVersionUID = -8755386623052206518L;
	
	
	//--------------------------------
	// Constants
	public static final Color COLOR_AXES = new Color(20,20,20);
	public static final Color COLOR_TEXT = new Color(0,0,0);
	public static final Color COLOR_BACK = new Color(250,250,250);
	public static final Color[] COLOR_FUNCS
		= new Color[] {new Color(250,10,10),new Color(10,10,255),new Color(10,255,10)};

	// Scaling methods
	public static final int SCALE_X_LINEAR	= 1;
	public static final int SCALE_X_LOG		= 2;
	public static final int SCALE_Y_LINEAR	= 4;
	public static final int SCALE_Y_LOG		= 8;
	public static final int SCALE_BOTH_LINEAR		= SCALE_X_LINEAR | SCALE_Y_LINEAR;
	public static final int SCALE_BOTH_LOG			= SCALE_X_LOG | SCALE_Y_LOG;

	
	//--------------------------------
	// Private attributes
	private Font ftScale = null;

	// Components
	private Image buffer = null;			// Buffer of painting document
	private Dimension dimAll = null;		// Complete zone size
	private Rectangle dimCurves = null;		// Graph region
	private Graphics g = null;				// Complete document

	// Functions and scaling
	private Vector funcs = new Vector();		// Functions to draw
	private Vector lines = new Vector();		// Vertical lines to draw
	private double xMin = 0.0, xMax = 0.0;	// Strict min and max according X axe
	private double xStep1 = 0.0,			// X-axes major ticks step
		xStep2 = 0.0;						// X-axes minor ticks step
	private boolean blFixedY = false;		// If Y scaling policy is fixed or changing
	private double yMin = 0.0, yMax = 0.0;	// Strict min and max according Y axe
	private double yStep1 = 0.0,			// Y-axes major ticks step
		yStep2 = 0.0;						// Y-axes minor ticks step
	private int iScale = SCALE_BOTH_LINEAR;			// Scaling method
	private double dblXScale = 0.0;			// Abscissa units per pixel on X axe
	private double dblYScale = 0.0;			// Ordinate units per pixel on Y axe
	//--------------------------------


	/**
	 * Constructor
	 */
	public GraphCanvas(double xMin, double xMax, double xStep1, double xStep2){
		ftScale = new Font(this.getFont().getName(),Font.PLAIN,9);
		setXPolicy(xMin,xMax,xStep1,xStep2);
	}


	/**
	 * Defines the X policy of scaling axes for functions drawing
	 */
	public final void setXPolicy(double xMin, double xMax, double xStep1, double xStep2){
		this.xMin = xMin; this.xMax = xMax;
		this.xStep1 = xStep1; this.xStep2 = xStep2;
		paintAllGraphic();
		repaint();
	}


	/**
	 * Defines the Y policy of scaling axes for functions drawing
	 */
	public final void setYPolicy(double yMin, double yMax, double yStep1, double yStep2){
		this.yMin = yMin; this.yMax = yMax;
		this.yStep1 = yStep1; this.yStep2 = yStep2;
		blFixedY = true;
		paintAllGraphic();
		repaint();
	}

	
	/**
	 * Defines the Y policy of scaling axes for functions drawing : normal, means
	 * that curves will be drawn on best scale in function of
	 * minimum and maximum calculated from functions.
	 */
	public final void setYPolicy(){
		blFixedY = false;
		paintAllGraphic();
		repaint();
	}


	/**
	 * Removes all functions
	 */
	public final void clearFunctions(){
		funcs.clear();
		lines.clear();
		paintAllGraphic();
		repaint();
	}


	/**
	 * Adds a function to the current list of functions to draw.
	 */
	public final void addFunction(_Function func){
		funcs.add(func);
		paintAllGraphic();
		repaint();
	}


	/**
	 * Defines the scale method (linear or logarithmic), on both or one axe.
	 */
	public final void setScale(int iScale){
		this.iScale = iScale;
		paintAllGraphic();
		repaint();
	}


	/**
	 * Adds a vertical line to the current list of functions to draw.
	 */
	public final void addYAxe(double yvalue){
		lines.add(new Double(yvalue));
		paintAllGraphic();
		repaint();
	}


	/**
	 * Draws complete graph bacground, curves, axis and texts
	 */
	private final void paintAllGraphic(){
		try{
			// Update sizes
			dimAll = this.getSize();
			// Before layout the size is 0, so no buffer is built. dimAll is still recorded for
			// paint().
			if ((dimAll.width <= 0) || (dimAll.height <= 0))
				return;
			// The margins are 30 px left, 5 px top, 10 px right and 15 px bottom, which leaves
			// room for labels. A 400x300 panel gives a 370x280 plot region.
			dimCurves = new Rectangle(30, 5, dimAll.width-40, dimAll.height-20);
			if (g != null)
				g.dispose();
			buffer = createImage(dimAll.width,dimAll.height);
			g = buffer.getGraphics();
			g.setFont(ftScale);

			// Paint back
			paintBack();
			
			// Creates scale and data, and paint if possible functions
			if (funcs.size() != 0){
				// Calculates X scale
				dblXScale = (xMax - xMin) / dimCurves.width;

				// Calculates values and defines Y axes values
				Vector[] data = new Vector[funcs.size()];
				// Only the first function (i == 0) resets yMin/yMax from its first sample. Later
				// functions can only widen the range, so an automatic Y range covers every curve.
				// The automatic range starts empty, so it is set by drawable samples alone.
				if (!blFixedY){
					yMin = Double.POSITIVE_INFINITY;
					yMax = Double.NEGATIVE_INFINITY;
				}
				for (int i=0; i<funcs.size(); i++)
					data[i] = calculateValues((_Function)funcs.get(i),(i==0));

				// Calculates Y scale
				dblYScale = (yMax - yMin) / dimCurves.height;
			
				// Paint data
				for (int i=0; i<data.length; i++){
					if (data[i] != null)
						paintCurve(data[i],getColor(((_Function)funcs.get(i)),i));
				}

				// Defines dynamic values for axes
				if (!blFixedY){
					// The automatic steps give 5 major and 50 minor intervals. For example, a
					// range of 0..10 gives steps of 2 and 0.2.
					yStep1 = (yMax-yMin) / 5.;
					yStep2 = (yMax-yMin) / 50.;
				}
			}
			else{
				// No functions
				dblXScale = (xMax - xMin) / dimCurves.width;
				g.setColor(COLOR_TEXT);
				g.drawString("Aucune donnée",dimCurves.x+6,dimCurves.y+14);
			}

			// Paint axis
			paintAxes();
		}
		catch(Exception ex){
			// Errors are reported through Kernel, never thrown, so setters and paint never
			// propagate them.
			Kernel.fireError(getClass().getName(),"paintAllGraphic()",ex);
		}
	}

	
	/**
	 * Calculates and formats the data for a function from xMin to xMax.
	 */
	private final Vector calculateValues(_Function func, boolean blFirst){
		Vector data = null;
		try{
			double xActual = xMin;
			double yActual = 0;
			data = new Vector(dimCurves.width);
			
			// Compute curve values
			for (int xAbsolute=0; xAbsolute<dimCurves.width; xAbsolute++){
				// x is advanced before the first evaluation, so samples run from xMin + step to
				// xMax. For example, 0..10 over 100 columns samples 0.1, 0.2 … 10.0.
				xActual += dblXScale;

				// Gets actual abscisse value
				if ((iScale & SCALE_X_LOG) == SCALE_X_LOG)
					yActual = func.yValue(Maths.pow(10,xActual));
				else
					yActual = func.yValue(xActual);

				// Test de la valeur
				if ((iScale & SCALE_Y_LOG) == SCALE_Y_LOG)
					yActual = kernel.Maths.log(yActual);
				data.add(new Double(yActual));

				// Adjust Y scale
				// Negative infinity (log of zero, or an undefined value) is a gap in the curve and
				// does not take part in the range.
				if (!blFixedY && (yActual != Double.NEGATIVE_INFINITY)){
					// The range is reset only on the first column of the first function. Every
					// other sample just extends it.
					if ((xAbsolute==0) && blFirst){
						yMin = yActual;
						yMax = yActual;
					}
					else{
						if (yActual < yMin)
							yMin = yActual;
						if (yActual > yMax)
							yMax = yActual;
					}
				}
			}
			return data;
		}
		catch(Exception ex){
			Kernel.fireError(getClass().getName(),"calculateValues()",ex);
		}
		// If an error is reported, this is the partly filled vector, or null if allocation itself
		// failed (for example, a negative width).
		return data;
	}
	

	/**
	 * Draws background and curves region
	 */
	private final void paintBack(){
		try{
			g.clearRect(0,0,dimAll.width,dimAll.height);
			g.setColor(COLOR_BACK);
			g.fillRect(dimCurves.x,dimCurves.y,dimCurves.width,dimCurves.height);
			g.setColor(COLOR_AXES);
			g.drawRect(dimCurves.x,dimCurves.y,dimCurves.width,dimCurves.height);
		}
		catch(Exception ex){
			Kernel.fireError(getClass().getName(),"paintBack()",ex);
		}
	}
	

	/**
	 * Draws axes on X and Y
	 */
	private final void paintAxes(){
		try{
			g.setColor(COLOR_AXES);
			
			// Paint vertical lines
			for (int i=0; i<lines.size(); i++){
				double val = ((Double)lines.get(i)).doubleValue();
				// The cast truncates toward zero, and adding .49 rounds non-negative pixel offsets
				// to the nearest pixel.
				int x = dimCurves.x+(int)(((val-xMin)/dblXScale)+.49);
				g.drawLine(x,dimCurves.y,x,dimCurves.y+dimCurves.height);
			}
	
			// Paint X axis
			if (xStep1 > 0){
				// The xStep1 > 0 guard keeps this loop from running forever when no step is set.
				for (double k=xMin; k<=xMax; k+=xStep1){
					// Major ticks
					int xAbsolute = dimCurves.x+(int)(((k-xMin)/dblXScale)+.49);
					g.drawLine(xAbsolute,dimCurves.y+dimCurves.height-4,
						xAbsolute,dimCurves.y+dimCurves.height);
					g.drawLine(xAbsolute,dimCurves.y,
						xAbsolute,dimCurves.y+4);
					g.drawString(kernel.Maths.toString(k,1),
						xAbsolute-4,dimCurves.y+dimCurves.height+11);
					// In log X mode a "10" is drawn to the left, so the tick value reads as its
					// exponent.
					if ((iScale & SCALE_X_LOG) == SCALE_X_LOG)
						g.drawString("10",xAbsolute+2-18,dimCurves.y+dimCurves.height+11+4);

					// Minor ticks
					if ((xStep2 > 0) && (k!=xMax)){
						for (double l=k+xStep2; l<k+xStep1; l+=xStep2){
							xAbsolute = dimCurves.x+(int)(((l-xMin)/dblXScale)+.49);
							if (xAbsolute < dimCurves.x+dimCurves.width){
								g.drawLine(xAbsolute,dimCurves.y+dimCurves.height-2,
									xAbsolute,dimCurves.y+dimCurves.height);
								g.drawLine(xAbsolute,dimCurves.y,
									xAbsolute,dimCurves.y+2);
							}
						}
					}
				}
			}

			// Paint Y axis
			if (yStep1 > 0){
				// yStep1 is 0 until functions are drawn, and it stays 0 for a flat curve under the
				// automatic policy. The guard prevents an endless loop.
				for (double k=yMin; k<=yMax; k+=yStep1){
					// Major ticks
					int yAbsolute = dimCurves.height + dimCurves.y
						- (int)(((k-yMin)/dblYScale)+.49);
					g.drawLine(dimCurves.x,yAbsolute,
						dimCurves.x+4,yAbsolute);
					g.drawLine(dimCurves.x+dimCurves.width-4,yAbsolute,
						dimCurves.x+dimCurves.width,yAbsolute);
					if ((iScale & SCALE_Y_LOG) == SCALE_Y_LOG){
						// The label is right-aligned against the region's left edge and clamped so
						// it never starts left of the panel.
						int iPosx = dimCurves.x
							-g.getFontMetrics().stringWidth(
								new StringBuffer().append("10").append(kernel.Maths.toString(k,1)).toString())
							- 1;
						if (iPosx < 0)
							iPosx = 0;
						g.drawString("10",iPosx,yAbsolute+dimCurves.y+1);
						g.drawString(kernel.Maths.toString(k,1),
							iPosx+g.getFontMetrics().stringWidth("10"),
							yAbsolute+dimCurves.y-3);
					}
					else{
						int iPosx = dimCurves.x
							-g.getFontMetrics().stringWidth(kernel.Maths.toString(k,1))
							- 1;
						if (iPosx < 0)
							iPosx = 0;
						g.drawString(kernel.Maths.toString(k,1),
							iPosx,yAbsolute+dimCurves.y-3);
					}

					// Minor ticks
					if ((yStep2 > 0) && (k!=yMax)){
						for (double l=k+yStep2; l<k+yStep1; l+=yStep2){
							yAbsolute = dimCurves.height + dimCurves.y
								- (int)(((l-yMin)/dblYScale)+.49);
							// Minor ticks at or above the top edge are skipped.
							if (yAbsolute>dimCurves.y){
								g.drawLine(dimCurves.x,yAbsolute,
									dimCurves.x+2,yAbsolute);
								g.drawLine(dimCurves.x+dimCurves.width-2,yAbsolute,
									dimCurves.x+dimCurves.width,yAbsolute);
							}
						}
					}
				}
			}
		}
		catch(Exception ex){
			Kernel.fireError(getClass().getName(),"paintAxes()",ex);
		}
	}
	

	/**
	 * Draws the curve of one function in the graph region
	 */
	private final void paintCurve(Vector data, Color color){
		try{
			int xAbsolute = 0, yAbsolute = 0, yLastAbsolute = 0;
			double yActual = 0.;

			// Draw function curve
			g.setColor(color);
			// Integer.MIN_VALUE marks "no previous point". A segment is drawn only between two
			// consecutive drawable samples, so a negative-infinity sample leaves a gap in the
			// curve.
			yLastAbsolute = Integer.MIN_VALUE;
			for (xAbsolute=0; xAbsolute<dimCurves.width; xAbsolute++){
				// Gets actual value
				yActual = ((Double)data.get(xAbsolute)).doubleValue();

				// Draw point
				if (yActual != Double.NEGATIVE_INFINITY){
					// The row is counted down from the top of the region. For example, yMin 0,
					// yMax 10 and height 100 give a scale of 0.1, so y = 5 lands on row 100 +
					// (int)(-50.49) = 50. Subtracting .49 rounds the negative offset.
					yAbsolute = dimCurves.height + (int)(((yMin-yActual)/dblYScale)-.49);

					if (yLastAbsolute != Integer.MIN_VALUE)
						g.drawLine(xAbsolute-1+dimCurves.x,yLastAbsolute+dimCurves.y,xAbsolute+dimCurves.x,yAbsolute+dimCurves.y);
				}
				else
					yAbsolute = Integer.MIN_VALUE;

				yLastAbsolute = yAbsolute;
			}
		}
		catch(Exception ex){
			Kernel.fireError(getClass().getName(),"paintCurve()",ex);
		}
	}


	/**
	 * Returns the color to draw for the function
	 */
	private final Color getColor(_Function func, int index){
		// A function's own colour wins. Otherwise the three defaults are used in turn by index.
		if (func.color() != null)
			return func.color();
		return COLOR_FUNCS[index%COLOR_FUNCS.length];
	}


	/**
	 * Paints in the screen the image stored in the buffer
	 */
	public void paint(Graphics g){
		try{
			if (dimAll == null)
				return;
			// A size change since the last build forces a rebuild, so resizing relays out the
			// graph.
			boolean changedDimensions = !dimAll.equals(this.getSize());
			if ((buffer == null) || changedDimensions){
				paintAllGraphic();
			}
			g.drawImage(buffer,0,0,null);
		}
		catch(Exception ex){
			Kernel.fireError(getClass().getName(),"paint()",ex);
		}
	}
}
