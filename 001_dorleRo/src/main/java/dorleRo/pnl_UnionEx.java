/*
 * Edits one electoral-union record (the T_UNION row chosen by the id passed to the constructor)
 * and its attached documents. The form has two tabs plus a save/cancel/help bar, and which parts
 * are visible depends on settings read from KD_CONFIG, VBRS and GETNORMIZB during construction.
 * Each edited value is copied into the slot array sMasFields, and ControlFields checks it through
 * ControlShifrFields under form code "245", marking the field's label. The union-name field and
 * the directory picker save the name at once through IzoAutoSave. The save button runs warnings
 * and a full check, writes T_316, T_UNION and the attachment rows, then commits once. The flags
 * bShow and bStopMessage start in their "construction" state and are switched at the end of the
 * constructor, which changes how checks report errors afterwards.
 */
package dorleRo;

import BrisaTra.clStartHelp;

import com.toedter.calendar.JDateChooser;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.NumberFormatter;

import kdFuncLbr.ControlShifrFields;
import kdFuncLbr.DBfunctions;
import kdFuncLbr.DocumentSizeFilter;
import kdFuncLbr.frameFunctions;
import kdFuncLbr.kdService;

import pelneNia.fnc;

import zaldara.frGetIZO;

public class pnl_UnionEx extends JPanel {
	private static final long serialVersionUID = 1L;
	private JTabbedPane tabbedPane;
	private JPanel panel_Union;
	private JPanel panel_AttachDocs;
	private JButton btnОК;
	private JButton btnReload;
	private JLabel label;
	private JTextArea textArea;
	private JButton btnIZO;
	private JLabel label_1;
	private JTextField textFieldVidOrg;
	private JPanel panelPR;
	private JLabel label_2;
	private JDateChooser dtPR;
	private Component horizontalStrut;
	private JLabel label_3;
	private JFormattedTextField ftfCountPR;
	private Component horizontalStrut_1;
	private JLabel label_4;
	private JTextArea textAreaDoljPR;
	private JLabel lblNewLabel;
	private JTextArea textAreaFIOPR;
	private JPanel panelMJ;
	private JLabel label_5;
	private JDateChooser dtMJ;
	private Component horizontalStrut_2;
	private JLabel label_6;
	private JFormattedTextField ftfCountMJ;
	private Component horizontalStrut_3;
	private JLabel label_7;
	private JTextArea textAreaDoljMJ;
	private JLabel label_8;
	private JTextArea textAreaFIOMJ;
	private JPanel panel_Attach;
	private JButton btnHelp;
	private JLayeredPane layeredPane;
	private JPanel panel_Iniciative;
	private JRadioButton rdbtnPP;
	private JRadioButton rdbtnIG;
	private JLabel label_FamilRP;
	private JTextField textFieldFamRP;
	private JLabel label_ImiaRP;
	private JLabel label_OtchRP;
	private JTextField textFieldImiaRP;
	private JTextField textFieldOtchRP;

	/**
	 * Picker window opened by the "Выбрать" button; it stays referenced after closing so its bOk
	 * and sNamIZO results can be read in the close handler.
	 */
	private frGetIZO frameGetIzo;
	/**
	 * Attachment table panel shown on the second tab; the save handler reads its tmAttachModel row
	 * by row, and ViewMode hides its btnAdd and btnDel buttons.
	 */
	private pnlAttach addPanelAttach;
	/**
	 * Formatter for the proportional-list candidate count. It is null when ftfCountPR is
	 * constructed and is attached later through setFormatterFactory, once it has been built
	 * further down the constructor.
	 */
	private NumberFormatter nfPR;
	/**
	 * Inclusive bounds handed to both candidate-count formatters through setMinimum and
	 * setMaximum, so a count field accepts only whole numbers from 0 to 1000.
	 */
	private final int ConstMinCand = 0;
	private final int ConstMaxCand = 1000;

	/**
	 * Error text from the last ControlFields call. It is reset to empty at the start of every
	 * call, and the save handler and date listeners show it in dialogs right after the call that
	 * filled it.
	 */
	private String sErrMessage;
	/**
	 * Mode value read from KD_CONFIG.DISTRMODE in the constructor: "1" switches the form to
	 * read-only through ViewMode and stops IzoAutoSave from writing, "2" hides the decision
	 * sections and enables the T_316 warnings on save, and "0" together with election type "1"
	 * lets IzoAutoSave set CODESUBJVIDV.
	 */
	private String sDistrMode;
	/**
	 * Taken from VBRS.VIDVIBREF and VBRS.UROVPROVED; when both equal "1", the form shows the
	 * party/voter-group choice and the genitive-name card instead of the decision sections.
	 */
	private String sVidVibRef;
	private String sUrProved;
	/**
	 * Whether the proportional and majoritarian sections apply, from GETNORMIZB answering "да".
	 * They start true and are overwritten before the reload button is clicked, so the reload,
	 * checks and save touch only enabled sections.
	 */
	private boolean bPR = true;
	private boolean bMJ = true;

	/**
	 * While false (the whole constructor), failed checks mark labels through CheckInitRequared
	 * rather than SetCheckControl, and date changes show no error dialog; it becomes true only at
	 * the end of a successful constructor.
	 */
	private boolean bShow = false; // признак проведения контроля заполнения
									// полей на контекстные подсказки
	private boolean bStopMessage = true; // признак того, что нельзя выполнять
											// контроль данных
											// в данный момент
	private boolean bFrameGetIzoStart = false;
	private String sIdVib = ""; // id выборов в выборной кампании
	private String prmsIdUnion; // id
	/**
	 * Remembers the union name typed before "Группа избирателей" was chosen, so switching back to
	 * "Политическая партия" can restore it; the reload and save handlers also refresh it.
	 */
	private String sNameIZO_old = "";
	/**
	 * Fixed name put into the union-name field while the voter-group option is selected.
	 * ChangeRbtns compares against it, so a stored name equal to this text is not restored as a
	 * party name.
	 */
	private static String sNameIzbGroup = "Группа избирателей, созданная для поддержки самовыдвижения кандидата на должность Президента Российской Федерации";

	/**
	 * Same connection object as the DBConn constructor argument, so statements run through either
	 * name share one transaction and are committed together by the save handler.
	 */
	private Connection prmDBConnect;

	/**
	 * Day.month.year pattern used both for the values stored in sMasFields and for the strings
	 * that the save statement parses back with the same pattern in PARSEDATETIME.
	 */
	private SimpleDateFormat formatDate = new SimpleDateFormat ("dd.MM.yyyy");

	private ControlShifrFields CntrlShifr = new ControlShifrFields();
	private frameFunctions frameFunctions = new frameFunctions();
	private kdService Service = new kdService();

	private DBfunctions DBfunctions = new DBfunctions();
	private clStartHelp brisaTra = new clStartHelp(); // Контекстный Help

	/**
	 * Form code passed to every ControlShifrFields call, to the attachment panel and attachment
	 * queries as ShifrObj, and to the help window as the key "shifr_245".
	 */
	private String sShifr = "245";
	/**
	 * Slot array read by ControlShifrFields; the slot for a field is found by name through
	 * GetNumFieldByName, so any index it returns must stay below 55.
	 */
	private String[] sMasFields = new String[55]; // Массив состояний вводимых
													// значений

	public void ReDraw(String s) {

		// Reloads only the union name from T_UNION for prmsIdUnion and puts it into the name
		// field, clearing the field when the trimmed value is empty. SQL errors are printed and
		// logged, and the field is left unchanged.
		PreparedStatement SQLtmp = null;
		ResultSet rs1 = null;
		try {
			SQLtmp = prmDBConnect.prepareStatement("select NVL(NAMEIZBIROBJ, '') NAMEIZBIROBJ from T_UNION Where idUnion = ?");
			SQLtmp.setString(1, prmsIdUnion);
			rs1 = SQLtmp.executeQuery();
			rs1.next();
			if (!"".equals(rs1.getString("NAMEIZBIROBJ").toString().trim()) && rs1.getString("NAMEIZBIROBJ") != null) {
				textArea.setText(rs1.getString("NAMEIZBIROBJ").toString().trim());
			} else {
				textArea.setText("");
			}
			rs1.close();
			SQLtmp.close();

		} catch (SQLException e1) {
			e1.printStackTrace();
			Service.WriteLog("KDL_U_006/2", "pnlUnionEX " + sShifr, e1.getMessage());
		}

	}

	/**
	 * Maps a field name such as "dtPR" or "cIniciativeGroup" to its slot index in sMasFields using
	 * the mapping kept for form 245.
	 */
	private int GetNumFieldByName(String sNameField) {
		return frameFunctions.GetNumFieldByName_245(sNameField);
	}

	/**
	 * Collects every descendant of the container depth-first, with each component listed before
	 * its own children. Because every Swing component is a Container, the walk also enters the
	 * insides of compound widgets such as the date choosers.
	 */
	public static List<Component> getAllComponents(final Container c) {
		Component[] comps = c.getComponents();
		List<Component> compList = new ArrayList<Component>();
		for (Component comp : comps) {
			compList.add(comp);
			if (comp instanceof Container) {
				compList.addAll(getAllComponents((Container) comp));
			}
		}
		return compList;
	}

	/**
	 * Makes the whole panel read-only for mode "1". Each descendant is matched by its own class
	 * name or its direct superclass name, so a subclass one level below a listed Swing type is
	 * caught but a deeper subclass is not.
	 */
	private void ViewMode(Container c) {
		List<Component> l = getAllComponents(c);
		for (int i = 0; i < l.size(); i++) {
			String sClassName1 = l.get(i).getClass().getName();
			String sClassName2 = l.get(i).getClass().getSuperclass().getName();
			// A JFormattedTextField also matches here through its JTextField superclass, so it
			// gets the white background as well as the non-editable state from its own branch
			// below.
			if ("javax.swing.JTextField".equalsIgnoreCase(sClassName1) || "javax.swing.JTextField".equalsIgnoreCase(sClassName2)) {
				((JTextField) l.get(i)).setEditable(false);
				((JTextField) l.get(i)).setBackground(new Color(255, 255, 255));
			}

			if ("javax.swing.JTextArea".equalsIgnoreCase(sClassName1) || "javax.swing.JTextArea".equalsIgnoreCase(sClassName2)) {
				((JTextArea) l.get(i)).setEditable(false);
			}

			if ("javax.swing.JFormattedTextField".equalsIgnoreCase(sClassName1) || "javax.swing.JFormattedTextField".equalsIgnoreCase(sClassName2)) {
				((JFormattedTextField) l.get(i)).setEditable(false);
			}

			if ("javax.swing.JComboBox".equalsIgnoreCase(sClassName1) || "javax.swing.JComboBox".equalsIgnoreCase(sClassName2)) {
				((JComboBox) l.get(i)).setEditable(false);
				((JComboBox) l.get(i)).setEnabled(false);
			}

			if ("javax.swing.JCheckBox".equalsIgnoreCase(sClassName1) || "javax.swing.JCheckBox".equalsIgnoreCase(sClassName2)) {
				((JCheckBox) l.get(i)).setEnabled(false);
			}

			if ("com.toedter.calendar.JDateChooser".equalsIgnoreCase(sClassName1) || "com.toedter.calendar.JDateChooser".equalsIgnoreCase(sClassName2)) {
				((JDateChooser) l.get(i)).setEnabled(false);
			}

			// Every plain button found in the tree is hidden, including those inside the
			// attachment panel and the date choosers' calendar buttons.
			if ("javax.swing.JButton".equalsIgnoreCase(sClassName1) || "javax.swing.JButton".equalsIgnoreCase(sClassName2)) {
				((JButton) l.get(i)).setVisible(false);
			}

		}

		// The choice panel, the action buttons and the attachment add/delete buttons are hidden
		// explicitly after the generic walk.
		panel_Iniciative.setVisible(false);
		btnIZO.setVisible(false);
		btnReload.setVisible(false);
		btnIZO.setVisible(false);
		btnОК.setVisible(false);
		addPanelAttach.btnAdd.setVisible(false);
		addPanelAttach.btnDel.setVisible(false);
	}

	/**
	 * Fills the initiative-group slot and the three genitive-name slots from the radio buttons and
	 * text fields. Only when VIDVIBREF and UROVPROVED are both "1" is the code "2" (voter group)
	 * or "1" (party), with the names copied as typed; otherwise the code is "9" and the name slots
	 * are emptied.
	 */
	private void InitMasIniciativeGroup() {
		if ("1".equalsIgnoreCase(sVidVibRef) && "1".equalsIgnoreCase(sUrProved)) {
			if (rdbtnIG.isSelected()) {
				sMasFields[GetNumFieldByName("cIniciativeGroup")] = "2"; // Группа
																			// избирателей
			} else {
				sMasFields[GetNumFieldByName("cIniciativeGroup")] = "1"; // Политическая партия
			}
			sMasFields[GetNumFieldByName("textFieldFamRP")] = textFieldFamRP.getText();
			sMasFields[GetNumFieldByName("textFieldImiaRP")] = textFieldImiaRP.getText();
			sMasFields[GetNumFieldByName("textFieldOtchRP")] = textFieldOtchRP.getText();

		} else {
			// For every other election type the names are cleared, so the save statement writes
			// empty FAMILROD, IMIAROD and OTCHROD values and code "9".
			sMasFields[GetNumFieldByName("cIniciativeGroup")] = "9"; // Нет
			sMasFields[GetNumFieldByName("textFieldFamRP")] = "";
			sMasFields[GetNumFieldByName("textFieldImiaRP")] = "";
			sMasFields[GetNumFieldByName("textFieldOtchRP")] = "";
		}

	}

	/**
	 * Reacts to the party/voter-group radio buttons. The picker button is shown only for the party
	 * choice, the name field is swapped between the user's text and the fixed group name, and the
	 * result is copied to the name slot and checked.
	 */
	private void ChangeRbtns() {

		btnIZO.setVisible(rdbtnPP.isSelected());

		if (rdbtnPP.isSelected()) {
			textArea.setEditable(true);
			// Example: typing a party name, picking "Группа избирателей" and then picking the
			// party again restores the typed name. If the remembered name is the fixed group name
			// itself, the field is blanked instead.
			if (sNameIZO_old.equalsIgnoreCase(sNameIzbGroup)) {
				textArea.setText("");
			} else {
				textArea.setText(sNameIZO_old);
			}
		}

		// The current text is remembered before the fixed name overwrites it. The field is made
		// read-only so the group name cannot be edited.
		if (rdbtnIG.isSelected()) {
			sNameIZO_old = textArea.getText();
			textArea.setText(sNameIzbGroup);
			textArea.setEditable(false);
		}

		// The slot is refreshed after the swap so the check below sees the text now shown.
		sMasFields[GetNumFieldByName("textArea")] = textArea.getText().toString().trim();
		ExecuteControlFields("textArea");
	}

	/**
	 * Проверка полей на корректность введенных данных
	 **/
	private void ExecuteControlFields(String sNameField) {
		// Runs only once the constructor has cleared bStopMessage; before that, focus and radio
		// events during setup do no checking. If errors are found, the flag is set and then
		// cleared again because n is always 0, so the method's lasting effect is the label marking
		// done by ControlFields.
		if (!bStopMessage) {
			if (ControlFields(sNameField)) {
				bStopMessage = true;
				int n = 0;
				if (n == 0) {
					bStopMessage = false;
				}
			}
		}

	}

	// Установка признака того, что поле обязательное к заполнению
	private void CheckInitRequared(Component comp) {
		// Applies the "required field" marking to a label; ControlFields uses this instead of the
		// error marking while bShow is still false.
		frameFunctions.SetCheckInitRequared(comp);
	}

	/**
	 * Проверка полей на корректность введенных данных
	 * 
	 * @param sNameField
	 *            - имя проверяемого поля. В случае, когда передается пустая
	 *            строка "", то будет производиться проверка всех полей.
	 * @return - признак наличия некорректно заполненных полей
	 **/
	private boolean ControlFields(String sNameField) {
		// Each block below runs when its field is named or when the name is empty. It asks
		// ControlShifrFields for that slot's error text, where empty means valid, and appends any
		// error to sErrMessage with ";\n". Example: errors "A" then "B" give "A;\nB", and the
		// method returns true. Each block then marks or unmarks the field's label.
		boolean bExistErrors = false;
		sErrMessage = "";
		String sTemp = "";

		// Field names are compared ignoring case, so "TEXTAREA" selects the same block.
		if (sNameField.equalsIgnoreCase("textArea") || "".equals(sNameField)) {
			sTemp = CntrlShifr.ControlShifrFields(sMasFields, sShifr, GetNumFieldByName("textArea"), prmDBConnect, sIdVib, false);
			if (!"".equals(sTemp)) {
				if ("".equals(sErrMessage)) {
					sErrMessage = sTemp;
				} else {
					sErrMessage = (sErrMessage + ";\n" + sTemp);
				}

				if (bShow) {
					frameFunctions.SetCheckControl(label);
				} else {
					CheckInitRequared(label);
				}
			} else {
				frameFunctions.SetUnCheckControl(label);
			}
		}

		if (sNameField.equalsIgnoreCase("textFieldVidOrg") || "".equals(sNameField)) {
			sTemp = CntrlShifr.ControlShifrFields(sMasFields, sShifr, GetNumFieldByName("textFieldVidOrg"), prmDBConnect, sIdVib, false);
			if (!"".equals(sTemp)) {
				if ("".equals(sErrMessage)) {
					sErrMessage = sTemp;
				} else {
					sErrMessage = (sErrMessage + ";\n" + sTemp);
				}
				if (bShow) {
					frameFunctions.SetCheckControl(label_1);
				} else {
					CheckInitRequared(label_1);
				}
			} else {
				frameFunctions.SetUnCheckControl(label_1);
			}
		}


		// Proportional fields are checked only when that section applies, so a hidden section
		// never adds errors, even during a full check with "".
		if (bPR) {

			if (sNameField.equalsIgnoreCase("dtPR") || "".equals(sNameField)) {
				sTemp = CntrlShifr.ControlShifrFields(sMasFields, sShifr, GetNumFieldByName("dtPR"), prmDBConnect, sIdVib, false);
				if (!"".equals(sTemp)) {
					if ("".equals(sErrMessage)) {
						sErrMessage = sTemp;
					} else {
						sErrMessage = (sErrMessage + ";\n" + sTemp);
					}
					// A date error is also put into the chooser's tooltip; on success the tooltip
					// goes back to the date pattern hint.
					dtPR.setToolTipText(sTemp);
					if (bShow) {
						frameFunctions.SetCheckControl(label_2);
					} else {
						CheckInitRequared(label_2);
					}
				} else {
					dtPR.setToolTipText("dd.MM.yyyy");
					frameFunctions.SetUnCheckControl(label_2);
				}
			}

			if (sNameField.equalsIgnoreCase("ftfCountPR") || "".equals(sNameField)) {
				sTemp = CntrlShifr.ControlShifrFields(sMasFields, sShifr, GetNumFieldByName("ftfCountPR"), prmDBConnect, sIdVib, false);
				if (!"".equals(sTemp)) {
					if ("".equals(sErrMessage)) {
						sErrMessage = sTemp;
					} else {
						sErrMessage = (sErrMessage + ";\n" + sTemp);
					}
					if (bShow) {
						frameFunctions.SetCheckControl(label_3);
					} else {
						CheckInitRequared(label_3);
					}
				} else {
					frameFunctions.SetUnCheckControl(label_3);
				}
			}

			if (sNameField.equalsIgnoreCase("textAreaDoljPR") || "".equals(sNameField)) {
				sTemp = CntrlShifr.ControlShifrFields(sMasFields, sShifr, GetNumFieldByName("textAreaDoljPR"), prmDBConnect, sIdVib,
						false);
				if (!"".equals(sTemp)) {
					if ("".equals(sErrMessage)) {
						sErrMessage = sTemp;
					} else {
						sErrMessage = (sErrMessage + ";\n" + sTemp);
					}
					if (bShow) {
						frameFunctions.SetCheckControl(label_4);
					} else {
						CheckInitRequared(label_4);
					}
				} else {
					frameFunctions.SetUnCheckControl(label_4);
				}
			}

			if (sNameField.equalsIgnoreCase("textAreaFIOPR") || "".equals(sNameField)) {
				sTemp = CntrlShifr.ControlShifrFields(sMasFields, sShifr, GetNumFieldByName("textAreaFIOPR"), prmDBConnect, sIdVib,
						false);

				if (!"".equals(sTemp)) {
					if ("".equals(sErrMessage)) {
						sErrMessage = sTemp;
					} else {
						sErrMessage = (sErrMessage + ";\n" + sTemp);
					}
					if (bShow) {
						frameFunctions.SetCheckControl(lblNewLabel);
					} else {
						CheckInitRequared(lblNewLabel);
					}
				} else {
					frameFunctions.SetUnCheckControl(lblNewLabel);
				}
			}
		}

		// Majoritarian fields follow the same rule as the proportional block, guarded by bMJ.
		if (bMJ) {

			if (sNameField.equalsIgnoreCase("dtMJ") || "".equals(sNameField)) {
				sTemp = CntrlShifr.ControlShifrFields(sMasFields, sShifr, GetNumFieldByName("dtMJ"), prmDBConnect, sIdVib, false);
				if (!"".equals(sTemp)) {
					if ("".equals(sErrMessage)) {
						sErrMessage = sTemp;
					} else {
						sErrMessage = (sErrMessage + ";\n" + sTemp);
					}
					dtMJ.setToolTipText(sTemp);
					if (bShow) {
						frameFunctions.SetCheckControl(label_5);
					} else {
						CheckInitRequared(label_5);
					}
				} else {
					dtMJ.setToolTipText("dd.MM.yyyy");
					frameFunctions.SetUnCheckControl(label_5);
				}
			}

			if (sNameField.equalsIgnoreCase("ftfCountMJ") || "".equals(sNameField)) {
				sTemp = CntrlShifr.ControlShifrFields(sMasFields, sShifr, GetNumFieldByName("ftfCountMJ"), prmDBConnect, sIdVib, false);
				if (!"".equals(sTemp)) {
					if ("".equals(sErrMessage)) {
						sErrMessage = sTemp;
					} else {
						sErrMessage = (sErrMessage + ";\n" + sTemp);
					}
					if (bShow) {
						frameFunctions.SetCheckControl(label_6);
					} else {
						CheckInitRequared(label_6);
					}
				} else {
					frameFunctions.SetUnCheckControl(label_6);
				}
			}

			if (sNameField.equalsIgnoreCase("textAreaDoljMJ") || "".equals(sNameField)) {
				sTemp = CntrlShifr
						.ControlShifrFields(sMasFields, sShifr, GetNumFieldByName("textAreaDoljMJ"), prmDBConnect, sIdVib, false);
				if (!"".equals(sTemp)) {
					if ("".equals(sErrMessage)) {
						sErrMessage = sTemp;
					} else {
						sErrMessage = (sErrMessage + ";\n" + sTemp);
					}
					if (bShow) {
						frameFunctions.SetCheckControl(label_7);
					} else {
						CheckInitRequared(label_7);
					}
				} else {
					frameFunctions.SetUnCheckControl(label_7);
				}
			}

			if (sNameField.equalsIgnoreCase("textAreaFIOMJ") || "".equals(sNameField)) {
				sTemp = CntrlShifr.ControlShifrFields(sMasFields, sShifr, GetNumFieldByName("textAreaFIOMJ"), prmDBConnect, sIdVib,
						false);
				if (!"".equals(sTemp)) {
					if ("".equals(sErrMessage)) {
						sErrMessage = sTemp;
					} else {
						sErrMessage = (sErrMessage + ";\n" + sTemp);
					}
					if (bShow) {
						frameFunctions.SetCheckControl(label_8);
					} else {
						CheckInitRequared(label_8);
					}
				} else {
					frameFunctions.SetUnCheckControl(label_8);
				}
			}
		}

		// For the genitive-name fields, the check runs on the stored value first. CONTROLRULEFIO
		// then writes a reworked text into the field, and the slot is updated from it, so the
		// error reported comes from the text before that rework.
		if (sNameField.equalsIgnoreCase("textFieldFamRP") || "".equals(sNameField)) {
			sTemp = CntrlShifr.ControlShifrFields(sMasFields, sShifr, GetNumFieldByName("textFieldFamRP"), prmDBConnect, sIdVib, false);

			StringBuilder sTextOut = new StringBuilder();
			// The text field is overwritten with whatever CONTROLRULEFIO leaves in sTextOut, even
			// when that is empty.
			CntrlShifr.CONTROLRULEFIO(sMasFields[GetNumFieldByName("textFieldFamRP")], sTextOut);
			textFieldFamRP.setText(sTextOut.toString());
			sMasFields[GetNumFieldByName("textFieldFamRP")] = textFieldFamRP.getText();

			if (!"".equals(sTemp)) {
				if ("".equals(sErrMessage)) {
					sErrMessage = sTemp;
				} else {
					sErrMessage = (sErrMessage + ";\n" + sTemp);
				}
				if (bShow) {
					frameFunctions.SetCheckControl(label_FamilRP);
				} else {
					CheckInitRequared(label_FamilRP);
				}
			} else {
				frameFunctions.SetUnCheckControl(label_FamilRP);
			}
		}

		if (sNameField.equalsIgnoreCase("textFieldImiaRP") || "".equals(sNameField)) {
			sTemp = CntrlShifr.ControlShifrFields(sMasFields, sShifr, GetNumFieldByName("textFieldImiaRP"), prmDBConnect, sIdVib, false);

			StringBuilder sTextOut = new StringBuilder();
			CntrlShifr.CONTROLRULEFIO(sMasFields[GetNumFieldByName("textFieldImiaRP")], sTextOut);
			textFieldImiaRP.setText(sTextOut.toString());
			sMasFields[GetNumFieldByName("textFieldImiaRP")] = textFieldImiaRP.getText();

			if (!"".equals(sTemp)) {
				if ("".equals(sErrMessage)) {
					sErrMessage = sTemp;
				} else {
					sErrMessage = (sErrMessage + ";\n" + sTemp);
				}
				if (bShow) {
					frameFunctions.SetCheckControl(label_ImiaRP);
				} else {
					CheckInitRequared(label_ImiaRP);
				}
			} else {
				frameFunctions.SetUnCheckControl(label_ImiaRP);
			}
		}

		if (sNameField.equalsIgnoreCase("textFieldOtchRP") || "".equals(sNameField)) {
			sTemp = CntrlShifr.ControlShifrFields(sMasFields, sShifr, GetNumFieldByName("textFieldOtchRP"), prmDBConnect, sIdVib, false);

			StringBuilder sTextOut = new StringBuilder();
			CntrlShifr.CONTROLRULEFIO(sMasFields[GetNumFieldByName("textFieldOtchRP")], sTextOut);
			textFieldOtchRP.setText(sTextOut.toString());
			sMasFields[GetNumFieldByName("textFieldOtchRP")] = textFieldOtchRP.getText();

			if (!"".equals(sTemp)) {
				if ("".equals(sErrMessage)) {
					sErrMessage = sTemp;
				} else {
					sErrMessage = (sErrMessage + ";\n" + sTemp);
				}
				if (bShow) {
					frameFunctions.SetCheckControl(label_OtchRP);
				} else {
					CheckInitRequared(label_OtchRP);
				}
			} else {
				frameFunctions.SetUnCheckControl(label_OtchRP);
			}
		}

		// The result depends only on whether any message was collected in this call; labels for
		// fields not named keep their previous marking.
		if (!"".equals(sErrMessage)) {
			bExistErrors = true;
		}
		return bExistErrors;
	}

	/**
	 * Writes the union name and initiative code to T_UNION right away, outside the save button,
	 * unless the mode is "1" (read-only). A null mode also takes the write path. Each update is
	 * committed on its own, and SQL errors are only logged, after which the slot is refreshed and
	 * the name is checked.
	 */
	private void IzoAutoSave(String sIDUnion) {

		// Если режим не распределенный, то сразу же сохраняем в T_UNION
		if (!"1".equals(sDistrMode)) {
			// Run first so the CODEINICIATIVEGROUP parameter reflects the current radio choice and
			// election type.
			InitMasIniciativeGroup();
			try {
				PreparedStatement SQLupd = prmDBConnect.prepareStatement(
						"Update T_Union Set NAMEIZBIROBJ = ?, CODEINICIATIVEGROUP=? where IDUNION = ?");
				SQLupd.setString(1, textArea.getText().trim());
				SQLupd.setString(2,  sMasFields[GetNumFieldByName("cIniciativeGroup")]);
				SQLupd.setString(3, sIDUnion);
				SQLupd.executeUpdate();
				SQLupd.close();

				prmDBConnect.commit();
				// Called only after the commit, so it works with the committed name and code.
				dlgKDList.ChangeSubjVidv(prmDBConnect, sIDUnion);

			} catch (SQLException e1) {
				Service.WriteLog("KDL_Union", "pnlUnionEx", e1.getMessage());
				e1.printStackTrace();
			}
			// Only in mode "0" with election type "1" is the nomination subject forced to 'ПП' for
			// this union, as a separate committed update.
			if ("0".equals(sDistrMode) && "1".equals( sVidVibRef)) {
				try {
					PreparedStatement SQLupd = prmDBConnect.prepareStatement("Update T_Union Set CODESUBJVIDV='ПП' where IDUNION = ?");
					SQLupd.setString(1, sIDUnion);
					SQLupd.executeUpdate();
					SQLupd.close();

					prmDBConnect.commit();

				} catch (SQLException e1) {
					Service.WriteLog("KDL_Union", "pnlUnionEx", e1.getMessage());
					e1.printStackTrace();
				}

			}
		}
		// Runs in every mode, including read-only, so the label marking always follows the current
		// name.
		sMasFields[GetNumFieldByName("textArea")] = textArea.getText().toString().trim();
		ExecuteControlFields("textArea");
	}

	/**
	 * Create the panel.
	 */
	public pnl_UnionEx(Connection DBConn, Connection DB_Attach_prm, String sIDUnion, String sUser) {
		// The constructor's second connection is used only for attachment storage, in the
		// attachment panel, DelAttach and LoadImageToBD. The union id must be non-null for any
		// data to load; otherwise bStopMessage stays true and save does nothing.
		prmDBConnect = DBConn;
		prmsIdUnion = sIDUnion;

		// Shared action bound to Tab and Shift+Tab in the multi-line text areas, so those keys
		// move focus instead of inserting a tab character. Shift+Tab carries SHIFT_MASK and goes
		// backward; plain Tab goes forward.
		AbstractAction transferFocus = new AbstractAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				if ((e.getModifiers() & ActionEvent.SHIFT_MASK) != 0) {
					((Component) e.getSource()).transferFocusBackward();
				} else
					((Component) e.getSource()).transferFocus();
			}
		};

		// Two rows: the tabbed pane on top, and the help/save/cancel bar added later at gridy 1.
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[] { 0, 0 };
		gridBagLayout.rowHeights = new int[] { 0, 0, 0 };
		gridBagLayout.columnWeights = new double[] { 1.0, Double.MIN_VALUE };
		gridBagLayout.rowWeights = new double[] { 0.0, 0.0, Double.MIN_VALUE };
		setLayout(gridBagLayout);

		tabbedPane = new JTabbedPane(JTabbedPane.TOP);
		tabbedPane.setFont(tabbedPane.getFont().deriveFont(tabbedPane.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_tabbedPane = new GridBagConstraints();
		gbc_tabbedPane.insets = new Insets(0, 0, 5, 0);
		gbc_tabbedPane.fill = GridBagConstraints.BOTH;
		gbc_tabbedPane.gridx = 0;
		gbc_tabbedPane.gridy = 0;
		add(tabbedPane, gbc_tabbedPane);

		panel_Union = new JPanel();
		panel_Union.setForeground(SystemColor.info);
		tabbedPane.addTab("Сведения об избирательном объединении", null, panel_Union, null);
		GridBagLayout gbl_panel_Union = new GridBagLayout();
		gbl_panel_Union.columnWidths = new int[] { 348, 0, 0, 0 };
		gbl_panel_Union.rowHeights = new int[] { 0, 0, 33, 0, 239, 0 };
		gbl_panel_Union.columnWeights = new double[] { 0.0, 1.0, 0.0, Double.MIN_VALUE };
		gbl_panel_Union.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE };
		panel_Union.setLayout(gbl_panel_Union);

		// Box for the party/voter-group choice. The code at the end of the constructor hides it
		// unless VIDVIBREF and UROVPROVED are both "1".
		panel_Iniciative = new JPanel();
		panel_Iniciative.setPreferredSize(new Dimension(10, 45));
		panel_Iniciative.setMinimumSize(new Dimension(10, 45));
		panel_Iniciative.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"),
				"Вид избирательного объединения", TitledBorder.LEADING, TitledBorder.TOP, null, new Color(51, 153, 255)));
		GridBagConstraints gbc_panel_Iniciative = new GridBagConstraints();
		gbc_panel_Iniciative.gridwidth = 3;
		gbc_panel_Iniciative.insets = new Insets(0, 0, 5, 5);
		gbc_panel_Iniciative.fill = GridBagConstraints.BOTH;
		gbc_panel_Iniciative.gridx = 0;
		gbc_panel_Iniciative.gridy = 0;
		panel_Union.add(panel_Iniciative, gbc_panel_Iniciative);
		GridBagLayout gbl_panel_Iniciative = new GridBagLayout();
		gbl_panel_Iniciative.columnWidths = new int[] { 0, 0, 0 };
		gbl_panel_Iniciative.rowHeights = new int[] { 15, 0 };
		gbl_panel_Iniciative.columnWeights = new double[] { 0.0, 0.0, Double.MIN_VALUE };
		gbl_panel_Iniciative.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
		panel_Iniciative.setLayout(gbl_panel_Iniciative);

		// One listener serves both radio buttons; ChangeRbtns reads which one is selected rather
		// than the event source.
		ActionListener actionListenerRDbtns = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ChangeRbtns();
			}
		};

		rdbtnPP = new JRadioButton("Политическая партия");
		rdbtnPP.setForeground(Color.BLACK);
		rdbtnPP.setMinimumSize(new Dimension(150, 20));
		rdbtnPP.setPreferredSize(new Dimension(150, 20));
		rdbtnPP.setFont(rdbtnPP.getFont().deriveFont(rdbtnPP.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_rdbtnPP = new GridBagConstraints();
		gbc_rdbtnPP.anchor = GridBagConstraints.NORTH;
		gbc_rdbtnPP.insets = new Insets(0, 0, 0, 5);
		gbc_rdbtnPP.gridx = 0;
		gbc_rdbtnPP.gridy = 0;
		panel_Iniciative.add(rdbtnPP, gbc_rdbtnPP);

		rdbtnIG = new JRadioButton("Группа избирателей");
		rdbtnIG.setForeground(Color.BLACK);
		rdbtnIG.setPreferredSize(new Dimension(150, 20));
		rdbtnIG.setMinimumSize(new Dimension(150, 20));
		rdbtnIG.setFont(rdbtnIG.getFont().deriveFont(rdbtnIG.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_rdbtnIG = new GridBagConstraints();
		gbc_rdbtnIG.anchor = GridBagConstraints.NORTH;
		gbc_rdbtnIG.gridx = 1;
		gbc_rdbtnIG.gridy = 0;
		panel_Iniciative.add(rdbtnIG, gbc_rdbtnIG);

		// Grouping makes the choices exclusive. Neither is selected at first; the reload sets one,
		// and setSelected does not fire the action listener.
		ButtonGroup bg = new ButtonGroup();
		bg.add(rdbtnPP);
		bg.add(rdbtnIG);

		rdbtnPP.addActionListener(actionListenerRDbtns);
		rdbtnIG.addActionListener(actionListenerRDbtns);

		label = new JLabel("Наименование избирательного объединения:");
		label.setForeground(Color.BLACK);
		label.setFont(label.getFont().deriveFont(label.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_label = new GridBagConstraints();
		gbc_label.anchor = GridBagConstraints.WEST;
		gbc_label.insets = new Insets(0, 0, 5, 5);
		gbc_label.gridx = 0;
		gbc_label.gridy = 1;
		panel_Union.add(label, gbc_label);

		textArea = new JTextArea();
		// The name field gets a DocumentSizeFilter built with 200 and three flags; the other
		// fields below get their own limits in the same way.
		AbstractDocument pDocNameIzo = (AbstractDocument) textArea.getDocument();
		pDocNameIzo.setDocumentFilter(new DocumentSizeFilter(200, false, true, false));

		// Tab keys are rebound because a JTextArea otherwise consumes Tab as text.
		textArea.getInputMap().put(KeyStroke.getKeyStroke("TAB"), "transferFocus");
		textArea.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK), "BackTab");
		textArea.getActionMap().put("transferFocus", transferFocus);
		textArea.getActionMap().put("BackTab", transferFocus);

		textArea.addFocusListener(new FocusAdapter() {

			@Override
			public void focusGained(FocusEvent e) {

			}

			@Override
			public void focusLost(FocusEvent e) {
				// Leaving the name field saves it at once through IzoAutoSave, separately from the
				// save button.
				IzoAutoSave(sIDUnion);
			}
		});
		textArea.setWrapStyleWord(true);
		textArea.setToolTipText(
				"<html>краткое наименование политической партии, избирательного объединения, заключенное в кавычки</html>\r\n");
		textArea.setMinimumSize(new Dimension(50, 16));
		textArea.setLineWrap(true);
		textArea.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
		GridBagConstraints gbc_textArea = new GridBagConstraints();
		gbc_textArea.gridwidth = 2;
		gbc_textArea.insets = new Insets(0, 0, 5, 5);
		gbc_textArea.fill = GridBagConstraints.BOTH;
		gbc_textArea.gridx = 0;
		gbc_textArea.gridy = 2;
		panel_Union.add(textArea, gbc_textArea);

		btnIZO = new JButton("Выбрать");
		// Opens the directory picker on the event thread; while one is open, another click only
		// brings it forward.
		btnIZO.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent event) {

				// событие нажатие на кнопку ВЫБОР
				if (!bFrameGetIzoStart) {
					// The picker is built inside invokeLater. The open flag is set only when its
					// window is activated, so very quick repeated clicks can still queue more than
					// one picker.
					EventQueue.invokeLater(new Runnable() {
						public void run() {
							try {
								frameGetIzo = new frGetIZO(DBConn, sIDUnion, false, false, true, false);
								frameGetIzo.setLocationRelativeTo(null);
								frameGetIzo.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
								frameGetIzo.setVisible(true);

								frameGetIzo.addWindowListener(new WindowListener() {

									public void windowActivated(WindowEvent event) {
										// Activation marks the picker as open, so later button
										// clicks reach the toFront branch.
										bFrameGetIzoStart = true;
									}

									public void windowClosed(WindowEvent event) {
										bFrameGetIzoStart = false;

										// Only a confirmed choice copies the picked name into the
										// field, its slot and the check, and then saves it at once
										// through IzoAutoSave.
										if (frameGetIzo.bOk) {
											textArea.setText(frameGetIzo.sNamIZO);
											sMasFields[GetNumFieldByName("textArea")] = textArea.getText().toString();
											ExecuteControlFields("textArea");
											IzoAutoSave(sIDUnion);
										}
									}

									public void windowClosing(WindowEvent event) {
									}

									public void windowDeactivated(WindowEvent event) {
									}

									public void windowDeiconified(WindowEvent event) {
									}

									public void windowIconified(WindowEvent event) {
									}

									public void windowOpened(WindowEvent event) {
									}
								});
							} catch (Exception e) {
								Service.WriteLog("KDL_UNG_001", "pnl_Union", e.getMessage());
								e.printStackTrace();
							}
						}
					});

				} else {
					// Re-focuses the existing picker rather than creating a second one.
					frameGetIzo.toFront();
					frameGetIzo.repaint();
				}
			}
		});
		btnIZO.setToolTipText("Выбрать из справочника");
		btnIZO.setFont(btnIZO.getFont().deriveFont(btnIZO.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_btnIZO = new GridBagConstraints();
		gbc_btnIZO.insets = new Insets(0, 0, 5, 0);
		gbc_btnIZO.gridx = 2;
		gbc_btnIZO.gridy = 2;
		panel_Union.add(btnIZO, gbc_btnIZO);

		label_1 = new JLabel(
				"<html>Наименование органа политической партии, принявшего решение (в родительном падеже):</html>");
		label_1.setForeground(Color.BLACK);
		label_1.setFont(label_1.getFont().deriveFont(label_1.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_label_1 = new GridBagConstraints();
		gbc_label_1.fill = GridBagConstraints.HORIZONTAL;
		gbc_label_1.insets = new Insets(0, 0, 5, 5);
		gbc_label_1.gridx = 0;
		gbc_label_1.gridy = 3;
		panel_Union.add(label_1, gbc_label_1);

		textFieldVidOrg = new JTextField();
		AbstractDocument pDocVidOrg = (AbstractDocument) textFieldVidOrg.getDocument();
		pDocVidOrg.setDocumentFilter(new DocumentSizeFilter(100, false, false, false));

		textFieldVidOrg.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
			}

			@Override
			public void focusLost(FocusEvent e) {

				// Leaving the field stores its trimmed text in the slot and checks only that
				// field; the same pattern is used by the other text fields below.
				sMasFields[GetNumFieldByName("textFieldVidOrg")] = textFieldVidOrg.getText().toString().trim();
				ExecuteControlFields("textFieldVidOrg");
			}
		});
		textFieldVidOrg.setToolTipText(
				"<html>Указывается в родительном падеже с маленькой буквы вид органа, <br> принявшего решение о выдвижении списка кандидатов, например: съезда; конференции</html>");
		textFieldVidOrg.setColumns(10);
		GridBagConstraints gbc_textFieldVidOrg = new GridBagConstraints();
		gbc_textFieldVidOrg.gridwidth = 2;
		gbc_textFieldVidOrg.insets = new Insets(0, 0, 5, 0);
		gbc_textFieldVidOrg.fill = GridBagConstraints.HORIZONTAL;
		gbc_textFieldVidOrg.gridx = 1;
		gbc_textFieldVidOrg.gridy = 3;
		panel_Union.add(textFieldVidOrg, gbc_textFieldVidOrg);

		// Holds two alternative cards: panel_Dolj with the genitive name fields, and panel_Dep
		// with the decision sections. The end of the constructor picks which one is visible and
		// first.
		layeredPane = new JLayeredPane();
		GridBagConstraints gbc_layeredPane = new GridBagConstraints();
		gbc_layeredPane.gridwidth = 3;
		gbc_layeredPane.fill = GridBagConstraints.BOTH;
		gbc_layeredPane.gridx = 0;
		gbc_layeredPane.gridy = 4;
		panel_Union.add(layeredPane, gbc_layeredPane);
		layeredPane.setLayout(new CardLayout(0, 0));

		JPanel panel_Dolj = new JPanel();
		layeredPane.add(panel_Dolj, "name_417015095152243");
		GridBagLayout gbl_panel_Dolj = new GridBagLayout();
		gbl_panel_Dolj.columnWidths = new int[] { 0, 164, 0 };
		gbl_panel_Dolj.rowHeights = new int[] { 0, 0, 0, 0 };
		gbl_panel_Dolj.columnWeights = new double[] { 0.0, 0.0, Double.MIN_VALUE };
		gbl_panel_Dolj.rowWeights = new double[] { 0.0, 0.0, 0.0, Double.MIN_VALUE };
		panel_Dolj.setLayout(gbl_panel_Dolj);

		label_FamilRP = new JLabel("<html>Фамилия кандидата в родительном падеже:</html>");
		label_FamilRP.setForeground(Color.BLACK);
		label_FamilRP.setFont(label_FamilRP.getFont().deriveFont(label_FamilRP.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_label_FamilRP = new GridBagConstraints();
		gbc_label_FamilRP.fill = GridBagConstraints.HORIZONTAL;
		gbc_label_FamilRP.insets = new Insets(0, 0, 5, 5);
		gbc_label_FamilRP.gridx = 0;
		gbc_label_FamilRP.gridy = 0;
		panel_Dolj.add(label_FamilRP, gbc_label_FamilRP);

		textFieldFamRP = new JTextField();
		AbstractDocument pDocFam = (AbstractDocument) textFieldFamRP.getDocument();
		// The genitive surname accepts up to 70 by the filter's first argument, and first name and
		// patronymic use 20. The surname field has no focus listener; its slot is filled by
		// InitMasIniciativeGroup.
		pDocFam.setDocumentFilter(new DocumentSizeFilter(70, true, false, false));

		textFieldFamRP.setPreferredSize(new Dimension(120, 20));
		textFieldFamRP.setMinimumSize(new Dimension(120, 20));
		textFieldFamRP.setColumns(10);
		GridBagConstraints gbc_textFieldFamRP = new GridBagConstraints();
		gbc_textFieldFamRP.fill = GridBagConstraints.HORIZONTAL;
		gbc_textFieldFamRP.insets = new Insets(0, 0, 5, 0);
		gbc_textFieldFamRP.gridx = 1;
		gbc_textFieldFamRP.gridy = 0;
		panel_Dolj.add(textFieldFamRP, gbc_textFieldFamRP);

		label_ImiaRP = new JLabel("<html>Имя кандидата в родительном падеже:</html>");
		label_ImiaRP.setForeground(Color.BLACK);
		label_ImiaRP.setFont(label_ImiaRP.getFont().deriveFont(label_ImiaRP.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_label_ImiaRP = new GridBagConstraints();
		gbc_label_ImiaRP.fill = GridBagConstraints.HORIZONTAL;
		gbc_label_ImiaRP.insets = new Insets(0, 0, 5, 5);
		gbc_label_ImiaRP.gridx = 0;
		gbc_label_ImiaRP.gridy = 1;
		panel_Dolj.add(label_ImiaRP, gbc_label_ImiaRP);

		textFieldImiaRP = new JTextField();
		AbstractDocument pDocImia = (AbstractDocument) textFieldImiaRP.getDocument();
		pDocImia.setDocumentFilter(new DocumentSizeFilter(20, true, false, false));

		textFieldImiaRP.setMaximumSize(new Dimension(150, 20));
		textFieldImiaRP.setMinimumSize(new Dimension(120, 20));
		textFieldImiaRP.setPreferredSize(new Dimension(120, 20));
		GridBagConstraints gbc_textFieldImiaRP = new GridBagConstraints();
		gbc_textFieldImiaRP.fill = GridBagConstraints.HORIZONTAL;
		gbc_textFieldImiaRP.insets = new Insets(0, 0, 5, 0);
		gbc_textFieldImiaRP.gridx = 1;
		gbc_textFieldImiaRP.gridy = 1;
		panel_Dolj.add(textFieldImiaRP, gbc_textFieldImiaRP);
		textFieldImiaRP.setColumns(10);
		// First name and patronymic are checked on focus loss, which also passes them through
		// CONTROLRULEFIO and may rewrite the typed text.
		textFieldImiaRP.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
			}

			@Override
			public void focusLost(FocusEvent e) {

				sMasFields[GetNumFieldByName("textFieldImiaRP")] = textFieldImiaRP.getText().toString().trim();
				ExecuteControlFields("textFieldImiaRP");
			}
		});

		label_OtchRP = new JLabel("<html>Отчество кандидата в родительном падеже:</html>");
		label_OtchRP.setForeground(Color.BLACK);
		label_OtchRP.setFont(label_OtchRP.getFont().deriveFont(label_OtchRP.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_label_OtchRP = new GridBagConstraints();
		gbc_label_OtchRP.fill = GridBagConstraints.HORIZONTAL;
		gbc_label_OtchRP.insets = new Insets(0, 0, 0, 5);
		gbc_label_OtchRP.gridx = 0;
		gbc_label_OtchRP.gridy = 2;
		panel_Dolj.add(label_OtchRP, gbc_label_OtchRP);

		textFieldOtchRP = new JTextField();
		AbstractDocument pDocOtch = (AbstractDocument) textFieldOtchRP.getDocument();
		pDocOtch.setDocumentFilter(new DocumentSizeFilter(20, true, false, false));

		textFieldOtchRP.setMinimumSize(new Dimension(120, 20));
		textFieldOtchRP.setPreferredSize(new Dimension(120, 20));
		GridBagConstraints gbc_textFieldOtchRP = new GridBagConstraints();
		gbc_textFieldOtchRP.fill = GridBagConstraints.HORIZONTAL;
		gbc_textFieldOtchRP.gridx = 1;
		gbc_textFieldOtchRP.gridy = 2;
		panel_Dolj.add(textFieldOtchRP, gbc_textFieldOtchRP);
		textFieldOtchRP.setColumns(10);
		textFieldOtchRP.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
			}

			@Override
			public void focusLost(FocusEvent e) {

				sMasFields[GetNumFieldByName("textFieldOtchRP")] = textFieldOtchRP.getText().toString().trim();
				ExecuteControlFields("textFieldOtchRP");
			}
		});

		JPanel panel_Dep = new JPanel();
		layeredPane.add(panel_Dep, "name_417041384792198");
		GridBagLayout gbl_panel_Dep = new GridBagLayout();
		gbl_panel_Dep.columnWidths = new int[] { 0, 0 };
		gbl_panel_Dep.rowHeights = new int[] { 0, 0, 0 };
		gbl_panel_Dep.columnWeights = new double[] { 1.0, Double.MIN_VALUE };
		gbl_panel_Dep.rowWeights = new double[] { 0.0, 0.0, Double.MIN_VALUE };
		panel_Dep.setLayout(gbl_panel_Dep);

		// Proportional-system decision section. It is hidden when bPR turns out false or in mode
		// "2".
		panelPR = new JPanel();
		GridBagConstraints gbc_panelPR = new GridBagConstraints();
		gbc_panelPR.fill = GridBagConstraints.HORIZONTAL;
		gbc_panelPR.insets = new Insets(0, 0, 5, 0);
		gbc_panelPR.gridx = 0;
		gbc_panelPR.gridy = 0;
		panel_Dep.add(panelPR, gbc_panelPR);
		panelPR.setBorder(new TitledBorder(null, "Пропорциональная система", TitledBorder.LEADING, TitledBorder.TOP, null,
				SystemColor.textHighlight));
		GridBagLayout gbl_panelPR = new GridBagLayout();
		gbl_panelPR.columnWidths = new int[] { 147, 118, 30, 171, 38, 28, 0 };
		gbl_panelPR.rowHeights = new int[] { 0, 35, 35, 0 };
		gbl_panelPR.columnWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 1.0, 1.0, Double.MIN_VALUE };
		gbl_panelPR.rowWeights = new double[] { 0.0, 0.0, 0.0, Double.MIN_VALUE };
		panelPR.setLayout(gbl_panelPR);

		label_2 = new JLabel("Дата принятия решения:");
		label_2.setForeground(Color.BLACK);
		label_2.setFont(label_2.getFont().deriveFont(label_2.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_label_2 = new GridBagConstraints();
		gbc_label_2.fill = GridBagConstraints.HORIZONTAL;
		gbc_label_2.insets = new Insets(0, 0, 5, 5);
		gbc_label_2.gridx = 0;
		gbc_label_2.gridy = 0;
		panelPR.add(label_2, gbc_label_2);

		dtPR = new JDateChooser();
		// Reacts to the chooser's "date" property, fired when the user picks a date and when the
		// reload calls setDate.
		dtPR.addPropertyChangeListener(new PropertyChangeListener() {

			public void propertyChange(PropertyChangeEvent e) {

				if ("date".equals(e.getPropertyName())) {
					// A cleared date is stored as an empty string; otherwise it is stored in the
					// day.month.year pattern.
					sMasFields[GetNumFieldByName("dtPR")] = dtPR.getDate() == null ? "" : formatDate.format(dtPR.getDate());
					// Unlike the text fields, a failed date check shows the error dialog at once,
					// but only after construction, when bShow is true; during the reload the check
					// only marks the label.
					if (ControlFields("dtPR") && bShow) {
						JOptionPane.showMessageDialog(pnl_UnionEx.this, sErrMessage, "Внимание", JOptionPane.PLAIN_MESSAGE);

					}
				}
			}
		});

		GridBagConstraints gbc_dtPR = new GridBagConstraints();
		gbc_dtPR.fill = GridBagConstraints.BOTH;
		gbc_dtPR.insets = new Insets(0, 0, 5, 5);
		gbc_dtPR.gridx = 1;
		gbc_dtPR.gridy = 0;
		panelPR.add(dtPR, gbc_dtPR);

		horizontalStrut = Box.createHorizontalStrut(20);
		GridBagConstraints gbc_horizontalStrut = new GridBagConstraints();
		gbc_horizontalStrut.insets = new Insets(0, 0, 5, 5);
		gbc_horizontalStrut.gridx = 2;
		gbc_horizontalStrut.gridy = 0;
		panelPR.add(horizontalStrut, gbc_horizontalStrut);

		label_3 = new JLabel("Число кандидатов в списке:");
		label_3.setFont(label_3.getFont().deriveFont(label_3.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_label_3 = new GridBagConstraints();
		gbc_label_3.anchor = GridBagConstraints.EAST;
		gbc_label_3.insets = new Insets(0, 0, 5, 5);
		gbc_label_3.gridx = 3;
		gbc_label_3.gridy = 0;
		panelPR.add(label_3, gbc_label_3);

		// nfPR is still null here, so the field starts with a default formatter until
		// setFormatterFactory at the end of the layout code replaces it.
		ftfCountPR = new JFormattedTextField(nfPR);
		ftfCountPR.setMinimumSize(new Dimension(45, 20));
		ftfCountPR.setPreferredSize(new Dimension(50, 20));

		ftfCountPR.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
			}

			@Override
			public void focusLost(FocusEvent e) {

				// The raw text is stored, not the parsed value, so an empty field gives an empty
				// slot.
				sMasFields[GetNumFieldByName("ftfCountPR")] = ftfCountPR.getText().toString();
				ExecuteControlFields("ftfCountPR");
			}
		});

		// PERSIST keeps the typed text on focus loss instead of reverting it, so the text read by
		// the focus listener is what the user left.
		ftfCountPR.setFocusLostBehavior(JFormattedTextField.PERSIST);
		GridBagConstraints gbc_ftfCountPR = new GridBagConstraints();
		gbc_ftfCountPR.anchor = GridBagConstraints.WEST;
		gbc_ftfCountPR.insets = new Insets(0, 0, 5, 5);
		gbc_ftfCountPR.gridx = 4;
		gbc_ftfCountPR.gridy = 0;
		panelPR.add(ftfCountPR, gbc_ftfCountPR);

		horizontalStrut_1 = Box.createHorizontalStrut(20);
		horizontalStrut_1.setMinimumSize(new Dimension(0, 0));
		GridBagConstraints gbc_horizontalStrut_1 = new GridBagConstraints();
		gbc_horizontalStrut_1.fill = GridBagConstraints.HORIZONTAL;
		gbc_horizontalStrut_1.insets = new Insets(0, 0, 5, 0);
		gbc_horizontalStrut_1.gridx = 5;
		gbc_horizontalStrut_1.gridy = 0;
		panelPR.add(horizontalStrut_1, gbc_horizontalStrut_1);

		label_4 = new JLabel(
				"<html>Должность лица, <br> подписавшего список:</html>");
		label_4.setFont(label_4.getFont().deriveFont(label_4.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_label_4 = new GridBagConstraints();
		gbc_label_4.fill = GridBagConstraints.BOTH;
		gbc_label_4.insets = new Insets(0, 0, 5, 5);
		gbc_label_4.gridx = 0;
		gbc_label_4.gridy = 1;
		panelPR.add(label_4, gbc_label_4);

		textAreaDoljPR = new JTextArea();
		AbstractDocument pDocDoljPR = (AbstractDocument) textAreaDoljPR.getDocument();

		textAreaDoljPR.getInputMap().put(KeyStroke.getKeyStroke("TAB"), "transferFocus");
		textAreaDoljPR.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK), "BackTab");
		textAreaDoljPR.getActionMap().put("transferFocus", transferFocus);
		textAreaDoljPR.getActionMap().put("BackTab", transferFocus);

		textAreaDoljPR.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
			}

			@Override
			public void focusLost(FocusEvent e) {
				sMasFields[GetNumFieldByName("textAreaDoljPR")] = textAreaDoljPR.getText().toString().trim();
				ExecuteControlFields("textAreaDoljPR");
			}
		});
		textAreaDoljPR.setWrapStyleWord(true);
		textAreaDoljPR.setMinimumSize(new Dimension(50, 16));
		textAreaDoljPR.setLineWrap(true);
		textAreaDoljPR.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
		GridBagConstraints gbc_textAreaDoljPR = new GridBagConstraints();
		gbc_textAreaDoljPR.fill = GridBagConstraints.BOTH;
		gbc_textAreaDoljPR.gridwidth = 5;
		gbc_textAreaDoljPR.insets = new Insets(0, 0, 5, 0);
		gbc_textAreaDoljPR.gridx = 1;
		gbc_textAreaDoljPR.gridy = 1;
		panelPR.add(textAreaDoljPR, gbc_textAreaDoljPR);

		lblNewLabel = new JLabel("<html>Инициалы и фамилия лица, <br> \r\n"
				+ "подписавшего список:</html>");
		lblNewLabel.setFont(lblNewLabel.getFont().deriveFont(lblNewLabel.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_lblNewLabel = new GridBagConstraints();
		gbc_lblNewLabel.fill = GridBagConstraints.BOTH;
		gbc_lblNewLabel.insets = new Insets(0, 0, 0, 5);
		gbc_lblNewLabel.gridx = 0;
		gbc_lblNewLabel.gridy = 2;
		panelPR.add(lblNewLabel, gbc_lblNewLabel);

		textAreaFIOPR = new JTextArea();
		AbstractDocument pDocFIOPR = (AbstractDocument) textAreaFIOPR.getDocument();

		textAreaFIOPR.getInputMap().put(KeyStroke.getKeyStroke("TAB"), "transferFocus");
		textAreaFIOPR.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK), "BackTab");
		textAreaFIOPR.getActionMap().put("transferFocus", transferFocus);
		textAreaFIOPR.getActionMap().put("BackTab", transferFocus);

		textAreaFIOPR.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
			}

			@Override
			public void focusLost(FocusEvent e) {
				sMasFields[GetNumFieldByName("textAreaFIOPR")] = textAreaFIOPR.getText().toString().trim();
				ExecuteControlFields("textAreaFIOPR");
			}
		});
		textAreaFIOPR.setWrapStyleWord(true);
		textAreaFIOPR.setMinimumSize(new Dimension(50, 16));
		textAreaFIOPR.setLineWrap(true);
		textAreaFIOPR.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
		GridBagConstraints gbc_textAreaFIOPR = new GridBagConstraints();
		gbc_textAreaFIOPR.fill = GridBagConstraints.BOTH;
		gbc_textAreaFIOPR.gridwidth = 5;
		gbc_textAreaFIOPR.gridx = 1;
		gbc_textAreaFIOPR.gridy = 2;
		panelPR.add(textAreaFIOPR, gbc_textAreaFIOPR);

		panelMJ = new JPanel();
		GridBagConstraints gbc_panelMJ = new GridBagConstraints();
		gbc_panelMJ.fill = GridBagConstraints.HORIZONTAL;
		gbc_panelMJ.gridx = 0;
		gbc_panelMJ.gridy = 1;
		panel_Dep.add(panelMJ, gbc_panelMJ);
		panelMJ.setBorder(
				new TitledBorder(null, "Мажоритарная система ", TitledBorder.LEADING, TitledBorder.TOP, null, SystemColor.textHighlight));
		GridBagLayout gbl_panelMJ = new GridBagLayout();
		gbl_panelMJ.columnWidths = new int[] { 150, 119, 30, 172, 37, 18, 0 };
		gbl_panelMJ.rowHeights = new int[] { 0, 35, 35, 0 };
		gbl_panelMJ.columnWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 1.0, 1.0, Double.MIN_VALUE };
		gbl_panelMJ.rowWeights = new double[] { 0.0, 0.0, 0.0, Double.MIN_VALUE };
		panelMJ.setLayout(gbl_panelMJ);

		label_5 = new JLabel("Дата принятия решения:");
		label_5.setFont(label_5.getFont().deriveFont(label_5.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_label_5 = new GridBagConstraints();
		gbc_label_5.fill = GridBagConstraints.HORIZONTAL;
		gbc_label_5.insets = new Insets(0, 0, 5, 5);
		gbc_label_5.gridx = 0;
		gbc_label_5.gridy = 0;
		panelMJ.add(label_5, gbc_label_5);

		dtMJ = new JDateChooser();
		dtMJ.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				if ("date".equals(e.getPropertyName())) {
					sMasFields[GetNumFieldByName("dtMJ")] = dtMJ.getDate() == null ? "" : formatDate.format(dtMJ.getDate());
					if (ControlFields("dtMJ") && bShow) {
						JOptionPane.showMessageDialog(pnl_UnionEx.this, sErrMessage, "Внимание", JOptionPane.PLAIN_MESSAGE);
					}
				}
			}
		});
		GridBagConstraints gbc_dtMJ = new GridBagConstraints();
		gbc_dtMJ.fill = GridBagConstraints.BOTH;
		gbc_dtMJ.insets = new Insets(0, 0, 5, 5);
		gbc_dtMJ.gridx = 1;
		gbc_dtMJ.gridy = 0;
		panelMJ.add(dtMJ, gbc_dtMJ);

		horizontalStrut_2 = Box.createHorizontalStrut(20);
		GridBagConstraints gbc_horizontalStrut_2 = new GridBagConstraints();
		gbc_horizontalStrut_2.insets = new Insets(0, 0, 5, 5);
		gbc_horizontalStrut_2.gridx = 2;
		gbc_horizontalStrut_2.gridy = 0;
		panelMJ.add(horizontalStrut_2, gbc_horizontalStrut_2);

		label_6 = new JLabel("Число кандидатов в списке:");
		label_6.setFont(label_6.getFont().deriveFont(label_6.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_label_6 = new GridBagConstraints();
		gbc_label_6.anchor = GridBagConstraints.EAST;
		gbc_label_6.insets = new Insets(0, 0, 5, 5);
		gbc_label_6.gridx = 3;
		gbc_label_6.gridy = 0;
		panelMJ.add(label_6, gbc_label_6);

		java.text.DecimalFormat df = new java.text.DecimalFormat("#####");
		// Count formatter that shows null or -1 as an empty field and turns empty text into null,
		// so a blank field means "no value" rather than a parse error.
		javax.swing.text.NumberFormatter nf = new javax.swing.text.NumberFormatter(df) {
			private static final long serialVersionUID = 1L;

			public String valueToString(Object iv) throws ParseException {
				// The cast assumes the value is an Integer, matching setValueClass below.
				if (iv == null || (Integer) iv == -1) {
					return "";
				}
				return super.valueToString(iv);
			}

			public Object stringToValue(String text) throws ParseException {
				// Only an exactly empty string maps to null; any other text goes through the
				// decimal parser and the range check.
				if ("".equals(text)) {
					return null;
				}
				return super.stringToValue(text);
			}

		};

		// Together with setAllowsInvalid(false), edits that would produce a value outside 0..1000
		// are refused as typed. Example: "100" followed by "1" would make 1001, so the last
		// keystroke is rejected.
		nf.setMinimum(ConstMinCand);
		nf.setMaximum(ConstMaxCand);
		nf.setValueClass(Integer.class);
		// Invalid edits are refused during typing rather than accepted and reverted later.
		nf.setAllowsInvalid(false);

		ftfCountMJ = new JFormattedTextField(nf);
		ftfCountMJ.setPreferredSize(new Dimension(50, 20));
		ftfCountMJ.setMinimumSize(new Dimension(45, 20));

		ftfCountMJ.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
			}

			@Override
			public void focusLost(FocusEvent e) {
				// As for the proportional count, the text is stored as typed, so "" and "0" reach
				// the check as different slot values.
				sMasFields[GetNumFieldByName("ftfCountMJ")] = ftfCountMJ.getText().toString();
				ExecuteControlFields("ftfCountMJ");
			}
		});

		ftfCountMJ.setFocusLostBehavior(JFormattedTextField.PERSIST);
		GridBagConstraints gbc_ftfCountMJ = new GridBagConstraints();
		gbc_ftfCountMJ.anchor = GridBagConstraints.WEST;
		gbc_ftfCountMJ.insets = new Insets(0, 0, 5, 5);
		gbc_ftfCountMJ.gridx = 4;
		gbc_ftfCountMJ.gridy = 0;
		panelMJ.add(ftfCountMJ, gbc_ftfCountMJ);

		horizontalStrut_3 = Box.createHorizontalStrut(20);
		horizontalStrut_3.setMinimumSize(new Dimension(0, 0));
		GridBagConstraints gbc_horizontalStrut_3 = new GridBagConstraints();
		gbc_horizontalStrut_3.insets = new Insets(0, 0, 5, 0);
		gbc_horizontalStrut_3.gridx = 5;
		gbc_horizontalStrut_3.gridy = 0;
		panelMJ.add(horizontalStrut_3, gbc_horizontalStrut_3);

		label_7 = new JLabel("<html>Должность лица, <br> \r\n"
				+ "подписавшего список:</html>");
		label_7.setFont(label_7.getFont().deriveFont(label_7.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_label_7 = new GridBagConstraints();
		gbc_label_7.fill = GridBagConstraints.HORIZONTAL;
		gbc_label_7.insets = new Insets(0, 0, 5, 5);
		gbc_label_7.gridx = 0;
		gbc_label_7.gridy = 1;
		panelMJ.add(label_7, gbc_label_7);

		textAreaDoljMJ = new JTextArea();
		AbstractDocument pDocDoljMJ = (AbstractDocument) textAreaDoljMJ.getDocument();

		textAreaDoljMJ.getInputMap().put(KeyStroke.getKeyStroke("TAB"), "transferFocus");
		textAreaDoljMJ.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK), "BackTab");
		textAreaDoljMJ.getActionMap().put("transferFocus", transferFocus);
		textAreaDoljMJ.getActionMap().put("BackTab", transferFocus);

		textAreaDoljMJ.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
			}

			@Override
			public void focusLost(FocusEvent e) {
				sMasFields[GetNumFieldByName("textAreaDoljMJ")] = textAreaDoljMJ.getText().toString().trim();
				ExecuteControlFields("textAreaDoljMJ");
			}
		});
		textAreaDoljMJ.setWrapStyleWord(true);
		textAreaDoljMJ.setMinimumSize(new Dimension(50, 16));
		textAreaDoljMJ.setLineWrap(true);
		textAreaDoljMJ.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
		GridBagConstraints gbc_textAreaDoljMJ = new GridBagConstraints();
		gbc_textAreaDoljMJ.fill = GridBagConstraints.BOTH;
		gbc_textAreaDoljMJ.gridwidth = 5;
		gbc_textAreaDoljMJ.insets = new Insets(0, 0, 5, 0);
		gbc_textAreaDoljMJ.gridx = 1;
		gbc_textAreaDoljMJ.gridy = 1;
		panelMJ.add(textAreaDoljMJ, gbc_textAreaDoljMJ);

		label_8 = new JLabel("<html>Инициалы и фамилия лица, <br>\r\n"
				+ " подписавшего список:</html>");
		label_8.setFont(label_8.getFont().deriveFont(label_8.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_label_8 = new GridBagConstraints();
		gbc_label_8.fill = GridBagConstraints.HORIZONTAL;
		gbc_label_8.insets = new Insets(0, 0, 0, 5);
		gbc_label_8.gridx = 0;
		gbc_label_8.gridy = 2;
		panelMJ.add(label_8, gbc_label_8);

		textAreaFIOMJ = new JTextArea();
		AbstractDocument pDocFIOMJ = (AbstractDocument) textAreaFIOMJ.getDocument();

		textAreaFIOMJ.getInputMap().put(KeyStroke.getKeyStroke("TAB"), "transferFocus");
		textAreaFIOMJ.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK), "BackTab");
		textAreaFIOMJ.getActionMap().put("transferFocus", transferFocus);
		textAreaFIOMJ.getActionMap().put("BackTab", transferFocus);

		textAreaFIOMJ.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
			}

			@Override
			public void focusLost(FocusEvent e) {
				sMasFields[GetNumFieldByName("textAreaFIOMJ")] = textAreaFIOMJ.getText().toString().trim();
				ExecuteControlFields("textAreaFIOMJ");
			}
		});
		textAreaFIOMJ.setWrapStyleWord(true);
		textAreaFIOMJ.setMinimumSize(new Dimension(50, 16));
		textAreaFIOMJ.setLineWrap(true);
		textAreaFIOMJ.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
		GridBagConstraints gbc_textAreaFIOMJ = new GridBagConstraints();
		gbc_textAreaFIOMJ.fill = GridBagConstraints.BOTH;
		gbc_textAreaFIOMJ.gridwidth = 5;
		gbc_textAreaFIOMJ.gridx = 1;
		gbc_textAreaFIOMJ.gridy = 2;
		panelMJ.add(textAreaFIOMJ, gbc_textAreaFIOMJ);

		// Same formatter behaviour as the majoritarian one. It is built after ftfCountPR and
		// installed through a formatter factory, which replaces the null formatter given at
		// construction.
		java.text.DecimalFormat dfPR = new java.text.DecimalFormat("#####");
		nfPR = new javax.swing.text.NumberFormatter(dfPR) {
			private static final long serialVersionUID = 1L;

			public String valueToString(Object iv) throws ParseException {
				if (iv == null || (Integer) iv == -1) {
					return "";
				}

				return super.valueToString(iv);
			}

			public Object stringToValue(String text) throws ParseException {

				if ("".equals(text)) {
					return null;
				}

				return super.stringToValue(text);
			}

		};

		nfPR.setMinimum(ConstMinCand);
		nfPR.setMaximum(ConstMaxCand);
		nfPR.setValueClass(Integer.class);
		nfPR.setAllowsInvalid(false);
		// From here the proportional count field uses the 0..1000 Integer rules.
		ftfCountPR.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(nfPR));

		/////////////////////////////// ФИЛЬТРЫ
		pDocDoljPR.setDocumentFilter(new DocumentSizeFilter(254, false, false, false));
		// The signer filters are attached only now, after all four text areas exist; each takes
		// 254 as its first argument, and the FIO areas differ from the position areas only in the
		// third flag.
		pDocFIOPR.setDocumentFilter(new DocumentSizeFilter(254, false, true, false));
		pDocDoljMJ.setDocumentFilter(new DocumentSizeFilter(254, false, false, false));
		pDocFIOMJ.setDocumentFilter(new DocumentSizeFilter(254, false, true, false));

		/////////////////////////////// ЗАКЛАДКА ПРИКРЕПЛЕННЫХ ДОКУМЕНТОВ
		panel_AttachDocs = new JPanel();
		panel_AttachDocs.setForeground(SystemColor.info);
		tabbedPane.addTab("Прикрепленные документы", null, panel_AttachDocs, null);
		panel_AttachDocs.setLayout(new CardLayout(0, 0));

		panel_Attach = new JPanel();
		panel_Attach.setMinimumSize(new Dimension(10, 300));
		// The union id is passed twice, followed by an empty string, the form code and "EDIT". The
		// null check below cannot fail after a constructor call, so the error print is never
		// reached.
		addPanelAttach = new pnlAttach(DBConn, DB_Attach_prm, sIDUnion, sIDUnion, "", sShifr, "EDIT");

		if (addPanelAttach != null) {
			panel_Attach.add(addPanelAttach, "pnlAttach");

			// Sized from panel_Attach before panel_Attach has been laid out, so these are its
			// current, possibly zero, dimensions.
			addPanelAttach.setSize(panel_Attach.getWidth(), panel_Attach.getHeight());
			addPanelAttach.setVisible(true);
			addPanelAttach.validate();

			// Registers a table listener with an empty body.
			addPanelAttach.tmAttachModel.addTableModelListener(new TableModelListener() {
				public void tableChanged(TableModelEvent e) {
				}
			});
		} else
			System.err.println("Panel dorleRo.pnlAttach not created");

		panel_AttachDocs.add(panel_Attach, "name_24044186393801");

		// The card layout is set after the attachment panel was added with a constraint name; the
		// panel is then shown as the only card.
		panel_Attach.setLayout(new CardLayout(0, 0));

		///////////////////////////// ПАНЕЛЬ СОХРАНИТЬ ОТМЕНИТЬ

		JPanel panel = new JPanel();
		GridBagConstraints gbc_panel = new GridBagConstraints();
		gbc_panel.fill = GridBagConstraints.BOTH;
		gbc_panel.gridx = 0;
		gbc_panel.gridy = 1;
		add(panel, gbc_panel);
		GridBagLayout gbl_panel = new GridBagLayout();
		gbl_panel.columnWidths = new int[] { 309, 0, 0, 0 };
		gbl_panel.rowHeights = new int[] { 0, 0 };
		gbl_panel.columnWeights = new double[] { 1.0, 0.0, 0.0, Double.MIN_VALUE };
		gbl_panel.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
		panel.setLayout(gbl_panel);

		btnОК = new JButton("Сохранить");
		btnОК.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				// Save is possible only after a constructor that got a union id, because only then
				// is bStopMessage cleared.
				boolean bContinue = !bStopMessage;

				// The date slots are refreshed from the choosers before the checks, so the full
				// check sees the current dates even if no property event fired.
				if (bPR) {
					if (dtPR.getDate() == null) {
						sMasFields[GetNumFieldByName("dtPR")] = "";
					} else {
						sMasFields[GetNumFieldByName("dtPR")] = formatDate.format(dtPR.getDate());
					}
				}

				if (bMJ) {
					if (dtMJ.getDate() == null) {
						sMasFields[GetNumFieldByName("dtMJ")] = "";
					} else {
						sMasFields[GetNumFieldByName("dtMJ")] = formatDate.format(dtMJ.getDate());
					}
				}
				// The initiative slots are rebuilt before both the check and the UPDATE, which
				// reads them as parameters.
				InitMasIniciativeGroup();

				boolean bWarningVidv = false;

				if (bContinue) {

					String sWarningMessage = "";
					// The T_316 warnings apply only in mode "2". Any SQL error here is logged and
					// the save continues without the warning.
					if ("2".equals(sDistrMode)) {

						PreparedStatement SQLtmp = null;
						ResultSet rs1 = null;

						try {

							// Candidates of this union with no nomination subject set trigger the
							// later T_316 update without any message to the user, provided a union
							// name is present.
							SQLtmp = prmDBConnect
									.prepareStatement("select Count(1) from T_316 Where idUnion = ? and (CODESUBJVIDV is null or CODESUBJVIDV = '')");
							SQLtmp.setString(1, sIDUnion);
							rs1 = SQLtmp.executeQuery();
							if (rs1.next()) {
								// The name condition uses the untrimmed length, so a name of only
								// spaces still counts as filled.
								if (rs1.getInt(1) > 0 && textArea.getText().length() > 0) {
									bWarningVidv = true;
								}
							}
							rs1.close();
							SQLtmp.close();

							// Candidates marked as self-nominated, as 'самовыдвижение' or 'см'
							// compared in lower case, both trigger the update and add a warning to
							// show.
							SQLtmp = prmDBConnect.prepareStatement(
									"select Count(1) from T_316 Where idUnion = ? and (LOWER(CODESUBJVIDV) = 'самовыдвижение' or LOWER(CODESUBJVIDV) = 'см')");
							SQLtmp.setString(1, sIDUnion);
							rs1 = SQLtmp.executeQuery();
							rs1.next();
							if (rs1.getInt(1) > 0 && textArea.getText().length() > 0) {
								bWarningVidv = true;
								String sTemp = "На вкладке Выдвижение указано Самовыдвижение, однако заполнены сведения об избирательном объединении.\nПри сохранении субъект выдвижения для кандидата мажоритарного округа будет изменён на \"политическая партия\"";
								if ("".equals(sWarningMessage)) {
									sWarningMessage = sTemp;
								} else {
									sWarningMessage = (sWarningMessage + ";\n" + sTemp);
								}

							}

							rs1.close();
							SQLtmp.close();

						} catch (SQLException e1) {
							e1.printStackTrace();
							Service.WriteLog("KDL_PR_006/2", "pnl_UnionEx " + sShifr, e1.getMessage());
						}

					}

					// The dialog offers three buttons; only the first, "Да" with index 0,
					// continues. "Нет", "Отменить" and closing the dialog (which returns -1) all
					// cancel the save.
					if (!"".equals(sWarningMessage) && sWarningMessage != null) {
						Object[] options = { "Да", "Нет", "Отменить" };
						int n = JOptionPane.showOptionDialog(pnl_UnionEx.this,
								sWarningMessage + ".\n\n" + "Продолжить сохранение?", "Внимание", JOptionPane.YES_NO_OPTION,
								JOptionPane.QUESTION_MESSAGE, null, options, options[0]);

						// Cancelling here skips the full check, the T_316 update and the T_UNION
						// write.
						if (!(n == 0)) {
							bContinue = false;
						}

					}

				}

				if (bContinue) {
					// An empty name runs every check; errors do not block saving by themselves but
					// require confirmation through the same three-button rule.
					if (ControlFields("")) {
						Object[] options = { "Да", "Нет", "Отменить" };
						int n = JOptionPane.showOptionDialog(pnl_UnionEx.this, "Обнаружены ошибки заполнения сведений об избирательном коллективе:\n"
								+ sErrMessage + ".\n\n" + "Продолжить сохранение?", "Подтверждение", JOptionPane.YES_NO_OPTION,
								JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
						if (!(n == 0)) {
							bContinue = false;
						}
					}

					// Runs only after both confirmations. All of this union's T_316 rows get
					// "Политическая партия", initiative code '1' and the current untrimmed name,
					// and dlgKDList is flagged as changed.
					if (bContinue && bWarningVidv) {
						PreparedStatement SQLtmp = null;
						try {
							// Not committed here; it becomes permanent with the single commit at
							// the end of the save, because prmDBConnect and DBConn are the same
							// connection.
							SQLtmp = prmDBConnect
									.prepareStatement("Update T_316 SET CODESUBJVIDV = ?, CODEINICIATIVEGROUP = '1', NAMESUBJVIDV = ? Where idUnion = ?");
							SQLtmp.setString(1, "Политическая партия");
							SQLtmp.setString(2, textArea.getText());
							SQLtmp.setString(3, sIDUnion);
							SQLtmp.executeUpdate();
							SQLtmp.close();
							dlgKDList.bChange316 = true;
						} catch (SQLException e1) {
							e1.printStackTrace();
							Service.WriteLog("KDL_PR_006/1", "pnl_UnionEx " + sShifr, e1.getMessage());
						}

					}
				}
				if (bContinue) {
					try {
						PreparedStatement SQLins1;
						// CODESUBJVIDV is always written as 'ПП' and PRIM is always cleared. Dates
						// are passed as text and converted by PARSEDATETIME in the same
						// day.month.year pattern as formatDate.
						SQLins1 = DBConn.prepareStatement("Update T_UNION Set NAMEIZBIROBJ=?, "
								+ "NAMEORG=?, CODESUBJVIDV='ПП', "
								+ "DATERESHPR=PARSEDATETIME(?,'dd.MM.yyyy'), COUNTCANDPR=?, DOLJPR=?,FIOPR=?,"
								+ "DATERESHMJ=PARSEDATETIME(?,'dd.MM.yyyy'), COUNTCANDMJ=?,DOLJMJ=?,FIOMJ=?,"
								+ "PRIM=null, CODEINICIATIVEGROUP=?, FAMILROD=?, IMIAROD=?, OTCHROD=? Where IDUNION=?");
						// Parameters are bound by a running index, so each branch below must bind
						// exactly as many values as the SQL has placeholders. The order is name,
						// organ, four proportional values, four majoritarian values, initiative
						// code, three genitive names, then the union id: 15 in all.
						int nParamIndex = 0;
						sNameIZO_old = textArea.getText().trim();
						SQLins1.setString(++nParamIndex, textArea.getText().trim());
						SQLins1.setString(++nParamIndex, textFieldVidOrg.getText().trim());

						// A disabled section binds four nulls, which clears any stored
						// proportional values for this union and keeps the later indexes aligned.
						if (bPR) {
							if (dtPR.getDate() == null) {
								SQLins1.setString(++nParamIndex, null);
							} else {
								SQLins1.setString(++nParamIndex, formatDate.format(dtPR.getDate()));
							}
							// The count is sent as text; an empty field becomes SQL null rather
							// than an empty string.
							if (!"".equalsIgnoreCase(ftfCountPR.getText())) {
								SQLins1.setString(++nParamIndex, ftfCountPR.getText());
							} else {
								SQLins1.setString(++nParamIndex, null);
							}

							SQLins1.setString(++nParamIndex, textAreaDoljPR.getText().trim());
							SQLins1.setString(++nParamIndex, textAreaFIOPR.getText().trim());
						} else {
							SQLins1.setString(++nParamIndex, null);
							SQLins1.setString(++nParamIndex, null);
							SQLins1.setString(++nParamIndex, null);
							SQLins1.setString(++nParamIndex, null);
						}

						if (bMJ) {
							if (dtMJ.getDate() == null) {
								SQLins1.setString(++nParamIndex, null);
							} else {
								SQLins1.setString(++nParamIndex, formatDate.format(dtMJ.getDate()));
							}

							if (!"".equalsIgnoreCase(ftfCountMJ.getText())) {
								SQLins1.setString(++nParamIndex, ftfCountMJ.getText());
							} else {
								SQLins1.setString(++nParamIndex, null);
							}
							SQLins1.setString(++nParamIndex, textAreaDoljMJ.getText().trim());
							SQLins1.setString(++nParamIndex, textAreaFIOMJ.getText().trim());
						} else {
							SQLins1.setString(++nParamIndex, null);
							SQLins1.setString(++nParamIndex, null);
							SQLins1.setString(++nParamIndex, null);
							SQLins1.setString(++nParamIndex, null);
						}

						// These come from the slots rebuilt by InitMasIniciativeGroup, not from
						// the text fields, so for other election types they are code "9" and empty
						// names.
						SQLins1.setString(++nParamIndex, sMasFields[GetNumFieldByName("cIniciativeGroup")]);
						SQLins1.setString(++nParamIndex, sMasFields[GetNumFieldByName("textFieldFamRP")]);
						SQLins1.setString(++nParamIndex, sMasFields[GetNumFieldByName("textFieldImiaRP")]);
						SQLins1.setString(++nParamIndex, sMasFields[GetNumFieldByName("textFieldOtchRP")]);

						SQLins1.setString(++nParamIndex, sIDUnion);
						SQLins1.executeUpdate();
						SQLins1.close();

						if (bContinue) {
							int i;

							// The attachment model is read by column: 0 is the stored id, 1 is
							// passed to LoadImageToBD, 2 is the source folder, 3 the file name and
							// 4 the extension. Rows with an id and no folder are existing files
							// that stay untouched.
							ArrayList<String> arIdAttachNotEdit = new ArrayList<String>();

							// Collects the ids of rows that already exist and have no new file,
							// meaning keep as stored.
							for (i = 0; i < addPanelAttach.tmAttachModel.getRowCount(); i = i + 1) {
								if (!("".equals(addPanelAttach.tmAttachModel.getValueAt(i, 0)))
										&& addPanelAttach.tmAttachModel.getValueAt(i, 0) != null) {
									if ("".equals(addPanelAttach.tmAttachModel.getValueAt(i, 2))
											|| addPanelAttach.tmAttachModel.getValueAt(i, 2) == null) {
										arIdAttachNotEdit.add(addPanelAttach.tmAttachModel.getValueAt(i, 0).toString());
										System.err.println(
												"не удаляются, остаются в БД вложения idattach=" + addPanelAttach.tmAttachModel.getValueAt(i, 0).toString());
									}
								}
							}

							// Only attachments of this union under form 245 that belong to no
							// person and no proxy are candidates for deletion.
							SQLins1 = prmDBConnect.prepareStatement(
									"Select IDATTACH From ATTACH_DOCS Where IDUNION = ? and ShifrObj = ? and IDPERSONA is NULL and IDDOVERUPOL is NULL");
							SQLins1.setString(1, sIDUnion);
							SQLins1.setString(2, sShifr);
							ResultSet rs = SQLins1.executeQuery();

							// Every stored attachment not in the keep list is deleted. That covers
							// rows removed from the table and rows that have an id but a new file
							// chosen, which are then loaded again below under the same id.
							while (rs.next()) {
								// Удаляются вложения, которых больше нет в таблице
								if (!(arIdAttachNotEdit.indexOf(rs.getString("IDATTACH")) != -1)) {

									// Uses both connections, the main one and the attachment one,
									// for the deletion.
									DBfunctions.DelAttach(prmDBConnect, DB_Attach_prm, rs.getString("IDATTACH"));
									System.err.println("предудаление с idattach=" + rs.getString("IDATTACH"));
								}
							}
							rs.close();
							SQLins1.close();

							UUID IDAttach = null;
							String sAttachPath = "";
							String sAttachNameFile = "";
							String sAttachExtFile = "";
							// Only rows with folder, name and extension all filled are loaded.
							// Example: folder "D:\scan", name "order", extension "pdf" give the
							// path "D:\scan\order.pdf", always joined with a backslash.
							for (i = 0; i < addPanelAttach.tmAttachModel.getRowCount() && bContinue; i = i + 1) {
								if (!("".equals(addPanelAttach.tmAttachModel.getValueAt(i, 2))) && addPanelAttach.tmAttachModel.getValueAt(i, 2)!= null &&
										!"".equals(addPanelAttach.tmAttachModel.getValueAt(i, 3))&& addPanelAttach.tmAttachModel.getValueAt(i, 3) != null &&
										!"".equals(addPanelAttach.tmAttachModel.getValueAt(i, 4))&& addPanelAttach.tmAttachModel.getValueAt(i, 4) != null) {

									sAttachPath = addPanelAttach.tmAttachModel.getValueAt(i, 2).toString();
									sAttachNameFile = addPanelAttach.tmAttachModel.getValueAt(i, 3).toString();
									sAttachExtFile = addPanelAttach.tmAttachModel.getValueAt(i, 4).toString();

									// A row with a stored id reuses it, so the file replaces that
									// attachment; a row without one passes null to LoadImageToBD.
									if (!("".equals(addPanelAttach.tmAttachModel.getValueAt(i, 0))) && addPanelAttach.tmAttachModel.getValueAt(i, 0) != null) {
										IDAttach = UUID.fromString(addPanelAttach.tmAttachModel.getValueAt(i, 0).toString());
										System.err.println("обновляется образ=" + sAttachPath + "\\" + sAttachNameFile + "." + sAttachExtFile);

									} else if (("".equals(addPanelAttach.tmAttachModel.getValueAt(i, 0)))
											|| addPanelAttach.tmAttachModel.getValueAt(i, 0) == null) {
										if (!"".equals(addPanelAttach.tmAttachModel.getValueAt(i, 2)) && addPanelAttach.tmAttachModel.getValueAt(i, 2) != null) {
											IDAttach = null;
											System.err.println("добавляется файл=" + sAttachPath + "\\" + sAttachNameFile + "." + sAttachExtFile);
										}
									}
									// Column 1 is passed as a string, so it must not be null for
									// rows that reach this call.
									DBfunctions.LoadImageToBD(prmDBConnect, DB_Attach_prm, IDAttach, addPanelAttach.tmAttachModel.getValueAt(i, 1).toString(),
											null, null, sIDUnion, sShifr, sAttachPath + "\\" + sAttachNameFile + "." + sAttachExtFile);

								}
							}
						}

						// The single commit covers the T_316 update, the T_UNION update and any
						// attachment changes made through the main connection. The model is
						// refilled and ChangeSubjVidv is called only after that commit.
						DBConn.commit();
						addPanelAttach.FillAttachModel();
						dlgKDList.ChangeSubjVidv(DBConn, sIDUnion);
						JOptionPane.showMessageDialog(pnl_UnionEx.this, "Сведения сохранены", "Внимание", JOptionPane.PLAIN_MESSAGE);
						// Signals dlgKDList that data in the tabs keyed 148, 189 and 137 changed;
						// the handling of those flags is done in that class.
						dlgKDList.bChange148 = true;
						dlgKDList.bChange189 = true;
						dlgKDList.bChange137 = true;
					} catch (SQLException ee) {
						Service.WriteLog("KDL_UNG_002", "pnl_Union", ee.getMessage());
						ee.printStackTrace();
						// Any SQL error in the write block skips the commit and the success
						// message and shows the database message instead.
						JOptionPane.showMessageDialog(null, "Ошибка записи в БД " + ee.getMessage(), "Ошибка", JOptionPane.PLAIN_MESSAGE);
					}
				}

			}
		});

		// Opens the context help under the key "shifr_" plus the form code, giving "shifr_245".
		btnHelp = new JButton("Помощь");
		btnHelp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				brisaTra.ViewBrisaTra("shifr_" + sShifr);
			}
		});

		btnHelp.setFont(btnHelp.getFont().deriveFont(btnHelp.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_btnHelp = new GridBagConstraints();
		gbc_btnHelp.anchor = GridBagConstraints.SOUTHWEST;
		gbc_btnHelp.insets = new Insets(0, 0, 0, 5);
		gbc_btnHelp.gridx = 0;
		gbc_btnHelp.gridy = 0;
		panel.add(btnHelp, gbc_btnHelp);

		GridBagConstraints gbc_btnОК = new GridBagConstraints();
		gbc_btnОК.anchor = GridBagConstraints.NORTHEAST;
		gbc_btnОК.insets = new Insets(0, 0, 0, 5);
		gbc_btnОК.gridx = 1;
		gbc_btnОК.gridy = 0;
		panel.add(btnОК, gbc_btnОК);

		btnReload = new JButton("Отменить");
		btnReload.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					// Reload ("Отменить") replaces the form contents with the stored T_UNION row
					// and rebuilds the slots. It assumes the row exists, because the result of
					// rs.next() is not checked.
					PreparedStatement pSQL = DBConn.prepareStatement("Select NAMEIZBIROBJ, NAMEORG, CODESUBJVIDV, DATERESHPR, "
							+ "COUNTCANDPR,DOLJPR,FIOPR,DATERESHMJ,COUNTCANDMJ,DOLJMJ,FIOMJ,CATALOGATTACH1" +  ", CODEINICIATIVEGROUP, NVL(FAMILROD, '') FAMILROD,NVL(IMIAROD, '') IMIAROD,NVL(OTCHROD, '') OTCHROD From T_UNION Where IDUNION=?");
					pSQL.setString(1, sIDUnion);
					ResultSet rs = pSQL.executeQuery();
					// Name and organ are copied both into the fields and into their slots, so
					// checks see the loaded values before any focus event.
					rs.next();
					textFieldVidOrg.setText(rs.getString("NAMEORG"));
					sMasFields[GetNumFieldByName("textFieldVidOrg")] = rs.getString("NAMEORG");

					textArea.setText(rs.getString("NAMEIZBIROBJ"));
					sMasFields[GetNumFieldByName("textArea")] = rs.getString("NAMEIZBIROBJ");
					sNameIZO_old = sMasFields[GetNumFieldByName("textArea")];

					// Only enabled sections are reloaded; bPR and bMJ must already be set, which
					// is why the constructor reads them before clicking this button.
					if (bPR) {
						// A null stored date leaves the chooser's current date in place rather
						// than clearing it; a non-null date fires the chooser's date listener,
						// which also fills the slot.
						if (rs.getDate("DATERESHPR") != null) {
							dtPR.setDate(rs.getDate("DATERESHPR"));
						}
						ftfCountPR.setText(rs.getString("COUNTCANDPR"));
						sMasFields[GetNumFieldByName("ftfCountPR")] = rs.getString("COUNTCANDPR");
						textAreaDoljPR.setText(rs.getString("DOLJPR"));
						sMasFields[GetNumFieldByName("textAreaDoljPR")] = rs.getString("DOLJPR");
						textAreaFIOPR.setText(rs.getString("FIOPR"));
						sMasFields[GetNumFieldByName("textAreaFIOPR")] = rs.getString("FIOPR");
					}

					if (bMJ) {
						if (rs.getDate("DATERESHMJ") != null) {
							dtMJ.setDate(rs.getDate("DATERESHMJ"));
						}

						ftfCountMJ.setText(rs.getString("COUNTCANDMJ"));
						sMasFields[GetNumFieldByName("ftfCountMJ")] = rs.getString("COUNTCANDMJ");
						textAreaDoljMJ.setText(rs.getString("DOLJMJ"));
						sMasFields[GetNumFieldByName("textAreaDoljMJ")] = rs.getString("DOLJMJ");
						textAreaFIOMJ.setText(rs.getString("FIOMJ"));
						sMasFields[GetNumFieldByName("textAreaFIOMJ")] = rs.getString("FIOMJ");
					}

					// Voter-group code "2" selects that option and runs ChangeRbtns directly,
					// since setSelected fires no action event. The loaded name is remembered and
					// the fixed group name is shown.
					if ("2".equals(rs.getString("CODEINICIATIVEGROUP"))) {
						rdbtnIG.setSelected(true);
						ChangeRbtns();
					} else {
						// Any other stored code, including null, selects the party option without
						// running ChangeRbtns, so the picker button keeps its current visibility.
						rdbtnPP.setSelected(true);
					}

					textFieldFamRP.setText(rs.getString("FAMILROD"));
					textFieldImiaRP.setText(rs.getString("IMIAROD"));
					textFieldOtchRP.setText(rs.getString("OTCHROD"));
					// Rebuilds the initiative slots after the names are loaded so the checks and a
					// later save use the loaded values.
					InitMasIniciativeGroup();

					// Checks are called one field at a time rather than with "", so sErrMessage
					// ends up holding only the last field's error; the calls are made for their
					// label marking.
					ControlFields("textArea");
					ControlFields("textFieldVidOrg");

					ControlFields("dtPR");
					ControlFields("ftfCountPR");
					ControlFields("textAreaDoljPR");
					ControlFields("textAreaFIOPR");

					ControlFields("dtMJ");
					ControlFields("ftfCountMJ");
					ControlFields("textAreaDoljMJ");
					ControlFields("textAreaFIOMJ");

					ControlFields("textFieldFamRP");
					ControlFields("textFieldImiaRP");
					ControlFields("textFieldOtchRP");

					rs.close();
					pSQL.close();
				} catch (SQLException ee) {
					Service.WriteLog("KDL_UNG_003", "pnl_Union", ee.getMessage());
					ee.printStackTrace();
				}
			}
		});
		GridBagConstraints gbc_btnReload = new GridBagConstraints();
		gbc_btnReload.anchor = GridBagConstraints.NORTHEAST;
		gbc_btnReload.gridx = 2;
		gbc_btnReload.gridy = 0;
		panel.add(btnReload, gbc_btnReload);

		if (sIDUnion != null) {

			// The steps below require a union id. The mode, election data and section flags are
			// read first, then the data is loaded by clicking reload, and only after the
			// mode-specific hiding are the check flags switched on.
			try {
				// Считывание режима работы из базы
				PreparedStatement statementTemp = prmDBConnect.prepareStatement("SELECT DISTRMODE FROM KD_CONFIG");
				ResultSet rsTemp = statementTemp.executeQuery();
				rsTemp.next();
				sDistrMode = rsTemp.getString("DISTRMODE");
				rsTemp.close();
				statementTemp.close();
			} catch (SQLException se) {
				System.out.println("H2 SQL Exception: " + se);
				Service.WriteLog("KDL_KDList_014_kms", "pnl_Union", se.getMessage());
			}

			try {
				// Reads the election this union belongs to. Its id is used by every check and by
				// GETNORMIZB, and the two reference codes choose between the choice/genitive
				// layout and the decision-sections layout.
				PreparedStatement pSQLtmp = DBConn.prepareStatement(
						"Select V.idVBR, V.dateOBEAV, V.dateGOL, CURRENT_DATE(), V.VIDVIBREF, V.UROVPROVED FROM VBRS V, T_Union U where U.IDunion =? and V.idVBR =U.idVBR");
				pSQLtmp.setString(1, sIDUnion);
				ResultSet rs1 = pSQLtmp.executeQuery();
				rs1.next();
				sIdVib = rs1.getString("idVBR");
				sVidVibRef = rs1.getString("VIDVIBREF");
				sUrProved = rs1.getString("UROVPROVED");

				rs1.close();
				pSQLtmp.close();

				fnc DBFunc = new fnc();

				// A section applies only when GETNORMIZB returns "да", ignoring case; any other
				// answer hides its panel here.
				bPR = "да".equalsIgnoreCase(DBFunc.GETNORMIZB(DBConn, sIdVib, "PR"));
				if (!bPR) {
					panelPR.setVisible(false);
				}

				bMJ = "да".equalsIgnoreCase(DBFunc.GETNORMIZB(DBConn, sIdVib, "MJ"));
				if (!bMJ) {
					panelMJ.setVisible(false);
				}

			} catch (SQLException e) {
				Service.WriteLog("KDL_UNG_004", "pnl_Union", e.getMessage());
				e.printStackTrace();
			}

			// Loads the record through the cancel handler while bShow is false and bStopMessage is
			// true, so the checks mark labels as required without dialogs.
			btnReload.doClick();

			// Mode "2" hides both decision sections, the organ field and the cancel button, and
			// for election type "2" also removes the attachments tab. The flags bPR and bMJ keep
			// their values, so save still binds those sections from the hidden fields.
			if ("2".equals(sDistrMode)) {
				panelPR.setVisible(false);
				panelMJ.setVisible(false);
				label_1.setVisible(false);
				textFieldVidOrg.setVisible(false);
				btnReload.setVisible(false);
				// For election type "2" the attachments tab is removed, but addPanelAttach still
				// exists and the save loop still reads its model.
				if ("2".equals(sVidVibRef)) {
					tabbedPane.remove(panel_AttachDocs);
				}

			}

			// Mode "1" locks the panel after the data has been loaded.
			if ("1".equals(sDistrMode)) {
				ViewMode(this);
			}

			// Если одномандатная система и нет данных, то автоматически ставим одного кандидата
			if (bMJ && panelMJ.isVisible() && textArea.getText().length() == 0 && dtMJ.getDate() == null
					&& (DBfunctions.GetKolManOnlySingleOkrMJ(DBConn, sIdVib) == 1) && ftfCountMJ.getText().length() == 0) {
				// Example: a new record in an election where GetKolManOnlySingleOkrMJ returns 1,
				// with an empty name, no majoritarian date and an empty count, gets the count "1"
				// in both the field and its slot. It is not saved until the user presses save.
				ftfCountMJ.setText("1");
				sMasFields[GetNumFieldByName("ftfCountMJ")] = ftfCountMJ.getText();
			}

			// From here on, checks report through SetCheckControl, date errors pop up, and
			// focus-loss checks and saving are enabled.
			bShow = true;
			bStopMessage = false;
		} else {
			// Without a union id nothing is loaded, and the flags keep save and focus checks
			// inactive.
			JOptionPane.showMessageDialog(null,
					"Ошибка определения идентификатора. Возможно из-зи отсутствие наполнения БД.", "Внимание", JOptionPane.PLAIN_MESSAGE);
		}

		// **Копирование из буфера Ctrl-Insert**Копирование из буфера Shift-Ctrl**
		textArea.addMouseListener(new ContextMenuMouseListener());

		// Runs for a null id too; then both codes are null and the else branch is taken. With both
		// codes "1", the organ field and decision sections give way to the genitive-name card.
		if ("1".equalsIgnoreCase(sVidVibRef) && "1".equalsIgnoreCase(sUrProved)) {
			label_1.setVisible(false);
			textFieldVidOrg.setVisible(false);

			panel_Dep.setVisible(false);
			panel_Dolj.setVisible(true);

			// The chosen card is made visible and moved to position 0 in the layered pane, and the
			// other card is hidden and moved after it.
			layeredPane.setPosition(panel_Dolj, 0);
			layeredPane.setPosition(panel_Dep, 1);
		} else {
			panel_Iniciative.setVisible(false);

			panel_Dep.setVisible(true);
			panel_Dolj.setVisible(false);

			layeredPane.setPosition(panel_Dep, 0);
			layeredPane.setPosition(panel_Dolj, 1);
		}

		// Popup menus for the fields are attached last, after every component has been created and
		// placed.
		clFunctions clF = new clFunctions();
		clF.FieldsSetPopup(this);

	}

}
