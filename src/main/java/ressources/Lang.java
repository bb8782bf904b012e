/*
 * Holds every piece of interface text as a public static String that windows and dialogs read
 * directly, and loadFrench() gives each one its French value. Until loadFrench() has run, every
 * field is null, so a label built from one would show null or the word "null", which the dialog
 * helper of the tests checks for. The fields are not final, so each later call to loadFrench()
 * assigns the same values again, as happens when the tests call Kernel.init() repeatedly. Dialog
 * titles double as lookup keys, since the tests find a dialog by comparing its title with these
 * fields.
 */
package ressources;

import kernel.Kernel;

/**
 * Textes de l'interface. Chaque champ est rempli par loadFrench(), que Kernel.init() appelle
 * avant la création de toute fenêtre.
 */
public class Lang {

  // Fenêtres
  public static String STR_SIMUL_FRAME_TITLE;
  public static String STR_OPT_BTN_SHOW;

  // Titres des dialogues
  public static String STR_OPT_TITLE_NORMALIZATION;
  /**
   * Each dialog title is matched exactly when the tests search for an open dialog, so editing one
   * of these strings changes the title they wait for; STR_OPT_TITLE_NORMALIZATION is the one
   * waited for after Simulation > Nouvelle.
   */
  public static String STR_OPT_TITLE_GENERATION;
  public static String STR_OPT_TITLE_DISTRIBUTION;
  public static String STR_OPT_TITLE_BRUIT_FOND;
  public static String STR_OPT_TITLE_BRUIT_GAUSS;
  public static String STR_OPT_TITLE_INTENS;
  public static String STR_OPT_TITLE_INFORMATIONS;

  // Propriétés de l'image
  public static String STR_OPT_IMAGE_TITLE_ZONE;
  public static String STR_OPT_IMAGE_ZONE_SIZE;
  public static String STR_OPT_IMAGE_ZONE_RES;
  public static String STR_OPT_IMAGE_TITLE_COLOR_MONO;
  public static String STR_OPT_IMAGE_COLOR_FILTER_MONO;
  public static String STR_OPT_IMAGE_TITLE_COLOR_RGB;
  public static String STR_OPT_IMAGE_COLOR_FILTER_R;
  public static String STR_OPT_IMAGE_COLOR_FILTER_G;
  public static String STR_OPT_IMAGE_COLOR_FILTER_B;
  public static String STR_OPT_IMAGE_NORM_DELTA;
  public static String STR_OPT_IMAGE_NORM_LOG;

  // Distribution des objets
  public static String STR_OPT_DISTRIB_TITLE_POSITION;
  public static String STR_OPT_DISTRIB_POSITION_RANGEX;
  public static String STR_OPT_DISTRIB_POSITION_RANGEY;
  public static String STR_OPT_DISTRIB_TITLE_FIX;
  public static String STR_OPT_DISTRIB_FIX_NUMBER;
  public static String STR_OPT_DISTRIB_FIX_FLUX;
  public static String STR_OPT_DISTRIB_TITLE_FUNC;

  // Filtres : nom court et description [longueur d'onde centrale, largeur]
  public static String STR_OPT_FILTER_U;
  public static String STR_OPT_FILTER_U_DESC;
  public static String STR_OPT_FILTER_B;
  public static String STR_OPT_FILTER_B_DESC;
  public static String STR_OPT_FILTER_V;
  public static String STR_OPT_FILTER_V_DESC;
  public static String STR_OPT_FILTER_R;
  public static String STR_OPT_FILTER_R_DESC;
  public static String STR_OPT_FILTER_I;
  public static String STR_OPT_FILTER_I_DESC;
  public static String STR_OPT_FILTER_SP_1_1;
  public static String STR_OPT_FILTER_SP11_DESC;
  public static String STR_OPT_FILTER_SP_1_2;
  public static String STR_OPT_FILTER_SP12_DESC;
  public static String STR_OPT_FILTER_SP_1_3;
  public static String STR_OPT_FILTER_SP13_DESC;
  public static String STR_OPT_FILTER_SP_3_1;
  public static String STR_OPT_FILTER_SP31_DESC;
  public static String STR_OPT_FILTER_SP_3_2;
  public static String STR_OPT_FILTER_SP32_DESC;
  public static String STR_OPT_FILTER_SP_3_3;
  public static String STR_OPT_FILTER_SP33_DESC;
  public static String STR_OPT_FILTER_SP_3_4;
  public static String STR_OPT_FILTER_SP34_DESC;
  public static String STR_OPT_FILTER_SPTZ;
  public static String STR_OPT_FILTER_SPTZ_DESC;

  /**
   * Assigns every field declared above in one pass; a field added to the class but not assigned
   * here stays null. Nothing is read back, so the order of assignments matters only if one throws
   * (see the catch below).
   */
  public static final void loadFrench() {
    try {
      STR_SIMUL_FRAME_TITLE           = "Fenêtre de simulation";
      STR_OPT_BTN_SHOW                = "Afficher";

      // titre commun aux dialogues Propriétés et Normalisation du menu Image
      STR_OPT_TITLE_NORMALIZATION     = "Paramètres de l'image";
      STR_OPT_TITLE_GENERATION        = "Génération de l'image";
      STR_OPT_TITLE_DISTRIBUTION      = "Distribution des objets";
      STR_OPT_TITLE_BRUIT_FOND        = "Bruit de fond";
      STR_OPT_TITLE_BRUIT_GAUSS       = "Bruit gaussien";
      STR_OPT_TITLE_INTENS            = "Profil d'intensité";
      STR_OPT_TITLE_INFORMATIONS      = "Informations";

      STR_OPT_IMAGE_TITLE_ZONE        = "Zone observée";
      STR_OPT_IMAGE_ZONE_SIZE         = "Taille (pixels)";
      // These units are the ones the simulation works in: image sizes in pixels and the field of a
      // pixel in arcseconds, which the point source multiplies by a distance in pixels before
      // converting to radians.
      STR_OPT_IMAGE_ZONE_RES          = "Champ d'un pixel (arcsec)";
      STR_OPT_IMAGE_TITLE_COLOR_MONO  = "Image monochrome";
      STR_OPT_IMAGE_COLOR_FILTER_MONO = "Filtre";
      STR_OPT_IMAGE_TITLE_COLOR_RGB   = "Image couleur (RVB)";
      STR_OPT_IMAGE_COLOR_FILTER_R    = "Filtre rouge";
      STR_OPT_IMAGE_COLOR_FILTER_G    = "Filtre vert";
      STR_OPT_IMAGE_COLOR_FILTER_B    = "Filtre bleu";
      STR_OPT_IMAGE_NORM_DELTA        = "Delta de normalisation";
      STR_OPT_IMAGE_NORM_LOG          = "Puissance";

      STR_OPT_DISTRIB_TITLE_POSITION  = "Position des objets";
      STR_OPT_DISTRIB_POSITION_RANGEX = "Plage en X (pixels)";
      STR_OPT_DISTRIB_POSITION_RANGEY = "Plage en Y (pixels)";
      STR_OPT_DISTRIB_TITLE_FIX       = "Nombre fixe d'objets";
      STR_OPT_DISTRIB_FIX_NUMBER      = "Nombre";
      STR_OPT_DISTRIB_FIX_FLUX        = "Flux (Jy)";
      STR_OPT_DISTRIB_TITLE_FUNC      = "Fonction de distribution";

      // Each short name is also the first word of its description, followed by the bracketed pair;
      // the two are separate fields, so changing a short name does not update its description.
      STR_OPT_FILTER_U                = "U";
      STR_OPT_FILTER_U_DESC           = "U  [0.365 µm, 0.08 µm]";
      STR_OPT_FILTER_B                = "B";
      STR_OPT_FILTER_B_DESC           = "B  [0.44 µm, 0.1 µm]";
      STR_OPT_FILTER_V                = "V";
      STR_OPT_FILTER_V_DESC           = "V  [0.525 µm, 0.07 µm]";
      STR_OPT_FILTER_R                = "R";
      STR_OPT_FILTER_R_DESC           = "R  [0.6 µm, 1.3 µm]";
      STR_OPT_FILTER_I                = "I";
      STR_OPT_FILTER_I_DESC           = "I  [0.77 µm, 2.3 µm]";
      STR_OPT_FILTER_SP_1_1           = "IRAC 1-1";
      STR_OPT_FILTER_SP11_DESC        = "IRAC 1-1  [42.5 µm, 31 µm]";
      STR_OPT_FILTER_SP_1_2           = "IRAC 1-2";
      STR_OPT_FILTER_SP12_DESC        = "IRAC 1-2  [79 µm, 42 µm]";
      STR_OPT_FILTER_SP_1_3           = "IRAC 1-3";
      STR_OPT_FILTER_SP13_DESC        = "IRAC 1-3  [153 µm, 106 µm]";
      STR_OPT_FILTER_SP_3_1           = "IRAC 3-1";
      STR_OPT_FILTER_SP31_DESC        = "IRAC 3-1  [32.5 µm, 15 µm]";
      STR_OPT_FILTER_SP_3_2           = "IRAC 3-2";
      STR_OPT_FILTER_SP32_DESC        = "IRAC 3-2  [50 µm, 20 µm]";
      STR_OPT_FILTER_SP_3_3           = "IRAC 3-3";
      STR_OPT_FILTER_SP33_DESC        = "IRAC 3-3  [80 µm, 40 µm]";
      STR_OPT_FILTER_SP_3_4           = "IRAC 3-4";
      STR_OPT_FILTER_SP34_DESC        = "IRAC 3-4  [150 µm, 110 µm]";
      STR_OPT_FILTER_SPTZ             = "SPITZER";
      STR_OPT_FILTER_SPTZ_DESC        = "SPITZER  [24 µm, 20 µm]";
    }
    catch(Exception ex) {
      // Any exception goes to Kernel.fireError with the class and method names, and the
      // assignments after the failing one are skipped, so on a first call those fields stay null.
      Kernel.fireError(Lang.class.getName(), "loadFrench()", ex);
    }
  }
}
