package simulation.components;

/**
 * Gère une instance de filtre
 */
public class Filter
{

    /**
     * filtre spécial : aucun
     */
    public final static int FILTER_NOT_SPECIAL = 0;
    /**
     * filtre spécial : U
     */
    public final static int FILTER_U = 1;
    /**
     * filtre spécial : B
     */
    public final static int FILTER_B = 2;
    /**
     * filtre spécial : V
     */
    public final static int FILTER_V = 3;
    /**
     * filtre spécial : R
     */
    public final static int FILTER_R = 4;
    /**
     * filtre spécial : I
     */
    public final static int FILTER_I = 5;
    /**
     * nombre d'élèments de l'enum
     */
    public final static int FILTER_TABLES_SIZES = 6;

    //variables membres
    private String strAbbrev = null;
    private String strDesc = null;
    private double lambdaCenterInMeter = 0;
    private double dlambdaInMeter = 0;
    /**
     * Defaults to FILTER_NOT_SPECIAL, so a filter built with the four-argument constructor is
     * never special.
     */
    private int iSpecialFilter = FILTER_NOT_SPECIAL;


    //constructeur

    /**
     * Constructeur<BR>
     * @param strAbbrev Abrégé
     * @param strDesc Description
     * @param lambdaCenterInMeter Longueur d'onde centrale en mètre
     * @param dlambdaInMeter Largeur de raies
     */
    public Filter(String strAbbrev, String strDesc, double lambdaCenterInMeter, double dlambdaInMeter)
    {
        // Values are stored as given, with no check on sign or null; a centre wavelength of zero
        // or less makes the filter black.
        this.strAbbrev = strAbbrev;
        this.strDesc = strDesc;
        this.lambdaCenterInMeter = lambdaCenterInMeter;
        this.dlambdaInMeter = dlambdaInMeter;
    }


    /**
     * Constructeur<BR>
     * (filtre spécial)
     * @param strAbbrev Abrégé
     * @param strDesc Description
     * @param lambdaCenterInMeter Longueur d'onde centrale en mètre
     * @param dlambdaInMeter Largeur de raies
     * @param iSpecialFilter Filtre spécial : Filter.FILTER_*   (actifs si > 0)
     */
    public Filter(String strAbbrev, String strDesc, double lambdaCenterInMeter, double dlambdaInMeter, int iSpecialFilter)
    {
        this.strAbbrev = strAbbrev;
        this.strDesc = strDesc;
        this.lambdaCenterInMeter = lambdaCenterInMeter;
        this.dlambdaInMeter = dlambdaInMeter;
        // Any int is accepted. A value outside FILTER_U..FILTER_I still counts as special, but
        // none of the per-band tests will match it.
        this.iSpecialFilter = iSpecialFilter;
    }



    /**
     * Retourne l'abrégé
     * @return une chaîne de caractères
     */
    public final String getAbbrev()
    {
        return strAbbrev;
    }


    /**
     * Retourne la description
     * @return une chaîne de caractères
     */
    public final String getDesc()
    {
        return strDesc;
    }


    /**
     * Retourne le nom du filtre
     * @return une chaîne de caractères
     */
    public final String getFullName()
    {
        // With one part null the other is returned alone, and it may itself be null. With both
        // present the result looks like "V, visible".
        if (strAbbrev == null)
            return strDesc;

        if (strDesc == null)
            return strAbbrev;

        return strAbbrev + ", " + strDesc;
    }

    @Override
    public String toString()
    {
        return getFullName();
    }


    /**
     * Retourne la longueur d'onde centrale en mètre
     * @return un réel
     */
    public final double lambdaCenterInMeter()
    {
        return lambdaCenterInMeter;
    }


    /**
     * Retourne la largeur de raies en mètre
     * @return un réel
     */
    public final double dlambdaInMeter()
    {
        return dlambdaInMeter;
    }


    /**
     * Indique si le filtre est noir (bloque la lumière)<BR>
     * @return un booléen
     */
    public boolean isBlackFilter()
    {
        // Zero counts as black. For NaN this test and isNotBlackFilter() both return false, so the
        // two methods are not exact opposites.
        if (lambdaCenterInMeter <= 0)
            return true;
        return false;
    }


    /**
     * Indique si le filtre est normal (laisse passer la lumière)<BR>
     * @return un booléen
     */
    public boolean isNotBlackFilter()
    {
        if (lambdaCenterInMeter > 0)
            return true;
        return false;
    }


    /**
     * Indique si le filtre est spécial U
     * @return un booléen
     */
    public boolean isSpecialFilterU()
    {
        if (iSpecialFilter == FILTER_U)
            return true;
        return false;
    }


    /**
     * Indique si le filtre est spécial B
     * @return un booléen
     */
    public boolean isSpecialFilterB()
    {
        if (iSpecialFilter == FILTER_B)
            return true;
        return false;
    }


    /**
     * Indique si le filtre est spécial V
     * @return un booléen
     */
    public boolean isSpecialFilterV()
    {
        if (iSpecialFilter == FILTER_V)
            return true;
        return false;
    }


    /**
     * Indique si le filtre est spécial R
     * @return un booléen
     */
    public boolean isSpecialFilterR()
    {
        if (iSpecialFilter == FILTER_R)
            return true;
        return false;
    }


    /**
     * Indique si le filtre est spécial I
     * @return un booléen
     */
    public boolean isSpecialFilterI()
    {
        if (iSpecialFilter == FILTER_I)
            return true;
        return false;
    }


    /**
     * Indique si le filtre est spécial
     * @return un booléen
     */
    public boolean isSpecialFilter()
    {
        // Only the value FILTER_NOT_SPECIAL (0) means not special; negative values count as
        // special.
        if (iSpecialFilter != FILTER_NOT_SPECIAL)
            return true;
        return false;
    }


    /**
     * Indique si le filtre n'est pas spécial
     * @return un booléen
     */
    public boolean isNotSpecialFilter()
    {
        if (iSpecialFilter == FILTER_NOT_SPECIAL)
            return true;
        return false;
    }


    /**
     * Retourne l'identifiant unique du filtre spécial<BR>
     * (Filter.FILTER_NOT_SPECIAL si le filtre n'est pas spécial)
     * @return un entier (cf description)
     */
    public final int specialFilterID()
    {
        return iSpecialFilter;
    }

}
