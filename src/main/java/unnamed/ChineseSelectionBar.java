package unnamed;

import javax.swing.JTextField;

import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

/**
 * A text field which can allow the user to make a selection out of multiple
 * possible Chinese characters and displays the selected character as selection
 * changes
 */

public class ChineseSelectionBar extends JTextField implements ItemSelectable, MouseListener {

  char[] selection;

  Vector itemListeners = new Vector();

  public void addItemListener(ItemListener il) {
    itemListeners.addElement(il);
  }

  /**
   * Constructs a new ChineseSelectionBar. It is non-editable, and will
   * initially be empty (no selectable Chinese characters.)
   */

  public ChineseSelectionBar(int numColumns) {
    super(numColumns);
    this.setEditable(false);
    this.addMouseListener(this);
  }

  public Object[] getSelectedObjects() {
    return null;
  }

  public void mouseClicked(MouseEvent e) {
  }

  public void mouseEntered(MouseEvent e) {
  }

  public void mouseExited(MouseEvent e) {
  }

  public void mousePressed(MouseEvent e) {
  }

  public void mouseReleased(MouseEvent e) {
    int pos = this.getCaretPosition();
    if (e.isPopupTrigger())
      return;
    if (selection != null && pos != this.getText().length() && this.getSelectionStart() == this.getSelectionEnd()) {
      this.setCaretPosition(pos);
      this.select(pos, pos + 1);
      processItemEvent(new ItemEvent(this, 0, new String(selection, pos, 1), ItemEvent.SELECTED));
    }
  }

  public void processItemEvent(ItemEvent e) {
    synchronized (itemListeners) {
      for (int i = 0; i < itemListeners.size(); i++) {
        ((ItemListener)itemListeners.elementAt(i)).itemStateChanged(e);
      }
    }
  }

  public void removeItemListener(ItemListener il) {
    itemListeners.removeElement(il);
  }

  /*
   * determines which alternative Chinese characters the user can select from
   * @param selection the alternative Chinese characters the user may now
   * select from
   */
  public void setSelection(char[] selection) {
    this.selection = selection;
    if (selection == null)
      this.setText("");
    else
      this.setText(String.valueOf(selection));
  }

}
