/*
 * Builds a Swing panel for entering an address, with a country card and a card for a Russian
 * subject code, plus two text areas for the rest of the address. The chckbxRF listener calls
 * ChangePanel, which swaps the cards and then calls ChangeCheckBoxNoSubjRF. That method either
 * locks the panel into no-subject mode or unlocks it, and it calls SetAutoChangeSubjCode.
 * SetAutoChangeSubjCode looks up the subject name in the database and writes it at the front of
 * the region text. The btnSel button opens a frGetAdr window, and the bGetAdr flag allows only one
 * at a time; when that window closes, its results are copied into the fields. Focus-loss handlers
 * copy field values into sMasFieldsTmp, at slots chosen by sShifr.
 */
package dorleRo;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.sql.Connection;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;

import kdFuncLbr.DBfunctions;
import kdFuncLbr.frameFunctions;
import kdFuncLbr.kdService;

/**
 * The widgets are public fields, so code outside the panel can read and fill them directly; the
 * panel itself keeps their values in sMasFieldsTmp.
 */
public class pnlAddress extends JPanel {
	private static final long serialVersionUID = 1L;
	public JTextField textFieldSubjRF;
	public JTextField textFieldCountry;
	public JTextArea textAreaNekonfAdr;
	public JTextArea textAreaKonfAdr;
	/**
	 * When checked, the panel shows the subject-code card (panelRF); when unchecked, it shows the
	 * country card (paneCountry).
	 */
	public JCheckBox chckbxRF;
	/**
	 * Takes effect only while chckbxRF is also checked; see ChangeCheckBoxNoSubjRF.
	 */
	public JCheckBox chckbxNoSubjRF;
	public JLabel lblCountry, lblSubjRF, lblNekonfAdr, lblKonfAdr;
	public JButton btnSel;
	private JScrollPane scrollPaneKonfAdr;
	private JLayeredPane layeredPane;
	private JPanel paneCountry, panelRF;

	private frameFunctions frameFunctions = new frameFunctions();
	private DBfunctions DBfunctions = new DBfunctions();

	/**
	 * Has 35 slots, indexed through GetNumFieldByName. For a sShifr other than 148 or 331, every
	 * name maps to 0, so every write lands in slot 0.
	 */
	private String[] sMasFieldsTmp = new String[35];

	/**
	 * True while the constructor runs; the last constructor step sets it to false.
	 */
	public boolean bStopMessage = true;
	public String sErrMessage; // возвращаем сообщение об ошибке

	/**
	 * Form code passed to the constructor. It chooses the slot numbering, whether the picker is
	 * limited to Russia, and whether chckbxNoSubjRF is shown.
	 */
	private String sShifr;
	public Connection prmDBConnect; // соединение с БД
	public String sIdUnion;
	private frGetAdr frameGetAdr; // форма для выбора адреса
	/**
	 * Set to true when the picker window is activated and to false when it closes, so btnSel can
	 * raise an open picker instead of creating another.
	 */
	private boolean bGetAdr = false;

	/**
	 * Region text used in no-subject mode. It is removed by exact replace when that mode is left,
	 * and by a case-insensitive search when a foreign country is picked.
	 */
	private String sCaptionNoSubjRF = frameFunctions.f_GetTextNoSubjRF(); // подпись

	/**
	 * Swaps the two cards by calling setVisible directly; CardLayout.show is not used. It then
	 * re-applies the no-subject state and revalidates the layered pane so the change in visibility
	 * is laid out and painted.
	 */
	public void ChangePanel() {
		if (chckbxRF.isSelected()) {
			paneCountry.setVisible(false);
			panelRF.setVisible(true);
		} else {
			paneCountry.setVisible(true);
			panelRF.setVisible(false);
		}
		// A country field that says Россия, in any letter case, is cleared, so the country card
		// never keeps Russia as its value.
		if ("Россия".equalsIgnoreCase(textFieldCountry.getText())) {
			textFieldCountry.setText("");
		}
		// Runs on every toggle. When chckbxRF is unchecked, this takes the else branch: it strips
		// the caption, unlocks the editors and requests focus for textFieldSubjRF.
		ChangeCheckBoxNoSubjRF();
		layeredPane.revalidate();
		layeredPane.repaint();

	}

	/**
	 * Writes the subject name for the trimmed code at the front of textAreaNekonfAdr. The lookup
	 * uses the code before zero-padding, so "5" is looked up as "5" and then shown as "05". An
	 * empty code or an unknown code leaves every field unchanged.
	 */
	public void SetAutoChangeSubjCode() {
		if (!"".equals(textFieldSubjRF.getText().trim())) {
			String sSubjName = DBfunctions.GetSubjNameFromCode(prmDBConnect,
					textFieldSubjRF.getText().trim());
			// An empty or null name means the code was not found, and nothing is changed.
			if (!"".equals(sSubjName) && sSubjName != null) {
				// если субъект однозначный
				if (textFieldSubjRF.getText().trim().length() == 1) {
					// Single-character codes get a leading zero, so "7" becomes "07".
					textFieldSubjRF.setText("0"
							+ textFieldSubjRF.getText().trim());
				}
				// если нет текста в регионе, то прописываем регион
				if ("".equals(textAreaNekonfAdr.getText().trim())) {
					// An empty region area gets just the name. Codes 77, 78 and 94 get no trailing
					// comma, so code 77 with name N gives "N", while code 50 gives "N,".
					if ("77".equals(textFieldSubjRF.getText().trim())
							|| "78".equals(textFieldSubjRF.getText().trim())
							|| "94".equals(textFieldSubjRF.getText().trim())) {
						// для кодов 77, 78, 94 запятая не ставится
						textAreaNekonfAdr.setText(sSubjName);
					} else {
						textAreaNekonfAdr.setText(sSubjName + ",");
					}
				} else {
					// если уже есть что-то в регионе, то необходимо сначала
					// проверить, что не был указан регион, а затем его дописать
					int nReceive = textAreaNekonfAdr.getText().indexOf(",");
					// проверим, что нет запятой в регионе
					if (nReceive == -1) {
						// если в поле записано только название региона,
						// заменяем его, иначе дописываем регион в начало
						if (!"".equals(DBfunctions.GetSubjCodeFromName(
								prmDBConnect,
								textAreaNekonfAdr.getText().trim()))) {
							// No comma was found, and the whole text is itself a known subject
							// name, so it is replaced by the new name instead of being prefixed.
							if ("77".equals(textFieldSubjRF.getText().trim())
									|| "78".equals(textFieldSubjRF.getText()
											.trim())
									|| "94".equals(textFieldSubjRF.getText()
											.trim())) {
								// для кодов 77, 78, 94 запятая не ставится
								textAreaNekonfAdr.setText(sSubjName);
							} else {
								textAreaNekonfAdr.setText(sSubjName + ",");
							}
						} else {
							// The text is not a subject name, so the new name is placed in front
							// of it: "Village" becomes "N, Village".
							textAreaNekonfAdr.setText(sSubjName + ", "
									+ textAreaNekonfAdr.getText());
						}
					} else {
						// если запятая есть
						String sOldSubj = textAreaNekonfAdr.getText()
								.substring(0, nReceive);
						// проверим, что записано до запятой
						if (!"".equals(DBfunctions.GetSubjCodeFromName(
								prmDBConnect, sOldSubj))) {
							// если это субъект, заменяем его
							String sEndsOfAdr = textAreaNekonfAdr.getText()
									.substring(nReceive,
											textAreaNekonfAdr.getText().length());
							// sEndsOfAdr starts at the comma, so "Old, Town", where Old is a known
							// subject, becomes "N, Town".
							textAreaNekonfAdr.setText(sSubjName + sEndsOfAdr);
						} else {
							// иначе прописываем регион
							textAreaNekonfAdr.setText(sSubjName + ", "
									+ textAreaNekonfAdr.getText());
						}
					}
				} // if ("".equals(textAreaNekonfAdr.getText().trim()))
			} // if (!"".equals(sSubjName) && sSubjName != null)
		} // if (!"".equals(textFieldSubjRF.getText().trim()))
	} // public void SetAutoChangeSubjCode()

	/**
	 * Attached to chckbxRF; every click re-runs ChangePanel.
	 */
	private ActionListener actionListenerCheckBox = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			ChangePanel();
		}

	};

	/**
	 * No-subject mode applies only when both check boxes are checked. It clears the code, locks
	 * the code field, replaces the region text with the caption, empties the street area and
	 * disables both the picker button and the street area.
	 */
	private void ChangeCheckBoxNoSubjRF() {
		if (chckbxNoSubjRF.isSelected() && chckbxRF.isSelected()) {
			textFieldSubjRF.setText("");
			SetAutoChangeSubjCode();
			textFieldSubjRF.setEditable(false);
			// This replaces the whole region text, so anything the user had typed there is
			// discarded.
			textAreaNekonfAdr.setText(sCaptionNoSubjRF);
			textAreaKonfAdr.setText("");
			btnSel.setEnabled(false);
			textAreaKonfAdr.setEditable(false);

		} else {
			// Leaving no-subject mode unlocks the code field and removes every exact occurrence of
			// the caption from the region text; text around the caption is kept. The emptied
			// street area is not refilled.
			textFieldSubjRF.setEditable(true);
			// удаляем всю фразу из текстового поля
			textAreaNekonfAdr.setText(textAreaNekonfAdr.getText().replace(
					sCaptionNoSubjRF, ""));
			btnSel.setEnabled(true);
			textAreaKonfAdr.setEditable(true);
			// Moving focus to the code field means its focusLost handler runs when the user leaves
			// it, and that handler writes the record slots.
			textFieldSubjRF.grabFocus();
		}
	}

	private ActionListener actionListenerCheckBoxNoSubjRF = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			ChangeCheckBoxNoSubjRF();
		}
	};

	/**
	 * Maps a widget name to a slot in sMasFieldsTmp using the numbering for form 148 or 331 from
	 * frameFunctions. Any other sShifr, including null, gives 0.
	 */
	private int GetNumFieldByName(String sNameField) {
		int nNumField = 0;
		if ("148".equals(sShifr)) {
			nNumField = frameFunctions.GetNumFieldByName_148(sNameField);
		}
		if ("331".equals(sShifr)) {
			nNumField = frameFunctions.GetNumFieldByName_331(sNameField);
		}
		return nNumField;
	}

	private void ExecuteControlFields(String sNameField) {
	}

	/**
	 * Stores the connection, id and form code, then builds the layout. It finishes with chckbxRF
	 * checked and the subject card visible, and shows chckbxNoSubjRF only for certain form codes.
	 */
	public pnlAddress(Connection DBConn, String sIdUnion_prm, String sShfr) {
		prmDBConnect = DBConn;
		sIdUnion = sIdUnion_prm;
		sShifr = sShfr;
		// Bound to Tab and Shift+Tab in both text areas, so these keys move focus instead of
		// typing a tab character into the area.
		AbstractAction transferFocus = new AbstractAction() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				// The Shift modifier on the event selects backward traversal; otherwise focus
				// moves forward.
				if ((e.getModifiers() & java.awt.event.KeyEvent.SHIFT_MASK) != 0) {
					((Component) e.getSource()).transferFocusBackward();
				} else {
					((Component) e.getSource()).transferFocus();
				}
			}
		};
		setPreferredSize(new Dimension(457, 100));
		setMinimumSize(new Dimension(300, 100));
		setBorder(null);
		// Column 0 holds chckbxRF above btnSel. Column 1 takes the extra width and holds the
		// address panel, which spans both rows.
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[] { 0, 0, 0 };
		gridBagLayout.rowHeights = new int[] { 0, 0, 0 };
		gridBagLayout.columnWeights = new double[] { 0.0, 1.0, Double.MIN_VALUE };
		gridBagLayout.rowWeights = new double[] { 0.0, 1.0, Double.MIN_VALUE };
		setLayout(gridBagLayout);

		chckbxRF = new JCheckBox(
				"\u0422\u0435\u0440\u0440\u0438\u0442\u043E\u0440\u0438\u044F \u0420\u0424"); // подпись поля
		chckbxRF.setFont(chckbxRF.getFont().deriveFont(
				chckbxRF.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		// Starts checked, which matches the subject card the constructor shows at its end.
		chckbxRF.setSelected(true);
		chckbxRF.addActionListener(actionListenerCheckBox);
		GridBagConstraints gbc_chckbxRF = new GridBagConstraints();
		gbc_chckbxRF.anchor = GridBagConstraints.NORTH;
		gbc_chckbxRF.insets = new Insets(0, 0, 5, 5);
		gbc_chckbxRF.gridx = 0;
		gbc_chckbxRF.gridy = 0;
		add(chckbxRF, gbc_chckbxRF);

		btnSel = new JButton("\u0412\u044B\u0431\u0440\u0430\u0442\u044C"); // подпись поля
		// Opens the address picker only when bGetAdr shows that none is open. The picker is preset
		// with Россия and the current code when the RF card is active, and with empty strings
		// otherwise.
		btnSel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (bGetAdr == false) { // если форма закрыта
					try {
						String sTemp1 = "";
						String sTemp2 = "";
						if (chckbxRF.isSelected()) {
							sTemp1 = "Россия";
							sTemp2 = textFieldSubjRF.getText();
						}
						boolean bOnlyRF = false;
						// данные только по РФ
						if ("189".equals(sShifr) || "148".equals(sShifr)
								|| "316".equals(sShifr) || "137".equals(sShifr)
								|| "144".equals(sShifr) || "145".equals(sShifr)
								|| "17".equals(sShifr) || "311".equals(sShifr)
								|| "203".equals(sShifr)) {
							bOnlyRF = true;
						}
						// Passes the connection, whether a subject may be chosen (that is,
						// chckbxNoSubjRF is unchecked), the Russia-only flag and the two preset
						// values.
						frameGetAdr = new frGetAdr(DBConn,
								!chckbxNoSubjRF.isSelected(), bOnlyRF, sTemp1,
								sTemp2);
						frameGetAdr.setLocationRelativeTo(null);
						frameGetAdr.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
						frameGetAdr.setVisible(true); // отобразить форму
						// прослушиваем окно, чтоб не открыло два и
						// более
						frameGetAdr.addWindowListener(new WindowListener() {

							@Override
							public void windowActivated(WindowEvent e) {
								bGetAdr = true; // признак, что открыт
							}

							@Override
							public void windowClosed(WindowEvent e) {
								// With DISPOSE_ON_CLOSE, this fires after the picker is disposed.
								// Fields change only when frGetAdr reports bOK.
								bGetAdr = false; // признак, что закрыт
								// если данные вернулись
								if (frameGetAdr.bOK) {
									// For a Russian result, the record slots are written from the
									// code as the picker returned it, before SetAutoChangeSubjCode
									// pads it. The region text is then overwritten with
									// sOutNekonfAdr, so the prefix that SetAutoChangeSubjCode
									// wrote is replaced.
									if ("РОССИЯ"
											.equalsIgnoreCase(frameGetAdr.sOutCountry)) {
										chckbxRF.setSelected(true);
										textFieldSubjRF
												.setText(frameGetAdr.sOutSubjCode);
										if (chckbxRF.isSelected()) {
											sMasFieldsTmp[GetNumFieldByName("chckbxRF")] = "1";
										} else {
											sMasFieldsTmp[GetNumFieldByName("chckbxRF")] = "0";
										}
										sMasFieldsTmp[GetNumFieldByName("textFieldSubjRF")] = textFieldSubjRF
												.getText().toString().trim();
										// удаляем отметку у объекта,
										// если она была
										if (!"".equals(sMasFieldsTmp[GetNumFieldByName("textFieldSubjRF")]))
											frameFunctions
													.SetUnCheckControl(lblSubjRF);
										// при необходимости устанавливаем
										// субъект и/или признак
										// проживания в РФ
										SetAutoChangeSubjCode();
										// заполняем неконфликтный адрес
										textAreaNekonfAdr
												.setText(frameGetAdr.sOutNekonfAdr);
										// заполняем конфликтный адрес
										if (!"".equals(frameGetAdr.sOutKonfAdr)
												&& frameGetAdr.sOutKonfAdr != null) {
											// The street area is overwritten only when the picker
											// returned non-empty text, so an empty result keeps
											// what was typed.
											textAreaKonfAdr
													.setText(frameGetAdr.sOutKonfAdr);
										}
									} else {
										// For a foreign country, the RF box is unchecked and the
										// country is shown. A region text containing the caption,
										// in any letter case, is cleared completely.
										chckbxRF.setSelected(false);
										textFieldCountry
												.setText(frameGetAdr.sOutCountry);
										if (textAreaNekonfAdr
												.getText()
												.toLowerCase()
												.indexOf(
														sCaptionNoSubjRF
																.toLowerCase()) != -1)
											textAreaNekonfAdr.setText(""); // удаляем всю фразу из текстового поля
									}
									// Swaps the cards to match the new chckbxRF state and
									// re-applies the no-subject state.
									ChangePanel(); // корректируем панели
								}
							}

							@Override
							public void windowDeactivated(WindowEvent e) {
								// Each time the picker loses activation, it is pulled back in
								// front, so it stays above the panel's window until it is closed.
								frameGetAdr.toFront(); // выводим на
														// передний план
							}

							@Override
							public void windowDeiconified(WindowEvent e) {
							}

							@Override
							public void windowClosing(WindowEvent e) {
							}

							@Override
							public void windowIconified(WindowEvent e) {
							}

							@Override
							public void windowOpened(WindowEvent e) {
							}

						});

					} catch (Exception se) {
						// Errors while opening the picker are logged under code KDL_pnAdr_001 and
						// printed. bGetAdr is not changed.
						kdService kds = new kdService();
						kds.WriteLog("KDL_pnAdr_001", "pnlAddress",
								se.getMessage());
						se.printStackTrace();
					}
				} else {
					// если окно уже было открыто
					frameGetAdr.toFront();
					// The picker is already open, so it is raised and repainted instead of being
					// recreated.
					frameGetAdr.repaint();
				}
			}
		});
		// The button has a fixed height of 18 pixels, with a width between 95 and 100.
		btnSel.setPreferredSize(new Dimension(95, 18));
		btnSel.setMinimumSize(new Dimension(95, 18));
		btnSel.setMaximumSize(new Dimension(100, 18));
		btnSel.setToolTipText("\u0432\u044B\u0431\u0440\u0430\u0442\u044C \u0438\u0437 \u043A\u043B\u0430\u0441\u0441\u0438\u0444\u0438\u043A\u0430\u0442\u043E\u0440\u0430 \u0430\u0434\u0440\u0435\u0441\u043E\u0432");
		btnSel.setFont(btnSel.getFont().deriveFont(
				btnSel.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_btnSel = new GridBagConstraints();
		gbc_btnSel.anchor = GridBagConstraints.NORTH;
		gbc_btnSel.insets = new Insets(0, 0, 0, 5);
		gbc_btnSel.gridx = 0;
		gbc_btnSel.gridy = 1;
		add(btnSel, gbc_btnSel);

		JPanel panel = new JPanel();
		panel.setPreferredSize(new Dimension(100, 100));
		panel.setMinimumSize(new Dimension(100, 50));
		panel.setBorder(new EtchedBorder(EtchedBorder.RAISED, null, null));
		GridBagConstraints gbc_panel = new GridBagConstraints();
		gbc_panel.gridheight = 2;
		gbc_panel.fill = GridBagConstraints.BOTH;
		gbc_panel.gridx = 1;
		gbc_panel.gridy = 0;
		add(panel, gbc_panel);
		GridBagLayout gbl_panel = new GridBagLayout();
		gbl_panel.columnWidths = new int[] { 0, 0 };
		gbl_panel.rowHeights = new int[] { 0, 0, 0 };
		gbl_panel.columnWeights = new double[] { 1.0, Double.MIN_VALUE };
		gbl_panel.rowWeights = new double[] { 0.0, 1.0, Double.MIN_VALUE };
		panel.setLayout(gbl_panel);

		// Holds both cards in a CardLayout. Which card shows is decided only by the setVisible
		// calls in ChangePanel and in the constructor.
		layeredPane = new JLayeredPane();
		layeredPane.setMinimumSize(new Dimension(100, 16));
		GridBagConstraints gbc_layeredPane = new GridBagConstraints();
		gbc_layeredPane.insets = new Insets(0, 0, 5, 0);
		gbc_layeredPane.fill = GridBagConstraints.BOTH;
		gbc_layeredPane.gridx = 0;
		gbc_layeredPane.gridy = 0;
		panel.add(layeredPane, gbc_layeredPane);
		layeredPane.setLayout(new CardLayout(0, 0));

		paneCountry = new JPanel();
		paneCountry.setMinimumSize(new Dimension(150, 10));
		layeredPane.add(paneCountry, "name_14247079575476");
		GridBagLayout gbl_paneCountry = new GridBagLayout();
		gbl_paneCountry.columnWidths = new int[] { 0, 0, 0, 0 };
		gbl_paneCountry.rowHeights = new int[] { 0, 0 };
		gbl_paneCountry.columnWeights = new double[] { 0.0, 1.0, 1.0,
				Double.MIN_VALUE };
		gbl_paneCountry.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
		paneCountry.setLayout(gbl_paneCountry);

		lblCountry = new JLabel("\u0421\u0442\u0440\u0430\u043D\u0430:"); // Страна:
		lblCountry.setFont(lblCountry.getFont().deriveFont(
				lblCountry.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_lblCountry = new GridBagConstraints();
		gbc_lblCountry.insets = new Insets(0, 0, 0, 5);
		gbc_lblCountry.anchor = GridBagConstraints.WEST;
		gbc_lblCountry.fill = GridBagConstraints.VERTICAL;
		gbc_lblCountry.gridx = 0;
		gbc_lblCountry.gridy = 0;
		paneCountry.add(lblCountry, gbc_lblCountry);

		textFieldCountry = new JTextField();
		// Read-only, with a button-coloured background. Only a foreign result from the picker sets
		// its text.
		textFieldCountry.setEditable(false);
		textFieldCountry.setBorder(new BevelBorder(BevelBorder.LOWERED, null,
				null, null, null));
		textFieldCountry.setBackground(UIManager.getColor("Button.background"));
		textFieldCountry.setMinimumSize(new Dimension(100, 16));
		GridBagConstraints gbc_textFieldCountry = new GridBagConstraints();
		gbc_textFieldCountry.gridwidth = 2;
		gbc_textFieldCountry.insets = new Insets(0, 0, 0, 5);
		gbc_textFieldCountry.fill = GridBagConstraints.HORIZONTAL;
		gbc_textFieldCountry.gridx = 1;
		gbc_textFieldCountry.gridy = 0;
		paneCountry.add(textFieldCountry, gbc_textFieldCountry);
		textFieldCountry.setColumns(10);

		panelRF = new JPanel(); // панель для России
		// Hidden while it is built; the end of the constructor makes it visible.
		panelRF.setVisible(false);
		panelRF.setMinimumSize(new Dimension(20, 20));
		panelRF.setPreferredSize(new Dimension(20, 20));
		layeredPane.add(panelRF, "name_14254761429455");
		GridBagLayout gbl_panelRF = new GridBagLayout();
		// Fixed widths for the label and code columns; the third column, which holds
		// chckbxNoSubjRF, takes the extra width.
		gbl_panelRF.columnWidths = new int[] { 81, 32, 174, 0 };
		gbl_panelRF.rowHeights = new int[] { 17, 0 };
		gbl_panelRF.columnWeights = new double[] { 0.0, 0.0, 1.0,
				Double.MIN_VALUE };
		gbl_panelRF.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
		panelRF.setLayout(gbl_panelRF);

		lblSubjRF = new JLabel("\u0421\u0443\u0431\u044A\u0435\u043A\u0442 \u0420\u0424:"); // Субъект РФ:
		lblSubjRF.setFont(lblSubjRF.getFont().deriveFont(
				lblSubjRF.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_lblSubjRF = new GridBagConstraints();
		gbc_lblSubjRF.anchor = GridBagConstraints.WEST;
		gbc_lblSubjRF.insets = new Insets(0, 0, 0, 5);
		gbc_lblSubjRF.gridx = 0;
		gbc_lblSubjRF.gridy = 0;
		panelRF.add(lblSubjRF, gbc_lblSubjRF);

		textFieldSubjRF = new JTextField();
		textFieldSubjRF.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
			}

			// On leaving the code field, the handler records the chckbxRF state, pads the code,
			// prefixes the region text and then stores the trimmed code.
			@Override
			public void focusLost(FocusEvent e) {
				if (chckbxRF.isSelected()) {
					sMasFieldsTmp[GetNumFieldByName("chckbxRF")] = "1";
				} else {
					sMasFieldsTmp[GetNumFieldByName("chckbxRF")] = "0";
				}
				// если однозначный
				if (textFieldSubjRF.getText().toString().length() == 1) {
					textFieldSubjRF.setText("0"
							+ textFieldSubjRF.getText().toString());
				}
				SetAutoChangeSubjCode();
				sMasFieldsTmp[GetNumFieldByName("textFieldSubjRF")] = textFieldSubjRF
						.getText().toString().trim();
				ExecuteControlFields("textFieldSubjRF");
			}
		});
		textFieldSubjRF.setMaximumSize(new Dimension(40, 20));
		GridBagConstraints gbc_textFieldSubjRF = new GridBagConstraints();
		gbc_textFieldSubjRF.insets = new Insets(0, 0, 0, 5);
		gbc_textFieldSubjRF.gridx = 1;
		gbc_textFieldSubjRF.gridy = 0;
		panelRF.add(textFieldSubjRF, gbc_textFieldSubjRF);
		textFieldSubjRF.setPreferredSize(new Dimension(30, 17));
		textFieldSubjRF.setMinimumSize(new Dimension(30, 17));
		textFieldSubjRF.setColumns(10);

		chckbxNoSubjRF = new JCheckBox(
				"\u043C\u0435\u0441\u0442\u0430 \u0436\u0438\u0442\u0435\u043B\u044C\u0441\u0442\u0432\u0430 \u0432 \u043F\u0440\u0435\u0434\u0435\u043B\u0430\u0445 \u0420\u043E\u0441\u0441\u0438\u0439\u0441\u043A\u043E\u0439 \u0424\u0435\u0434\u0435\u0440\u0430\u0446\u0438\u0438 \u043D\u0435 \u0438\u043C\u0435\u0435\u0442");
		chckbxNoSubjRF
				.setFont(chckbxNoSubjRF.getFont().deriveFont(
						chckbxNoSubjRF.getFont().getStyle() & ~Font.BOLD
								& ~Font.ITALIC));
		GridBagConstraints gbc_chckbxNoSubjRF = new GridBagConstraints();
		gbc_chckbxNoSubjRF.anchor = GridBagConstraints.NORTHEAST;
		gbc_chckbxNoSubjRF.gridx = 2;
		gbc_chckbxNoSubjRF.gridy = 0;
		panelRF.add(chckbxNoSubjRF, gbc_chckbxNoSubjRF);
		// Every click re-applies no-subject mode through ChangeCheckBoxNoSubjRF.
		chckbxNoSubjRF.addActionListener(actionListenerCheckBoxNoSubjRF);

		// Holds the label and area for the region part in rows 0 and 1, and the label and area for
		// the street part in rows 2 and 3; both areas take the extra height.
		JPanel panel_1 = new JPanel(); // панель по адресу
		panel_1.setMinimumSize(new Dimension(150, 90));
		GridBagConstraints gbc_panel_1 = new GridBagConstraints();
		gbc_panel_1.fill = GridBagConstraints.BOTH;
		gbc_panel_1.gridx = 0;
		gbc_panel_1.gridy = 1;
		panel.add(panel_1, gbc_panel_1);
		GridBagLayout gbl_panel_1 = new GridBagLayout();
		gbl_panel_1.columnWidths = new int[] { 0, 0 };
		gbl_panel_1.rowHeights = new int[] { 0, 0, 0, 0, 0 };
		gbl_panel_1.columnWeights = new double[] { 1.0, Double.MIN_VALUE };
		gbl_panel_1.rowWeights = new double[] { 0.0, 1.0, 0.0, 1.0,
				Double.MIN_VALUE };
		panel_1.setLayout(gbl_panel_1);

		lblNekonfAdr = new JLabel(
				"\u0420\u0435\u0433\u0438\u043E\u043D, \u0440\u0430\u0439\u043E\u043D, \u043D\u0430\u0441\u0435\u043B\u0435\u043D\u043D\u044B\u0439 \u043F\u0443\u043D\u043A\u0442:"); // подпись поля
		lblNekonfAdr.setMinimumSize(new Dimension(240, 16));
		lblNekonfAdr.setPreferredSize(new Dimension(230, 16));
		lblNekonfAdr.setAlignmentY(Component.TOP_ALIGNMENT);
		lblNekonfAdr.setFont(lblNekonfAdr.getFont().deriveFont(
				lblNekonfAdr.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_lblNekonfAdr = new GridBagConstraints();
		gbc_lblNekonfAdr.anchor = GridBagConstraints.SOUTHWEST;
		gbc_lblNekonfAdr.insets = new Insets(0, 0, 5, 0);
		gbc_lblNekonfAdr.gridx = 0;
		gbc_lblNekonfAdr.gridy = 0;
		panel_1.add(lblNekonfAdr, gbc_lblNekonfAdr);

		// Region, district and settlement text. Tab and Shift+Tab are remapped to move focus, and
		// lines wrap at word boundaries.
		textAreaNekonfAdr = new JTextArea();
		textAreaNekonfAdr.getInputMap().put(
				KeyStroke.getKeyStroke("TAB"), "transferFocus");
		textAreaNekonfAdr.getInputMap().put(
				KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_TAB,
						java.awt.event.KeyEvent.SHIFT_DOWN_MASK), "BackTab");
		textAreaNekonfAdr.getActionMap()
				.put("transferFocus", transferFocus);
		textAreaNekonfAdr.getActionMap().put("BackTab", transferFocus);

		textAreaNekonfAdr.setLineWrap(true);
		textAreaNekonfAdr.setWrapStyleWord(true);
		textAreaNekonfAdr.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
			}

			@Override
			public void focusLost(FocusEvent e) {
				// On focus loss, the trimmed region text is stored in its slot.
				sMasFieldsTmp[GetNumFieldByName("textAreaNekonfAdr")] = textAreaNekonfAdr
						.getText().toString().trim();
				ExecuteControlFields("textAreaNekonfAdr");
			}
		});
		textAreaNekonfAdr.setFont(new Font("Tahoma", Font.PLAIN, 11));
		textAreaNekonfAdr.setPreferredSize(new Dimension(4, 20));
		textAreaNekonfAdr.setMinimumSize(new Dimension(100, 20));
		textAreaNekonfAdr.setBorder(new EtchedBorder(EtchedBorder.LOWERED,
				null, null));
		GridBagConstraints gbc_textAreaNekonfAdr = new GridBagConstraints();
		gbc_textAreaNekonfAdr.insets = new Insets(0, 0, 5, 0);
		gbc_textAreaNekonfAdr.fill = GridBagConstraints.BOTH;
		gbc_textAreaNekonfAdr.gridx = 0;
		gbc_textAreaNekonfAdr.gridy = 1;
		panel_1.add(textAreaNekonfAdr, gbc_textAreaNekonfAdr);

		lblKonfAdr = new JLabel(
				"\u0423\u043B\u0438\u0446\u0430, \u0434\u043E\u043C, \u043A\u043E\u0440\u043F\u0443\u0441, \u043A\u0432\u0430\u0440\u0442\u0438\u0440\u0430:"); // подпись поля
		lblKonfAdr.setFont(lblKonfAdr.getFont().deriveFont(
				lblKonfAdr.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_lblKonfAdr = new GridBagConstraints();
		gbc_lblKonfAdr.anchor = GridBagConstraints.SOUTHWEST;
		gbc_lblKonfAdr.insets = new Insets(0, 0, 5, 0);
		gbc_lblKonfAdr.gridx = 0;
		gbc_lblKonfAdr.gridy = 2;
		panel_1.add(lblKonfAdr, gbc_lblKonfAdr);

		// Only the street area sits inside a scroll pane; the region area is added to the grid
		// directly.
		scrollPaneKonfAdr = new JScrollPane();
		scrollPaneKonfAdr.setPreferredSize(new Dimension(100, 16));
		scrollPaneKonfAdr.setMinimumSize(new Dimension(100, 16));
		GridBagConstraints gbc_scrollPaneKonfAdr = new GridBagConstraints();
		gbc_scrollPaneKonfAdr.fill = GridBagConstraints.BOTH;
		gbc_scrollPaneKonfAdr.gridx = 0;
		gbc_scrollPaneKonfAdr.gridy = 3;
		panel_1.add(scrollPaneKonfAdr, gbc_scrollPaneKonfAdr);

		textAreaKonfAdr = new JTextArea();
		scrollPaneKonfAdr.setViewportView(textAreaKonfAdr);
		textAreaKonfAdr.getInputMap().put(
				KeyStroke.getKeyStroke("TAB"),
				"transferFocus");
		textAreaKonfAdr.getInputMap().put(
				KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_TAB,
						java.awt.event.KeyEvent.SHIFT_DOWN_MASK), "BackTab");
		textAreaKonfAdr.getActionMap()
				.put("transferFocus", transferFocus);
		textAreaKonfAdr.getActionMap().put("BackTab", transferFocus);
		textAreaKonfAdr.setWrapStyleWord(true);
		textAreaKonfAdr.setLineWrap(true);
		textAreaKonfAdr.setFont(new Font("Tahoma", Font.PLAIN, 11));
		textAreaKonfAdr.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null,
				null));
		// устанавливаем параметры первый раз руками
		paneCountry.setVisible(false);
		// Sets the starting card directly rather than through ChangePanel, so the caption removal
		// and focus request in ChangeCheckBoxNoSubjRF do not run during construction.
		panelRF.setVisible(true);
		// For form codes outside this list, chckbxNoSubjRF stays hidden, so no-subject mode cannot
		// be entered by clicking it.
		if ("148".equals(sShifr) || "189".equals(sShifr) || "316".equals(sShifr)
				|| "137".equals(sShifr) || "144".equals(sShifr)
				|| "145".equals(sShifr) || "17".equals(sShifr)
				|| "311".equals(sShifr) || "203".equals(sShifr)
				|| "348".equals(sShifr)) { // устанавливаем видимость checkBox
											// NoSubjRF
			chckbxNoSubjRF.setVisible(true);
		} else {
			chckbxNoSubjRF.setVisible(false);
		}

		// Cleared as the last step, after every widget has been built and its initial state set.
		bStopMessage = false; // разрешаем выводить сообщения

	}

}
