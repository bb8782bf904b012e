package simulation.components;

import kernel.Kernel;
import kernel.Maths;

import simulation.instance.SimulationSpec;

//classe mère  : composant générique d'une image

/**
 * Gère un composant d'une image<BR>
 */
public abstract class ImageComponent
{

    //variables membre
    /**
     * position X du centre de l'object dans l'image (en pixels)
     */
    protected double xCoord = 0;
    /**
     * position Y du centre de l'object dans l'image (en pixels)
     */
    protected double yCoord = 0;

    /**
     * pointeur sur l'instance de simulation parente
     */
    protected SimulationSpec spec = null;

    /**
     * flux monochromatique total de l'object, tel que donné par l'utilisateur
     */
    protected double dblTotalFlux = 0;
    /**
     * flux monochromatique total reçu sur les pixels
     */
    protected double dblRealFlux = 0;
    /**
     * nombre d'électrons total reçu sur les pixels
     */
    protected double dblRealElect = 0;



    //constructeur

    /**
     * Constructeur<BR>
     * (classe mère uniquement)
     * @param spec Spécification de la simulation
     * @param xCoord Position X du centre de l'object dans l'image (en pixels)
     * @param yCoord Position Y du centre de l'object dans l'image (en pixels)
     * @param dblTotalFlux Flux monochromatique total de l'object
     */
    protected ImageComponent(SimulationSpec spec, double xCoord, double yCoord, double dblTotalFlux)
    {
        // Failures are reported through Kernel.fireError rather than thrown to the caller.
        try
        {
            this.xCoord = xCoord;
            this.yCoord = yCoord;
            this.dblTotalFlux = dblTotalFlux;
            this.spec = spec;
        }
        catch (Exception ex)
        {   Kernel.fireError(getClass().getName(), "ImageComponent()", ex);  }
    }



    // méthodes publiques

    /**
     * Initialise les matrices internes afin d'enregistrer cet object modélisé<BR>
     * Ne doit pas être appelé tant que la matrice parente n'est pas réservée.<BR>
     * (Ce module est en charge de la normalisation de l'intensité de l'object à la valeur voulue par l'utilisateur)
     */
    public final void generate()
    {
        try
        {
            //détermine la plus grande surface utile pour la construction de l'object
            int iSizeMax = spec.getMaxCalculSize();
            //-1 ($MAX) : fenêtre couvrant toute l'image, où que soit l'object
            if (iSizeMax < 0) iSizeMax = Math.max(spec.getSizeX(), spec.getSizeY());

            //construit la matrice de travail
            int xMax = (iSizeMax * 2) + 1;		//matrice toujours taille impaire autour du pixel central
            // The window is always odd-sized and centred on the object's pixel. For example,
            // iSizeMax = 3 gives a 7 x 7 window.
            int yMax = (iSizeMax * 2) + 1;      // .

            //calcule les coordonnées réelles de départ
            int xPixFromOrigin  = (int)xCoord;		//en pixels
            // The cast truncates toward zero, so the window start for negative coordinates is one
            // pixel to the right of floor(). For example, -0.5 gives 0, not -1.
            int yPixFromOrigin  = (int)yCoord;      // .
            int xAbsStart = xPixFromOrigin - iSizeMax;	//en pixels
            int yAbsStart = yPixFromOrigin - iSizeMax;  // .

            //initialise la matrice temporaire et cumule l'intensité totale
            double[][] tmp = new double[xMax][yMax];
            double xDistFromCenter = 0;
            double yDistFromCenter = 0;
            double dblVal = 0;
            double dblTotalVal = 0;
            for (int j=0; j<yMax; j++)
                for (int i=0; i<xMax; i++)
                {   //modélise l'intensité
                    // This is the offset from the object centre to the centre of pixel i (hence
                    // the +0.5). For example, with xCoord = 10.3 and iSizeMax = 3, xAbsStart = 7,
                    // and i = 3 gives 0.2.
                    xDistFromCenter = xAbsStart + i + 0.5 - xCoord;  //pixel central si nul.
                    yDistFromCenter = yAbsStart + j + 0.5 - yCoord;  // .
                    // The filter may be null, so calculateIntensity must accept a null filter.
                    dblVal = calculateIntensity(xDistFromCenter, yDistFromCenter, spec.getFilterMono());
                    //ajoute
                    dblTotalVal += dblVal;
                    //enregistre
                    tmp[i][j] = dblVal;
                }

            //applique le flux et enregistre les pixels
            dblRealFlux = 0.0;
            // Only these totals are reset. The matrix is added to, so a second generate() call
            // adds the object again.
            dblRealElect = 0.0;
            // The sum covers the whole window, including pixels outside the image. Near an edge
            // the recorded flux is therefore less than dblTotalFlux. A total of zero or less
            // writes nothing and leaves both totals at 0.
            if (dblTotalVal > 0)
            {   //facteur de correction
                // This scales the raw intensities so the window sums to the requested flux. For
                // example, a flux of 100 over a raw sum of 4 gives a factor of 25.
                double dblFactor = dblTotalFlux / dblTotalVal;

                //enregistre les pixels
                for (int j=0; j<yMax; j++)
                    for (int i=0; i<xMax; i++)
                    {   //ne garde que les pixels situés dans l'image
                        // "> -1" means ">= 0". Pixels outside the image are dropped, not wrapped
                        // or clamped.
                        if (   (xAbsStart + i > -1) && (xAbsStart + i < spec.getSizeX())
                            && (yAbsStart + j > -1) && (yAbsStart + j < spec.getSizeY()))
                        {   //flux modélisé
                            dblVal = tmp[i][j] * dblFactor;
                            dblRealFlux += dblVal;
                            //en électrons captés
                            dblVal = Maths.fromJyToElec(dblVal, spec.getFilterMono(), spec.getObservationTime(), spec.getTelescDiameter());
                            dblRealElect += dblVal;
                            //enregistre dans la matrice
                            spec.getMatrix().addObjectsIntensityMONO(xAbsStart+i, yAbsStart+j, dblVal);
                        }
                    }
            }
        }
        catch (Exception ex)
        {	Kernel.fireError(getClass().getName(), "generate()", ex);  }
    }



    //retour résultats

    /**
     * Retourne le flux photométrique théorique total, prévu lors de la création de l'object
     * @return un réel
     */
    public final double getRefTotalFluxMONO()
    {   return dblTotalFlux;   }


    /**
     * Retourne le flux photométrique réellement enregistré par l'image (sur les pixels)
     * @return un réel
     */
    public final double getRealTotalFluxMONO()
    {   return dblRealFlux;    }


    /**
     * Retourne le nombre d'électrons réellement enregistrés par l'image (sur les pixels)
     * @return un réel
     */
    public final double getRealTotalElectNbMONO()
    {   return dblRealElect;    }


    /**
     * Retourne la position X dans l'image
     * @return un réel
     */
    public final double getPosX()
    {   return xCoord;   }


    /**
     * Retourne la position Y dans l'image
     * @return un réel
     */
    public final double getPosY()
    {   return yCoord;   }





    //méthodes abstraites

    /**
     * Calcule l'intensité du pixel (ne tient pas compte de l'intensité réelle voulue)
     * @param xDist Distance en pixels du pixel central du point (sans précision)
     * @param yDist Distance en pixels du pixel central du point (sans précision)
     * @param filter Filtre utilisé / null si blanc
     * @return Intensité brute du pixel
     */
    protected abstract double calculateIntensity(double xDist, double yDist, Filter filter);


}
