/*
 * Shows a frame where the user ticks the sources of funds and can describe a spouse and an 'other'
 * source in two text areas; the choice comes back as text. The constructor first checks T_DI for a
 * linked spouse id and builds the layout. It then fills the label arrays through initMas and
 * parses the incoming text back into ticked checkboxes and text-area contents. The spouse button
 * reads T_DI and PERSONA_RO to compose a spouse description. OK validates the input, joins the
 * labels of the ticked boxes into sIncTrade and the other-source text into sDefIncTrade, sets bOK
 * and disposes the frame; Exit disposes the frame without touching any of them.
 */
package dorleRo;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.text.AbstractDocument;

import kdFuncLbr.DBfunctions;
import kdFuncLbr.DocumentSizeFilter;

/**
 * The checkboxes and text areas are fields, not locals, because the OK handler, the listeners and
 * the parsing code at the end of the constructor all read or change them after the layout is
 * built.
 */
@SuppressWarnings("serial")
public class frIncTrade extends JFrame {

	private JPanel contentPane;
	private JCheckBox chckbxOsn;
	private JCheckBox chckbxOsnSupr;
	/**
	 * Holds the spouse description. It is editable only while chckbxOsnSupr is ticked; the
	 * checkbox listener keeps that rule for clicks, and the end of the constructor applies it once
	 * after parsing.
	 */
	private JTextArea textAreaSupr;
	private JCheckBox chckbxBank;
	private JButton btnSelSupr;
	private JCheckBox chckbxCredOrg;
	private JCheckBox chckbxNakopl;
	private JCheckBox chckbxNasl;
	private JCheckBox chckbxDar;
	private JCheckBox chckbxZaem;
	private JCheckBox chckbxIpotek;
	private JCheckBox chckbxProdIm;
	private JCheckBox chckbxCredObyaz;
	private JCheckBox chckbxInoe;
	/**
	 * Free text for the 'other' source. When OK is pressed, its content alone decides whether
	 * chckbxInoe ends up ticked.
	 */
	private JTextArea textAreaDef;
	private JButton btnOK;
	private JButton btnExit;
	/**
	 * Result text: the labels of the ticked boxes in index order 1 to 12, separated by a comma and
	 * a space, with the spouse text placed right after label 2. It stays empty unless OK succeeds.
	 */
	public String sIncTrade="";
	/**
	 * Trimmed text of the 'other' area. It is set only when OK succeeds with chckbxInoe ticked.
	 */
	public String sDefIncTrade="";
	/**
	 * Becomes true only in the OK handler, just before the frame is disposed. Closing through Exit
	 * or the window button leaves it false, which is how the two outcomes differ.
	 */
	public boolean bOK=false;
	/**
	 * True when the T_DI row for sIdDI has a non-null, non-empty IDPERSONARO. The constructor then
	 * hides the spouse lookup button.
	 */
	private boolean bRO=false;
	
	// массив с переменными фрейма
	private int nMaxIndex=13;
	/**
	 * Two parallel arrays indexed 1 to 12 by checkbox number; slot 0 stays null, which is why the
	 * size is 13. sMasNames holds the exact label texts. The OK handler writes these labels and
	 * the constructor's parser searches for them.
	 */
	private String[] sMasChckbx=new String[nMaxIndex];
	private String[] sMasNames=new String[nMaxIndex];

	/**
	 * Reads the checkbox texts, so it must run after the checkboxes exist; the constructor
	 * therefore calls it only after the layout is built. Labels 2 and 12 are typed out rather than
	 * read from their checkboxes. The spouse checkbox text carries HTML line breaks and the
	 * 'other' checkbox text ends with a colon, while the stored labels need the plain wording.
	 */
	private void initMas(){
		sMasChckbx[1]="chckbxOsn";sMasNames[1]=chckbxOsn.getText();
		sMasChckbx[2]="chckbxOsnSupr";sMasNames[2]="доход по основному месту работы супруги (супруга)";
		sMasChckbx[3]="chckbxBank";sMasNames[3]=chckbxBank.getText();
		sMasChckbx[4]="chckbxCredOrg";sMasNames[4]=chckbxCredOrg.getText();
		sMasChckbx[5]="chckbxNakopl";sMasNames[5]=chckbxNakopl.getText();
		sMasChckbx[6]="chckbxNasl";sMasNames[6]=chckbxNasl.getText();
		sMasChckbx[7]="chckbxDar";sMasNames[7]=chckbxDar.getText();
		sMasChckbx[8]="chckbxZaem";sMasNames[8]=chckbxZaem.getText();
		sMasChckbx[9]="chckbxIpotek";sMasNames[9]=chckbxIpotek.getText();
		sMasChckbx[10]="chckbxProdIm";sMasNames[10]=chckbxProdIm.getText();
		sMasChckbx[11]="chckbxCredObyaz";sMasNames[11]=chckbxCredObyaz.getText();
		sMasChckbx[12]="chckbxInoe";sMasNames[12]="иное";
	}	

	/**
	 * Create the frame.
	 */
	public frIncTrade(Connection DBConn, String sIdDI, String sTextInc, String sTextDef) {
		// This action is bound to TAB in both text areas. Tab then moves focus to the next
		// component instead of inserting a tab character, which is what a JTextArea does by
		// default.
		AbstractAction transferFocus = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				((Component) e.getSource()).transferFocus();
			}
		};

		// Checks whether this T_DI row already names a linked person. If the query returns no row,
		// reading the column throws SQLException; the exception is caught and printed, and bRO
		// stays false.
		try{
			PreparedStatement prSupr=DBConn.prepareStatement("Select IDPERSONA, IDPERSONARO " +
					"From T_DI T " +
					"Where T.IDDI = ? ");
			prSupr.setString(1, sIdDI);
			ResultSet rs=prSupr.executeQuery();rs.next();
			// The same non-empty test is used throughout. "".equals(null) is false, so a null
			// value passes the first half of the test and is stopped by the second.
			if(("".equals(rs.getString("IDPERSONARO"))==false) && (rs.getString("IDPERSONARO")!=null)){bRO=true;}
			rs.close();prSupr.close();
		}
		catch(SQLException e2){
			e2.printStackTrace();
		}

		setTitle("Источники получения средств");
		setIconImage(Toolkit.getDefaultToolkit().getImage(frIncTrade.class.getResource("/dorleRo/images/pfr64.jpg")));
		// With DISPOSE_ON_CLOSE, the window's close button acts like Exit and leaves bOK false.
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setBounds(100, 100, 679, 488);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		// The outer grid has one column and three rows: title panel, checkbox panel and button
		// bar. Only the middle row has weight, so extra height goes to the checkbox panel. The
		// trailing Double.MIN_VALUE entries are the layout's filler weights.
		GridBagLayout gbl_contentPane = new GridBagLayout();
		gbl_contentPane.columnWidths = new int[]{0, 0};
		gbl_contentPane.rowHeights = new int[]{19, 0, 0, 0};
		gbl_contentPane.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		gbl_contentPane.rowWeights = new double[]{0.0, 1.0, 0.0, Double.MIN_VALUE};
		contentPane.setLayout(gbl_contentPane);
		
		JPanel panel = new JPanel();
		GridBagConstraints gbc_panel = new GridBagConstraints();
		gbc_panel.insets = new Insets(0, 0, 5, 0);
		gbc_panel.fill = GridBagConstraints.BOTH;
		gbc_panel.gridx = 0;
		gbc_panel.gridy = 0;
		contentPane.add(panel, gbc_panel);
		
		JPanel panel_1 = new JPanel();
		panel_1.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
		GridBagConstraints gbc_panel_1 = new GridBagConstraints();
		gbc_panel_1.insets = new Insets(0, 0, 5, 0);
		gbc_panel_1.fill = GridBagConstraints.BOTH;
		gbc_panel_1.gridx = 0;
		gbc_panel_1.gridy = 1;
		contentPane.add(panel_1, gbc_panel_1);
		// Rows of the checkbox panel: 0 candidate income, 1 spouse block, 2 to 4 deposits and
		// savings, 5 the inheritance/gift/loan/mortgage block, 6 sale of property, 7 credit
		// obligations, 8 the 'other' block.
		GridBagLayout gbl_panel_1 = new GridBagLayout();
		gbl_panel_1.columnWidths = new int[]{0, 0, 0};
		gbl_panel_1.rowHeights = new int[]{0, 58, 0, 0, 0, 0, 0, 0, 55, 0};
		gbl_panel_1.columnWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		gbl_panel_1.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		panel_1.setLayout(gbl_panel_1);
		
		chckbxOsn = new JCheckBox("доход по основному месту работы кандидата");
		// The bit masks clear the bold and italic bits from the current style, so the control gets
		// a plain font of the same family and size. The same idiom is repeated for every control
		// below.
		chckbxOsn.setFont(chckbxOsn.getFont().deriveFont(chckbxOsn.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_chckbxOsn = new GridBagConstraints();
		gbc_chckbxOsn.anchor = GridBagConstraints.WEST;
		gbc_chckbxOsn.insets = new Insets(0, 0, 5, 5);
		gbc_chckbxOsn.gridx = 0;
		gbc_chckbxOsn.gridy = 0;
		panel_1.add(chckbxOsn, gbc_chckbxOsn);
		
		JPanel panel_3 = new JPanel();
		GridBagConstraints gbc_panel_3 = new GridBagConstraints();
		gbc_panel_3.insets = new Insets(0, 0, 5, 0);
		// The spouse block spans both columns of panel_1 and has its own grid: the checkbox in
		// column 0 across two rows, the caption and text area in column 1, and the lookup button
		// in column 2.
		gbc_panel_3.gridwidth = 2;
		gbc_panel_3.fill = GridBagConstraints.BOTH;
		gbc_panel_3.gridx = 0;
		gbc_panel_3.gridy = 1;
		panel_1.add(panel_3, gbc_panel_3);
		GridBagLayout gbl_panel_3 = new GridBagLayout();
		gbl_panel_3.columnWidths = new int[]{0, 0, 0, 0};
		gbl_panel_3.rowHeights = new int[]{0, 44, 0};
		gbl_panel_3.columnWeights = new double[]{0.0, 1.0, 0.0, Double.MIN_VALUE};
		gbl_panel_3.rowWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		panel_3.setLayout(gbl_panel_3);
		
		JLabel lblNewLabel = new JLabel("Фамилия, имя, отчество, адрес места жительства (регистрации): ");
		lblNewLabel.setFont(chckbxOsn.getFont().deriveFont(chckbxOsn.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_lblNewLabel = new GridBagConstraints();
		gbc_lblNewLabel.anchor = GridBagConstraints.SOUTH;
		gbc_lblNewLabel.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel.gridx = 1;
		gbc_lblNewLabel.gridy = 0;
		panel_3.add(lblNewLabel, gbc_lblNewLabel);
		
		chckbxOsnSupr = new JCheckBox("<html>доход по основному месту<br>работы супруги (супруга)</html>");
		// Keeps the spouse text area editable only while its checkbox is ticked. setSelected
		// called from code fires no action event, so the constructor sets the enabled state itself
		// after parsing.
		ActionListener actionListenerchckbxOsnSupr=new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				AbstractButton abstractButton = (AbstractButton)e.getSource();
				if (abstractButton.isSelected()) {textAreaSupr.setEnabled(true);}
				else {textAreaSupr.setEnabled(false);}			
			}
		};
        chckbxOsnSupr.addActionListener(actionListenerchckbxOsnSupr);
        chckbxOsnSupr.setFont(chckbxOsn.getFont().deriveFont(chckbxOsn.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_chckbxOsnSupr = new GridBagConstraints();
		gbc_chckbxOsnSupr.gridheight = 2;
		gbc_chckbxOsnSupr.insets = new Insets(0, 0, 0, 5);
		gbc_chckbxOsnSupr.gridx = 0;
		gbc_chckbxOsnSupr.gridy = 0;
		panel_3.add(chckbxOsnSupr, gbc_chckbxOsnSupr);
		
		textAreaSupr = new JTextArea();
        final AbstractDocument pDocSupr=(AbstractDocument)textAreaSupr.getDocument();
        // The filter is set on the document itself, so it sees every text change to the area, both
        // typing and setText. The same filter arguments are used for the 'other' area.
        pDocSupr.setDocumentFilter(new DocumentSizeFilter(254,false,false,false));
        textAreaSupr.getInputMap().put(KeyStroke.getKeyStroke("TAB"), "transferFocus");
        textAreaSupr.getActionMap().put("transferFocus", transferFocus);
		textAreaSupr.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
		textAreaSupr.setLineWrap(true);
		textAreaSupr.setWrapStyleWord(true);
		GridBagConstraints gbc_textAreaSupr = new GridBagConstraints();
		gbc_textAreaSupr.insets = new Insets(0, 0, 0, 5);
		gbc_textAreaSupr.fill = GridBagConstraints.BOTH;
		gbc_textAreaSupr.gridx = 1;
		gbc_textAreaSupr.gridy = 1;
		panel_3.add(textAreaSupr, gbc_textAreaSupr);
		
		btnSelSupr = new JButton("<html>Супруг/<br>супруга</html>");
		btnSelSupr.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// Composes the spouse description. The first query repeats the constructor's
				// lookup of IDPERSONARO, and which branch runs depends on whether that column is
				// filled.
				try{
					PreparedStatement prSupr=DBConn.prepareStatement("Select IDPERSONA, IDPERSONARO " +
							"From T_DI T " +
							"Where T.IDDI = ? ");
					prSupr.setString(1, sIdDI);
					ResultSet rs=prSupr.executeQuery();rs.next();
					rs.getString("IDPERSONA");
					String sIdPersRO="";
					if(("".equals(rs.getString("IDPERSONARO"))==false) && (rs.getString("IDPERSONARO")!=null)){
						sIdPersRO=rs.getString("IDPERSONARO");
					}
					rs.close();prSupr.close();
					// Linked case: one joined query supplies the name and address fields. A second
					// query on PERSONA_RO then adds at most one more spouse-type row for the same
					// IDPERSONA whose IDPERSONARO differs from the linked one.
					if(("".equals(sIdPersRO)==false) && (sIdPersRO!=null)){
						// Такой супруг один (в T_DI) - ищем сведения о нем
						prSupr=DBConn.prepareStatement("Select RO.IDPERSONA,P.FAM,P.IMIA,P.OTCH," +
								"NVL(NVL(U.IDSTATE, TT.IDSTATE),TT2.IDSTATE)  IDSTATE,"+
								"NVL(NVL(U.SUBJCODE, TT.SUBJCODE),TT2.SUBJCODE) SUBJCODE,"+
								"NVL(NVL(U.NEKONFADR, TT.NEKONFADR),TT2.NEKONFADR) NEKONFADR,"+
								"NVL(NVL(U.KONFADR, TT.KONFADR),TT2.KONFADR) KONFADR " +
								"From PERSONA_RO RO," +
								"Persona P, " +
								"T_UNION U," +
								"T_148 TT," +
								"T_316 TT2," +
								"T_DI T " +
								"Where  T.IDDI = ? "+
								"and T.IDPERSONA = RO.IDPERSONA "+
								"and P.idPersona = RO.IDPERSONA "+
								"and U.idunion = T.idunion "+
								"and T.idunion = U.idunion "+
								"and P.idPersona = TT.idPersona(+)  "+
								"and P.idPersona = TT2.idPersona(+)  "+
								"and ((UPPER(TRIM(VIDRO))='СУПРУГ') or (UPPER(TRIM(VIDRO))='СУПРУГА'))");
						// In the query above, each address column is taken from T_UNION first,
						// then T_148, then T_316 through the nested NVL. The (+) marks make T_148
						// and T_316 outer joins, so a person without rows there still matches.
						prSupr.setString(1, sIdDI);
						// The result of rs.next() is not checked. If no row matches, the first
						// getString throws SQLException, the catch at the end prints it, and the
						// text area stays unchanged.
						rs=prSupr.executeQuery();rs.next();
						// Builds the text as "FAM IMIA[ OTCH], state name[, NEKONFADR][,
						// KONFADR]". The patronymic and each address part are added only when
						// non-empty. The state name comes from DBfunctions.GetNameStateFromId
						// using the row's IDSTATE.
						String sSupr=rs.getString("FAM")+" "+rs.getString("IMIA");
						if(("".equals(rs.getString("OTCH"))==false) && (rs.getString("OTCH")!=null)){sSupr+=" "+rs.getString("OTCH");}
						sSupr+=", "+new DBfunctions().GetNameStateFromId(DBConn, rs.getString("IDSTATE"));
						if(("".equals(rs.getString("NEKONFADR"))==false) && (rs.getString("NEKONFADR")!=null)){
							sSupr+=", "+rs.getString("NEKONFADR");
						}
						if(("".equals(rs.getString("KONFADR"))==false) && (rs.getString("KONFADR")!=null)){
							sSupr+=", "+rs.getString("KONFADR");
						}
						// Ищем сведения о доп. парах супруг-супруга
						prSupr=DBConn.prepareStatement("Select IDPERSONA,FAM,IMIA,OTCH,IDSTATE,SUBJCODE,NEKONFADR,KONFADR From PERSONA_RO Where IDPERSONA = ? AND IDPERSONARO <> ?and ((UPPER(TRIM(VIDRO))='СУПРУГ') or (UPPER(TRIM(VIDRO))='СУПРУГА'))");
						// The parameter is read from the joined row before rs is reassigned by the
						// next executeQuery. This order is required: after reassignment, the
						// joined row can no longer be read.
						prSupr.setString(1,rs.getString("IDPERSONA"));
						prSupr.setString(2,sIdPersRO);
						rs=prSupr.executeQuery();
						// Only the first extra row is appended; this is an if, not a loop, so any
						// further rows are ignored.
						if(rs.next()){
							sSupr+=", "+rs.getString("FAM")+" "+rs.getString("IMIA");
							if(("".equals(rs.getString("OTCH"))==false) && (rs.getString("OTCH")!=null)){sSupr+=" "+rs.getString("OTCH");}
							sSupr+=", "+new DBfunctions().GetNameStateFromId(DBConn, rs.getString("IDSTATE"));
							if(("".equals(rs.getString("NEKONFADR"))==false) && (rs.getString("NEKONFADR")!=null)){
								sSupr+=", "+rs.getString("NEKONFADR");
							}
							if(("".equals(rs.getString("KONFADR"))==false) && (rs.getString("KONFADR")!=null)){
								sSupr+=", "+rs.getString("KONFADR");
							}
						}
						// Cleanup: "Россия, " is dropped, then ", ," and ",," left by empty parts
						// collapse to one comma. Example: "FAM IMIA, Россия, , addr" becomes "FAM
						// IMIA, , addr" after the first step and "FAM IMIA, addr" after the
						// second.
						sSupr=sSupr.replaceAll("Россия, ", "");
						sSupr=sSupr.replaceAll(", ,", ",");
						textAreaSupr.setText(sSupr.replace(",,", ","));
						// Ticking the checkbox from code does not run its listener, so the text
						// area is enabled explicitly on the next line.
						chckbxOsnSupr.setSelected(true);
						textAreaSupr.setEnabled(true);
						rs.close();prSupr.close();
					}else{
						// Ищем всех супруг из T_DI в PERSONA_RO
						prSupr=DBConn.prepareStatement("Select count(RO.IDPERSONARO) From PERSONA_RO RO, T_DI T Where T.IDDI = ? and T.IDPERSONA = RO.IDPERSONA and ((UPPER(TRIM(VIDRO))='СУПРУГ') or (UPPER(TRIM(VIDRO))='СУПРУГА'))");
						prSupr.setString(1, sIdDI);
						rs=prSupr.executeQuery();rs.next();
						int nCountRO=rs.getInt(1);
						rs.close();prSupr.close();
						if(nCountRO==0){
							Object[] options = { "OK" };
							// The dialog offers a single "OK" option, so its return value is not
							// inspected.
							JOptionPane.showOptionDialog(frIncTrade.this, "Данные о супруге кандидата не заполнены", "Внимание", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
						}else{
							String strQuerySearch="Select FAM,IMIA,OTCH,IDSTATE, SUBJCODE, NEKONFADR,KONFADR From PERSONA_RO RO, T_DI T Where T.IDDI = ? and T.IDPERSONA = RO.IDPERSONA and ((UPPER(TRIM(VIDRO))='СУПРУГ') or (UPPER(TRIM(VIDRO))='СУПРУГА')) ";
							prSupr=DBConn.prepareStatement(strQuerySearch);prSupr.setString(1, sIdDI);
							// Uses the same text composition and cleanup as the linked case, but
							// without the lookup of an extra pair.
							rs=prSupr.executeQuery();rs.next();
							String sSupr=rs.getString("FAM")+" "+rs.getString("IMIA");
							if(("".equals(rs.getString("OTCH"))==false) && (rs.getString("OTCH")!=null)){sSupr+=" "+rs.getString("OTCH");}
							sSupr+=", "+new DBfunctions().GetNameStateFromId(DBConn, rs.getString("IDSTATE"));
							if(("".equals(rs.getString("NEKONFADR"))==false) && (rs.getString("NEKONFADR")!=null)){
								sSupr+=", "+rs.getString("NEKONFADR");
							}
							if(("".equals(rs.getString("KONFADR"))==false) && (rs.getString("KONFADR")!=null)){
								sSupr+=", "+rs.getString("KONFADR");
							}
							sSupr=sSupr.replaceAll("Россия, ", "");
							sSupr=sSupr.replaceAll(", ,", ",");
							textAreaSupr.setText(sSupr.replace(",,", ","));
							chckbxOsnSupr.setSelected(true);
							textAreaSupr.setEnabled(true);
							rs.close();prSupr.close();
						}
					}
				}
				catch(SQLException e){
					// Any SQL failure during the lookup is only printed. The frame stays open and
					// the spouse text area keeps its previous text.
					e.printStackTrace();
				}				
			}
		});
        btnSelSupr.setFont(btnSelSupr.getFont().deriveFont(btnSelSupr.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
        btnSelSupr.setToolTipText("Добавить сведения о супруге");
		GridBagConstraints gbc_btnSelSupr = new GridBagConstraints();
		gbc_btnSelSupr.gridx = 2;
		gbc_btnSelSupr.gridy = 1;
		panel_3.add(btnSelSupr, gbc_btnSelSupr);
		
		chckbxBank = new JCheckBox("доход от вкладов в банках");
		chckbxBank.setFont(chckbxBank.getFont().deriveFont(chckbxBank.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_chckbxBank = new GridBagConstraints();
		gbc_chckbxBank.anchor = GridBagConstraints.WEST;
		gbc_chckbxBank.insets = new Insets(0, 0, 5, 5);
		gbc_chckbxBank.gridx = 0;
		gbc_chckbxBank.gridy = 2;
		panel_1.add(chckbxBank, gbc_chckbxBank);
		
		chckbxCredOrg = new JCheckBox("доход от вкладов в иных кредитных организациях");
		chckbxCredOrg.setFont(chckbxBank.getFont().deriveFont(chckbxBank.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_chckbxCredOrg = new GridBagConstraints();
		gbc_chckbxCredOrg.insets = new Insets(0, 0, 5, 5);
		gbc_chckbxCredOrg.gridx = 0;
		gbc_chckbxCredOrg.gridy = 3;
		panel_1.add(chckbxCredOrg, gbc_chckbxCredOrg);
		
		chckbxNakopl = new JCheckBox("накопления за предыдущие годы");
		chckbxNakopl.setFont(chckbxBank.getFont().deriveFont(chckbxBank.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_chckbxNakopl = new GridBagConstraints();
		gbc_chckbxNakopl.anchor = GridBagConstraints.WEST;
		gbc_chckbxNakopl.insets = new Insets(0, 0, 5, 5);
		gbc_chckbxNakopl.gridx = 0;
		gbc_chckbxNakopl.gridy = 4;
		panel_1.add(chckbxNakopl, gbc_chckbxNakopl);
		
		JPanel panel_4 = new JPanel();
		GridBagConstraints gbc_panel_4 = new GridBagConstraints();
		gbc_panel_4.gridwidth = 2;
		gbc_panel_4.insets = new Insets(0, 0, 5, 0);
		gbc_panel_4.fill = GridBagConstraints.BOTH;
		gbc_panel_4.gridx = 0;
		gbc_panel_4.gridy = 5;
		panel_1.add(panel_4, gbc_panel_4);
		GridBagLayout gbl_panel_4 = new GridBagLayout();
		// Five columns: row 0 holds three checkboxes separated by 20-pixel struts, and row 1 holds
		// the mortgage checkbox alone.
		gbl_panel_4.columnWidths = new int[]{0, 0, 0, 0, 0, 0};
		gbl_panel_4.rowHeights = new int[]{0, 0, 0};
		gbl_panel_4.columnWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		gbl_panel_4.rowWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
		panel_4.setLayout(gbl_panel_4);
		
		chckbxNasl = new JCheckBox("наследство");
		chckbxNasl.setFont(chckbxBank.getFont().deriveFont(chckbxBank.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_chckbxNasl = new GridBagConstraints();
		gbc_chckbxNasl.insets = new Insets(0, 0, 5, 5);
		gbc_chckbxNasl.gridx = 0;
		gbc_chckbxNasl.gridy = 0;
		panel_4.add(chckbxNasl, gbc_chckbxNasl);
		
		Component horizontalStrut = Box.createHorizontalStrut(20);
		GridBagConstraints gbc_horizontalStrut = new GridBagConstraints();
		gbc_horizontalStrut.insets = new Insets(0, 0, 5, 5);
		gbc_horizontalStrut.gridx = 1;
		gbc_horizontalStrut.gridy = 0;
		panel_4.add(horizontalStrut, gbc_horizontalStrut);
		
		chckbxDar = new JCheckBox("дар");
		chckbxDar.setFont(chckbxBank.getFont().deriveFont(chckbxBank.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_chckbxDar = new GridBagConstraints();
		gbc_chckbxDar.insets = new Insets(0, 0, 5, 5);
		gbc_chckbxDar.gridx = 2;
		gbc_chckbxDar.gridy = 0;
		panel_4.add(chckbxDar, gbc_chckbxDar);
		
		Component horizontalStrut_1 = Box.createHorizontalStrut(20);
		GridBagConstraints gbc_horizontalStrut_1 = new GridBagConstraints();
		gbc_horizontalStrut_1.insets = new Insets(0, 0, 5, 5);
		gbc_horizontalStrut_1.gridx = 3;
		gbc_horizontalStrut_1.gridy = 0;
		panel_4.add(horizontalStrut_1, gbc_horizontalStrut_1);
		
		chckbxZaem = new JCheckBox("заем");
		chckbxZaem.setFont(chckbxBank.getFont().deriveFont(chckbxBank.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_chckbxZaem = new GridBagConstraints();
		gbc_chckbxZaem.insets = new Insets(0, 0, 5, 0);
		gbc_chckbxZaem.gridx = 4;
		gbc_chckbxZaem.gridy = 0;
		panel_4.add(chckbxZaem, gbc_chckbxZaem);
		
		chckbxIpotek = new JCheckBox("ипотека");
		chckbxIpotek.setFont(chckbxBank.getFont().deriveFont(chckbxBank.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_chckbxIpotek = new GridBagConstraints();
		gbc_chckbxIpotek.anchor = GridBagConstraints.WEST;
		gbc_chckbxIpotek.insets = new Insets(0, 0, 0, 5);
		gbc_chckbxIpotek.gridx = 0;
		gbc_chckbxIpotek.gridy = 1;
		panel_4.add(chckbxIpotek, gbc_chckbxIpotek);
		
		chckbxProdIm = new JCheckBox("доход от продажи имущества");
		chckbxProdIm.setFont(chckbxProdIm.getFont().deriveFont(chckbxProdIm.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_chckbxProdIm = new GridBagConstraints();
		gbc_chckbxProdIm.anchor = GridBagConstraints.WEST;
		gbc_chckbxProdIm.insets = new Insets(0, 0, 5, 5);
		gbc_chckbxProdIm.gridx = 0;
		gbc_chckbxProdIm.gridy = 6;
		panel_1.add(chckbxProdIm, gbc_chckbxProdIm);
		
		chckbxCredObyaz = new JCheckBox("кредитные обязательства");
		chckbxCredObyaz.setFont(chckbxProdIm.getFont().deriveFont(chckbxProdIm.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_chckbxCredObyaz = new GridBagConstraints();
		gbc_chckbxCredObyaz.anchor = GridBagConstraints.WEST;
		gbc_chckbxCredObyaz.insets = new Insets(0, 0, 5, 5);
		gbc_chckbxCredObyaz.gridx = 0;
		gbc_chckbxCredObyaz.gridy = 7;
		panel_1.add(chckbxCredObyaz, gbc_chckbxCredObyaz);
		
		JPanel panel_5 = new JPanel();
		GridBagConstraints gbc_panel_5 = new GridBagConstraints();
		gbc_panel_5.gridwidth = 2;
		gbc_panel_5.fill = GridBagConstraints.BOTH;
		gbc_panel_5.gridx = 0;
		gbc_panel_5.gridy = 8;
		panel_1.add(panel_5, gbc_panel_5);
		GridBagLayout gbl_panel_5 = new GridBagLayout();
		gbl_panel_5.columnWidths = new int[]{0, 0, 0};
		gbl_panel_5.rowHeights = new int[]{48, 0};
		gbl_panel_5.columnWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		gbl_panel_5.rowWeights = new double[]{0.0, Double.MIN_VALUE};
		panel_5.setLayout(gbl_panel_5);
		
		chckbxInoe = new JCheckBox("иное:");
		// Mirrors the spouse listener: the 'other' text area is editable only while this checkbox
		// is ticked.
		ActionListener actionListenerchckbxInoe=new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				AbstractButton abstractButton = (AbstractButton)e.getSource();
				if (abstractButton.isSelected()) {textAreaDef.setEnabled(true);}
				else {textAreaDef.setEnabled(false);}			
			}
		};	
        chckbxInoe.addActionListener(actionListenerchckbxInoe);
        chckbxInoe.setFont(chckbxProdIm.getFont().deriveFont(chckbxProdIm.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_chckbxInoe = new GridBagConstraints();
		gbc_chckbxInoe.fill = GridBagConstraints.VERTICAL;
		gbc_chckbxInoe.insets = new Insets(0, 0, 0, 5);
		gbc_chckbxInoe.gridx = 0;
		gbc_chckbxInoe.gridy = 0;
		panel_5.add(chckbxInoe, gbc_chckbxInoe);
		
		textAreaDef = new JTextArea();
        final AbstractDocument pDocDef=(AbstractDocument)textAreaDef.getDocument();
        pDocDef.setDocumentFilter(new DocumentSizeFilter(254,false,false,false));
        // Same Tab handling as the spouse area, using the shared transferFocus action.
        textAreaDef.getInputMap().put(KeyStroke.getKeyStroke("TAB"), "transferFocus");
        textAreaDef.getActionMap().put("transferFocus", transferFocus);
		textAreaDef.setLineWrap(true);
		textAreaDef.setWrapStyleWord(true);
		textAreaDef.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
		GridBagConstraints gbc_textAreaDef = new GridBagConstraints();
		gbc_textAreaDef.fill = GridBagConstraints.BOTH;
		gbc_textAreaDef.gridx = 1;
		gbc_textAreaDef.gridy = 0;
		panel_5.add(textAreaDef, gbc_textAreaDef);
		
		JPanel panel_2 = new JPanel();
		GridBagConstraints gbc_panel_2 = new GridBagConstraints();
		gbc_panel_2.fill = GridBagConstraints.BOTH;
		gbc_panel_2.gridx = 0;
		gbc_panel_2.gridy = 2;
		contentPane.add(panel_2, gbc_panel_2);
		// Column 0 takes all spare width, which pushes OK and Exit to the right edge.
		GridBagLayout gbl_panel_2 = new GridBagLayout();
		gbl_panel_2.columnWidths = new int[]{0, 0, 0, 0};
		gbl_panel_2.rowHeights = new int[]{0, 0};
		gbl_panel_2.columnWeights = new double[]{1.0, 0.0, 0.0, Double.MIN_VALUE};
		gbl_panel_2.rowWeights = new double[]{0.0, Double.MIN_VALUE};
		panel_2.setLayout(gbl_panel_2);

		btnOK = new JButton("OK");
		btnOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// Validates before building any output. All problems are collected into one
				// message, separated by newlines, so the user sees them together.
				boolean bContinue=true;
				String sErrMessage="";
				// The 'other' checkbox is forced to follow its text area: non-blank text ticks it
				// and blank text unticks it, whatever the user clicked.
				if(("".equals(textAreaDef.getText().trim())==false) && (textAreaDef.getText()!=null)){chckbxInoe.setSelected(true);}else{chckbxInoe.setSelected(false);}
				if(chckbxOsnSupr.isSelected()){
					// A ticked spouse box with blank spouse text is an error. The message quotes
					// label 2 from sMasNames, which is filled because initMas has already run.
					if(("".equals(textAreaSupr.getText().trim())) || (textAreaSupr.getText()==null)){
						if(("".equals(sErrMessage)==false) && (sErrMessage!=null)){
							sErrMessage+="\n"+"Выбран признак "+sMasNames[2]+", требуется информация о супруге";
						}else{
							sErrMessage="Выбран признак "+sMasNames[2]+", требуется информация о супруге";
						}
						bContinue=false;
					}
				}
				if(chckbxInoe.isSelected()){
					if(("".equals(textAreaDef.getText().trim())) || (textAreaDef.getText()==null)){
						if(("".equals(sErrMessage)==false) && (sErrMessage!=null)){
							sErrMessage+="\n"+"Выбран признак 'иное', требуется уточнение";
						}else{
							sErrMessage="Выбран признак 'иное', требуется уточнение";
						}
						bContinue=false;
					}
				}
				// If any message was collected, one dialog is shown and closing is cancelled. The
				// frame stays open with all inputs intact so the user can correct them.
				if(("".equals(sErrMessage)==false)){
					Object[] options = { "OK" };
					JOptionPane.showOptionDialog(frIncTrade.this, "Обнаружены ошибки заполнения сведений об источниках получения средств:\n"+ sErrMessage + ".", "Внимание", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
					bContinue=false;
				}
				if(bContinue){
					// Appends the labels in fixed order 1 to 12, joined by ", ". Example:
					// candidate income, spouse with text "X" and inheritance give "доход по
					// основному месту работы кандидата, доход по основному месту работы супруги
					// (супруга), X, наследство". The constructor's parser relies on this order and
					// on each label appearing verbatim.
					int iChckbx=1;
					if (chckbxOsn.isSelected()){
						// sIncTrade is appended to, not reset. It starts empty, and the frame is
						// disposed right after a successful pass.
						if(("".equals(sIncTrade)==false) && (sIncTrade!=null)){
							sIncTrade+=", "+sMasNames[iChckbx];
						}else{sIncTrade=sMasNames[iChckbx];}
					}
					iChckbx=2;
					if (chckbxOsnSupr.isSelected()){
						if(("".equals(sIncTrade)==false) && (sIncTrade!=null)){
							sIncTrade+=", "+sMasNames[iChckbx];
						}else{sIncTrade=sMasNames[iChckbx];}
						// The spouse text follows its label as a separate comma-separated item.
						// The parser later recovers it as everything after label 2, once the other
						// labels have been cut out.
						sIncTrade+=", "+textAreaSupr.getText().trim();
					}
					iChckbx=3;
					if (chckbxBank.isSelected()){
						if(("".equals(sIncTrade)==false) && (sIncTrade!=null)){
							sIncTrade+=", "+sMasNames[iChckbx];
						}else{sIncTrade=sMasNames[iChckbx];}
					}
					iChckbx=4;
					if (chckbxCredOrg.isSelected()){
						if(("".equals(sIncTrade)==false) && (sIncTrade!=null)){
							sIncTrade+=", "+sMasNames[iChckbx];
						}else{sIncTrade=sMasNames[iChckbx];}
					}
					iChckbx=5;
					if (chckbxNakopl.isSelected()){
						if(("".equals(sIncTrade)==false) && (sIncTrade!=null)){
							sIncTrade+=", "+sMasNames[iChckbx];
						}else{sIncTrade=sMasNames[iChckbx];}
					}
					iChckbx=6;
					if (chckbxNasl.isSelected()){
						if(("".equals(sIncTrade)==false) && (sIncTrade!=null)){
							sIncTrade+=", "+sMasNames[iChckbx];
						}else{sIncTrade=sMasNames[iChckbx];}
					}
					iChckbx=7;
					if (chckbxDar.isSelected()){
						if(("".equals(sIncTrade)==false) && (sIncTrade!=null)){
							sIncTrade+=", "+sMasNames[iChckbx];
						}else{sIncTrade=sMasNames[iChckbx];}
					}
					iChckbx=8;
					if (chckbxZaem.isSelected()){
						if(("".equals(sIncTrade)==false) && (sIncTrade!=null)){
							sIncTrade+=", "+sMasNames[iChckbx];
						}else{sIncTrade=sMasNames[iChckbx];}
					}
					iChckbx=9;
					if (chckbxIpotek.isSelected()){
						if(("".equals(sIncTrade)==false) && (sIncTrade!=null)){
							sIncTrade+=", "+sMasNames[iChckbx];
						}else{sIncTrade=sMasNames[iChckbx];}
					}
					iChckbx=10;
					if (chckbxProdIm.isSelected()){
						if(("".equals(sIncTrade)==false) && (sIncTrade!=null)){
							sIncTrade+=", "+sMasNames[iChckbx];
						}else{sIncTrade=sMasNames[iChckbx];}
					}
					iChckbx=11;
					if (chckbxCredObyaz.isSelected()){
						if(("".equals(sIncTrade)==false) && (sIncTrade!=null)){
							sIncTrade+=", "+sMasNames[iChckbx];
						}else{sIncTrade=sMasNames[iChckbx];}
					}
					iChckbx=12;
					if (chckbxInoe.isSelected()){
						if(("".equals(sIncTrade)==false) && (sIncTrade!=null)){
							sIncTrade+=", "+sMasNames[iChckbx];
						}else{sIncTrade=sMasNames[iChckbx];}
						// The 'other' text goes to sDefIncTrade; sIncTrade receives only the bare
						// label "иное".
						sDefIncTrade=textAreaDef.getText().trim();
					}
					// This is the only place where bOK becomes true, and it happens only after
					// validation has passed.
					bOK=true;
					dispose();
				}				
			}
		});
		// Preferred, minimum and maximum are all set to 80x20, so the layout gives both buttons
		// the same fixed size.
		btnOK.setPreferredSize(new Dimension(80, 20));
		btnOK.setMinimumSize(new Dimension(80, 20));
		btnOK.setMaximumSize(new Dimension(80, 20));
		btnOK.setFont(btnOK.getFont().deriveFont(btnOK.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_btnOK = new GridBagConstraints();
		gbc_btnOK.insets = new Insets(0, 0, 0, 5);
		gbc_btnOK.gridx = 1;
		gbc_btnOK.gridy = 0;
		panel_2.add(btnOK, gbc_btnOK);

		btnExit = new JButton("Выход");
		btnExit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Closes without setting bOK or either result string.
				dispose();				
			}
		});
		btnExit.setMaximumSize(new Dimension(80, 20));
		btnExit.setPreferredSize(new Dimension(80, 20));
		btnExit.setMinimumSize(new Dimension(80, 20));
		btnExit.setFont(btnExit.getFont().deriveFont(btnExit.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_btnExit = new GridBagConstraints();
		gbc_btnExit.gridx = 2;
		gbc_btnExit.gridy = 0;
		panel_2.add(btnExit, gbc_btnExit);
		
		// initMas runs here because it reads the texts of the checkboxes created above, and the
		// parser below searches for those labels.
		initMas();
        // sOstatok is the part of the incoming text not yet matched to a checkbox. Each label that
        // is found is cut out of it.
        String sOstatok=sTextInc;
		if(("".equals(sTextInc)==false) && (sTextInc!=null)) {
			// модуль анализ и отметка
			int nChckbx=1;
			int nTemp=sOstatok.indexOf(sMasNames[nChckbx]);	
			if(nTemp!=-1){
				chckbxOsn.setSelected(true);
				// A label is cut out by joining the trimmed text before it with the trimmed text
				// after it. Example: "доход по основному месту работы кандидата, наследство"
				// becomes "" + ", наследство". When label 6 is cut later, "," + "" leaves just
				// ",".
				sOstatok=sOstatok.substring(0, nTemp).trim()+sOstatok.substring(nTemp+sMasNames[nChckbx].length(),sOstatok.length()).trim();
			}
			// Labels 3 to 11 are handled the same way. Labels 2 and 12 are left for last because
			// free text follows them in the output.
			nChckbx=3;
			nTemp=sOstatok.indexOf(sMasNames[nChckbx]);
			if(nTemp!=-1){
				chckbxBank.setSelected(true);
				sOstatok=sOstatok.substring(0, nTemp).trim()+sOstatok.substring(nTemp+sMasNames[nChckbx].length(),sOstatok.length()).trim();
			}
			nChckbx=4;
			nTemp=sOstatok.indexOf(sMasNames[nChckbx]);
			if(nTemp!=-1){
				chckbxCredOrg.setSelected(true);
				sOstatok=sOstatok.substring(0, nTemp).trim()+sOstatok.substring(nTemp+sMasNames[nChckbx].length(),sOstatok.length()).trim();
			}
			nChckbx=5;
			nTemp=sOstatok.indexOf(sMasNames[nChckbx]);
			if(nTemp!=-1){
				chckbxNakopl.setSelected(true);
				sOstatok=sOstatok.substring(0, nTemp).trim()+sOstatok.substring(nTemp+sMasNames[nChckbx].length(),sOstatok.length()).trim();
			}
			nChckbx=6;
			nTemp=sOstatok.indexOf(sMasNames[nChckbx]);	
			if(nTemp!=-1){
				chckbxNasl.setSelected(true);
				sOstatok=sOstatok.substring(0, nTemp).trim()+sOstatok.substring(nTemp+sMasNames[nChckbx].length(),sOstatok.length()).trim();
			}
			nChckbx=7;
			nTemp=sOstatok.indexOf(sMasNames[nChckbx]);
			if(nTemp!=-1){
				chckbxDar.setSelected(true);
				sOstatok=sOstatok.substring(0, nTemp).trim()+sOstatok.substring(nTemp+sMasNames[nChckbx].length(),sOstatok.length()).trim();
			}
			nChckbx=8;
			nTemp=sOstatok.indexOf(sMasNames[nChckbx]);
			if(nTemp!=-1){
				chckbxZaem.setSelected(true);
				sOstatok=sOstatok.substring(0, nTemp).trim()+sOstatok.substring(nTemp+sMasNames[nChckbx].length(),sOstatok.length()).trim();
			}
			nChckbx=9;
			nTemp=sOstatok.indexOf(sMasNames[nChckbx]);	
			if(nTemp!=-1){
				chckbxIpotek.setSelected(true);
				sOstatok=sOstatok.substring(0, nTemp).trim()+sOstatok.substring(nTemp+sMasNames[nChckbx].length(),sOstatok.length()).trim();
			}
			nChckbx=10;
			nTemp=sOstatok.indexOf(sMasNames[nChckbx]);
			if(nTemp!=-1){
				chckbxProdIm.setSelected(true);
				sOstatok=sOstatok.substring(0, nTemp).trim()+sOstatok.substring(nTemp+sMasNames[nChckbx].length(),sOstatok.length()).trim();
			}
			nChckbx=11;
			nTemp=sOstatok.indexOf(sMasNames[nChckbx]);
			if(nTemp!=-1){
				chckbxCredObyaz.setSelected(true);
				sOstatok=sOstatok.substring(0, nTemp).trim()+sOstatok.substring(nTemp+sMasNames[nChckbx].length(),sOstatok.length()).trim();
			}
			nChckbx=12;
			nTemp=sOstatok.indexOf(sMasNames[nChckbx]);
			// Label 12 is handled before label 2. The output places it last, so everything after
			// it becomes the 'other' text and is cut off before the spouse text is read.
			if(nTemp!=-1){
				chckbxInoe.setSelected(true);
				// Cutting labels can leave runs of commas, which are collapsed until none remain.
				// The label is then searched again, because collapsing shifts the offsets.
				int nTempZZ=sOstatok.indexOf(",,");
				while(nTempZZ!=-1){
					sOstatok=sOstatok.replace(",,", ",").trim();
					nTempZZ=sOstatok.indexOf(",,");
				}
				nTemp=sOstatok.indexOf(sMasNames[nChckbx]);
				textAreaDef.setText(sOstatok.substring(nTemp+sMasNames[nChckbx].length(),sOstatok.length()).trim());
				sOstatok=sOstatok.substring(0, nTemp).trim();
			}
			nChckbx=2;
			nTemp=sOstatok.indexOf(sMasNames[nChckbx]);
			// Everything after label 2 is taken as the spouse text, after the same comma
			// collapsing. Leading and trailing commas are then stripped so only the description
			// itself goes into the area.
			if(nTemp!=-1){
				chckbxOsnSupr.setSelected(true);
				int nTempZZ=sOstatok.indexOf(",,");
				while(nTempZZ!=-1){
					sOstatok=sOstatok.replace(",,", ",").trim();
					nTempZZ=sOstatok.indexOf(",,");
				}
				String sSupr=sOstatok.substring(nTemp+sMasNames[nChckbx].length(),sOstatok.length()).trim();
				while(sSupr.startsWith(",")){
					sSupr=sSupr.substring(1, sSupr.length());
				}
				while(sSupr.endsWith(",")){
					sSupr=sSupr.substring(0, sSupr.length()-1);
				}
				textAreaSupr.setText(sSupr);
				sOstatok=sOstatok.substring(0, nTemp).trim();
			}
		}
		// Separate text for the 'other' source ticks the 'other' box. It is added after any text
		// already recovered from label 12, joined by ", ".
		if(("".equals(sTextDef)==false) && (sTextDef!=null)){
			chckbxInoe.setSelected(true);
			if(("".equals(textAreaDef.getText())==false) && (textAreaDef.getText()!=null)){
				textAreaDef.setText(textAreaDef.getText()+", "+sTextDef);
			}else{
				textAreaDef.setText(sTextDef);
			}
		}
		// Leftover text counts only if it contains a character other than a space or a comma. A
		// remnant such as "," or " , " is ignored, while an unmatched phrase is moved into the
		// 'other' area.
		if(("".equals(sOstatok)==false) && (sOstatok!=null)){
			boolean bOnly=true;
			for(int i=0;(bOnly) && (i<sOstatok.length());i++){
				if((" ".equals(sOstatok.substring(i, i+1))==false) && (",".equals(sOstatok.substring(i, i+1))==false)){
					bOnly=false;
				}
			}
			if(!bOnly){
				chckbxInoe.setSelected(true);
				if(("".equals(textAreaDef.getText())==false) && (textAreaDef.getText()!=null)){
					textAreaDef.setText(textAreaDef.getText()+", "+sOstatok);
				}else{
					textAreaDef.setText(sOstatok);
				}
			}
		}
		// Ticks made from code above fire no listener, so the enabled state of the spouse area is
		// set here to match its checkbox.
		if(chckbxOsnSupr.isSelected()){
			textAreaSupr.setEnabled(true);
		}else{
			textAreaSupr.setEnabled(false);
		}
		// When the T_DI row has a linked IDPERSONARO, the spouse lookup button is hidden.
		if(bRO){
			btnSelSupr.setVisible(false);
		}
		//рамка в popup
		clFunctions clF=new clFunctions();
		// Passes the finished frame to clFunctions.FieldsSetPopup. It runs last, so every
		// component built above already exists.
		clF.FieldsSetPopup(frIncTrade.this);
	}
}
