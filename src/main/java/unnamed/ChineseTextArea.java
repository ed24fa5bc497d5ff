/*
 * Keeps a read-only, line-wrapping text area that remembers, for each appended run of text, the
 * alternative characters offered at every position. append records a CharSpan over document
 * offsets and then inserts the text. A mouse release finds the span under the caret, selects that
 * one character and fires an ItemEvent carrying its alternatives. replaceSelection later writes a
 * chosen character at the remembered selectedPos.
 */
package unnamed;

import javax.swing.JTextArea;

import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

/**
 * A text area which can allow the user to make a selection out of multiple
 * possible Chinese characters for each position in the text
 */
public class ChineseTextArea extends JTextArea implements ItemSelectable, MouseListener {

  Vector spans = new Vector();

  Vector itemListeners = new Vector();

  int selectedPos;

  public void addItemListener(ItemListener il) {
    itemListeners.addElement(il);
  }

  public void append(String s, char[][] alternatives) {
    // Offsets come from the length before insertion, so appending "ab" to a three-character
    // document gives the span 3 to 5, end exclusive. The alternatives array is indexed by offset
    // within the span and needs an entry for each character of s.
    int startPos = this.getDocument().getLength();
    int endPos = startPos + s.length();
    CharSpan cs = new CharSpan(startPos, endPos, alternatives);
    spans.addElement(cs);
    super.append(s);
  }

  /**
   * Constructs a new ChineseTextArea given integers determining the number of
   * rows and columns it will contain
   */
  public ChineseTextArea(int h, int w) {
    super("", h, w);
    this.setEditable(false);
    this.setLineWrap(true);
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
    char[] alternatives = null;
    // Popup triggers and drag selections skip the lookup, but an event is still fired below with
    // null alternatives.
    if (!e.isPopupTrigger() && this.getSelectionStart() == this.getSelectionEnd())
      for (int i = 0; i < spans.size(); i++) {
        CharSpan cs = (CharSpan)spans.elementAt(i);
        if (pos >= cs.startPos && pos < cs.endPos) {
          // With the caret at 4 in span 3 to 5, spanIndex is 1, and offsets 4 to 5 are selected.
          int spanIndex = pos - cs.startPos;
          selectedPos = cs.startPos + spanIndex;
          this.setCaretPosition(selectedPos);
          this.select(selectedPos, selectedPos + 1);
          alternatives = cs.alternatives[spanIndex];
          break;
        }
      }
    processItemEvent(new ItemEvent(this, 0, alternatives, ItemEvent.SELECTED));
  }

  public void processItemEvent(ItemEvent e) {
    // Listeners are called while the vector's lock is held, so adding or removing a listener from
    // another thread waits until dispatch ends.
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
   * Replaces the currently selected Chinese character with the
   * selectedCharacter
   *
   * @param selectedCharacter
   */
  public void replaceSelection(String selectedCharacter) {
    // Replacing one character with one character leaves later span offsets valid, while a longer
    // string would shift them.
    this.replaceRange(selectedCharacter, selectedPos, selectedPos + 1);
    this.setCaretPosition(selectedPos);
    this.select(selectedPos, selectedPos + 1);
  }

  /**
   * Sets the text that is displayed.
   */
  public void setText(String t) {
    super.setText(t);
    // Only the empty string clears the recorded spans.
    if (t.equals(""))
      spans = new Vector();
  }

  class CharSpan {

    int startPos = -1, endPos = -1;

    char[][] alternatives;

    CharSpan(int start, int end, char[][] alternatives) {
      startPos = start;
      endPos = end;
      this.alternatives = alternatives;
    }
  }

  class CharRec {

    int startPos = -1, endPos = -1;

    char[][] alternatives;

    CharRec(int startPos, int endPos, char[][] alternatives) {
      this.startPos = startPos;
      this.endPos = endPos;
      this.alternatives = alternatives;
    }
  }
}
