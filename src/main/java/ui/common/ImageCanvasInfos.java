/*
 * Paints a single 25-pixel information strip beneath a simulation image: the pointer's X and Y,
 * the mono filter's full name, a 20-pixel scale bar with caller-supplied text, and five intensity
 * readouts for the pointed pixel. The readouts are computed once in updatePointer from the spec's
 * matrix and kept as strings, so paint only draws text. updateZoomAndResText and
 * simulationSpecUpdated refresh the other texts, and each of the three update methods ends in
 * repaint.
 */
package ui.common;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.JPanel;

import kernel.Kernel;
import kernel.Maths;

import simulation.instance.SimulationSpec;

public class ImageCanvasInfos extends JPanel 
{
    //----------------------------------------------
        private static final long serialVersionUID = -6868417206179341803L;
        /**
         * Used as width and height for the minimum, maximum and preferred sizes; when the strip is
         * docked at the south of a BorderLayout only the 25-pixel height holds, and both text rows
         * (baselines 10 and 23) fit in it.
         */
        private int hInfSize = 25;
        /**
         * Left edge of the second column: the scale bar spans x 70 to 90, the filter name starts
         * at 68 and the unit text at 95.
         */
        private int iNextInfos1 = 70;
        /**
         * Left edge of the readout block; its three sub-columns sit at x 300, 410 and 520.
         */
        private int iNextInfos2 = 300;
    //----------------------------------------------
        private int cx = 0;
        private int cy = 0;
        private String strDesc1 = "";
        private String str20PixUnit = "";
    //----------------------------------------------
        private String strDataColor = "";
        private String strDataTotal = "";
        private String strDataBack = "";
        private String strDataObjects = "";
        private String strDataNoise = "";
    //----------------------------------------------
        private Color clInfo = new Color(20, 20, 20);
        private Color clInfoText = new Color(200, 200, 200);
        private Font ftText = null;
    //----------------------------------------------    
        private SimulationSpec simul = null;
    //----------------------------------------------    
            
    public ImageCanvasInfos(SimulationSpec simul)
    {
        try
        {            
            this.simul = simul;
            this.setOpaque(true);
            this.setBackground(clInfo);
            // Keeps the panel's current font family but forces plain style at size 11.
            ftText = new Font(this.getFont().getName(), Font.PLAIN, 11);
            simulationSpecUpdated();
        }
        catch (Exception ex) {Kernel.fireError(getClass().getName(), "ImageCanvasInfos()", ex);}
    }
        
    public final void updatePointer(int cx, int cy)
    {
        this.cx = cx;
        this.cy = cy;
        // Readouts are filled only for a pixel inside the image, 0 <= cx < sizeX and 0 <= cy <
        // sizeY; with sizeX 512, cx 512 or -1 clears them, while X and Y still show the raw
        // coordinates stored above.
        if (cx > -1 && cy > -1 && cx < simul.getSizeX() && cy < simul.getSizeY()) 
        {
            strDataColor = new StringBuffer("couleur : ").append(simul.getMatrix().getNormalizedIntensityMONO(cx, cy)).toString();
            strDataTotal = new StringBuffer("total elec : ").append(Maths.toString(simul.getMatrix().getTotalIntensityMONO(cx, cy), 3)).toString();
            // The background term takes no coordinates, so it reads the same for every pixel.
            strDataBack = new StringBuffer("fond : ").append(Maths.toString(simul.getMatrix().getBackNoiseIntensityMONO(), 3)).toString();
            strDataObjects = new StringBuffer("objets : ").append(Maths.toString(simul.getMatrix().getObjectsIntensityMONO(cx, cy), 3)).toString();
            strDataNoise = new StringBuffer("bruit : ").append(Maths.toString(simul.getMatrix().getPoissonNoiseIntensityMONO(cx, cy), 3)).toString();
        }
        else
        {
            strDataNoise = "";
            strDataObjects = "";
            strDataBack = "";
            strDataTotal = "";
            strDataColor = "";
        }
        this.repaint();
    }
    
    public final void updateZoomAndResText(String str)
    {
       this.str20PixUnit = str;
       this.repaint();
    }

    public final void simulationSpecUpdated()
    {
        // Requires simul and its mono filter to be non-null; the constructor calls this, and an
        // exception raised there is reported through Kernel.fireError.
        strDesc1 = simul.getFilterMono().getFullName();
        this.repaint();
    }
    
    public final String getDescriptionText()
    {
        return strDesc1;
    }
    
    public final Dimension getMinimumSize()
    {
        return new Dimension(hInfSize, hInfSize);
    }

    public final Dimension getMaximumSize()
    {
        return new Dimension(hInfSize, hInfSize);
    }
        
    public final Dimension getPreferredSize()
    {
        return new Dimension(hInfSize, hInfSize);
    }

    public final void paint(Graphics g)
    {
        try
        {
            // The opaque super paint fills the strip with clInfo first, erasing the previous texts
            // before they are redrawn.
            super.paint(g);
            g.setFont(ftText);
            g.setColor(clInfoText);
            // Scale bar: a 20-pixel horizontal line at y 17 with 6-pixel end ticks, labelled by
            // str20PixUnit to its right.
            g.drawLine(iNextInfos1, 17, 20 + iNextInfos1, 17);
            g.drawLine(iNextInfos1, 14, iNextInfos1, 20);
            g.drawLine(20 +iNextInfos1, 14, 20 + iNextInfos1, 20);            
            g.drawString(new StringBuffer("X = ").append(cx).toString(), 1, 10);
            g.drawString(new StringBuffer("Y = ").append(cy).toString(), 1, 23);
            g.drawString(strDesc1, iNextInfos1 - 2, 10);
            g.drawString(str20PixUnit, 25 + iNextInfos1, 23);
            g.drawString(strDataTotal, iNextInfos2, 10);
            g.drawString(strDataColor, iNextInfos2 + 220, 10);
            g.drawString(strDataBack, iNextInfos2, 23);
            g.drawString(strDataObjects, iNextInfos2 + 110, 23);
            g.drawString(strDataNoise, iNextInfos2 + 220, 23);            
        }
        catch (Exception ex) {Kernel.fireError(getClass().getName(), "paint()", ex);}
    }
}
