package unnamed;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

/**
 * This is the "About" dialog for the application. It simply presents
 * information about the application.
 */
public class AboutDialog extends JDialog {
  /**
   * Creates a new <tt>AboutDialog</tt> underneath the parent frame,
   * <tt>frame</tt>. The <tt>AboutDialog</tt> is positioned relative to the
   * parent frame.
   *
   * @param frame the parent frame of this <tt>AboutDialog</tt>
   * @param bundle resource bundle supplying the close button's label
   */

  public AboutDialog(JFrame frame, ResourceBundle bundle) {
    /* calls super. sets title. */
    super(frame, decode(""), true); //modal
    this.setLocationRelativeTo(frame);
    /* initiate dialog's main panel's Components and add them */
    JPanel innerPanel1 = new JPanel();
    innerPanel1.setLayout(new BoxLayout(innerPanel1, BoxLayout.Y_AXIS));
    innerPanel1.add(new JLabel(decode("")));
    innerPanel1.add(new JLabel(decode("")));
    innerPanel1.add(new JLabel(decode("")));
    innerPanel1.add(new JLabel(decode("")));
    innerPanel1.add(new JLabel(decode("")));

    JPanel innerPanel2 = new JPanel();
    JLabel infoLabel = new JLabel("",new ImageIcon(decode("")),SwingConstants.CENTER);
    innerPanel2.add(infoLabel);

    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
    innerPanel1.setAlignmentX(0.5f);
    innerPanel2.setAlignmentX(0.5f);
    panel.add(innerPanel1);
    panel.add(Box.createHorizontalStrut(10));
    panel.add(innerPanel2);

    /* initialize close Button and assign it a listener and panel, then add it */
    AbstractButton closeButton = new JButton(bundle.getString(decode("")));
    closeButton.addActionListener(new CloseAction());
    JPanel bottomPanel = new JPanel();
    bottomPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
    bottomPanel.add(closeButton);

    /* add the information panel and the close button to the main JPanel,
     * separate each area with space using BorderLayout */
    JPanel mainPanel = new JPanel(new BorderLayout(20, 20));
    mainPanel.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
    mainPanel.add(panel, BorderLayout.CENTER);
    mainPanel.add(bottomPanel, BorderLayout.SOUTH);

    /* add the panel to the dialog box */
    this.getContentPane().add(mainPanel, BorderLayout.CENTER);
  }

  /* reverses the character shift applied to the string constants */
  private static String decode(String s) {
    char[] chars = s.toCharArray();
    char[] key = "".toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int c = chars[i] - key[i % key.length];
      if (c <= 0)
        c += 127;
      chars[i] = (char) c;
    }
    return new String(chars);
  }

  /* closes the dialog */
  private final class CloseAction implements ActionListener {
	public void actionPerformed(ActionEvent e) {
		 AboutDialog.this.dispose();
		}
  }

}
