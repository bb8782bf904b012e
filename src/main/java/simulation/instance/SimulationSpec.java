package simulation.instance;

import java.awt.Image;
import java.io.Serializable;
import java.util.Vector;

import kernel.Kernel;
import kernel.functions.FunctionsFactory;
import kernel.functions._Function;

import ressources.Lang;

import simulation.components.Filter;
import simulation.components.ImageComponent;
import simulation.components.ImageMatrix;

import ui.simulation.SFrame;

/**
 * SimulationSpec
 * ---
 * Simulation : Simulation Parameters
 */
public class SimulationSpec implements Serializable
{
	/**
	 * Keep this value fixed. Instances serialized under it fail to deserialize with
	 * InvalidClassException if it changes.
	 */
	private static final long serialVersionUID = 420087776464175612L;

	///////////////////////////////////////////////////////////////////////////
	// **** CONSTANTES **** 
	///////////////////////////////////////////////////////////////////////////
	
/** RGB Image */
public static final int IMAGE_RGB  = 0;
/** MONO (Gray) Image */
public static final int IMAGE_MONO = 1;
/** KANAL for RED */
public static final int IMAGE_R = 2;
/** KANAL for GREEN */
public static final int IMAGE_G = 3;
/** KANAL for BLUE */
public static final int IMAGE_B = 4;

	///////////////////////////////////////////////////////////////////////////
	// **** ATTRIBUTES **** 
	///////////////////////////////////////////////////////////////////////////
	
  /** X axis size given in pixels */
  private int iSizeX = 160;
  /** Y axis size given in pixels */
  private int iSizeY = 160;
  
  /** Pixel resolution in arc sec */
  private double dblPixRes = 1.42;
  /** Observation time of simulation in s */
  private double dblObsTime = 3600.0;
  /** Telescope diameter of simulation in meters */
  private double dblTelescDiameter = 3.5;
  
  /** Image generation mode: TRUE -> color (R+G+B) */
  private boolean blRGB = false;
  
  /** Current filter of simulation, used for MONO generation (integer index) */
  private int iFilter = 7;  // default filter
  /** Normalisation spectre for current filter, used for MONO generation */
  private int iDeltaNorm = 5000;
  /** Normalisation puissance */
  private double dbNormPuiss = 1.0;
  /** Normalisation séparée par distrib */
  private boolean blNormSeparate = true;
  
  /** Add back noise */
  private boolean blAddBackNoise = true;
  /** Add gaussian noise */
  private boolean blAddGaussianNoise = true;
  /** Back noise formula */
private String strBackNoise = ">main: 1e26 * ( 5.61e-8 * %fnd% + 1.133e-8 * (266/5770)^4 * %zod% ) ;\n\n>autre: 1.2e26 * (3.5e-14*%zod% + 3.58e-8*%fnd%) ;\n\n>fnd: planck(%x%, 266) ;\n>zod: planck(%x%, 5770) ;\n\ntrace: -20/10/4/1 ;\n";
  /** Gaussian noise formula */
  private String strGaussianNoise = ">main: 500*gaussmcr(  %mu% ) ;\n\n>mu: sqrt( %sigma1%*%sigma1% + %sigma2%*%sigma2% ) ;\n\nsigma1: sqrt( %back_elec% + 1000 * %obs_time% + 100*100 ) ;\nsigma2: sqrt( %objects_elec% ) ;\n";

  /** Poisson noise coeff. lambda */
  private double dblNoizePoissonLambda = 4.0;
  /** Poisson noise coeff. amplitude */
  private double dblNoizePoissonAmpl = 0.1;
  
  /** filters R,G,B generation defaults */
  private int iFilterR = 3;
  /**
   * All three channel indexes default to 3, so at defaults the R, G and B channels read the same
   * filters entry.
   */
  private int iFilterG = 3;
  private int iFilterB = 3;
  
  /** Max. point size for Multi CPU calculs */
  private int iMaxCalculsSize = 8;
  
  /** Mark if we are on simulation or not */
  private boolean blSimulating = false;
  
  /** Main frame of application */
  private SFrame frame = null;
  /** Objects matrix */
  private ImageMatrix matrix = null;
  /** Objects list */
  private Vector lstComponents = new Vector();
  /** Filters list */
  private Filter[] filters = null;
  /** Distribution function list */
  private _Function[] funcs = null;
  /** Listeners list */
  private Vector lstListeners = new Vector();
  
  /** Width (pixels with same intensity) of generated objects */
  private int iMeasureWidth = 1;
  /** pos. X min. of current distribution parameters */
  private int iLastPosXMin = 1;
  private int iLastPosXMax = -1;
  
  /** pos. Y min. of current distribution parameters */
  private int iLastPosYMin = 1;
  private int iLastPosYMax = -1;
  
  /** Fix distribution choice for next distribution generation */
  private boolean blLastFixDistrib = false;
  
  /** number of current distribution parameters */
  private int iLastNumber = 1;
  /** Flux of current distribution parameters */
  private double dblLastFlux = 0.001;
  /** Distribution function index of current distribution parameters */
  private int iLastDistFunctionIndex = 0;
  
  /** Last Image for object changes */
  private Image img = null;
  
  // for RGB image generation
  private Image imgR = null;
  private Image imgG = null;
  private Image imgB = null;

  ///////////////////////////////////////////////////////////////////////////
	// **** CONSTRUCTOR **** 
	///////////////////////////////////////////////////////////////////////////

  /**
   * Creates a new instance of Simulation
   */
  public SimulationSpec()
  {
  	try
  	{
    	// The matrix receives this spec before filters and funcs are assigned, so both are still
    	// null while the ImageMatrix constructor runs.
    	matrix = new ImageMatrix(SimulationSpec.this);
    	int i=0;
    	// Exactly 14 slots, filled in order through i. Adding an entry without enlarging the array
    	// throws ArrayIndexOutOfBoundsException, which the catch below reports, and funcs is then
    	// left null.
    	filters = new Filter[14];
      // This is index 0. The default mono index 7 lands on the SP_1_3 entry and the default R/G/B
      // index 3 on the R entry, so inserting or reordering entries changes which filter those
      // defaults select.
      filters[i++] = new Filter(Lang.STR_OPT_FILTER_U
      		, Lang.STR_OPT_FILTER_U_DESC, (3.65e-07 ), (8e-08), 1);
      filters[i++] = new Filter(Lang.STR_OPT_FILTER_B
      		, Lang.STR_OPT_FILTER_B_DESC, (4.4e-07  ), (1e-07), 2);
      filters[i++] = new Filter(Lang.STR_OPT_FILTER_V
      		, Lang.STR_OPT_FILTER_V_DESC, (5.25e-07 ), (7e-08), 3);
      filters[i++] = new Filter(Lang.STR_OPT_FILTER_R
      		, Lang.STR_OPT_FILTER_R_DESC, (6e-07    ), (1.3e-06), 4);
      filters[i++] = new Filter(Lang.STR_OPT_FILTER_I
      		, Lang.STR_OPT_FILTER_I_DESC, (7.7e-07  ), (2.3e-06), 5);
      // spitzer
      filters[i++] = new Filter(Lang.STR_OPT_FILTER_SP_1_1 // irac 1 et 3
      		, Lang.STR_OPT_FILTER_SP11_DESC, (42.5e-6 ), (31e-6  ));
      filters[i++] = new Filter(Lang.STR_OPT_FILTER_SP_1_2 // irac 1
      		, Lang.STR_OPT_FILTER_SP12_DESC, (79.0e-6 ), (42e-6  ));
      filters[i++] = new Filter(Lang.STR_OPT_FILTER_SP_1_3 // irac 1
      		, Lang.STR_OPT_FILTER_SP13_DESC, (153e-6  ), (106e-6 ));
                                                            
      filters[i++] = new Filter(Lang.STR_OPT_FILTER_SP_3_1 // irac 3
      		, Lang.STR_OPT_FILTER_SP31_DESC, (32.5e-6 ), (15e-6  ));
      filters[i++] = new Filter(Lang.STR_OPT_FILTER_SP_3_2 // irac 3
      		, Lang.STR_OPT_FILTER_SP32_DESC, (50e-6   ), (20e-6  ));
      filters[i++] = new Filter(Lang.STR_OPT_FILTER_SP_3_3 // irac 3
      		, Lang.STR_OPT_FILTER_SP33_DESC, (80e-6   ), (40e-6  ));
      filters[i++] = new Filter(Lang.STR_OPT_FILTER_SP_3_4 // irac 3
      		, Lang.STR_OPT_FILTER_SP34_DESC, (150e-6  ), (110e-6 ));
                                                            
      filters[i++] = new Filter(Lang.STR_OPT_FILTER_SPTZ
      		, Lang.STR_OPT_FILTER_SPTZ_DESC, (24.0e-6 ), (20.0e-6 ));
                                                            
      filters[i++] = new Filter("TEST"
            , "TEST  [80.0 µm, R=]"
            , (80e-6),  (16e-6));

    	i=0;
    	// Two functions. iLastDistFunctionIndex defaults to 0, the first one.
    	funcs = new _Function[2];
    	funcs[i++] = FunctionsFactory.parse(
    			"Spitzer, Lagache G., Dole H., Puget J-L., et al, 2004"
    			,"pointsl:[0.9E-7;NaN][1.0E-7;1.475E9][1.0E-6;1.303E9][1.0E-5;6.500E8][1.0E-4;2.512E8][1.0E-3;8.695E7][1.0E-2;1.567E7][1.0E-1;2.5692E5][1.0;3.4378E3][1.0E1;1.0616E2][1.0E2;3.1950341][7.94E2;1.93859E-02][9.0E2;NaN]"
    			,null);
    	funcs[i++] = FunctionsFactory.parse(
    			"Spitzer"
    			,"points:[0.031;NaN][0.032;501187][0.1;1584893][0.32;3162277][1;1584893][3.2;1258925][10;1258925][32;1584893][100;1778279][125;NaN]"
    			,null);
		}
    catch(Exception ex)
    {
			// Construction still completes after the error is reported. Filter slots not yet
			// reached stay null and funcs may be null, so later getters can throw
			// NullPointerException.
			Kernel.fireError(getClass().getName(), "SimulationSpec()", ex);
    }
  }
  
  ///////////////////////////////////////////////////////////////////////////
	// **** PRIVATE METHODS **** 
	///////////////////////////////////////////////////////////////////////////

	/**
	 * Fire simulationStateChanged() all listeners 
	 */
	private final void fireSimulationStateChanged()
	{
		// Size is re-read on every pass, so a listener added during dispatch is notified too. Each
		// call is wrapped so that one throwing listener does not stop the rest, and its exception
		// is dropped silently.
		for (int i=0; i<lstListeners.size(); i++)
		{
			try
			{
				((_SimulationSpecListener)lstListeners.get(i)).onSimulationStateChanged(blSimulating);
			}
			catch(Exception e)
			{
			}
		}
	}
	
	/**
	 * Fire componentsListChanged() all listeners 
	 */
	public final void fireComponentsListChanged()
	{
		// Same dispatch rules as above. addComponent and removeComponent do not call this, so
		// callers that change the list item by item must fire it themselves.
		for (int i=0; i<lstListeners.size(); i++)
		{
			try
			{
				((_SimulationSpecListener)lstListeners.get(i)).onComponentsListChanged();
			}
			catch(Exception e)
			{
			}
		}
	}
	
	/**
	 * Fire generatedComponentsNumberChanged() all listeners 
	 * @param number
	 */
	public final void fireGeneratedComponentsNumberChanged(int number)
	{
		// The number is only passed through to listeners and is not stored here.
		for (int i=0; i<lstListeners.size(); i++)
		{
			try
			{
				((_SimulationSpecListener)lstListeners.get(i)).onGeneratedComponentsNumberChanged(number);
			}
			catch(Exception e)
			{
			}
		}
	}
  
  /**
   * Fire a log message in the main frame
   * @param strLog
   */
  public final void fireLog(String strLog)
  {
  	// Log messages are dropped until setMainFrame has been called.
  	if (frame!=null)
  		frame.fireLog(strLog);
  }

  /**
   * Fire a log message in the main frame
   * @param strLog
   * @param blRet
   */
  public final void fireLog(String strLog, boolean blRet)
  {
  	if (frame!=null)
  		frame.fireLog(strLog, blRet);
  }

  ///////////////////////////////////////////////////////////////////////////
	// **** PUBLIC METHODS **** 
	///////////////////////////////////////////////////////////////////////////
  
  /**
   * Return the maximum points number in calculation for n  CPU
   */
  public int getMaxCalculSize()
  {
  	return iMaxCalculsSize;
  }
  
  /**
   * Set the maximum points number in calculation for n  CPU
   */
  public void setMaxCalculSize(int iMaxCalculsSize)
  {
  	// No check is made, so zero or negative values are stored as given.
  	this.iMaxCalculsSize = iMaxCalculsSize;
  }

	public final boolean isSimulating()
	{
		return blSimulating;
	}

	public final void setSimulating(boolean newVal)
	{
		// Listeners are notified on every call, even when the state does not change.
		blSimulating = newVal;
		fireSimulationStateChanged();
	}

	/**
   * Get main frame of application
	 */
	public final SFrame getMainFrame()
	{
		return frame;
	}

	/**
   * Set main frame of application
	 */
	public final void setMainFrame(SFrame frame)
	{
		this.frame = frame;
	}

	/**
	 * Get components list
	 */
	public final synchronized Vector getComponents()
	{
		// Returns the live Vector, not a copy. Edits through it reach the spec directly and fire
		// no listener event. The lock covers only the return, not a caller's later iteration.
		return lstComponents;
	}

	///////////////////////////////////////////////////////////////////////////

	/**
	 * Clear components list
	 */
	public final synchronized void clearComponents()
	{
		lstComponents.clear();
		// Fired after clearing, so listeners see the empty list.
		fireComponentsListChanged();
	}

	/**
	 * Add a component in the components list
	 * @param component
	 */
	public final synchronized void addComponent(ImageComponent component)
	{
		// No event is fired here. Call fireComponentsListChanged after a batch of adds or removes.
		lstComponents.add(component);
	}
	
	/**
	 * Remove a component in the components list
	 * @param component
	 */
	public final synchronized void removeComponent(ImageComponent component)
	{
		lstComponents.remove(component);
	}

	/**
	 * Get matrix attribute
	 */
	public ImageMatrix getMatrix()
	{
		return matrix;
	}

	/**
	 * Add a listener simulation
	 * @param listener
	 */
	public final void addListener(_SimulationSpecListener listener)
	{
		// Duplicates are not rejected, and a listener added twice is notified twice.
		lstListeners.add(listener);
	}
	
	/**
	 * Remove a listener simulation
	 * @param listener
	 */
	public final void removeListener(_SimulationSpecListener listener)
	{
		// Removes only the first occurrence of a listener that was added more than once.
		lstListeners.remove(listener);
	}
  
  
  ///////////////////////////////////////////////////////////////////////////////////
  // **** ACCESSORS METHODS **** 
  ///////////////////////////////////////////////////////////////////////////////////
  
	public final Image getImage()
	{
		return img;
	}

	public final void setImage(Image img)
	{
		this.img = img;
	}

	public final int getMeasureWidth()
	{
		return iMeasureWidth;
	}

	public final void setMeasureWidth(int iMeasureWidth)
	{
		this.iMeasureWidth = iMeasureWidth;
	}

  public final Filter[] getFilters()
  {
  	return filters;
  }

  public final void setFilters(Filter[] filters)
  {
  	// Replaces the array the filter index fields point into. Those indexes are not checked against
  	// the new length.
  	this.filters = filters;
  }

  
  public final _Function[] getDistribFunctions()
  {
  	return funcs;
  }

  public final void setDistribFunctions(_Function[] funcs)
  {
  	// Replaces the array iLastDistFunctionIndex points into. The index is not checked against the
  	// new length.
  	this.funcs = funcs;
  }

	public final int getSizeX()
	{
		return iSizeX;
	}

	public final void setSizeX(int iSizeX)
	{
		this.iSizeX = iSizeX;
	}

	public final int getSizeY()
	{
		return iSizeY;
	}

	public final void setSizeY(int iSizeY)
	{
		this.iSizeY = iSizeY;
	}
	
	/**
	 * Return in arc seconds
	 * @return
	 */
	public final double getPixelField()
	{
		// This is the value per pixel side. At defaults an image side spans 160 × 1.42 = 227.2 arc
		// sec.
		return dblPixRes;
	}

	/**
	 * Set in arc seconds
	 * @param dblPixRes field view on a side of pixel in arc seconds
	 */
	public final void setPixelField(double dblPixRes)
	{
		this.dblPixRes = dblPixRes;
	}

	public final double getObservationTime()
	{
		return dblObsTime;
	}

	public final void setObservationTime(double dblObsTime)
	{
		this.dblObsTime = dblObsTime;
	}

	public final double getTelescDiameter()
	{
		return dblTelescDiameter;
	}

	public final void setTelescDiameter(double dblTelescDiameter)
	{
		this.dblTelescDiameter = dblTelescDiameter;
	}

	public final boolean isImageRGBColorized()
	{
		return blRGB;
	}

	public final void setImageRGBColorized(boolean blRGB)
	{
		this.blRGB = blRGB;
	}

	public final int getFilterIndexMono()
	{
		return iFilter;
	}

	public final void setFilterIndexMono(int iFilter)
	{
		// Any int is accepted, and a bad index only fails later in getFilterMono.
		this.iFilter = iFilter;
	}
	
	public final Filter getFilterMono()
	{
		// Throws ArrayIndexOutOfBoundsException for an index outside filters, or
		// NullPointerException if filters is null.
		return filters[iFilter];
	}

	public final int getDeltaNormalizationMono()
	{
		return iDeltaNorm;
	}

	public final void setDeltaNormalizationMono(int iDeltaNorm)
	{
		this.iDeltaNorm = iDeltaNorm;
	}

	/**
	 * Get Poisson noise coeff. Lambda
	 */
	public final double getNoizePoissonLambda()
	{
		return dblNoizePoissonLambda;
	}

	/**
	 * Set Poisson noise coeff. Lambda
	 */
	public final void setNoizePoissonLambda(double dblNoizePoissonLambda)
	{
		this.dblNoizePoissonLambda = dblNoizePoissonLambda;
	}

	/**
	 * Get Poisson noise coeff. Amplitude
	 */
	public final double getNoizePoissonAmpl()
	{
		return dblNoizePoissonAmpl;
	}

	/**
	 * Set Poisson noise coeff. Amplitude
	 */
	public final void setNoizePoissonAmpl(double dblNoizePoissonAmpl)
	{
		this.dblNoizePoissonAmpl = dblNoizePoissonAmpl;
	}


	/**
	 * Get add back noise
	 */
	public final boolean getAddBackNoise()
	{
		return blAddBackNoise;
	}

	public final void setAddBackNoise(boolean blAddBackNoise)
	{
		this.blAddBackNoise = blAddBackNoise;
	}

	/**
	 * Get add gaussian noise
	 */
	public final boolean getAddGaussianNoise()
	{
		return blAddGaussianNoise;
	}

	public final void setAddGaussianNoise(boolean blAddGaussianNoise)
	{
		this.blAddGaussianNoise = blAddGaussianNoise;
	}
	
	/**
	 * Get back noise formula
	 */
	public final String getBackNoiseFormula()
	{
		return strBackNoise;
	}

	public final void setBackNoiseFormula(String strBackNoise)
	{
		this.strBackNoise = strBackNoise;
	}

	/**
	 * Get gaussian noise formula
	 */
	public final String getGaussianNoiseFormula()
	{
		return strGaussianNoise;
	}

	public final void setGaussianNoiseFormula(String strGaussianNoise)
	{
		this.strGaussianNoise = strGaussianNoise;
	}
 
	/**
	 * Get Norm. Separate for easy paramater calculation
	 */
	public final boolean isNormSeparate()
	{
		return blNormSeparate;
	}

	public final void setNormSeparate(boolean blSeparateNorm)
	{
		blNormSeparate = blSeparateNorm;
	}

	/**
	 * Get Norm. Power for easy paramater calculation
	 */
	public final double getNormPuiss()
	{
		return dbNormPuiss;
	}

	public final void setNormPuiss(double dbNormPuiss)
	{
		this.dbNormPuiss = dbNormPuiss;
	}

  public final int getFilterIndexR()
  {
  	return iFilterR;
  }

  public final Filter getFilterR()
  {
  	// Same rules as getFilterMono, because setFilterIndexR does not check the index.
  	return filters[iFilterR];
  }
  
	public final void setFilterIndexR(int iFilterR)
	{
		this.iFilterR = iFilterR;
	}

  public final int getFilterIndexG()
  {
  	return iFilterG;
  }

  public final Filter getFilterG()
  {
  	// Same rules as getFilterMono, because setFilterIndexG does not check the index.
  	return filters[iFilterG];
  }

	public final void setFilterIndexG(int iFilterG)
	{
		this.iFilterG = iFilterG;
	}

  public final int getFilterIndexB()
  {
  	return iFilterB;
  }

  public final Filter getFilterB()
  {
  	// Same rules as getFilterMono, because setFilterIndexB does not check the index.
  	return filters[iFilterB];
  }

	public final void setFilterIndexB(int iFilterB)
	{
		this.iFilterB = iFilterB;
	}

  // Accesseurs parameters de distribution
  
  public final int getLastDistribFunctionIndex()
  {
  	return iLastDistFunctionIndex;
  }
  
  public final _Function getLastDistribFunction()
  {
  	// Throws if the index is outside funcs or funcs is null. The default 0 needs at least one
  	// function.
  	return funcs[iLastDistFunctionIndex];
  }
  public final void setLastDistribFunctionIndex(int iLastDistFunctionIndex)
  {
  	this.iLastDistFunctionIndex = iLastDistFunctionIndex;
  }

	public int getLastPosXMin()
	{
		return iLastPosXMin;
	}

	public void setLastPosXMin(int iLastPosXMin)
	{
		this.iLastPosXMin = iLastPosXMin;
	}

	public int getLastPosXMax()
	{
		return iLastPosXMax;
	}

	public void setLastPosXMax(int iLastPosXMax)
	{
		this.iLastPosXMax = iLastPosXMax;
	}

	public int getLastPosYMin()
	{
		return iLastPosYMin;
	}

	public void setLastPosYMin(int iLastPosYMin)
	{
		this.iLastPosYMin = iLastPosYMin;
	}


	public int getLastPosYMax()
	{
		return iLastPosYMax;
	}

	public void setLastPosYMax(int iLastPosYMax)
	{
		this.iLastPosYMax = iLastPosYMax;
	}

	public int getLastDistNumber()
	{
		return iLastNumber;
	}
	
	public void setLastDistNumber(int iLastNumber)
	{
		this.iLastNumber = iLastNumber;
	}

	/**
	 * Get last fix distrib for next distribution
	 */
	public final boolean getLastFixDistrib()
	{
		return blLastFixDistrib;
	}

	/**
	 * Set last fix distrib for next distribution
	 */
	public final void setLastFixDistrib(boolean newVal)
	{
		blLastFixDistrib = newVal;
	}



	/**
	 * Get distribution flux
	 */
	public double getLastDistFlux()
	{
		return dblLastFlux;
	}

	/**
	 * Set distribution flux
	 */
	public void setLastDistFlux(double dblLastFlux)
	{
		this.dblLastFlux = dblLastFlux;
	}

	public Image getImageR()
	{
		return imgR;
	}

	public void setImageR(Image imgR)
	{
		this.imgR = imgR;
	}

	public Image getImageG()
	{
		return imgG;
	}

	public void setImageG(Image imgG)
	{
		this.imgG = imgG;
	}

	public Image getImageB()
	{
		return imgB;
	}

	public void setImageB(Image imgB)
	{
		this.imgB = imgB;
	}
	
}
