package simulation.components;

import java.awt.image.BufferedImage;

import kernel.Kernel;

import simulation.instance.SimulationSpec;

//gère la matrice
//génère l'image finale, normalisée


/**
 * Gère la matrice représentant l'image<BR>
 */
public class ImageMatrix
{

    /**
     * valeur équivalente dans la matrice : valeur normalisée (0-255)
     */
    public final static int VALUE_NORMALIZED = 0;
    /**
     * valeur équivalente dans la matrice : total des pixels
     */
    public final static int VALUE_TOTAL = 1;
    /**
     * valeur équivalente dans la matrice : total des intensités des objets
     */
    public final static int VALUE_OBJECTS = 2;
    /**
     * valeur équivalente dans la matrice : total des intensités du bruit de poisson
     */
    public final static int VALUE_NOISE = 3;
    /**
     * nombre de valeurs (ImageMatrix.VALUE_*) du tableau
     */
    public final static int VALUES = 4;

    //variables membre
    private double[][][] data = null;
    //calibration
    private double dblBackNoise = 0;            //bruit de fond créé par l'instrument

    //indicateur
    private boolean blIsNormalized = false;

    //variables membre
    private int iTailleX = 0;             //largeur de la matrice (en pixel)
    private int iTailleY = 0;             //hauteur de la matrice (en pixel)

    //réf externe
    private SimulationSpec spec = null;


    //constructeur

    /**
     * Constructeur<BR>
     * @param spec  Spécifications de la simulation
     */
    public ImageMatrix(SimulationSpec spec)
    {
        try
        {
            this.spec = spec;

            if ((spec.getSizeX() > 0) && (spec.getSizeY() > 0))
            {   iTailleX = spec.getSizeX();
                iTailleY = spec.getSizeY();
                // Data is indexed [x][y][VALUE_*]. With a non-positive size, data stays null until
                // initMatrix() allocates it.
                data = new double[iTailleX][iTailleY][VALUES];
            }
        }
        catch (Exception ex)
        {   Kernel.fireError(getClass().getName(), "ImageMatrix()", ex);   }

    }




    /**
     * Construit la matrice de manière non-normalisée
     * (évite de reconstruire la matrice si cette dernière à la même taille)
     */
    public final void initMatrix()
    {
        try
        {   spec.fireLog(" | ");
            spec.fireLog(" |  initialisation de la matrice...");

            // The flag is cleared before any early return, so a failed init never leaves an old
            // normalisation marked as valid.
            blIsNormalized = false;

            //contrôle les paramètres
            if ((spec.getSizeX() < 1) || (spec.getSizeY() < 1))
            {   spec.fireLog(" |   |  impossible de créer la matrice : paramètres incorrects.");
                // Returning here keeps the previous array, which may be null or of another size.
                return;   }

            //crée la matrice si besoin / sinon la vide
            if ((iTailleX != spec.getSizeX()) || (iTailleY != spec.getSizeY()) || (data == null))
            {   spec.fireLog(" |   |  nouvelle matrice allouée.");
                //mémorise les nouvelles dimensions
                iTailleX = spec.getSizeX();
                iTailleY = spec.getSizeY();
                //si nécessaire, détruit l'ancienne matrice avant d'en créer une nouvelle
                if (data != null)
                {   data = null;    //détruit la matrice en mémoire
                    // This is only a hint to the JVM; no collection is guaranteed.
                    System.gc();    //propose le garbage collector
                }
                // Java zero-fills a new array, so this branch needs no reset().
                data = new double[iTailleX][iTailleY][VALUES];
            }
            else
            {   //dimensions identiques
                // The background level is kept, but every VALUE_TOTAL becomes 0 until a setter
                // recomputes it.
                reset();
                spec.fireLog(" |   |  matrice vidée.");
            }

            spec.fireLog(" |   \\_ ok.");
        }
        catch (Exception ex)
        {	Kernel.fireError(getClass().getName(), "initMatrix()", ex);
            spec.fireLog(" |   \\_ erreur.");  }
    }





    /**
     * RàZ matrice avec la même taille
     */
    private final void reset()
    {
        try
        {
            for (int i=0; i<iTailleX; i++)
                for (int j=0; j<iTailleY; j++)
                    for (int k=0; k<VALUES; k++)
                        data[i][j][k] = 0;
        }
        catch (Exception ex)
        {	Kernel.fireError(getClass().getName(), "reset()", ex);  }
    }






    /**
     * Met à jour la valeur de la matrice à la position indiquée
     * @param i Coordonnée X dans la matrice
     * @param j Coordonnée Y dans la matrice
     */
    private final void updateTotal(int i, int j)
    {
        // VALUE_TOTAL is kept equal to objects + Poisson noise + background. Every setter calls
        // this so the total never goes stale.
        try
        {   data[i][j][VALUE_TOTAL] = data[i][j][VALUE_OBJECTS] + data[i][j][VALUE_NOISE] + dblBackNoise;
        }
        catch (Exception ex)
        {   Kernel.fireError(getClass().getName(), "updateTotal()", ex);   }
    }



    /**
     * Met à jour les valeurs totales de toute la matrice
     */
    private final void updateTotal()
    {
        try
        {
            for (int i=0; i<iTailleX; i++)
                for (int j=0; j<iTailleY; j++)
                    updateTotal(i, j);
        }
        catch (Exception ex)
        {   Kernel.fireError(getClass().getName(), "updateTotal()", ex);   }
    }



    /**
     * Retourne l'intensité maximale de la matrice<BR>
     * @param iValue Valeur demandée :  ImageMatrix.VALUE_*
     * @return un nombre (intensité maximale MONO)
     */
    private final double getMaxIntensityMONO(int iValue)
    {
        // The maximum starts at 0, so a matrix with no positive value returns 0. If data is null,
        // the error is reported and 0 is returned.
        double dblIntensMax = 0;

        try
        {   for (int i=0; i<iTailleX; i++)
                for (int j=0; j<iTailleY; j++)
                    if (data[i][j][iValue] > dblIntensMax)
                        dblIntensMax = data[i][j][iValue];

            return dblIntensMax;
        }
        catch (Exception ex)
        {   Kernel.fireError(getClass().getName(), "getMaxIntensityMONO()", ex);   }

        return dblIntensMax;
    }





    /**
     * Normalise la matrice selon la méthode classique<BR>
     * (Rien n'est fait si on est en RGB)
     */
    public final void normalize()
    {
        try
        {   //indicateur
            // In RGB mode the flag stays false, so createImage() then skips the MONO conversion.
            blIsNormalized = false;

            //debug
            spec.fireLog(" | ");
            spec.fireLog(" |  normalisation de la matrice...");

            //normalisation
            if (!spec.isImageRGBColorized())
                normalizeMONO();
        }
        catch (Exception ex)
        {	Kernel.fireError(getClass().getName(), "normalize()", ex);   }
    }


    /**
     * Normalise la matrice selon la méthode classique<BR>
     * (Cf normalize())
     */
    private final void normalizeMONO()
    {
        try
        {
            // Worked example: a maximum total of 400 with exponent 0.5 gives 20. With delta 0 the
            // factor is 255 / 20 = 12.75. A pixel total of 100 gives 10 * 12.75 + 0.49 = 127.99,
            // which reads back as 127.
            double dblIntensMax = 0;
            double dblFactor = -1;

            //détermine l'intensité maximale, modifiée selon la puissance
            dblIntensMax = Math.pow(getMaxTotalIntensityMONO(), spec.getNormPuiss());
            spec.fireLog(" |   |  intensité maximale : " + dblIntensMax);

            // A zero or negative maximum would make the factor infinite or negative, so
            // normalisation stops and the flag stays false.
            if (dblIntensMax <= 0)
            {   spec.fireLog(" |   |  impossible de normaliser");
                spec.fireLog(" |   \\_ fin.");
                return;
            }

            //détermine le coefficient de correction
            dblFactor = (255.0 + spec.getDeltaNormalizationMono()) / dblIntensMax;
            spec.fireLog(" |   |  facteur de normalisation : " + dblFactor);


            // normalisation
            spec.fireLog(" |   |  normalisation des pixels...");
            for (int i=0; i<iTailleX; i++)
                for (int j=0; j<iTailleY; j++)
                {   if (data[i][j][VALUE_TOTAL] <= 0)
                    {   //pas d'intensité
                        // Non-positive totals never reach Math.pow, which would give NaN for a
                        // negative base and a fractional exponent.
                        data[i][j][VALUE_NORMALIZED] = 0;
                    }
                    else
                    {   //modifie la valeur
                        // Adding 0.49 before the int truncation in getNormalizedIntensityMONO()
                        // rounds most values to the nearest integer.
                        data[i][j][VALUE_NORMALIZED] = Math.pow(data[i][j][VALUE_TOTAL], spec.getNormPuiss());
                        //mets à jour avec le coefficient de correction
                        data[i][j][VALUE_NORMALIZED] = (data[i][j][VALUE_NORMALIZED] * dblFactor) + 0.49;
                    }
                }

            //mémorise le fait que l'image est normalisée
            blIsNormalized = true;
            //debug
            spec.fireLog(" |   \\_ ok.");
        }
        catch (Exception ex)
        {	Kernel.fireError(getClass().getName(), "normalizeMONO()", ex);
            spec.fireLog(" |   \\_ erreur.");  }
    }



    /**
     * Crée l'image (classe)
     */
    public final void createImage()
    {
        try
        {
            spec.fireLog(" | ");
            spec.fireLog(" |  création de l'image...");

            //vérifie si la matrice est normalisée
            if (!blIsNormalized)
            {   spec.fireLog(" |   |  la matrice n'est pas normalisee, impossible de creer l'image.");
                // In RGB mode the image set elsewhere is left in place.
                if (!spec.isImageRGBColorized())
                    spec.setImage(null);    //sinon on a calculé l'image RGB
                spec.fireLog(" |   \\_ fin.");
                return;
            }

            //crée l'image
            spec.fireLog(" |   |  taille de l'image : " + iTailleX + "px X " + iTailleY + "px.");

            //conversion selon le cas
            spec.fireLog(" |   |  conversion des pixels...");
            if (!spec.isImageRGBColorized())
                createImageMONO();
        }
        catch (Exception ex)
        {	Kernel.fireError(getClass().getName(), "createImage()", ex);
            spec.fireLog(" |   \\_ erreur.");  }
    }



    //conversion monochromatique
    private final void createImageMONO()
    {
        try
        {

            //crée l'image
            BufferedImage img = new BufferedImage(iTailleX, iTailleY, BufferedImage.TYPE_INT_RGB);

            //lit la matrice et applique à l'image
            for (int i=0; i<iTailleX; i++)
                for (int j=0; j<iTailleY; j++)
                    img.setRGB(i, j, getRGBColorMONO(i,j));

            //termine
            spec.setImage(img);
            spec.fireLog(" |   \\_ ok.");
        }
        catch (Exception ex)
        {	Kernel.fireError(getClass().getName(), "createImageMONO()", ex);
            spec.fireLog(" |   \\_ erreur.");  }
    }



    //intensité normalisée
    public final int getNormalizedIntensityMONO(int i,int j)
    {   int val = (int)data[i][j][VALUE_NORMALIZED];
        // The value is clamped above only, because a positive delta lets the brightest pixels
        // exceed 255.
        if (val > 255)
            val = 255;
        return val;    }



    //valeur d'un pixel spécifique
    public final int getRGBColorMONO(int i, int j)
    {   int val = getNormalizedIntensityMONO(i,j);
        // Grey level: the same byte goes into red, green and blue. TYPE_INT_RGB ignores the alpha
        // byte.
        return (0xff<<24)                   //transparence
                | ((val & 0xff) << 16)      //red
                | ((val & 0xff) << 8)       //green
                | ((val & 0xff) << 0);      //blue
    }



    //--------------- accès aux matrices

    //bruit de fond de l'instrument (mémorisé et appliqué à la matrice)
    public final void setBackNoiseIntensityMONO(double dblValue)
    {   dblBackNoise = dblValue;
        // Changing the background recomputes the total of every pixel.
        updateTotal();     }
    public final double getBackNoiseIntensityMONO()
    {   return dblBackNoise;   }


    //bruit de Poisson
    public final void setPoissonNoiseIntensityMONO(int i, int j, double dblValue)
    {   data[i][j][VALUE_NOISE] = dblValue;
        // This replaces the previous noise value; it is not added to it.
        updateTotal(i, j);     }
    public final double getPoissonNoiseIntensityMONO(int i, int j)
    {   return data[i][j][VALUE_NOISE];   }


    //intensité des objets
    public final void addObjectsIntensityMONO(int i, int j, double dblDelta)
    {   data[i][j][VALUE_OBJECTS] += dblDelta;
        // This accumulates, so overlapping objects sum on the same pixel.
        updateTotal(i, j);  }
    public final double getObjectsIntensityMONO(int i, int j)
    {   return data[i][j][VALUE_OBJECTS];   }


    //intensité totale actuelle des pixels avec l'intensité des étoiles et les bruits appliqués
    public final double getTotalIntensityMONO(int i,int j)
    {   return data[i][j][VALUE_TOTAL];   }


    //maximums
    public final double getMaxObjectsIntensityMONO()
    {   return getMaxIntensityMONO(VALUE_OBJECTS);   }
    public final double getMaxTotalIntensityMONO()
    {   return getMaxIntensityMONO(VALUE_TOTAL);   }
    public final double getMaxNoiseIntensityMONO()
    {   return getMaxIntensityMONO(VALUE_NOISE);   }



    //normalisé ou non ?
    public final boolean isNormalized()
    {
        return blIsNormalized;
    }

}
