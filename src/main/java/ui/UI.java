package ui;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

import kernel.Kernel;

/**
 * Polices, tailles et fabriques des composants Swing communs à toutes les fenêtres.
 */
public class UI {

  /** Titres des fenêtres et des dialogues */
  public static Font FONT_TITLE   = null;
  /** Titres de section (et boutons radio ou cases qui ouvrent une section) */
  public static Font FONT_SECTION = null;
  /** Libellés ordinaires */
  public static Font FONT_TEXT    = null;

  /** Boutons texte ("Mettre à jour", "Lancer", "Afficher") */
  public static final Dimension SIZE_BUTTON = new Dimension(130, 24);
  /** Petits boutons de l'éditeur ("+", "-", "Ps") */
  public static final Dimension SIZE_ICON   = new Dimension(28, 22);

  public static final void init() {
    try {
      FONT_TITLE   = new Font(Font.DIALOG, Font.BOLD, 14);
      FONT_SECTION = new Font(Font.DIALOG, Font.BOLD, 12);
      FONT_TEXT    = new Font(Font.DIALOG, Font.PLAIN, 12);
    }
    catch(Exception ex) {
      Kernel.fireError(UI.class.getName(), "init()", ex);
    }
  }

  public static final JLabel createLabel(String strText, Font font) {
    JLabel lbl = null;
    try {
      lbl = new JLabel(strText);
      lbl.setFont(font);
    }
    catch(Exception ex) {
      Kernel.fireError(UI.class.getName(), "createLabel()", ex);
    }
    return lbl;
  }

  /**
   * Une taille nulle laisse au bouton sa taille propre ; une taille donnée réduit les marges pour
   * que le texte reste entier.
   */
  public static final JButton createButton(String strText, ActionListener listener, Dimension size) {
    JButton btn = null;
    try {
      btn = new JButton(strText);
      btn.addActionListener(listener);
      if (size != null) {
        btn.setMargin(new Insets(0, 1, 0, 1));
        btn.setPreferredSize(size);
        btn.setMinimumSize(size);
        btn.setMaximumSize(size);
      }
    }
    catch(Exception ex) {
      Kernel.fireError(UI.class.getName(), "createButton()", ex);
    }
    return btn;
  }

  /**
   * Un layout nul est laissé à l'appelant (qui en pose un, ou garde le panneau comme espace vide).
   * Le panneau est transparent.
   */
  public static final JPanel createPanel(LayoutManager layout) {
    JPanel pnl = null;
    try {
      pnl = new JPanel(layout);
      pnl.setOpaque(false);
    }
    catch(Exception ex) {
      Kernel.fireError(UI.class.getName(), "createPanel()", ex);
    }
    return pnl;
  }

  public static final JMenuItem createMenuItem(String strText, ActionListener listener) {
    JMenuItem mnu = null;
    try {
      mnu = new JMenuItem(strText);
      mnu.addActionListener(listener);
    }
    catch(Exception ex) {
      Kernel.fireError(UI.class.getName(), "createMenuItem()", ex);
    }
    return mnu;
  }

  /**
   * Le bouton est créé dans son état puis ajouté au groupe : s'il est sélectionné alors que le
   * groupe a déjà une sélection, c'est la première qui reste.
   */
  public static final JRadioButton createRadioButton(String strText, ActionListener listener, boolean blSelected, ButtonGroup group, Font font) {
    JRadioButton rd = null;
    try {
      rd = new JRadioButton(strText, blSelected);
      rd.setFont(font);
      rd.setOpaque(false);
      rd.addActionListener(listener);
      group.add(rd);
    }
    catch(Exception ex) {
      Kernel.fireError(UI.class.getName(), "createRadioButton()", ex);
    }
    return rd;
  }

  public static final JCheckBox createCheckBox(String strText, ActionListener listener, boolean blSelected, Font font) {
    JCheckBox chk = null;
    try {
      chk = new JCheckBox(strText, blSelected);
      chk.setFont(font);
      chk.setOpaque(false);
      chk.addActionListener(listener);
    }
    catch(Exception ex) {
      Kernel.fireError(UI.class.getName(), "createCheckBox()", ex);
    }
    return chk;
  }

  public static final JScrollPane createScrollPane(JPanel pnl) {
    JScrollPane scr = null;
    try {
      scr = new JScrollPane(pnl);
      scr.setOpaque(false);
      scr.getViewport().setOpaque(false);
    }
    catch(Exception ex) {
      Kernel.fireError(UI.class.getName(), "createScrollPane()", ex);
    }
    return scr;
  }
}
