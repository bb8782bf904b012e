package ui.common;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

import kernel.Kernel;

import ui.UI;

/**
 * Dialogue, propriété de la fenêtre de simulation, qui affiche un panneau d'outil.
 * Type 1 : boutons "OK" et "Annuler" ; type 2 : un seul bouton "Fermer".
 * Le dialogue est détruit à sa fermeture, et l'écouteur de fermeture reçoit alors un événement
 * dont la source est le dialogue.
 */
public class DialogFrame extends JDialog implements ActionListener
{
	private static final long serialVersionUID = 1L;

	private JButton btnOk = null;
	private JButton btnCancel = null;
	private JButton btnClose = null;

	private ActionListener closeListener = null;
	private boolean blEnable = true;
	private int iRetour = 0;

	public DialogFrame(Frame owner, String strTitle, boolean blModal, int iType, JPanel content)
	{
		super(owner, strTitle, blModal);
		try
		{
			JPanel pnlButtons = UI.createPanel(new FlowLayout(FlowLayout.RIGHT));
			if (iType == 1)
			{
				pnlButtons.add(btnOk = UI.createButton("OK", this, null));
				pnlButtons.add(btnCancel = UI.createButton("Annuler", this, null));
			}
			else
				pnlButtons.add(btnClose = UI.createButton("Fermer", this, null));

			getContentPane().setLayout(new BorderLayout());
			getContentPane().add(content, BorderLayout.CENTER);
			getContentPane().add(pnlButtons, BorderLayout.SOUTH);

			// la case de fermeture passe par closeDialog(), qui respecte setEnable()
			setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
			addWindowListener(new WindowAdapter()
			{
				public void windowClosing(WindowEvent we) { closeDialog(0); }
			});
			pack();
			setLocationRelativeTo(owner);
		}
		catch (Exception ex) { Kernel.fireError(getClass().getName(), "DialogFrame()", ex); }
	}

	/**
	 * 1 après "OK", 0 après "Annuler", "Fermer" ou la case de fermeture.
	 */
	public final int retournValue()
	{
		return iRetour;
	}

	public final void setCloseActionListener(ActionListener listener)
	{
		closeListener = listener;
	}

	/**
	 * Désactivé, le dialogue ne se ferme ni par ses boutons ni par sa case de fermeture.
	 */
	public final void setEnable(boolean blEnable)
	{
		try
		{
			this.blEnable = blEnable;
			if (btnOk != null) btnOk.setEnabled(blEnable);
			if (btnCancel != null) btnCancel.setEnabled(blEnable);
			if (btnClose != null) btnClose.setEnabled(blEnable);
		}
		catch (Exception ex) { Kernel.fireError(getClass().getName(), "setEnable()", ex); }
	}

	private final void closeDialog(int iValue)
	{
		try
		{
			if (!blEnable || !isDisplayable()) return;
			iRetour = iValue;
			dispose();
			if (closeListener != null)
				closeListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "close"));
		}
		catch (Exception ex) { Kernel.fireError(getClass().getName(), "closeDialog()", ex); }
	}

	public final void actionPerformed(ActionEvent ae)
	{
		try
		{
			if (ae.getSource() == btnOk) closeDialog(1);
			else closeDialog(0);
		}
		catch (Exception ex) { Kernel.fireError(getClass().getName(), "actionPerformed()", ex); }
	}
}
