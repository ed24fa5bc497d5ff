/*
 * Lets the user enter a key and a phrase, checks them, and stores the pair in the user dictionary,
 * saving it at once. The constructor builds a modal dialog with aligned label and field grids and
 * an add and a cancel button. Callers may prefill the fields through setKey and setPhrase before
 * showing it. AddAction runs a series of checks and stops at the first that fails, showing its
 * message and leaving the dialog open. Otherwise it puts the pair, saves the dictionary and
 * disposes the dialog.
 */
package unnamed;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import util.StringUtil;

public class AddToDicDialog extends JDialog {

	/**
	 * Both fields are read directly by AddAction and through getKey and getPhrase, so their text
	 * is the dialog's only input state.
	 */
	JTextField keyField = new JTextField(20), phraseField = new JTextField(20);
	PinyinDic phonemeDic;
	UserDic userDic;
	ResourceBundle bundle;

	public AddToDicDialog(JFrame frame, PinyinDic phonemeDic, UserDic userDic, ResourceBundle b) {
		super(frame, decode(""), true);
		this.setLocationRelativeTo(frame);
		this.phonemeDic = phonemeDic;
		this.userDic = userDic;
		this.bundle = b;

		// text component panel
		JPanel labelPanel = new JPanel(new GridLayout(2,1,20,20),false);
		// Two-row grids with the same gaps keep each label level with its field in the grid beside
		// it.
		labelPanel.add(new JLabel(bundle.getString(decode(""))));
		labelPanel.add(new JLabel(bundle.getString(decode(""))));

		JPanel fieldPanel = new JPanel(new GridLayout(2,1,20,20),false);
		fieldPanel.add(keyField);
		fieldPanel.add(phraseField);

		JPanel upperPanel = new JPanel(new BorderLayout(20,20),false);
		upperPanel.add(labelPanel,BorderLayout.WEST);
		upperPanel.add(fieldPanel,BorderLayout.CENTER);

		// button panel
		JButton addButton = new JButton("");
		addButton.addActionListener(new AddAction());
		AbstractButton cancelButton = new JButton(decode(""));
		cancelButton.addActionListener(new CancelAction());


		JPanel lowerPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT),false);
		lowerPanel.add(addButton);
		lowerPanel.add(cancelButton);

		// main panel
		JPanel mainPanel = new JPanel(new BorderLayout(20,20),false);
		mainPanel.setBorder(BorderFactory.createEmptyBorder(20,20,20,20));
		mainPanel.add(upperPanel, BorderLayout.CENTER);
		mainPanel.add(lowerPanel, BorderLayout.SOUTH);

		this.getContentPane().add(mainPanel,BorderLayout.CENTER);
		// As the default button, the add button runs AddAction when Enter is pressed in either
		// field.
		this.getRootPane().setDefaultButton(addButton);

	}

	public String getKey() {
		return keyField.getText();
	}

	public String getPhrase() {
		return phraseField.getText();
	}

	public void setKey(String s) {
		keyField.setText(s);
	}

	public void setPhrase(String s) {
		phraseField.setText(s);
	}

	/**
	 * Focus is requested before super.setVisible because, for a modal dialog, setVisible(true)
	 * blocks until the dialog closes, so a request made after it would come too late.
	 */
	public void setVisible(boolean b) {
		if (b)
			keyField.requestFocus();
		super.setVisible(b);
	}

	// reverses the character shift applied to the string constants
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

	/**
	 * Cancelling disposes the dialog without touching either dictionary.
	 */
	private final class CancelAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			AddToDicDialog.this.dispose();
		}
	}

	private final class AddAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			String s = null;

			// The trimmed values are both checked and stored, so leading or trailing whitespace
			// never reaches the dictionary.
			String key = keyField.getText().trim();
			String phrase = phraseField.getText().trim();
			// check if key or value is bad
			if (key.equals(""))
				s = bundle.getString(decode(""));
			else if (phonemeDic.isValidPhoneme(key))
				s = bundle.getString(decode(""));
			else if (userDic.get(key) != null) {
				// A key already present in the user dictionary is rejected, so this dialog never
				// overwrites an existing entry.
				s = bundle.getString(decode(""));
			}
			else if (key.indexOf(KeyEvent.VK_SPACE) != -1)
				s = bundle.getString(decode(""));
			else if (StringUtil.indexOf(key, decode("").toCharArray()) != -1)
				s =  bundle.getString(decode(""));
			else if (StringUtil.indexOf(phrase, decode("").toCharArray()) != -1)
				s =  bundle.getString(decode(""));

			// report error message, if any
			if (s != null) {
				// The message is parented to this dialog, and returning keeps the entered text in
				// place so the user can correct it.
				JOptionPane.showMessageDialog(AddToDicDialog.this, s, decode(""), JOptionPane.ERROR_MESSAGE);
				return;
			}

			// try to add to dic
			try {
				// The phrase is encoded to GB2312 and decoded again, so characters that charset
				// cannot represent are replaced rather than stored.
				userDic.put(key, new String(phrase.getBytes("GB2312"), "GB2312"));
				userDic.save();
			} catch (Exception ex) {
				// Errors from put or save, including an unsupported charset, are only reported,
				// and the dialog is still disposed below.
				JOptionPane.showMessageDialog(null, ex.toString(), decode(""), JOptionPane.ERROR_MESSAGE);
			}
			AddToDicDialog.this.dispose();
		}

		// reverses the character shift applied to this listener's string constants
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
	}

}
