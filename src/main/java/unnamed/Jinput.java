/*
 * Builds the main window of a Pinyin-to-Chinese converter and wires its buttons, menus and
 * selection events. The constructor loads saved properties, sets the locale and resource bundle,
 * builds the menu bar and panels, and only then loads the Pinyin dictionary, statistics table and
 * user dictionary, enabling buttons as each load succeeds. ConvertListener splits the input into
 * tokens, parses each through pinyinDic and Analyzer, and appends the chosen text plus
 * per-character candidate arrays to outputArea. Selecting in outputArea fills selectionBar, and
 * picking a candidate there replaces the output selection. Menu listeners change fields of the
 * shared properties object in memory, and only the Save item writes them out.
 */
package unnamed;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import util.StringUtil;

/**
 * <p>Main window of a Pinyin input method: converts Pinyin text to
 *    Chinese characters.</p>
 */

public class Jinput
    extends JFrame
    implements ClipboardOwner {
    /**
     * Used for blank status text and cleared fields, and also as a code-type value: CopyListener
     * maps a codeType equal to EMPTY to GB2312.
     */
    public static final String EMPTY = "";
    /**
     * Replaced by a new dialog on every About click.
     */
    AboutDialog aboutDialog;
    /**
     * Kept as a field because ConvertListener and ClearListener toggle it; enabled only when a
     * conversion leaves the output non-empty.
     */
    JButton addToDicButton;
    /**
     * Created anew for each click, with the current dictionaries and resources.
     */
    AddToDicDialog addToDicDialog;
    /**
     * Shows the candidate characters for whatever item is selected in outputArea.
     */
    ChineseSelectionBar selectionBar;
    /**
     * Its state is passed to every pinyinDic.parse call and copied into properties only when the
     * settings are saved.
     */
    JCheckBoxMenuItem userDicItem;
    /**
     * Stays disabled unless both pinyinDic and statTable load in the constructor, so a failed load
     * means conversion is never offered.
     */
    JButton convertButton;
    /**
     * Enabled in the constructor's finally block, whether or not the user dictionary loaded.
     */
    JButton resetButton;
    /**
     * Built once from properties and shared by the input pane, output area and selection bar.
     */
    Font font;
    /**
     * Set as a side effect of createLookAndFeelMenu when an installed look-and-feel name equals
     * properties.lookFeel; stays null otherwise, and the constructor then keeps the default look.
     */
    String lookAndFeelClassName;
    /**
     * Loaded at start-up; menu listeners change its fields directly, and SaveListener persists
     * them.
     */
    JinputProperties properties = new JinputProperties();
    PinyinDic pinyinDic;
    ResourceBundle resources;
    StatTable statTable;
    JTextField statusField;
    JTextPane inputPane = new JTextPane();
    /**
     * Holds the converted text together with the candidate arrays handed to it by ConvertListener.
     */
    ChineseTextArea outputArea = new ChineseTextArea(5, 40);
    /**
     * Remains null if loading user.dic throws.
     */
    UserDic userDic;

    public Jinput() {
        super(decrypt(""));
        selectionBar = new ChineseSelectionBar(40);
        statusField = new JTextField();

        getContentPane().setLayout(new BorderLayout(2, 2));
        // DISPOSE_ON_CLOSE fires windowClosed after disposal, and WindowCloseHandler then ends the
        // process.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        addWindowListener(new WindowCloseHandler());
        setIconImage(Toolkit.getDefaultToolkit().
            getImage(decrypt(""))); //$NON-NLS-1$

        // Properties must load before initLocalization and the font, since both read its fields;
        // any failure ends the process with status -1.
        try {
            properties.loadProperties();
        }
        catch (Exception e) {
            e.printStackTrace();
            System.exit( -1);
        }

        // resources must be set before the menu bar and panels are built, because every create
        // method calls resources.getString.
        initLocalization();

        font = new Font(properties.fontName,
                        properties.fontStyle, properties.fontSize);
        // The menu bar is built before the look and feel is applied below, because
        // createLookAndFeelMenu is what fills lookAndFeelClassName.
        setJMenuBar(createMenuBar());

        // One column with a variable row count, so the input and output panels get equal heights.
        JPanel mainPanel = new JPanel(new GridLayout(0, 1));
        mainPanel.add(createInputPanel());
        mainPanel.add(createOutputPanel());
        getContentPane().add(mainPanel, BorderLayout.CENTER); //$NON-NLS-1$

        //构造一个包含状态显示和候选字/词显示的Bar面板
        JPanel southPanel = new JPanel(new BorderLayout(2, 2));
        southPanel.add(createSelectionPanel(), BorderLayout.CENTER); //$NON-NLS-1$

        statusField.setEditable(false);
        statusField.setBorder(BorderFactory.createCompoundBorder(BorderFactory.
            createBevelBorder(BevelBorder.LOWERED),
                                                                 BorderFactory.
            createEmptyBorder(3, 3, 3, 3)));
        southPanel.add(statusField, BorderLayout.SOUTH); //$NON-NLS-1$

        getContentPane().add(southPanel, BorderLayout.SOUTH); //$NON-NLS-1$

        // Applied after every component exists so updateComponentTreeUI reaches all of them, and
        // before pack so sizes follow the new look.
        if (lookAndFeelClassName != null) {
            setLookAndFeel(lookAndFeelClassName);
        }

        pack();

        // Both buttons start disabled so nothing can use the dictionaries before they are loaded;
        // the window is shown first so load messages appear in the status field.
        convertButton.setEnabled(false);
        resetButton.setEnabled(false);
        show();

        // Each data file is looked for in the working directory first and otherwise at a second
        // path; Convert is enabled only after both the dictionary and the statistics table load,
        // and any exception leaves it disabled with the message in the status field.
        try {
            setStatus(resources.getString(decrypt("")));
            File pinyinDicFile = new File("pinyin.dic");
            if (!pinyinDicFile.exists()) {
                pinyinDicFile = new File(decrypt(""),
                                         decrypt("")); //$NON-NLS-1$
            }
            pinyinDic = new PinyinDic(pinyinDicFile);

            setStatus(resources.getString(decrypt("")));
            File statTableFile = new File("stat.dat");
            if (!statTableFile.exists()) {
                statTableFile = new File(decrypt(""),
                                         decrypt("")); //$NON-NLS-1$
            }
            statTable = new StatTable(statTableFile);
            convertButton.setEnabled(true);
        }
        catch (Exception e) {
            setStatus(e.toString());
            e.printStackTrace();
        }

        // The user dictionary loads on its own, so its failure leaves conversion available and
        // userDic null; the finally block enables Reset in both cases.
        try {
            setStatus(resources.getString(decrypt("")));
            userDic = new UserDic(new File("user.dic"));
        }
        catch (Exception e) {
            setStatus(e.toString());
            e.printStackTrace();
        }
        finally {
            resetButton.setEnabled(true);
        }
        setStatus(EMPTY);

        // A message stays in the status field until the next setStatus call or until the pointer
        // leaves the field, which clears it.
        statusField.addMouseListener(new MouseExitHandler(this));
    }

    void initLocalization() {
        // "zh" selects Chinese and every other value selects English; this also changes the JVM
        // default locale. It runs only from the constructor, so a language chosen later in the
        // menu applies at the next construction.
        Locale.setDefault( (properties.language.equals("zh")) ? //$NON-NLS-1$
                          Locale.CHINESE : Locale.ENGLISH);
        resources = ResourceBundle.getBundle(JinputResources.class.getName(), //$NON-NLS-1$
                                             Locale.getDefault());
    }

    /**
     * lostOwnership
     *
     * @param clip Clipboard
     * @param trans Transferable
     */
    public void lostOwnership(Clipboard clip, Transferable trans) {
    }

    public static void main(String[] args) {
        // All setup, including showing the window and loading the dictionaries, happens inside the
        // constructor.
        new Jinput();
    }

    JMenuItem createAboutItem() {
        JMenuItem aboutItem = new JMenuItem(resources.getString(decrypt(""))); //$NON-NLS-1$
        aboutItem.setMnemonic('o');
        aboutItem.addActionListener(new AboutListener());
        return aboutItem;
    }

    JButton createAddToDicButton() {
        // Stored in the field and created disabled; ConvertListener enables it after a non-empty
        // result.
        addToDicButton = new JButton(resources.getString(decrypt(""))); //$NON-NLS-1$
        addToDicButton.setEnabled(false);
        addToDicButton.setToolTipText(resources.getString(decrypt(""))); //$NON-NLS-1$
        addToDicButton.setMnemonic('d');
        addToDicButton.addActionListener(new AddToDicListener());
        return addToDicButton;
    }

    JPanel createSelectionPanel() {
        JPanel selectionPanel = new JPanel();
        // Lays out the label and selectionBar left to right; SelectionInsertListener writes the
        // candidate picked in the bar into the output.
        selectionPanel.setLayout(new BoxLayout(selectionPanel,
                                               BoxLayout.X_AXIS));

        JLabel statusTag = new JLabel(resources.getString(decrypt(""))); //$NON-NLS-1$
        statusTag.setBorder(BorderFactory.createEmptyBorder(3, 8, 3, 8));
        selectionPanel.add(statusTag);

        selectionPanel.add(selectionBar);
        selectionBar.setFont(font);
        selectionBar.setBorder(BorderFactory.createBevelBorder(BevelBorder.
            LOWERED));
        selectionBar.setCursor(new Cursor(Cursor.HAND_CURSOR));
        selectionBar.addItemListener(new SelectionInsertListener());

        return selectionPanel;
    }

    JMenu createCodeTypeMenu() {
        JMenu codeTypeMenu = new JMenu(resources.getString(decrypt(""))); //$NON-NLS-1$
        codeTypeMenu.setMnemonic('n');
        ButtonGroup codeTypeGroup = new ButtonGroup();

        // The empty middle entry stands for GB2312 in CopyListener; the item whose value equals
        // properties.codeType starts selected, and the ButtonGroup keeps at most one selected.
        String[] codeTypes = {
            "Unicode", EMPTY, "Big5"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        for (int i = 0; i < codeTypes.length; i++) {
            JRadioButtonMenuItem item = new JRadioButtonMenuItem(codeTypes[i]);
            item.addActionListener(new CodeTypeListener(codeTypes[i]));
            if (codeTypes[i].equals(properties.codeType)) {
                item.setSelected(true);
            }
            codeTypeMenu.add(item);
            codeTypeGroup.add(item);
        }
        return codeTypeMenu;
    }

    JButton createClearButton() {
        JButton clearButton = new JButton(resources.getString(decrypt(""))); //$NON-NLS-1$
        clearButton.setToolTipText(resources.getString(decrypt(""))); //$NON-NLS-1$
        clearButton.setMnemonic('l');
        clearButton.addActionListener(new ClearListener());
        return clearButton;
    }

    JButton createConvertButton() {
        // The local variable shadows the field, so it is assigned to this.convertButton explicitly
        // for the constructor to enable and disable.
        JButton convertButton = new JButton(resources.getString(decrypt(""))); //$NON-NLS-1$
        convertButton.setToolTipText(resources.getString(decrypt(""))); //$NON-NLS-1$
        convertButton.setMnemonic('v');
        convertButton.addActionListener(new ConvertListener());
        this.convertButton = convertButton;
        return convertButton;
    }

    JButton createCopyButton() {
        JButton copyButton = new JButton(resources.getString(decrypt(""))); //$NON-NLS-1$
        copyButton.setToolTipText(resources.getString(decrypt(""))); //$NON-NLS-1$
        copyButton.setMnemonic('c');
        copyButton.addActionListener(new CopyListener());
        return copyButton;
    }

    JButton createResetButton() {
        // Assigned to the field and created disabled; the constructor enables it once the
        // user-dictionary step ends.
        resetButton = new JButton(resources.getString(decrypt(""))); //$NON-NLS-1$
        resetButton.setToolTipText(resources.getString(decrypt(""))); //$NON-NLS-1$
        resetButton.setMnemonic('e');
        resetButton.setEnabled(false);
        resetButton.addActionListener(new ResetListener());
        return resetButton;
    }

    JPanel createInputPanel() {
        // Must run after font is set, because the input pane takes it here; it also creates the
        // Convert button the constructor then disables.
        JPanel topPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

        JLabel inputTag = new JLabel(resources.getString(decrypt(""))); //$NON-NLS-1$
        inputTag.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        topPanel.add(inputTag);

        topPanel.add(createConvertButton());
        topPanel.add(createClearButton());
        topPanel.add(createPasteButton());

        JPanel iPanel = new JPanel(new BorderLayout());
        iPanel.add(topPanel, BorderLayout.NORTH); //$NON-NLS-1$

        JScrollPane jscrollPane = new JScrollPane();
        jscrollPane.getViewport().add(inputPane);
        iPanel.add(jscrollPane, BorderLayout.CENTER); //$NON-NLS-1$
        inputPane.setFont(font);

        inputPane.setBorder(BorderFactory.createBevelBorder(BevelBorder.
            LOWERED));
        return iPanel;
    }

    JMenu createLanguageMenu() {
        JMenu languageMenu = new JMenu(resources.getString(decrypt(""))); //$NON-NLS-1$
        languageMenu.setMnemonic('g');
        ButtonGroup languageGroup = new ButtonGroup();

        // Parallel arrays: LANGUAGES[i] is the code stored in properties and
        // LANGUAGES_DESCRIPTION[i] its menu label, so both must keep the same length and order.
        String[] LANGUAGES = {
            "zh", "en"}; //$NON-NLS-1$ //$NON-NLS-2$
        String[] LANGUAGES_DESCRIPTION = {
            resources.getString(decrypt("")), resources.getString(decrypt(""))}; //$NON-NLS-1$ //$NON-NLS-2$
        for (int i = 0; i < LANGUAGES_DESCRIPTION.length; i++) {
            JRadioButtonMenuItem item = new JRadioButtonMenuItem(
                LANGUAGES_DESCRIPTION[i]);
            item.addActionListener(new LanguageListener(LANGUAGES[i]));
            if (LANGUAGES[i].equals(properties.language)) {
                item.setSelected(true);
            }
            languageMenu.add(item);
            languageGroup.add(item);
        }
        return languageMenu;
    }

    JMenu createLookAndFeelMenu() {
        JMenu lookFeelMenu = new JMenu(resources.getString(decrypt(""))); //$NON-NLS-1$
        lookFeelMenu.setMnemonic('f');

        ButtonGroup lookFeelGroup = new ButtonGroup();

        //构造LookAndFeel菜单项
        UIManager.LookAndFeelInfo[] installedLFs = UIManager.
            getInstalledLookAndFeels();
        // One radio item per installed look and feel; the item whose name matches the saved one is
        // selected and its class name recorded for the constructor to apply.
        for (int i = 0; i < installedLFs.length; i++) {
            JRadioButtonMenuItem item = new JRadioButtonMenuItem(
                installedLFs[i].getName());
            item.addActionListener(new LookAndFeelListener(installedLFs[i].
                getName(), installedLFs[i].getClassName()));
            if (installedLFs[i].getName().equals(properties.lookFeel)) {
                item.setSelected(true);
                lookAndFeelClassName = installedLFs[i].getClassName();
            }
            lookFeelMenu.add(item);
            lookFeelGroup.add(item);
        }
        return lookFeelMenu;
    }

    JMenuBar createMenuBar() {
        //构造工具菜单
        JMenu toolsMenu = new JMenu(resources.getString(decrypt(""))); //$NON-NLS-1$
        toolsMenu.setMnemonic('t');
        toolsMenu.add(createLookAndFeelMenu());
        toolsMenu.add(createLanguageMenu());
        toolsMenu.add(createCodeTypeMenu());

        // The checkbox starts from the saved setting, but changing it updates properties only when
        // Save is chosen.
        userDicItem = new JCheckBoxMenuItem(resources.getString(decrypt("")), //$NON-NLS-1$
                                            properties.userDicEnabled);
        userDicItem.setMnemonic('z');
        toolsMenu.add(userDicItem);
        toolsMenu.add(new JSeparator());
        toolsMenu.add(createSaveItem());
        //构造帮助菜单
        JMenu helpMenu = new JMenu(resources.getString(decrypt(""))); //$NON-NLS-1$
        helpMenu.setMnemonic('h');
        helpMenu.add(createAboutItem());

        JMenuBar menuBar = new JMenuBar();
        menuBar.add(toolsMenu);
        menuBar.add(helpMenu);
        return menuBar;
    }

    JPanel createOutputPanel() {
        JPanel topPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

        JLabel outputTag = new JLabel(resources.getString(decrypt(""))); //$NON-NLS-1$
        outputTag.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        topPanel.add(outputTag);

        topPanel.add(createCopyButton());
        topPanel.add(createAddToDicButton());
        topPanel.add(createResetButton());

        JPanel oPanel = new JPanel(new BorderLayout());
        oPanel.add(topPanel, BorderLayout.NORTH); //$NON-NLS-1$

        JScrollPane jscrollPane = new JScrollPane();
        // The output area sits in the viewport so long results scroll; OutputSelectionListener
        // forwards its selections to selectionBar.
        jscrollPane.getViewport().add(outputArea);
        oPanel.add(jscrollPane, BorderLayout.CENTER); //$NON-NLS-1$
        outputArea.setFont(font);

        outputArea.setBorder(BorderFactory.createBevelBorder(BevelBorder.
            LOWERED));
        outputArea.setCursor(new Cursor(Cursor.HAND_CURSOR));
        outputArea.addItemListener(new OutputSelectionListener());
        return oPanel;
    }

    JButton createPasteButton() {
        //构造粘贴按钮
        JButton pasteButton = new JButton(resources.getString(decrypt(""))); //$NON-NLS-1$
        pasteButton.setToolTipText(resources.getString(decrypt(""))); //$NON-NLS-1$
        pasteButton.setMnemonic('p');
        pasteButton.addActionListener(new PasteListener());
        return pasteButton;
    }

    JMenuItem createSaveItem() {
        // The only menu action that writes the properties to storage.
        JMenuItem saveItem = new JMenuItem(resources.getString(decrypt(""))); //$NON-NLS-1$
        saveItem.setMnemonic('a');
        saveItem.addActionListener(new SaveListener());
        return saveItem;
    }

    /**
     * setLookAndFeel
     *
     * @param lookAndFeelClassName String
     */
    void setLookAndFeel(String lookAndFeelClassName) {
        try {
            // Switches the global look, refreshes this frame's components, then reads colors and a
            // font from UIManager defaults for statusField and outputArea so they follow it; an
            // exception from any step is shown in the status field.
            UIManager.setLookAndFeel(lookAndFeelClassName);
            SwingUtilities.updateComponentTreeUI(this);
            statusField.setBackground(UIManager.getColor(decrypt(""))); //$NON-NLS-1$
            statusField.setForeground(UIManager.getColor(decrypt(""))); //$NON-NLS-1$
            statusField.setFont(UIManager.getFont(decrypt(""))); //$NON-NLS-1$
            outputArea.setBackground(UIManager.getColor(decrypt(""))); //$NON-NLS-1$
            outputArea.setForeground(UIManager.getColor(decrypt(""))); //$NON-NLS-1$
        }
        catch (Exception e) {
            setStatus(e.toString());
            e.printStackTrace();
        }
    }

    void setStatus(String message) {
        // Every status update also returns keyboard focus to the input pane, including updates
        // triggered from buttons.
        statusField.setText(message);
        inputPane.requestFocus();
    }

    /*
     * 对密文进行解密
     */
    private static String decrypt(String in) {
        // Subtracts from each character the key character at position i modulo the key length and
        // adds 127 to any result of zero or less; for example 5 minus 10 gives -5, which becomes
        // 122.
        char[] cIn = in.toCharArray();
        char[] key = "".toCharArray();
        for (int i = 0, len1 = cIn.length, len2 = key.length;
             i < len1;
             i++) {
            int j1 = i % len2;
            int c = cIn[i] - key[j1];
            if (c <= 0) {
                c += 127;
            }
            cIn[i] = (char) c;
        }
        return new String(cIn);
    }

    /**
     * Records the chosen code type in properties; its behaviour matches CodeTypeListener.
     */
    class ChineseCodeHandler
        implements ActionListener {
        String code;

        /**
         * actionPerformed
         *
         * @param e ActionEvent
         */
        public void actionPerformed(ActionEvent e) {
            properties.codeType = code;
        }

        ChineseCodeHandler(String code) {
            this.code = code;
        }
    }

    /**
     * When the chosen language differs from the current one, records it and shows an information
     * dialog; choosing the current language does nothing.
     */
    class LanguageHandler
        implements ActionListener {
        String language;

        /**
         * actionPerformed
         *
         * @param e ActionEvent
         */
        public void actionPerformed(ActionEvent e) {
            if (!properties.language.equals(language)) {
                properties.language = language;
                JOptionPane.showMessageDialog(null,
                                              resources.getString(EMPTY), //$NON-NLS-1$
                                              EMPTY, JOptionPane.INFORMATION_MESSAGE); //$NON-NLS-1$
                requestFocus();
            }
        }

        LanguageHandler(String language) {
            this.language = language;
        }
    }

    /**
     * Records the look-and-feel name in properties and applies its class at once, as
     * LookAndFeelListener does.
     */
    class LookAndFeelHandler
        implements ActionListener {
        String name;
        String className;

        /**
         * actionPerformed
         *
         * @param e ActionEvent
         */
        public void actionPerformed(ActionEvent e) {
            properties.lookFeel = name;
            setLookAndFeel(className);
        }

        LookAndFeelHandler(String name, String className) {
            this.name = name;
            this.className = className;
        }
    }

    /**
     * Runs after DISPOSE_ON_CLOSE has disposed the frame, and exit code 0 ends the whole process.
     */
    private final class WindowCloseHandler
        extends WindowAdapter {
        WindowCloseHandler() {
        }

        /**
         * windowClosed
         *
         * @param e WindowEvent
         */
        public void windowClosed(WindowEvent e) {
            System.exit(0);
        }
    }

    /**
     * Static, so it keeps an explicit reference to the frame in order to call setStatus.
     */
    private static final class MouseExitHandler
        extends MouseAdapter {
        private final Jinput outer;

        MouseExitHandler(Jinput outer) {
            this.outer = outer;
        }

        /**
         * mouseExited
         *
         * @param e MouseEvent
         */
        public void mouseExited(MouseEvent e) {
            outer.setStatus(EMPTY);
        }
    }

    /**
     * The name goes into properties, which are written out only on Save, while the class is
     * applied to the running window immediately.
     */
    class LookAndFeelListener
        implements ActionListener {
        String name;
        String className;

        /**
         * actionPerformed
         *
         * @param e ActionEvent
         */
        public void actionPerformed(ActionEvent e) {
            properties.lookFeel = name;
            setLookAndFeel(className);
        }

        LookAndFeelListener(String name, String className) {
            this.name = name;
            this.className = className;
        }
    }

    /**
     * Only changes properties.codeType, which CopyListener reads on the next copy.
     */
    class CodeTypeListener
        implements ActionListener {
        String code;

        /**
         * actionPerformed
         *
         * @param e ActionEvent
         */
        public void actionPerformed(ActionEvent e) {
            properties.codeType = code;
        }

        CodeTypeListener(String code) {
            this.code = code;
        }
    }

    /**
     * A change is recorded and announced by a dialog, but this window keeps its current texts,
     * since initLocalization runs only from the constructor.
     */
    class LanguageListener
        implements ActionListener {
        String language;

        /**
         * actionPerformed
         *
         * @param e ActionEvent
         */
        public void actionPerformed(ActionEvent e) {
            if (!properties.language.equals(language)) {
                properties.language = language;
                JOptionPane.showMessageDialog(null,
                                              resources.getString(decrypt("")), //$NON-NLS-1$
                                              decrypt(""), JOptionPane.INFORMATION_MESSAGE); //$NON-NLS-1$
                requestFocus();
            }
        }

        LanguageListener(String language) {
            this.language = language;
        }

        /*
         * 对密文进行解密
         */
        private static String decrypt(String in) {
            // Same transformation as the outer decrypt; calls made inside this class resolve to
            // this copy.
            char[] cIn = in.toCharArray();
            char[] key = "".toCharArray();
            for (int i = 0, len1 = cIn.length, len2 = key.length;
                 i < len1;
                 i++) {
                int j1 = i % len2;
                int c = cIn[i] - key[j1];
                if (c <= 0) {
                    c += 127;
                }
                cIn[i] = (char) c;
            }
            return new String(cIn);
        }
    }

    final private class AboutListener
        implements ActionListener {
        AboutListener() {
        }

        /**
         * actionPerformed
         *
         * @param e ActionEvent
         */
        public void actionPerformed(ActionEvent e) {
            // Opens a new dialog owned by this frame each time, using the same resource bundle.
            aboutDialog = new AboutDialog(Jinput.this, resources);
            aboutDialog.pack();
            aboutDialog.setVisible(true);
        }
    }

    final private class OutputSelectionListener
        implements ItemListener {
        OutputSelectionListener() {
        }

        /**
         * itemStateChanged
         *
         * @param e ItemEvent
         */
        public void itemStateChanged(ItemEvent e) {
            // The item is the char array of candidates for the output position just selected, and
            // the bar shows them.
            char[] selectionChars = (char[]) e.getItem();
            selectionBar.setSelection(selectionChars);
        }
    }

    final private class SelectionInsertListener
        implements ItemListener {
        SelectionInsertListener() {
        }

        /**
         * itemStateChanged
         *
         * @param e ItemEvent
         */
        public void itemStateChanged(ItemEvent e) {
            // The item is the candidate string picked in the bar; it replaces whatever text is
            // currently selected in the output area.
            outputArea.replaceSelection( (String) e.getItem());
        }
    }

    final private class ConvertListener
        implements ActionListener {
        ConvertListener() {
        }

        /**
         * actionPerformed
         *
         * @param e ActionEvent
         */
        public void actionPerformed(ActionEvent e) {
            // Clears the previous result, its candidates and the add button first, so nothing
            // stale remains if this conversion stops on an error.
            outputArea.setText(EMPTY);
            addToDicButton.setEnabled(false);
            selectionBar.setSelection(null);

            String input = inputPane.getText();
            // With returnDelims set to true the separators come back as tokens, so they can be
            // copied to the output and counted in start.
            StringTokenizer st = new StringTokenizer(input,
                decrypt(""), true); //$NON-NLS-1$
            // Offset of the current token within the input text, used to select an error range in
            // the input pane.
            int start = 0;
            while (st.hasMoreTokens()) {
                String token = st.nextToken();
                // A token not found in the separator string is Pinyin and is converted; separator
                // tokens go to the branch below.
                if (decrypt("").indexOf(token)
                    == -1) {
                    short[][] parsedResult = null;
                    try {
                        // The token is upper-cased before parsing, and the user dictionary is
                        // consulted only while the menu checkbox is ticked.
                        parsedResult = pinyinDic.parse(token.toUpperCase(),
                            userDicItem.getState(), userDic);
                        //进一步对字符的拼音进行分析
                        parsedResult = new Analyzer(statTable).process(
                            parsedResult);
                        // Element 0 of each row becomes the character shown in the text, and the
                        // whole row is the candidate list; for rows {3,7} and {5}, indexes is
                        // {3,5} and the second row has one candidate.
                        short[] indexes = new short[parsedResult.length];
                        for (int i = 0; i < parsedResult.length; i++) {
                            indexes[i] = parsedResult[i][0];
                        }

                        //将结果构造成一个文本和一个备选汉字/词的二维字符数组
                        String outputString = new String(Code.indexToUnicode(
                            indexes));
                        char[][] selections = new char[parsedResult.length][];
                        for (int i = 0; i < parsedResult.length; i++) {
                            selections[i] = Code.indexToUnicode(parsedResult[i]);
                        }
                        // Text and candidate arrays are appended together, so each output position
                        // can later report its alternatives to the selection bar.
                        outputArea.append(outputString, selections);
                    }
                    catch (FormatException fe) {
                        // The exception message is the input fragment that failed; it is shown
                        // after a prefix and searched for in the upper-cased token.
                        String errorMessage = fe.getMessage();
                        setStatus(new StringBuffer(resources.getString(decrypt(""))). //$NON-NLS-1$
                            append(errorMessage).
                            toString());

                        // For a token at start 6 with the fragment found at index 2 and three
                        // characters long, characters 8 to 11 of the input are selected.
                        int errorIndex = StringUtil.indexOf(token.toUpperCase(),
                            errorMessage);
                        if (errorIndex != -1) {
                            inputPane.setCaretPosition(errorIndex);
                            inputPane.select(start + errorIndex,
                                start + errorIndex + errorMessage.length());
                        }
                        // Stops at the first bad token, keeping any output already appended while
                        // the add button stays disabled.
                        return;
                    }
                    catch (Exception ex) {
                        // Any other failure during parsing or analysis ends the process with
                        // status -1.
                        ex.printStackTrace();
                        System.exit( -1);
                    }
                }
                else if (!token.equals(EMPTY)) {
                    // Separators are copied to the output unchanged.
                    outputArea.append(token);
                }
                start += token.length();
            }
            //只要输出框不空就允许加入词典
            if (!outputArea.getText().equals(EMPTY)) {
                addToDicButton.setEnabled(true);
            }
        }

        /*
         * 对密文进行解密
         */
        private static String decrypt(String in) {
            char[] cIn = in.toCharArray();
            char[] key = "".toCharArray();
            for (int i = 0, len1 = cIn.length, len2 = key.length;
                 i < len1;
                 i++) {
                int j1 = i % len2;
                int c = cIn[i] - key[j1];
                if (c <= 0) {
                    c += 127;
                }
                cIn[i] = (char) c;
            }
            return new String(cIn);
        }
    }

    final private class SaveListener
        implements ActionListener {
        SaveListener() {
        }

        /**
         * actionPerformed
         *
         * @param e ActionEvent
         */
        public void actionPerformed(ActionEvent e) {
            // Only the checkbox state is copied here; the other settings were already written into
            // properties by their menu listeners.
            properties.userDicEnabled = userDicItem.getState();
            try {
                properties.saveProperties();
                setStatus(resources.getString(decrypt(""))); //$NON-NLS-1$
            }
            catch (IOException ex) {
                setStatus(ex.toString());
                ex.printStackTrace();
            }
        }

        /*
         * 对密文进行解密
         */
        private static String decrypt(String in) {
            char[] cIn = in.toCharArray();
            char[] key = "".toCharArray();
            for (int i = 0, len1 = cIn.length, len2 = key.length;
                 i < len1;
                 i++) {
                int j1 = i % len2;
                int c = cIn[i] - key[j1];
                if (c <= 0) {
                    c += 127;
                }
                cIn[i] = (char) c;
            }
            return new String(cIn);
        }
    }

    final private class ClearListener
        implements ActionListener {
        ClearListener() {
        }

        /**
         * actionPerformed
         *
         * @param e ActionEvent
         */
        public void actionPerformed(ActionEvent e) {
            // Resets input, output, candidates, the add button and the status field together.
            inputPane.setText(EMPTY);
            outputArea.setText(EMPTY);
            selectionBar.setSelection(null);
            repaint();
            addToDicButton.setEnabled(false);
            setStatus(EMPTY);
        }
    }

    final private class PasteListener
        implements ActionListener {
        PasteListener() {
        }

        /**
         * actionPerformed
         *
         * @param e ActionEvent
         */
        public void actionPerformed(ActionEvent e) {
            // Inserts clipboard text into the input pane at the caret.
            inputPane.paste();
        }
    }

    final private class CopyListener
        implements ActionListener {
        CopyListener() {
        }

        /**
         * actionPerformed
         *
         * @param e ActionEvent
         */
        public void actionPerformed(ActionEvent e) {
            String text = outputArea.getText();
            // An empty output only shows a message and leaves the clipboard unchanged.
            if (text == null || text.equals(EMPTY)) {
                setStatus(resources.getString(decrypt(""))); //$NON-NLS-1$
                return;
            }

            try {
                Transferable transferableText = null;
                if (properties.codeType.equals("Unicode")) { //$NON-NLS-1$
                    StringBuffer sb = new StringBuffer(text.length() * 10);
                    for (int i = 0; i < text.length(); i++) {
                        sb.append("\\u"); //$NON-NLS-1$
                        String str = Integer.toHexString(text.charAt(i));
                        if (str.length() == 2) {
                            sb.append("00"); //$NON-NLS-1$
                        }
                        sb.append(str);
                    }
                    transferableText = new StringSelection(sb.toString());
                }
                else {
                    // The empty code type selects GB2312 and any other value Big5; the encoded
                    // bytes are turned back into a String with the platform default charset, and
                    // that String goes on the clipboard.
                    String charSetName = (properties.codeType.equals(EMPTY)) ?
                        "GB2312" : "Big5"; //$NON-NLS-1$ //$NON-NLS-2$
                    byte[] ts = text.getBytes(charSetName);
                    transferableText = new StringSelection(new String(ts));
                }
                // The frame registers as clipboard owner, and its lostOwnership method does
                // nothing.
                getToolkit().getSystemClipboard().
                    setContents(transferableText, Jinput.this);
                setStatus(resources.getString(decrypt(""))); //$NON-NLS-1$
            }
            catch (UnsupportedEncodingException uee) {
                // A charset the runtime does not support ends the process with status -1.
                uee.printStackTrace();
                System.exit( -1);
            }
        }

        /*
         * 对密文进行解密
         */
        private static String decrypt(String in) {
            char[] cIn = in.toCharArray();
            char[] key = "".toCharArray();
            for (int i = 0, len1 = cIn.length, len2 = key.length;
                 i < len1;
                 i++) {
                int j1 = i % len2;
                int c = cIn[i] - key[j1];
                if (c <= 0) {
                    c += 127;
                }
                cIn[i] = (char) c;
            }
            return new String(cIn);
        }
    }

    final private class AddToDicListener
        implements ActionListener {
        AddToDicListener() {
        }

        /**
         * actionPerformed
         *
         * @param e ActionEvent
         */
        public void actionPerformed(ActionEvent e) {
            // A new dialog is built for each click; the proposed phrase is the output text up to
            // the first separator character.
            addToDicDialog = new AddToDicDialog(Jinput.this, pinyinDic,
                                                userDic, resources);
            StringTokenizer st = new StringTokenizer(outputArea.getText(),
                decrypt("")); //$NON-NLS-1$
            addToDicDialog.setPhrase(st.nextToken());
            addToDicDialog.pack();
            addToDicDialog.setVisible(true);
        }

        /*
         * 对密文进行解密
         */
        private static String decrypt(String in) {
            char[] cIn = in.toCharArray();
            char[] key = "".toCharArray();
            for (int i = 0, len1 = cIn.length, len2 = key.length;
                 i < len1;
                 i++) {
                int j1 = i % len2;
                int c = cIn[i] - key[j1];
                if (c <= 0) {
                    c += 127;
                }
                cIn[i] = (char) c;
            }
            return new String(cIn);
        }
    }

    final private class ResetListener
        implements ActionListener {
        ResetListener() {
        }

        /**
         * actionPerformed
         *
         * @param e ActionEvent
         */
        public void actionPerformed(ActionEvent e) {
            // Writes a fixed message straight into the status field, without moving focus as
            // setStatus would.
            statusField.setText(decrypt("")); //$NON-NLS-1$
        }

        /*
         * 对密文进行解密
         */
        private static String decrypt(String in) {
            char[] cIn = in.toCharArray();
            char[] key = "".toCharArray();
            for (int i = 0, len1 = cIn.length, len2 = key.length;
                 i < len1;
                 i++) {
                int j1 = i % len2;
                int c = cIn[i] - key[j1];
                if (c <= 0) {
                    c += 127;
                }
                cIn[i] = (char) c;
            }
            return new String(cIn);
        }
    }
}
