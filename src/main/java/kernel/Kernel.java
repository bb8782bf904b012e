/*
 * Turns a semicolon-separated text of named formulas into function objects, and reports errors to
 * standard output and, when one is set, to a text log area. parseFunctions reads the parts from
 * last to first. It uses replace to inline each stored formula into the parts read after it, and
 * hands MAIN and any traced formulas to FunctionsFactory. A TRACE part instead sets the canvas Y
 * policy. parseFunctions and replace catch their own exceptions and route them through fireError,
 * so callers get null, an empty string or the source text rather than an exception.
 */
package kernel;

import java.awt.Color;
import java.awt.Rectangle;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import kernel.functions.FunctionsFactory;
import kernel.functions._Function;

import ressources.Lang;

import ui.UI;
import ui.common.GraphCanvas;

public class Kernel {

  // APPLET
  public static final String APPLET_VERSION = "1.005a";
  public static final String APPLET_TITLE   = "sos.project simulator v."+APPLET_VERSION;
  /**
   * These are public and not final, so any code may change the default size and background color
   * at run time.
   */
  public static int          APPLET_WIDTH   = 540;
  public static int          APPLET_HEIGHT  = 420;
  public static Color        APPLET_COLOR   = new Color(255, 255, 255);

  // Debugging
  public static boolean      DEBUG_SIMUL    = true;

  // Logs
  private static JTextArea   txtLogs        = null;

  
  /**
   * Sets up the user interface first, then loads the French text resources.
   */
  public static final void init() {
    // init graphic user interface
    UI.init();
    Lang.loadFrench();
  }
  
  /**
   * Class.getResource looks up a relative path next to the kernel package, and a leading slash
   * starts from the classpath root. It returns null when nothing matches.
   */
  public static final URL getRessource(String strPath) {
    return Kernel.class.getResource(strPath);
  }     
  
  /**
   * Parts are read from last to first, so a formula can only use %name% references to formulas
   * written after it. For "MAIN:%y%*2; y:a+1", y is stored as "(a+1)" and MAIN becomes
   * "((a+1)*2)". Returns null when the text is null or has no MAIN part. With several MAIN parts,
   * the one nearest the start wins because it is parsed last.
   */
  public static final _Function parseFunctions(String strText, GraphCanvas cv) {
    // retourne la fonction MAIN du texte
    // pas de verification de coherence, etc... 
    // (si 2 fonctions ont le meme nom...!)
    _Function func = null; 
    try {
      // text =     "toto:a*6+b^exp(sin(c))"
      //          + "; x:%toto%%a%+%c%^((A-B))"
      //          + "; >f2:%x%>%MAX%?%x%:(%MAX%*%MIN%)"

      if (strText != null) {
        String part[] = strText.split(";");
        String current = null;                // current formula
        Object key = null;                    // key
        Hashtable hash = new Hashtable();     // parent formula
        if (part != null) { 
          for( int i = part.length-1; i >= 0 ; i-- ) {      
            boolean blTrace = false;
            current = part[i].trim();
            // 1. get formula name
            // 2. get formula
            try {
              // trace case ( TRACE:....)
              if (current.length() > 6 && "TRACE:".equalsIgnoreCase(current.substring(0, 6)) && cv != null) {
                // A case-insensitive TRACE: part with at least four slash-separated numbers, such
                // as "TRACE:0/10/1/2", sets the canvas Y policy. Without a canvas, the part falls
                // through and is handled as a formula named TRACE.
                String tPol[] = current.substring(current.indexOf(":") + 1).trim().split("/");
                if (tPol.length >= 4) {
                  cv.setYPolicy(Double.parseDouble(tPol[0]), Double.parseDouble(tPol[1]), Double.parseDouble(tPol[2]), Double.parseDouble(tPol[3]));
                }
              }
              // verification qu'une fonction est specifiee
              else if (current.indexOf(":") > 0) {  
                // A colon at index 0 is skipped, so each formula needs a non-empty name, and only
                // the first colon separates the name from the body.
                String name = current.substring(0, current.indexOf(":"));
                // The body then has %x% reduced to plain x and is wrapped in parentheses, so %x%
                // never refers to a stored formula.
                current = current.substring(current.indexOf(":") + 1).trim();
                // test if we trace it
                if (name.startsWith(">")) {
                  // on marque la fonction comme etant tracable...
                  blTrace = true;
                  // The leading > only flags the formula for the canvas. It is stored and parsed
                  // under the name without it.
                  name = name.substring(1);
                }
                // remplace %x% par x
                current = "(" + Kernel.replace(current, "%x%", "x") + ")";
                // search for %xx%
                Enumeration e = hash.keys();
                // Stored bodies already have their own references inlined and are parenthesised,
                // so a single pass over the table resolves nested names in any enumeration order
                // and keeps operator precedence.
                while(e.hasMoreElements()) {
                  key = e.nextElement();
                  if (key != null) {
                    current = Kernel.replace(current, new StringBuffer("%").append((String)key).append("%").toString(), (String)hash.get(key));
                  }
                }
                // A repeated name replaces the stored body, so parts nearer the start of the text
                // use the closest definition that follows them.
                hash.put(name, current);
                // init the fonction as 'main' is required...
                if ("MAIN".equalsIgnoreCase(name)) {
                  func = FunctionsFactory.parse(name, new StringBuffer("func:").append(current).toString(), null);
                }
                // if marked as traceable
                if (blTrace && cv != null) {
                  // A traced formula is parsed again for the canvas rather than sharing func.
                  cv.addFunction(FunctionsFactory.parse(name, new StringBuffer("func:").append(current).toString(), null));
                }
              }
            }
            catch(Exception ex) {
              // A bad part is logged and skipped, and the remaining parts are still processed.
              Kernel.fireError(Kernel.class.getName(), "parseFunctions()*", ex);
            }
          }
          // retour 
          return func;
        }
      }
    }
    catch(Exception ex) {
      Kernel.fireError(Kernel.class.getName(), "parseFunctions()", ex);
    }
    return func;
  }
  
  /**
   * Scans left to right and replaces matches that do not overlap. Inserted text is not rescanned,
   * so replace("%a%+%a%", "%a%", "b") gives "b+b". A null strToPut deletes matches, a null source
   * or search string gives "", and an exception returns strSource unchanged.
   */
  public static final String replace(String strSource, String strToFind, String strToPut) {
    try {
      if (strSource != null && strToFind != null) {
        int iTxtLen = strSource.length();
        int iFindLen = strToFind.length();
        int i = 0;
        // string done
        String strDone = "";
        // en cas de remplacement par ""
        String strPut  = ""; 
        if (strToPut != null) {
          strPut = strToPut;
        }
        
        // search for find in txt
        // if txt founded, replace by put
        // else next carac
        while(i < iTxtLen) {
          // A match is only tested while the search string still fits in the rest of the text, so
          // substring stays inside the source near its end.
          boolean blFind = false;
          // find text found
          if(i <= (iTxtLen - iFindLen) && strToFind.equals(strSource.substring(i, i + iFindLen))) {
            strDone += strPut;
            // re place ptr at end of find
            i += iFindLen;
            // shoot to new part
            blFind = true;
          }
          if (!blFind) {
            strDone += strSource.charAt(i);
            // add carac
            i++;
          }
        }
        return strDone;
      }
      return "";
    }
    catch(Exception ex) {
      Kernel.fireError(Kernel.class.getName(), "replace()", ex);
      return strSource;
    }
  }  
  
  /**
   * Prints the message, which includes the exception class name, and the stack trace to standard
   * output. When a log area is set, it then appends the message on its own line. Exceptions raised
   * while reporting are swallowed.
   */
  public static final void fireError(String strClass, String strFunc, Exception e) {
    try {
      String strMessage = "** [ERROR] ** "+strClass+"_"+strFunc+" : "+(e != null ? e.getClass().getName() : "");;
  
      // std
      System.out.println(strMessage);
      e.printStackTrace();
  
      // Visual
      if (txtLogs != null) {
        if (txtLogs.getText() == null || txtLogs.getText().length() == 0) {
          txtLogs.setText(strMessage);
        }
        else {
          txtLogs.setText(txtLogs.getText()+"\n"+strMessage);
        }
        // The refresh and scroll are queued on the Swing event thread. The target rectangle lies
        // below the current height, which moves the view to the last line.
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            try {
              txtLogs.updateUI();
              txtLogs.scrollRectToVisible(new Rectangle(1, txtLogs.getHeight()+100, 1, 1));
            }
            catch(Exception e) {
            }
          }   
        });
      }
    }
    catch(Exception ex) {}
  }
}
