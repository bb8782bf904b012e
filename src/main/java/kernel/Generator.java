/*
 * Builds and refreshes a simulated image held in a SimulationSpec, and fills that spec with point
 * components. generateObjects and generateImage each work on a new thread: both mark the spec as
 * simulating and clear its image, then add noise, normalize the matrix and create the image.
 * generateObjects first resets the matrix and calls generate on every component, while
 * generateImage reuses the current matrix as it stands. distributeObjects and distributeObjects2
 * add AiryPoint components, either a fixed number at one flux or a count per logarithmic flux bin
 * taken from a distribution function. Errors are reported through Kernel.fireError and not
 * rethrown, so callers get a default or partial result instead of an exception.
 */
package kernel;

import java.util.Vector;

import kernel.functions.FuncFunction;
import kernel.functions._Function;

import simulation.components.ImageComponent;
import simulation.instance.SimulationSpec;
import simulation.instance.objects.AiryPoint;

/**
 * All methods are static and act only on the SimulationSpec passed in; the class keeps no state of
 * its own.
 */
public class Generator
{
   /**
    * Starts the calculation of the picture
    */
   public final static void generateObjects(final SimulationSpec spec)
   {
      try
      {
         // Starting a thread lets the caller return at once; this try/catch covers only creating
         // and starting the thread, not the work done inside run.
         new Thread()
         {
            public void run()
            {
               spec.fireLog(":: CREATION DE L'IMAGE ::");
               // The simulating flag is set before any work and cleared only after the image is
               // rebuilt, so it marks the spec as busy for the whole run.
               spec.setSimulating(true);
               spec.setImage(null);
               // The matrix is reset before any component generates, so this run starts from the
               // initialized matrix and not from the previous run's values.
               spec.getMatrix().initMatrix();

               Vector lstComponents = spec.getComponents();
               // With a null component list the loop is skipped and the run goes straight to noise
               // and image creation.
               if (lstComponents!=null) {
                   int j = 0;
                   for (int i=0; i<lstComponents.size(); i++)
                   {
                      // Every element must be an ImageComponent; any other type throws
                      // ClassCastException, which ends this thread's run.
                      ImageComponent cpn = (ImageComponent)lstComponents.get(i);
                      cpn.generate();
                      // Progress is reported once every six components, because j is incremented
                      // before the test. With 14 components it fires at i=5 and i=11, and it
                      // passes the number of components generated so far (6 and 12).
                      if ((++j)>5) {
                          j=0;
                          spec.fireGeneratedComponentsNumberChanged(i+1);
                      }
                   }
                   
               }

               // Noise, normalization and image creation come only after all components have been
               // generated.
               addNoiseNormalizeAndCreateImages(spec);
               
               spec.setSimulating(false);
               spec.fireLog(" | ");
               spec.fireLog(" \\_  fin.");
               spec.fireLog("");
               spec.fireLog("");
            }
         }.start();
      }
      catch (Exception ex) { Kernel.fireError(Generator.class.getName(), "generateObjects()", ex); }
   }

   /**
    * Starts the update of the picture
    */
   public final static void generateImage(final SimulationSpec spec)
   {
      try
      {
         new Thread()
         {
            public void run()
            {
               // Unlike generateObjects, the matrix is not reset and no component is regenerated;
               // only noise, normalization and the image are redone on the current matrix.
               spec.fireLog(":: MISE A JOUR DE L'IMAGE ::");
               spec.setSimulating(true);
               spec.setImage(null);
               // call the procedure which adds noise and creates the picture
               addNoiseNormalizeAndCreateImages(spec);
               spec.setSimulating(false);
               spec.fireLog(" | ");
               spec.fireLog(" \\_  fin.");
               spec.fireLog("");
               spec.fireLog("");
            }
         }.start();
      }
      catch (Exception ex) { Kernel.fireError(Generator.class.getName(), "generateImage()", ex); }
   }

   /**
    * Runs on the caller's thread, unlike the two generators, and leaves the spec with an
    * initialized matrix, no components and no image.
    */
   public final static void propertiesUpdated(SimulationSpec spec)
   {
      try
      {
         spec.fireLog(":: INITIALISATION ::");
         spec.setSimulating(true);
         spec.setImage(null);

         // initialize the matrix
         spec.getMatrix().initMatrix();
         // destroys the objects
         clearObjects(spec);
         
         spec.setSimulating(false);
         spec.fireLog(" | ");
         spec.fireLog(" \\_  fin.");
         spec.fireLog("");
         spec.fireLog("");
     }
     catch (Exception ex) { Kernel.fireError(Generator.class.getName(), "destroy()", ex); }
   }

   /**
    * If an exception occurs partway through, the text built up to that point is returned, and an
    * empty string if it fails before the first line.
    */
   public final static String generateInfos(SimulationSpec spec)
   {
      String str = "";
      try
      {
         str =          "-------------------------------------------------------------\n";
         str = str +    "                    Simulation results                       \n";
         str = str +    "-------------------------------------------------------------\n";
         str = str +    " Copyright (C) 2006 SOS Project <http://sos.example>         \n";
         str = str +    " Alex MARTIN @ LAB <http://lab.example/alex>                 \n";
         str = str +    " Sam BERNARD @ INST <http://sam.example>                     \n";
         str = str +    "-------------------------------------------------------------\n";
         str = str +    "                                                             \n";
         str = str +    "GENERAL INFORMATIONS                                         \n";
         str = str +    getInfo("pixel resolution", spec.getPixelField() + " arcsec");
         str = str +    getInfo("image size", "" + spec.getSizeX() + " x " + spec.getSizeY() + " px");
         // The angular size is the pixel count times the pixel field; for example, 512 px at 0.1
         // arcsec per pixel gives 51.2 arcsec.
         str = str +    getInfo("image resolution", "" + spec.getSizeX()*spec.getPixelField() + " x " + spec.getSizeY()*spec.getPixelField() + " arcsec");
         // The filter wavelengths are held in metres and are multiplied by 1,000,000 to print
         // micrometres.
         str = str +    getInfo("filter", "" + spec.getFilterMono().lambdaCenterInMeter()*1000000 + " µm, delta : " + spec.getFilterMono().dlambdaInMeter()*1000000 + " µm");
         str = str +    getInfo("filter desc.", spec.getFilterMono().getFullName());
         str = str +    "                                                             \n";
         str = str +    "TECHNICAL ASPECTS                                            \n";
         str = str +    getInfo("pause time", spec.getObservationTime() + " sec");
         str = str +    getInfo("telesc. diameter", spec.getTelescDiameter() + " m");
         str = str +    "                                                             \n";
         str = str +    "IMAGE PROPERTIES                                             \n";
         str = str +    getInfo("normalization delta", "" + spec.getDeltaNormalizationMono());
         str = str +    getInfo("normalization power", "" + spec.getNormPuiss());
         str = str +    getInfo("generation limit", "" + spec.getMaxCalculSize() + " px");
         str = str +    getInfo("back noise", spec.getAddBackNoise()?"yes":"no");
         str = str +    getInfo("back noise value", "" + spec.getMatrix().getBackNoiseIntensityMONO() + " elect/px");
         str = str +    getInfo("poissonian noise", spec.getAddGaussianNoise()?"yes":"no");
         str = str +    "                                                             \n";
         str = str +    "COMPONENTS                                                   \n";
         // At most 1000 components are listed. The "and more" line appears only when there are
         // more than 1000.
         if (spec.getComponents().size()>0)
         {
            str = str + getInfo("count", "" + spec.getComponents().size());
            for (int i=0; i<spec.getComponents().size() && i<1000;i++)
            {
               ImageComponent c = (ImageComponent)spec.getComponents().get(i);

               // Each line shows the component's flux in Jy, its electron count and its pixel
               // position; the second argument to Maths.toString is 4 for the flux and 2 for the
               // electrons.
               str =
                  str + getInfo("airy point #" + (i+1), "" +
                                             Maths.toString(c.getRealTotalFluxMONO(),4) + " Jy [" +
                                             Maths.toString(c.getRealTotalElectNbMONO(),2) + " e-] (" +
                                             c.getPosX() + "," +
                                             c.getPosY() + ")");
            }
            if (spec.getComponents().size()>1000) str = str + " and more... (export as text file for complete list)         \n";
         }
         else str = str +           " no component.                                               \n";
         str = str +    "                                                             \n";
         str = str +    "                                                             \n";
         }
      catch (Exception ex) { Kernel.fireError(Generator.class.getName(), "generateInfos()", ex); }

      return str;
   }

   /**
    * Adds the noises, normalizes the matrix and creates the image
    */
   final static void addNoiseNormalizeAndCreateImages(SimulationSpec spec)
   {
      try
      {
         // Back noise must come first, because addGaussianNoise reads the back noise intensity
         // from the matrix for every pixel; normalization then runs on the finished values, and
         // only after that is the image created.
         addBackNoise(spec);
         addGaussianNoise(spec);
     spec.getMatrix().normalize();
         spec.getMatrix().createImage();
      }
      catch (Exception ex) { Kernel.fireError(Generator.class.getName(), "addNoiseNormalizeAndCreateImages()", ex); }
   }

   private final static String getInfo(String strTitle, String strValue)
   {
      // The dots pad each line so the title, the dots and the value fill 58 characters, and the
      // three spaces bring it to 61; for example, "count" and "12" get 51 dots. When title plus
      // value exceed 58, no dots are added and the line is longer.
      String str = " " + strTitle + " ";
      try
      {
         for (int i=0; i<(58-strTitle.length()-strValue.length()); i++) str = str+"."; str = str + " " + strValue + "\n";
      }
      catch (Exception ex) { Kernel.fireError(Generator.class.getName(), "getInfo()", ex); }

      return str;
   }

   private final static void addBackNoise(SimulationSpec spec)
   {
      try
      {
         // backNoise stays 0 when back noise is off or the formula does not parse, and that 0 is
         // still written to the matrix, replacing any earlier value.
         double backNoise = 0.;
         if (spec.getAddBackNoise())
         {
            // get the background noise formula
            _Function func = Kernel.parseFunctions(spec.getBackNoiseFormula(), null);
            if (func!=null)
            {

               // The formula is evaluated at the filter's centre wavelength and the result is
               // converted to electrons per pixel using the filter, the observation time, the
               // telescope diameter and the pixel field.
               backNoise =
                  Maths.fromJyPerSteradToElecPerPixel(
                     func.yValue(spec.getFilterMono().lambdaCenterInMeter()), // flux, in Jy.sterad-1.m-1
                     spec.getFilterMono(),                                    // filter
                     spec.getObservationTime(),                               // obs time in seconds
                     spec.getTelescDiameter(),                                // telesc diameter
                     spec.getPixelField());                                   // pixel field of view, in arcsec

            }
         }

         spec.getMatrix().setBackNoiseIntensityMONO(backNoise);
      }
      catch (Exception ex) { Kernel.fireError(Generator.class.getName(), "addBackNoise()", ex); }
   }

   private final static void addGaussianNoise(SimulationSpec spec)
   {
      try
      {
         if (spec.getAddGaussianNoise())
         {
            // get the gaussian noise formula
            String str = spec.getGaussianNoiseFormula();
            // Two placeholders become variable names that are set per pixel below; the observation
            // time is substituted as a literal number, so it is fixed once the formula is parsed.
            str = Kernel.replace(str, "%back_elec%", "back_elec");
            str = Kernel.replace(str, "%objects_elec%", "objects_elec");
            str = Kernel.replace(str, "%obs_time%", "" + spec.getObservationTime());
            _Function func = Kernel.parseFunctions(str, null);

            for (int i=0; i<spec.getSizeX(); i++)
            {
               for (int j=0; j<spec.getSizeY(); j++)
               {
                  // A FuncFunction gets the per-pixel variables before it is evaluated at 0; any
                  // other parsed function is evaluated at 0 with no variables, giving every pixel
                  // the same value.
                  if (func instanceof FuncFunction)
                  {
                     FuncFunction f = (FuncFunction)func;
                     // back_elec is the same for every pixel, while objects_elec is read from this
                     // pixel of the matrix.
                     f.setVariable("back_elec", spec.getMatrix().getBackNoiseIntensityMONO());
                     f.setVariable("objects_elec", spec.getMatrix().getObjectsIntensityMONO(i, j));
                     spec.getMatrix().setPoissonNoiseIntensityMONO(i, j, f.yValue(0));
                  }
                  else spec.getMatrix().setPoissonNoiseIntensityMONO(i, j, func.yValue(0));
               }
            }
         }
         else
         {
            // With the noise off, every pixel is set to 0, so noise from an earlier run does not
            // carry into the next image.
            for (int i=0; i<spec.getSizeX(); i++)
               for (int j=0; j<spec.getSizeY(); j++)
                  spec.getMatrix().setPoissonNoiseIntensityMONO(i, j, 0.);
         }
      }
      catch (Exception ex) { Kernel.fireError(Generator.class.getName(), "addPoissonNoise()", ex); }
   }

   /**
    * Distributes number objects that have a flux of flux on the image
    */
   private final static void distributeObject(SimulationSpec spec, int iNumber, double dblFlux, int xMin, int xMax, int yMin, int yMax)
   {
      try
      {
         int X, Y;
         for (int i=0; i<iNumber; i++)
         {
            // Equal bounds fix that coordinate; otherwise Maths.randomInt picks a value between
            // them.
            if (xMin==xMax) X = xMin;
            else X = Maths.randomInt(xMin, xMax);
            if (yMin==yMax) Y = yMin;
            else Y = Maths.randomInt(yMin, yMax);
            // All objects added by one call share the same flux.
            spec.addComponent(new AiryPoint(spec, X, Y, dblFlux));
         }
      }
      catch (Exception ex) { Kernel.fireError(Generator.class.getName(), "distributeObject()", ex); }
   }

   /**
    * Distributes the number of objects according to the function
    */
   public final static String distributeObjects(final SimulationSpec spec)
   {
      String points = null;

      try
      {
         // A bound of -1 is replaced by the image size on that axis.
         int xMin = spec.getLastPosXMin();
         if (xMin==-1) xMin = spec.getSizeX();
         int xMax = spec.getLastPosXMax();
         if (xMax==-1) xMax = spec.getSizeX();
         int yMin = spec.getLastPosYMin();
         if (yMin==-1) yMin = spec.getSizeY();
         int yMax = spec.getLastPosYMax();
         if (yMax==-1) yMax = spec.getSizeY();

         // The fixed mode adds getLastDistNumber objects at getLastDistFlux; the other mode
         // derives the counts from the distribution function.
         if (!spec.getLastFixDistrib())
         {
            _Function func = spec.getLastDistribFunction();

            // imgSurface is the image's solid angle in steradians: one pixel's area in square
            // arcsec is converted, then multiplied by the number of pixels.
            double imgSurface = Maths.fromArcsecSqToSteradian(spec.getPixelField()*
                                                              spec.getPixelField())*
                                spec.getSizeX()*
                                spec.getSizeY();

            double step = 0.1;
            points = "POINTS:";
            // x walks log10 of the flux from -8 up to just under 4 in steps of 0.1, about 120
            // bins; the step is added as a double, so x drifts slightly from exact tenths.
            for (double x = -8; x<4; x+=step)
            {
               // realX is the flux at the bin centre; for the first bin, x = -8 gives 10^-7.95.
               double realX = Maths.pow(10, x + step/2.);
               double numberPerSterad = func.yValue(realX);
               // A bin where the function gives negative infinity is recorded as NaN in the points
               // text and adds no objects.
               if (numberPerSterad==Double.NEGATIVE_INFINITY) points = points + "["+realX+";NaN]";
               else
               {
                  points = points + "["+realX+";"+numberPerSterad+"]";
                  System.out.println("ste : 10^" + x  + " = " + numberPerSterad);
                  double numberPerImage = numberPerSterad*imgSurface;
                  System.out.println("img : 10^" + x  + " = " + numberPerImage);
                  // Adding 0.49 and truncating rounds the count: 2.5 gives 2.99 and then 2, while
                  // 2.51 gives exactly 3.0 and then 3.
                  int roundNumberPerImage = (int)(numberPerImage+.49);
                  System.out.println("rnd : 10^" + x  + " = " + roundNumberPerImage);
                  System.out.println("");

                  // Every object in a bin gets the bin-centre flux realX.
                  distributeObject(spec, roundNumberPerImage, realX, xMin, xMax, yMin, yMax);
               }
            }
         }
         else distributeObject(spec, spec.getLastDistNumber(), spec.getLastDistFlux(), xMin, xMax, yMin, yMax);

         // Listeners are notified once, after all objects have been added, in both modes.
         spec.fireComponentsListChanged();
         
      }
      catch (Exception ex) { Kernel.fireError(Generator.class.getName(), "distributeObjects()", ex); }
      // Returns null in the fixed mode; otherwise "POINTS:" followed by one [flux;value] pair per
      // bin.
      return points;
   }

   /**
    * Distributes the number of objects according to the function
    */
   public final static String distributeObjects2(final SimulationSpec spec)
   {
      // Same bounds handling, bins, rounding and return value as distributeObjects; only the way
      // the count per steradian is obtained differs.
      String points = null;

      try
      {
         int xMin = spec.getLastPosXMin();
         if (xMin==-1) xMin = spec.getSizeX();
         int xMax = spec.getLastPosXMax();
         if (xMax==-1) xMax = spec.getSizeX();
         int yMin = spec.getLastPosYMin();
         if (yMin==-1) yMin = spec.getSizeY();
         int yMax = spec.getLastPosYMax();
         if (yMax==-1) yMax = spec.getSizeY();

         if (!spec.getLastFixDistrib())
         {
            _Function func = spec.getLastDistribFunction();

            double imgSurface = Maths.fromArcsecSqToSteradian(spec.getPixelField()*
                                                              spec.getPixelField())*
                                spec.getSizeX()*
                                spec.getSizeY();

            double step = 0.1;
            points = "POINTS:";
            for (double x = -8; x<4; x+=step)
            {
               double realX = Maths.pow(10, x + step/2.);
               double realY = func.yValue(realX);
               if (realY==Double.NEGATIVE_INFINITY) points = points + "["+realX+";NaN]";
               else
               {
                  // Here the function value is taken as a density per unit of flux and is
                  // multiplied by the bin width 10^(x+0.1) - 10^x; for x = -1 that width is about
                  // 0.1259 - 0.1 = 0.0259.
                  double numberPerSterad = realY*(Maths.pow(10, x+0.1)-Maths.pow(10, x)); 
                  // The points text records the raw function value realY, not the count derived
                  // from it.
                  points = points + "["+realX+";"+realY+"]";
                  System.out.println("ste : 10^" + x  + " = " + numberPerSterad);
                  double numberPerImage = numberPerSterad*imgSurface;
                  System.out.println("img : 10^" + x  + " = " + numberPerImage);
                  int roundNumberPerImage = (int)(numberPerImage+.49);
                  System.out.println("rnd : 10^" + x  + " = " + roundNumberPerImage);
                  System.out.println("");

                  distributeObject(spec, roundNumberPerImage, realX, xMin, xMax, yMin, yMax);
               }
            }
         }
         else distributeObject(spec, spec.getLastDistNumber(), spec.getLastDistFlux(), xMin, xMax, yMin, yMax);

         spec.fireComponentsListChanged();
         
      }
      catch (Exception ex) { Kernel.fireError(Generator.class.getName(), "distributeObjects()", ex); }
      return points;
   }

   public final static void clearObjects(SimulationSpec spec)
   {
      try
      {
         // Removing the components is left entirely to the spec; the matrix and the image are not
         // touched here.
         spec.clearComponents();
      }
      catch (Exception ex) { Kernel.fireError(Generator.class.getName(), "clearObjects()", ex); }
   }

}
