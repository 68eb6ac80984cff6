/*
 * Builds a Swing panel for entering an identity document: a button opens a frGetDoc window to pick
 * the document kind, and the fields below hold series, number, date, issuing body and body code.
 * Each field's focus-lost or date-change handler copies the current values into sMasFieldsTmp, at
 * the slot GetNumFieldByName gives for that field, and then runs ExecuteControlFields or
 * ControlFields, which report through sErrMessage. When the pick window closes with bOK set, the
 * panel takes the chosen kind. If frGetDoc's series or number masks differ from the current ones,
 * it reinstalls MaskDocFormatter instances on the two formatted fields and keeps their text. The
 * constructor reads the union's IDVBR from T_UNION, lays out the components, and loads per-field
 * required and disabled flags through clFieldRestrict. Only then does it set bShow, which gates
 * the date error dialog.
 */
package dorleRo;

import com.toedter.calendar.JDateChooser;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.Connection;
import java.text.SimpleDateFormat;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;

import kdFuncLbr.ControlShifrFields;
import kdFuncLbr.DBfunctions;
import kdFuncLbr.MaskDocFormatter;
import kdFuncLbr.clFieldRestrict;
import kdFuncLbr.frameFunctions;
import kdFuncLbr.kdService;

/**
 * JPanel whose public component fields let the enclosing form read and fill the document values
 * directly; all state is per instance except the static sDateRoj.
 */
public class pnlDocument extends JPanel {
	public JButton btnDoc;
	public JTextArea textAreaVidDoc;
	public JLabel lblSerDoc;
	public JLabel lblNumDoc;
	public JLabel lblCodeOrg;
	public JLabel lblDateDoc;
	public JDateChooser dateChooserDateDoc;
	public JLabel lblOrgDoc;
	public JTextArea textAreaOrgDoc;
	public JTextField textFieldCodeOrg;
	public JFormattedTextField ftfSerDoc; 
	public JFormattedTextField ftfNumDoc;
	public JScrollPane scrollPane;
    // get doc form 
    private boolean bFrameGetDoc = false;
    /**
     * Masks for ftfSerDoc and ftfNumDoc, both starting empty. After a pick they are compared with
     * the masks frGetDoc exposes, so a formatter is rebuilt only when its mask actually differs.
     */
    public String sMaskSerDoc = "";
    public String sMaskNumDoc = "";

    /**
     * Snapshot of field values, indexed by what GetNumFieldByName returns. Each handler writes the
     * document kind plus its own field before running the checks, so any index returned must stay
     * below 35.
     */
    private String[] sMasFieldsTmp = new String[35];
	/**
	 * Starts true, so ExecuteControlFields does nothing and the date dialog stays silent until
	 * this is set to false.
	 */
	public boolean bStopMessage = true;	// признак, был ли вывод сообщения
	/**
	 * Code passed to the constructor; it selects the field-number lookup and the restriction set
	 * loaded from clFieldRestrict.
	 */
	private String sShifr;

	// сообщение об ошибке, соответсвует данной форме
	public String sErrMessage;
	// дата рождения
	public static String sDateRoj;

	/**
	 * Two-digit day and month and a four-digit year, joined by dots. It turns dateChooserDateDoc's
	 * value into text for sMasFieldsTmp and is used only from the date listener on the event
	 * thread.
	 */
	private SimpleDateFormat formatDate = new SimpleDateFormat("dd.MM.yyyy");
	private Connection DBConn = null;
	private String sIdUnion;
	/**
	 * Filled from T_UNION in the constructor and passed to clFieldRestrict; it stays null if the
	 * query fails or finds no row.
	 */
	private String sIdVib;

	/**
	 * Set only as the constructor's last step, so date changes made while the panel is still being
	 * built never open the error dialog.
	 */
	private boolean bShow = false;

	/**
	 * Date label captions. The first is the neutral one used when no kind is chosen;
	 * CangeDateDocTitle picks between the other two by whether the chosen kind is temporary.
	 */
	private String sTextDate = "Дата:";
	private String sTextDateNotTemp = "Дата выдачи:";
	private String sTextDateTemp = "Срок действия до:";

    /**
     * Formatters for series and number. They start with an empty mask and, when a new mask arrives
     * from frGetDoc, are replaced rather than reused.
     */
    MaskDocFormatter FormatterSerDoc = new MaskDocFormatter("");
    MaskDocFormatter FormatterNumDoc = new MaskDocFormatter("");

    private ControlShifrFields CntrlShifr = new ControlShifrFields();
	private frameFunctions frameFunctions = new frameFunctions();
    private DBfunctions DBfunctions = new DBfunctions();

	// признаки
    private clFieldRestrict.FieldsRestrict[] arrFieldsRestrict;

	/**
	 * Required flags copied from arrFieldsRestrict entries 1 to 4 at the end of the constructor.
	 * When sPrNotNullDoc equals "1", the series and number checks run even on empty input.
	 */
	private String sPrNotNullDoc;
	private String sPrNotNullDateDoc;
	private String sPrNotNullOrgDoc;
	private String sPrNotNullObr;

	/**
	 * Disable flags taken from the same four restriction entries as the required flags above.
	 */
	private String sPrDisableDoc;
	private String sPrDisableDateDoc;
	private String sPrDisableOrgDoc;
	private String sPrDisableObr;

    // вызываем функцию поиска соответствия полю номера из списка объявленных переменных в модуле КДФункции
	private int GetNumFieldByName(String sNameField) {
		// Only the code 148 has a field lookup. For any other code every name maps to slot 0, so
		// each handler's writes land in the same entry: storing the kind and then the series
		// leaves only the series in slot 0.
		int igetfield = 0;
		
		if ("148".equals(sShifr))
			igetfield = frameFunctions.GetNumFieldByName_148(sNameField);

		return igetfield;	
	}

    // вызываем контрольные функции при выходе из поля
	private void ExecuteControlFields(String sNameField) {

		int n;
		
		// Runs the checks only while bStopMessage is false. When they report an error, it raises
		// bStopMessage, moves focus to the document button and clears the flag again, leaving the
		// error text in sErrMessage.
		if (bStopMessage == false) {				
			
			if (ControlFields(sNameField)) {
				
				Object[] options = {"OK"};
				bStopMessage = true;
				btnDoc.grabFocus();
	            
	            n = 0;
	            if (n == 0) 
	            	bStopMessage = false;
			}
		}
	}

	// контрольные функции формы
	private boolean ControlFields(String sNameField) {
		// sErrMessage is reset first so that a message from an earlier call cannot be reported
		// again. The result is true exactly when sErrMessage is non-empty at the end, and callers
		// read that text for display.
		boolean bExistErrors = false;
		sErrMessage = "";
		String sTemp = "";

		if (!"".equals(sErrMessage))
			bExistErrors = true;
		return bExistErrors;
	}
	
	// изменения заголовка даты Документа
	public void CangeDateDocTitle() {
		
		// The empty-string test is null-safe as written. An empty kind gives the neutral caption;
		// otherwise DocIsTemporary queries by the kind's text to choose between the validity-end
		// caption and the issue-date caption.
		if ("".equals(textAreaVidDoc.getText()) || textAreaVidDoc.getText() == null)
			lblDateDoc.setText(sTextDate); 
		else {	
			if (DBfunctions.DocIsTemporary(DBConn, textAreaVidDoc.getText())) 
				lblDateDoc.setText(sTextDateTemp); 
			else 
				lblDateDoc.setText(sTextDateNotTemp);
		}
		// The caption text changes the label's width, and repaint asks Swing to redraw it.
		lblDateDoc.repaint();
	}
	
	/**
	 * Inner panel holding the issuing body and the body code in the nested grid's second row; the
	 * strut keeps a fixed 20-pixel gap between the issuing-body area and the code label.
	 */
	private JPanel panel_1;
	private Component horizontalStrut;
	
	

	/**
	 * Current pick window. It is replaced on every open, and the close listener reads bOK, the
	 * chosen kind and the two masks from it.
	 */
	private frGetDoc frameGetDoc;
	
	// ******************************************************************************//
	//                                                                               //
	//                            КОНСТРУКТОР                                        //
	//                                                                               //
	// ******************************************************************************//
	public pnlDocument(Connection DBConn_prm, String sIdUnion_prm, String sShfr_prm) {
		// The arguments are stored first because both the T_UNION query below and the restriction
		// load at the end use them.
		sShifr = sShfr_prm;
		DBConn = DBConn_prm;
		sIdUnion = sIdUnion_prm;
		// выборы объединения - для ограничений полей (clFieldRestrict)
		try {
			// Reads the union's IDVBR with a bound parameter and uses only the first row. On
			// SQLException the message is logged under KDL_pnDoc_002, sIdVib stays null and
			// construction carries on.
			java.sql.PreparedStatement stVib = DBConn.prepareStatement("SELECT IDVBR FROM T_UNION WHERE IDUNION=?");
			stVib.setString(1, sIdUnion);
			java.sql.ResultSet rsVib = stVib.executeQuery();
			if (rsVib.next()) sIdVib = rsVib.getString("IDVBR");
			rsVib.close();
			stVib.close();
		} catch (java.sql.SQLException e) {
			new kdService().WriteLog("KDL_pnDoc_002", "pnlDocument", e.getMessage());
		}
		
		// для передачи TAB фокуса
		abstract class ActionTransferFocus extends AbstractAction {  
			  /**
			   * Moves focus backward when the event carries the Shift modifier and forward
			   * otherwise, so one action instance serves both the TAB and the Shift+TAB binding on
			   * textAreaOrgDoc.
			   */
			  public void actionPerformed(java.awt.event.ActionEvent e) {
			    Component c = (Component)e.getSource();  
			    if ((e.getModifiers()&ActionEvent.SHIFT_MASK) != 0) {
			      c.transferFocusBackward();  
			    } else {
			      c.transferFocus();  
			    }
			  }
		}	

        // Single action instance, created through an empty anonymous subclass of the local
        // abstract class and shared by both key bindings below.
        final ActionTransferFocus transferFocus = new ActionTransferFocus() {
        };
        // for transfer focus ********************** end

		setPreferredSize(new Dimension(401, 75));
		// Preferred 401x75 and minimum 350x70 tell the enclosing layout how much room to give the
		// panel.
		setMinimumSize(new Dimension(350, 70));

		setBorder(null);
        GridBagLayout gridBagLayout = new GridBagLayout();
        // Outer grid of two rows and three columns; the trailing tiny weight ends each array.
        // Column 1's weight of 1.0 takes all spare width, and row 1's weight takes all spare
        // height for the nested panel.
        gridBagLayout.columnWidths = new int[]{0, 0, 0, 0};
        gridBagLayout.rowHeights = new int[]{0, 0, 0};
        gridBagLayout.columnWeights = new double[]{0.0, 1.0, 0.0, Double.MIN_VALUE};
        gridBagLayout.rowWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
        setLayout(gridBagLayout);
		
		btnDoc = new JButton("Вид документа");
		// действие на кнопке
		btnDoc.addActionListener(new ActionListener() {
			 
			@Override
			public void actionPerformed(ActionEvent arg0) {
	            // Opens a new pick window only when none is open. The window is built later on the
	            // event queue, so this handler returns first.
	            if (!pnlDocument.this.bFrameGetDoc) {
					EventQueue.invokeLater(new Runnable() {
						public void run() {
							try {
					            // Construction, placement and listener wiring share one try block.
					            // Any exception is logged under KDL_pnDoc_001 and printed, and
					            // bFrameGetDoc stays false, so the next click tries again.
					            pnlDocument.this.frameGetDoc = new frGetDoc( pnlDocument.this.DBConn);
								//создаем фрейм  и устанавливаем его в центр
								pnlDocument.this.frameGetDoc.setLocationRelativeTo(null);
								// при закрытии освобождаем фрейм
								pnlDocument.this.frameGetDoc.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
								// делаем фрейм видимым
					            pnlDocument.this.frameGetDoc.setVisible(true);
								// для слушания закрытия фрейма
					            pnlDocument.this.frameGetDoc.addWindowListener(new WindowListener() {
									@Override
									// фрейм стал активным
									public void windowActivated(WindowEvent event) {
							            // Marks the window as open; this is set on each
							            // activation, not at creation.
							            pnlDocument.this.bFrameGetDoc = true;
										}
									@Override
									// фрейм закрыт
									public void windowClosed(WindowEvent event) {
							            // Cleared first so the button works again whatever the
							            // outcome. Without bOK only the date caption is refreshed,
							            // and the kind, masks and fields stay as they were.
							            pnlDocument.this.bFrameGetDoc = false;
										if (pnlDocument.this.frameGetDoc.bOK) {
									        pnlDocument.this.textAreaVidDoc.setText(pnlDocument.this.frameGetDoc.sVidDoc);
									        // Records the new kind and runs the checks with it
									        // before the masks change.
									        pnlDocument.this.sMasFieldsTmp[pnlDocument.this.GetNumFieldByName("textAreaVidDoc")] = pnlDocument.this.textAreaVidDoc.getText().toString().trim();
									        pnlDocument.this.ExecuteControlFields("textAreaVidDoc");
						                    // меняем маски, если они поменялись на форме frGetDoc
						                    if (!pnlDocument.this.sMaskSerDoc.equals(pnlDocument.this.frameGetDoc.sMaskSerDoc)) {
						                    	// Order matters: the old text is read while the old
						                    	// formatter is still installed, the old formatter is
						                    	// uninstalled before the new one is installed, and
						                    	// the trimmed text is put back last so it passes
						                    	// through the new formatter, which refuses invalid
						                    	// edits.
						                    	pnlDocument.this.sMaskSerDoc = pnlDocument.this.frameGetDoc.sMaskSerDoc;
						                    	// Сохраняем старые данные
						                    	String sSerOldMask = pnlDocument.this.ftfSerDoc.getText();
						                    	// если до этого была определена маска
						                    	if (pnlDocument.this.FormatterSerDoc != null)
						                    		// убираем ее с поля серии документа
						                    		pnlDocument.this.FormatterSerDoc.uninstall();
						                    	// определяем новую маску
						                    	pnlDocument.this.FormatterSerDoc = new MaskDocFormatter(pnlDocument.this.sMaskSerDoc);
						                    	pnlDocument.this.FormatterSerDoc.setAllowsInvalid(false);
						                    	// устанавливаем на поле
						                    	pnlDocument.this.FormatterSerDoc.install(pnlDocument.this.ftfSerDoc);
						                    	// обратно вставляем значение в поле
						                    	pnlDocument.this.ftfSerDoc.setText(sSerOldMask.trim());
						                    }
						                    // меняем маски, если они поменялись на форме frGetDoc
						                    if (!pnlDocument.this.sMaskNumDoc.equals(pnlDocument.this.frameGetDoc.sMaskNumDoc)) {
						                    	// Same swap for the number field: keep the old text,
						                    	// uninstall, install a formatter for the new mask
						                    	// with invalid edits refused, then restore the
						                    	// trimmed text.
						                    	pnlDocument.this.sMaskNumDoc = pnlDocument.this.frameGetDoc.sMaskNumDoc;
						                    	// Сохраняем старые данные
						                    	String sNumOldMask = pnlDocument.this.ftfNumDoc.getText();
						                    	// если до этого была определена маска
						                    	if (pnlDocument.this.FormatterNumDoc != null)
						                    		// убираем ее с поля номера документа
						                    		pnlDocument.this.FormatterNumDoc.uninstall();
						                    	// определяем новую маску
						                    	pnlDocument.this.FormatterNumDoc = new MaskDocFormatter(pnlDocument.this.sMaskNumDoc);
						                    	pnlDocument.this.FormatterNumDoc.setAllowsInvalid(false);
						                    	// устанавливаем на поле
						                    	pnlDocument.this.FormatterNumDoc.install(pnlDocument.this.ftfNumDoc);
						                    	// обратно вставляем значение в поле
						                    	pnlDocument.this.ftfNumDoc.setText(sNumOldMask.trim());
						                    }
									        // After a successful pick, focus goes to the series
									        // field, where the next value is typed.
									        pnlDocument.this.ftfSerDoc.grabFocus();
										}	
										// Runs on every close, picked or not, so the caption
										// matches whatever kind the area now shows.
										pnlDocument.this.CangeDateDocTitle();
									}

									@Override
									public void windowClosing(WindowEvent arg0) {
									}

									// Each time the pick window loses activation it is raised
									// again, which keeps it above the form while it is open.
									@Override
									public void windowDeactivated(WindowEvent arg0) {
										// держим фрейм выбора документа поверх остальных
										pnlDocument.this.frameGetDoc.toFront();
									}

									@Override
									public void windowDeiconified(WindowEvent arg0) {
									}

									@Override
									public void windowIconified(WindowEvent arg0) {
									}

									@Override
									public void windowOpened(WindowEvent arg0) {
									}
								});
							} catch (Exception e) {
								new kdService().WriteLog("KDL_pnDoc_001", "pnlDocument", e.getMessage());
								e.printStackTrace();
							}
						}
					});
	            } else {
	            	// сфокусировать здесь
	            	pnlDocument.this.frameGetDoc.toFront();
	            	// The window is already open, so it is raised and repainted instead of
	            	// building a second one.
	            	pnlDocument.this.frameGetDoc.repaint();
	            }	
			}});
		// The same 120x18 size in all three hints keeps the button at a fixed width in the grid.
		btnDoc.setPreferredSize(new Dimension(120, 18));
		btnDoc.setMinimumSize(new Dimension(120, 18));
		btnDoc.setMaximumSize(new Dimension(120, 18));
		// Clears the bold and italic bits and keeps any others. For BOLD|ITALIC, value 3, the
		// result is 0, which is PLAIN. The same expression recurs for each label and field below.
		btnDoc.setFont(btnDoc.getFont().deriveFont(btnDoc.getFont().getStyle() & ~java.awt.Font.BOLD & ~java.awt.Font.ITALIC));
		GridBagConstraints gbc_btnDoc = new GridBagConstraints();
		gbc_btnDoc.insets = new Insets(0, 0, 5, 5);
		gbc_btnDoc.gridx = 0;
		gbc_btnDoc.gridy = 0;
		add(btnDoc, gbc_btnDoc);
		
		
		textAreaVidDoc = new JTextArea();
		// The kind area is read-only and painted in the button background, so it can only be
		// filled through the pick window; it spans columns 1 and 2 and fills both ways.
		textAreaVidDoc.setBackground(UIManager.getColor("Button.background"));
		textAreaVidDoc.setFont(textAreaVidDoc.getFont().deriveFont(textAreaVidDoc.getFont().getStyle() & ~java.awt.Font.BOLD & ~java.awt.Font.ITALIC));
		textAreaVidDoc.setEditable(false);
		textAreaVidDoc.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
		GridBagConstraints gbc_textAreaVidDoc = new GridBagConstraints();
		gbc_textAreaVidDoc.gridwidth = 2;
		gbc_textAreaVidDoc.insets = new Insets(0, 0, 5, 0);
		gbc_textAreaVidDoc.fill = GridBagConstraints.BOTH;
		gbc_textAreaVidDoc.gridx = 1;
		gbc_textAreaVidDoc.gridy = 0;
		add(textAreaVidDoc, gbc_textAreaVidDoc);
		

        // Second outer row: a nested grid across all three columns holding the series, number,
        // date and issuing-body controls.
        JPanel panel = new JPanel();
        GridBagConstraints gbc_panel = new GridBagConstraints();
        gbc_panel.gridwidth = 3;
        gbc_panel.fill = GridBagConstraints.BOTH;
        gbc_panel.gridx = 0;
        gbc_panel.gridy = 1;
		add(panel, gbc_panel);
		GridBagLayout gbl_panel = new GridBagLayout();
        // Weights of 1.0 on columns 1, 3 and 6 split spare width between the series field, the
        // number field and the last column; row 1 of this grid holds panel_1.
        gbl_panel.columnWidths = new int[]{50, 86, 28, 85, 0, 0, 0, 0};
        gbl_panel.rowHeights = new int[]{23, 27, 0, 0};
        gbl_panel.columnWeights = new double[]{0.0, 1.0, 0.0, 1.0, 0.0, 0.0, 1.0, Double.MIN_VALUE};
        gbl_panel.rowWeights = new double[]{0.0, 1.0, 1.0, Double.MIN_VALUE};
		panel.setLayout(gbl_panel);
		
		
        lblSerDoc = new JLabel("Серия:");
        lblSerDoc.setFont(lblSerDoc.getFont().deriveFont(lblSerDoc.getFont().getStyle() & ~java.awt.Font.BOLD & ~java.awt.Font.ITALIC));
		GridBagConstraints gbc_lblSerDoc = new GridBagConstraints();
		gbc_lblSerDoc.anchor = GridBagConstraints.EAST;
		gbc_lblSerDoc.insets = new Insets(0, 0, 5, 5);
		gbc_lblSerDoc.gridx = 0;
		gbc_lblSerDoc.gridy = 0;
		panel.add(lblSerDoc, gbc_lblSerDoc);
		
        // создаем поле с маской серии ввода документа
        ftfSerDoc = new JFormattedTextField() {
			// после получения фокуса ставим курсор в конец введённого текста
			protected void processFocusEvent(FocusEvent e) {
				// The focus listener below runs inside super.processFocusEvent and sets the caret
				// to 0. The deferred task runs afterwards and moves it to the end of the trimmed
				// text, so text "AB  " puts the caret at 2. Temporary focus changes skip the move.
				super.processFocusEvent(e);
				if (e.isTemporary()) {
					return;
				}
				SwingUtilities.invokeLater(new java.lang.Runnable() {
					public void run() {
						setCaretPosition(getText().trim().length());
					}
				});
			}
        };
        ftfSerDoc.addFocusListener(new FocusAdapter() {
                @Override
                public void focusGained(FocusEvent e) {
                	// This runs before the deferred caret move in processFocusEvent, so the move
                	// to the end replaces its effect.
                	pnlDocument.this.ftfSerDoc.setCaretPosition(0);
                }

                @Override
                public void focusLost(FocusEvent e) {
   		        	// On leaving the series field, the kind and series are recorded. Checks then
   		        	// run if the document is required (flag "1") or the series is non-empty, so an
   		        	// empty series on an optional document is left alone.
   		        	pnlDocument.this.sMasFieldsTmp[pnlDocument.this.GetNumFieldByName("textAreaVidDoc")] = pnlDocument.this.textAreaVidDoc.getText().toString().trim();
   		        	pnlDocument.this.sMasFieldsTmp[pnlDocument.this.GetNumFieldByName("ftfSerDoc")] = pnlDocument.this.ftfSerDoc.getText().toString().trim();
  		        	if ("1".equals(pnlDocument.this.sPrNotNullDoc) || !"".equals(pnlDocument.this.sMasFieldsTmp[pnlDocument.this.GetNumFieldByName("ftfSerDoc")]))
   		          		pnlDocument.this.ExecuteControlFields("ftfSerDoc");
                }
            });
        // The preferred height of 20 is below the minimum of 24; GridBagLayout uses the preferred
        // size when there is room and falls back to the minimum otherwise.
        ftfSerDoc.setMaximumSize(new Dimension(40, 24));
        ftfSerDoc.setMinimumSize(new Dimension(40, 24));
        ftfSerDoc.setPreferredSize(new Dimension(40, 20));
        GridBagConstraints gbc_ftfSerDoc = new GridBagConstraints();
        gbc_ftfSerDoc.fill = GridBagConstraints.HORIZONTAL;
        gbc_ftfSerDoc.insets = new Insets(0, 0, 5, 5);
        gbc_ftfSerDoc.gridx = 1;
        gbc_ftfSerDoc.gridy = 0;
        panel.add(ftfSerDoc, gbc_ftfSerDoc);
		
		
		// ********************************* для документа номер и серия **************//
        lblNumDoc = new JLabel("Номер:");
        lblNumDoc.setFont(lblNumDoc.getFont().deriveFont(lblNumDoc.getFont().getStyle() & ~java.awt.Font.BOLD & ~java.awt.Font.ITALIC));
		GridBagConstraints gbc_lblNumDoc = new GridBagConstraints();
		gbc_lblNumDoc.anchor = GridBagConstraints.EAST;
		gbc_lblNumDoc.insets = new Insets(0, 0, 5, 5);
		gbc_lblNumDoc.gridx = 2;
		gbc_lblNumDoc.gridy = 0;
		panel.add(lblNumDoc, gbc_lblNumDoc);
		
        // Same end-of-text caret behaviour as the series field; its own focusGained does nothing,
        // so only the deferred move applies.
        ftfNumDoc = new JFormattedTextField() {
			// после получения фокуса ставим курсор в конец введённого текста
			protected void processFocusEvent(FocusEvent e) {
				super.processFocusEvent(e);
				if (e.isTemporary()) {
					return;
				}
				SwingUtilities.invokeLater(new java.lang.Runnable() {
					public void run() {
						setCaretPosition(getText().trim().length());
					}
				});
			}

        };
        ftfNumDoc.addFocusListener(new FocusAdapter() {
                @Override
                public void focusGained(FocusEvent e) {
                }

                @Override
                public void focusLost(FocusEvent e) {
   		        	pnlDocument.this.sMasFieldsTmp[pnlDocument.this.GetNumFieldByName("textAreaVidDoc")] = pnlDocument.this.textAreaVidDoc.getText().toString().trim();
   		        	pnlDocument.this.sMasFieldsTmp[pnlDocument.this.GetNumFieldByName("ftfNumDoc")] = pnlDocument.this.ftfNumDoc.getText().toString().trim();
  		        	// Same rule as the series field: checks run for a required document or a
  		        	// non-empty number, and the console line marks that branch.
  		        	if ("1".equals(pnlDocument.this.sPrNotNullDoc) || !"".equals(pnlDocument.this.sMasFieldsTmp[pnlDocument.this.GetNumFieldByName("ftfNumDoc")])) {
   		        		System.out.println("ftfNumDoc 3");
  		        		pnlDocument.this.ExecuteControlFields("ftfNumDoc");
  		        	}
                }
            });
        ftfNumDoc.setMaximumSize(new Dimension(60, 24));
        ftfNumDoc.setMinimumSize(new Dimension(60, 24));
        ftfNumDoc.setPreferredSize(new Dimension(60, 20));
        GridBagConstraints gbc_ftfNumDoc = new GridBagConstraints();
        gbc_ftfNumDoc.insets = new Insets(0, 0, 5, 5);
        gbc_ftfNumDoc.fill = GridBagConstraints.HORIZONTAL;
        gbc_ftfNumDoc.gridx = 3;
        gbc_ftfNumDoc.gridy = 0;
        panel.add(ftfNumDoc, gbc_ftfNumDoc);
		
        // Starts with the neutral caption; CangeDateDocTitle swaps it once a kind is chosen.
        lblDateDoc = new JLabel(sTextDate);	
        lblDateDoc.setFont(lblDateDoc.getFont().deriveFont(lblDateDoc.getFont().getStyle() & ~java.awt.Font.BOLD & ~java.awt.Font.ITALIC));
		GridBagConstraints gbc_lblDateDoc = new GridBagConstraints();
		gbc_lblDateDoc.anchor = GridBagConstraints.EAST;
		gbc_lblDateDoc.insets = new Insets(0, 0, 5, 5);
		gbc_lblDateDoc.gridx = 4;
		gbc_lblDateDoc.gridy = 0;
		panel.add(lblDateDoc, gbc_lblDateDoc);
			
		
		dateChooserDateDoc = new JDateChooser();
		// The listener fires for every bound property of the chooser, and only "date" is handled.
		dateChooserDateDoc.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
	          	// сработали на изменении даты		          	
	        	if ("date".equals(e.getPropertyName())) {
	        		// для того чтобы понять, какое было поле активным в момент выхода из поля
	        		pnlDocument.this.sMasFieldsTmp[pnlDocument.this.GetNumFieldByName("textAreaVidDoc")] = pnlDocument.this.textAreaVidDoc.getText().toString().trim();
	        		
	        		// The static birth date is stored next to the document date so the date checks
	        		// can see both.
	        		pnlDocument.this.sMasFieldsTmp[pnlDocument.this.GetNumFieldByName("dateChooserDR")] = pnlDocument.sDateRoj;
	        		// A cleared chooser stores an empty string rather than null.
	        		if (pnlDocument.this.dateChooserDateDoc.getDate() != null)
	        			pnlDocument.this.sMasFieldsTmp[pnlDocument.this.GetNumFieldByName("dateChooserDateDoc")] = pnlDocument.this.formatDate.format(pnlDocument.this.dateChooserDateDoc.getDate());
	        		else
	        			pnlDocument.this.sMasFieldsTmp[pnlDocument.this.GetNumFieldByName("dateChooserDateDoc")] = "";
	    		   	// Unlike the text fields, this path calls ControlFields directly and shows
	    		   	// sErrMessage in a dialog, but only after construction has finished (bShow)
	    		   	// and while bStopMessage is false.
	    		   	if (pnlDocument.this.ControlFields("dateChooserDateDoc")) {
  		        	   	// если выскочила ошибка в контроле дат, то выводим сообщение об ошибке	   		  	
	    		   		if (pnlDocument.this.bShow && !pnlDocument.this.bStopMessage)
	    		   			JOptionPane.showMessageDialog(pnlDocument.this, pnlDocument.this.sErrMessage, "Внимание", JOptionPane.DEFAULT_OPTION);
	    		   	}
	        	}		          		
	   	    }
	   	  });
		dateChooserDateDoc.setPreferredSize(new Dimension(100, 20));
		dateChooserDateDoc.setMaximumSize(new Dimension(100, 24));
		dateChooserDateDoc.setMinimumSize(new Dimension(100, 24));		
        GridBagConstraints gbc_dateChooserDateDoc = new GridBagConstraints();
        gbc_dateChooserDateDoc.anchor = GridBagConstraints.WEST;
        gbc_dateChooserDateDoc.insets = new Insets(0, 0, 5, 5);
        gbc_dateChooserDateDoc.fill = GridBagConstraints.VERTICAL;
        gbc_dateChooserDateDoc.gridx = 5;
        gbc_dateChooserDateDoc.gridy = 0;
        panel.add(dateChooserDateDoc, gbc_dateChooserDateDoc);
		
        // panel_1 spans all seven columns of row 1: issuing-body label, the growing scroll area, a
        // 20-pixel strut, the code label and the code field.
        panel_1 = new JPanel();
        GridBagConstraints gbc_panel_1 = new GridBagConstraints();
        gbc_panel_1.gridwidth = 7;
        gbc_panel_1.insets = new Insets(0, 0, 5, 0);
        gbc_panel_1.fill = GridBagConstraints.BOTH;
        gbc_panel_1.gridx = 0;
        gbc_panel_1.gridy = 1;
		panel.add(panel_1, gbc_panel_1);
		GridBagLayout gbl_panel_1 = new GridBagLayout();
        gbl_panel_1.columnWidths = new int[]{0, 0, 0, 0, 0, 0};
        // The 30-pixel row height is a minimum for the strip that holds the wrapping issuing-body
        // area.
        gbl_panel_1.rowHeights = new int[]{30, 0};
        gbl_panel_1.columnWeights = new double[]{0.0, 1.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
        gbl_panel_1.rowWeights = new double[]{1.0, Double.MIN_VALUE};
		panel_1.setLayout(gbl_panel_1);
		
		lblOrgDoc = new JLabel("Орган, выдавший документ:");
        GridBagConstraints gbc_lblOrgDoc = new GridBagConstraints();
        gbc_lblOrgDoc.fill = GridBagConstraints.HORIZONTAL;
        gbc_lblOrgDoc.insets = new Insets(0, 0, 0, 5);
        gbc_lblOrgDoc.gridx = 0;
        gbc_lblOrgDoc.gridy = 0;
		panel_1.add(lblOrgDoc, gbc_lblOrgDoc);
		lblOrgDoc.setMinimumSize(new Dimension(160, 14));
		lblOrgDoc.setFont(lblOrgDoc.getFont().deriveFont(lblOrgDoc.getFont().getStyle() & ~java.awt.Font.BOLD & ~java.awt.Font.ITALIC));
		
		// The scroll pane, not the text area, takes the grid slot and fill. The area wraps at word
		// boundaries, so long names grow downward rather than sideways.
		scrollPane = new JScrollPane();
		scrollPane.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		scrollPane.setPreferredSize(new Dimension(100, 16));
		scrollPane.setMinimumSize(new Dimension(100, 16));
		scrollPane.setFont(scrollPane.getFont().deriveFont(scrollPane.getFont().getStyle() & ~java.awt.Font.BOLD & ~java.awt.Font.ITALIC));
        GridBagConstraints gbc_scrollPane = new GridBagConstraints();
        gbc_scrollPane.insets = new Insets(0, 0, 0, 5);
        gbc_scrollPane.fill = GridBagConstraints.BOTH;
        gbc_scrollPane.gridx = 1;
        gbc_scrollPane.gridy = 0;
		panel_1.add(scrollPane, gbc_scrollPane);
		
		this.textAreaOrgDoc = new JTextArea();
		scrollPane.setViewportView(this.textAreaOrgDoc);
		
        // заменяем стандартную реакцию на TAB символ
        textAreaOrgDoc.getInputMap().put(KeyStroke.getKeyStroke("TAB"), "transferFocus");
        // TAB and Shift+TAB are rebound from inserting a tab character to moving focus. Both names
        // map to the shared action, which reads the Shift modifier to choose the direction.
        textAreaOrgDoc.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_DOWN_MASK), "BackTab");
        textAreaOrgDoc.getActionMap().put("transferFocus", transferFocus);
        textAreaOrgDoc.getActionMap().put("BackTab", transferFocus);
		// On leaving the area, the kind and issuing body are recorded and the checks always run,
		// with no required-flag test.
		textAreaOrgDoc.addFocusListener(new FocusAdapter() {
		      public void focusGained(FocusEvent arg0) {	     
		      }
		      public void focusLost(FocusEvent arg0) {
		        pnlDocument.this.sMasFieldsTmp[pnlDocument.this.GetNumFieldByName("textAreaVidDoc")] = pnlDocument.this.textAreaVidDoc.getText().toString().trim();
		        pnlDocument.this.sMasFieldsTmp[pnlDocument.this.GetNumFieldByName("textAreaOrgDoc")] = pnlDocument.this.textAreaOrgDoc.getText().toString().trim();
		        pnlDocument.this.ExecuteControlFields("textAreaOrgDoc");
		     }  
		});
		textAreaOrgDoc.setWrapStyleWord(true);
		textAreaOrgDoc.setLineWrap(true);
		textAreaOrgDoc.setFont(textAreaOrgDoc.getFont().deriveFont(textAreaOrgDoc.getFont().getStyle() & ~java.awt.Font.BOLD & ~java.awt.Font.ITALIC));
		textAreaOrgDoc.setMaximumSize(new Dimension(1000, 90));
		textAreaOrgDoc.setBorder(null);
		
        this.horizontalStrut = Box.createHorizontalStrut(20);
        GridBagConstraints gbc_horizontalStrut = new GridBagConstraints();
        gbc_horizontalStrut.insets = new Insets(0, 0, 0, 5);
        gbc_horizontalStrut.gridx = 2;
        gbc_horizontalStrut.gridy = 0;
		panel_1.add(this.horizontalStrut, gbc_horizontalStrut);
		
		this.lblCodeOrg = new JLabel("Код органа:");
        GridBagConstraints gbc_lblCodeOrg = new GridBagConstraints();
        gbc_lblCodeOrg.insets = new Insets(0, 0, 0, 5);
        gbc_lblCodeOrg.gridx = 3;
        gbc_lblCodeOrg.gridy = 0;
		panel_1.add(this.lblCodeOrg, gbc_lblCodeOrg);
		this.lblCodeOrg.setFont(lblCodeOrg.getFont().deriveFont(this.lblCodeOrg.getFont().getStyle() & ~java.awt.Font.BOLD & ~java.awt.Font.ITALIC));
		
		
		// The code field keeps the grid defaults: no fill and centred, with its width coming from
		// setColumns(10) below.
		this.textFieldCodeOrg = new JTextField();
        GridBagConstraints gbc_textFieldCodeOrg = new GridBagConstraints();
        gbc_textFieldCodeOrg.gridx = 4;
        gbc_textFieldCodeOrg.gridy = 0;
		panel_1.add(this.textFieldCodeOrg, gbc_textFieldCodeOrg);
		this.textFieldCodeOrg.addFocusListener(new FocusAdapter() {
		      public void focusGained(FocusEvent arg0) {
		      }
		      // Records the kind and code and always runs the checks, like the issuing-body area.
		      public void focusLost(FocusEvent arg0) {
		        pnlDocument.this.sMasFieldsTmp[pnlDocument.this.GetNumFieldByName("textAreaVidDoc")] = pnlDocument.this.textAreaVidDoc.getText().toString().trim();
		        pnlDocument.this.sMasFieldsTmp[pnlDocument.this.GetNumFieldByName("textFieldCodeOrg")] = pnlDocument.this.textFieldCodeOrg.getText().toString().trim();
		        pnlDocument.this.ExecuteControlFields("textFieldCodeOrg");
		     }  
		});
		
		this.textFieldCodeOrg.setMinimumSize(new Dimension(80, 20));
		// A height limit of Integer.MAX_VALUE leaves only the width capped, at 150.
		this.textFieldCodeOrg.setMaximumSize(new Dimension(150, 2147483647));
		this.textFieldCodeOrg.setColumns(10);
		// **** для документа (конец) *******************************************//
		
		CangeDateDocTitle(); // изменения заголовка даты Документа

		
		// PARAMS SHIFROV ---------------------------------
		
		clFieldRestrict initFields = new clFieldRestrict();
		// Runs after the layout so the components exist. The returned array needs at least five
		// entries because entries 1 to 4 are read, and sIdVib may be null if the T_UNION read
		// failed.
		this.arrFieldsRestrict = initFields.f_InitFieldsRestrict(DBConn, sIdVib, sShifr);

		// Entry 1 feeds the series and number rule, entry 2 the date, entry 3 the issuing body,
		// and entry 4's flags are kept as the Obr pair.
		this.sPrNotNullDoc = this.arrFieldsRestrict[1].sPrNotNull;
		this.sPrNotNullDateDoc = this.arrFieldsRestrict[2].sPrNotNull;
		this.sPrNotNullOrgDoc = this.arrFieldsRestrict[3].sPrNotNull;
		this.sPrNotNullObr = this.arrFieldsRestrict[4].sPrNotNull;

		this.sPrDisableDoc = this.arrFieldsRestrict[1].sPrDisable;
		this.sPrDisableDateDoc = this.arrFieldsRestrict[2].sPrDisable;
		this.sPrDisableOrgDoc = this.arrFieldsRestrict[3].sPrDisable;
		this.sPrDisableObr = this.arrFieldsRestrict[4].sPrDisable;
		
		// Last step: turning the date dialog on only now keeps any date change fired during
		// construction silent.
		this.bShow = true;
	}
}
