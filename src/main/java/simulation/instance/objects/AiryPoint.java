package simulation.instance.objects;

import kernel.Kernel;
import kernel.Maths;

import simulation.components.Filter;
import simulation.components.ImageComponent;
import simulation.instance.SimulationSpec;

/**
 * Source ponctuelle : tache d'Airy de l'ouverture circulaire du télescope.
 */
public class AiryPoint extends ImageComponent
{

    /**
     * Constructeur<BR>
     * @param spec Spécification de la simulation
     * @param xCoord Position X du centre de l'object dans l'image (en pixels)
     * @param yCoord Position Y du centre de l'object dans l'image (en pixels)
     * @param dblTotalFlux Flux monochromatique total de l'object
     */
    public AiryPoint(SimulationSpec spec, double xCoord, double yCoord, double dblTotalFlux)
    {
        super(spec, xCoord, yCoord, dblTotalFlux);
    }


    /**
     * I = (2 J1(u) / u)^2, avec u = pi * D * theta / lambda (I = 1 en u = 0)
     */
    protected double calculateIntensity(double xDist, double yDist, Filter filter)
    {
        try
        {
            //lumière blanche : pas de diffraction, tout sur le pixel de l'object
            if (filter == null)
                return (xDist > -0.5 && xDist <= 0.5 && yDist > -0.5 && yDist <= 0.5) ? 1.0 : 0.0;
            //filtre noir : aucune lumière
            if (filter.isBlackFilter())
                return 0.0;

            double theta = Maths.fromArcsecToRadian(Math.sqrt(xDist*xDist + yDist*yDist) * spec.getPixelField());
            double u = Maths.pi * spec.getTelescDiameter() * theta / filter.lambdaCenterInMeter();
            if (u == 0)
                return 1.0;
            double dblAmpl = 2 * Maths.j1(u) / u;
            return dblAmpl * dblAmpl;
        }
        catch (Exception ex)
        {   Kernel.fireError(getClass().getName(), "calculateIntensity()", ex);  }
        return 0.0;
    }
}
