/*
 * Builds a Swing panel of up to three checkboxes for asset, foreign-property and expense forms,
 * configured entirely in the constructor from database lookups. It first reads the election's
 * proving level and kind through the given union id, which picks the first box's label. The boxes
 * are then stacked in one GridBagLayout column, with the gridy counter moving only past boxes
 * actually added. Finally, norm values from fnc.GETNORMIZB and the relative's kind from PERSONA_RO
 * disable boxes whose norm is not "да"; the checkbox fields and bIsVisibleNotRF are public.
 */
package dorleRo;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

import kdFuncLbr.kdService;

import pelneNia.fnc;

public class pnlSigns extends JPanel {
	public JCheckBox chckbxFZ67;
	public JCheckBox chckbxNotRF;
	public JCheckBox chckbxTrade;
	private kdService kdService = new kdService(); 
	private String sTextFZ67 = "Форма об имуществе и доходах, приложение к Федеральному закону №67-ФЗ";
	private String sTextFZ20 = "Форма об имуществе и доходах, приложение к Федеральному закону №20-ФЗ";
	private String sTextFZ19 = "Форма об имуществе и доходах, приложение к Федеральному закону №19-ФЗ";
	private String sVidVibRef,sIdVib,sUrProved;
	private String sFP1005="", sFP1004="", sFP1031="", sFP1032="";
	/**
	 * False for shifr 334, 335 and 337; chckbxNotRF is then still created but never added to the
	 * panel.
	 */
	public boolean bIsVisibleNotRF = true;
	private boolean bIsVisibleTrade = true;
	/**
	 * Next free layout row; with chckbxNotRF left out, chckbxTrade lands on row 1 instead of row
	 * 2.
	 */
	private int gridy=0;
	
	public pnlSigns(Connection DBConn, String sIDUnion, String sShifr,String sPrStar, String sIDPersonaRO) {
		
		PreparedStatement pSQLtmp;
		
		try{
			// Joins VBRS to T_Union for the given union; only the first row is read.
			pSQLtmp = DBConn.prepareStatement("Select V.idVBR, V.VIDVIBREF, V.UROVPROVED, (SELECT DISTRMODE FROM KD_CONFIG) DISTRMODE FROM VBRS V, T_Union U where U.IDunion =? and V.idVBR =U.idVBR");
			pSQLtmp.setString(1, sIDUnion);
			ResultSet rs1 = pSQLtmp.executeQuery();
			// If no row exists or the query fails, the exception is caught and sIdVib, sVidVibRef
			// and sUrProved stay null.
			rs1.next();
			sIdVib = rs1.getString("idVBR");
			sVidVibRef = rs1.getString("VIDVIBREF");
			sUrProved = rs1.getString("UROVPROVED");
			rs1.close();
			pSQLtmp.close();
		} catch (SQLException e){
			kdService.WriteLog("KDL_Signs_001", "pnlSigns", e.getMessage());
			e.printStackTrace();
		}
		
		if ("334".equals(sShifr)||"335".equals(sShifr)||"337".equals(sShifr)) {
			bIsVisibleNotRF = false;
		}
		if ("339".equals(sShifr)) {
			bIsVisibleTrade = false;
		}
		
		
		// Clears only the bold and italic bits, keeping any other style bits of the inherited
		// font.
		setFont(getFont().deriveFont(getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		
		setMaximumSize(new Dimension(32767, 50));
		setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[]{549, 0};
		gridBagLayout.rowHeights = new int[]{21, 14, 0, 0};
		gridBagLayout.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		gridBagLayout.rowWeights = new double[]{0.0, 0.0, 0.0, Double.MIN_VALUE};
		setLayout(gridBagLayout);
		
		
		chckbxFZ67 = new JCheckBox("Форма об имуществе и доходах, приложение к Федеральному закону №19-ФЗ");
		// UROVPROVED "1" with VIDVIBREF "1" gives 19-ФЗ, UROVPROVED "1" with any other kind gives
		// 20-ФЗ, and anything else, null included, gives 67-ФЗ, so the constructor text is always
		// replaced.
		if ("1".equals(sUrProved)){
			if ("1".equals(sVidVibRef)){
				chckbxFZ67.setText(sTextFZ19);	
			}else{
				chckbxFZ67.setText(sTextFZ20);	
			}
		}else{
			chckbxFZ67.setText(sTextFZ67);	
		}
		chckbxFZ67.setFont(chckbxFZ67.getFont().deriveFont(chckbxFZ67.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		chckbxFZ67.setMaximumSize(new Dimension(800, 18));
		chckbxFZ67.setMinimumSize(new Dimension(600, 18));
		chckbxFZ67.setPreferredSize(new Dimension(600, 18));
		GridBagConstraints gbc_chckbxFZ67 = new GridBagConstraints();
		gbc_chckbxFZ67.fill = GridBagConstraints.HORIZONTAL;
		gbc_chckbxFZ67.insets = new Insets(0, 0, 5, 0);
		gbc_chckbxFZ67.gridx = 0;
		gbc_chckbxFZ67.gridy = gridy; gridy++;
		add(chckbxFZ67, gbc_chckbxFZ67);
		
		chckbxNotRF = new JCheckBox("Справка об имуществе и обязательствах имущественного характера за пределами Российской Федерации");
		if (bIsVisibleNotRF){
			chckbxNotRF.setFont(chckbxNotRF.getFont().deriveFont(chckbxNotRF.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
			chckbxNotRF.setPreferredSize(new Dimension(750, 18));
			chckbxNotRF.setMinimumSize(new Dimension(300, 18));
			chckbxNotRF.setMaximumSize(new Dimension(800, 18));
			GridBagConstraints gbc_chckbxNotRF = new GridBagConstraints();
			gbc_chckbxNotRF.fill = GridBagConstraints.HORIZONTAL;
			gbc_chckbxNotRF.insets = new Insets(0, 0, 5, 0);
			gbc_chckbxNotRF.gridx = 0;
			gbc_chckbxNotRF.gridy = gridy; gridy++;
			add(chckbxNotRF, gbc_chckbxNotRF);
		}
		
		
		chckbxTrade = new JCheckBox("Справка о расходах по сделкам кандидата, его супруга и несовершеннолетних детей");
		chckbxTrade.setFont(chckbxTrade.getFont().deriveFont(chckbxTrade.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		chckbxTrade.setMaximumSize(new Dimension(800, 20));
		chckbxTrade.setMinimumSize(new Dimension(300, 18));
		chckbxTrade.setPreferredSize(new Dimension(600, 18));
		GridBagConstraints gbc_chckbxTrade = new GridBagConstraints();
		gbc_chckbxTrade.fill = GridBagConstraints.HORIZONTAL;
		// Last row, so it has no bottom inset and gridy is not advanced.
		gbc_chckbxTrade.gridx = 0;
		gbc_chckbxTrade.gridy = gridy;
		add(chckbxTrade, gbc_chckbxTrade);
		
		// With sPrStar "1" the boxes get one, two and three asterisks in order; chckbxNotRF only
		// when it is shown.
		if ("1".equals(sPrStar)){
			chckbxFZ67.setText(chckbxFZ67.getText() + "*");
		}
		if ("1".equals(sPrStar)&&(bIsVisibleNotRF)){
			chckbxNotRF.setText(chckbxNotRF.getText() + "**");
		}
		if ("1".equals(sPrStar)){
			chckbxTrade.setText(chckbxTrade.getText() + "***");
		}
		
		
		// The box stays in the layout, hidden and disabled.
		if (!bIsVisibleTrade){ // sShifr = 339: не видим и недоступен
			chckbxTrade.setEnabled(false);
			chckbxTrade.setVisible(false);
		}
		fnc ToolsFunc = new fnc();
		// Norms are compared case-insensitively with "да"; any other value, null included, counts
		// as not set and disables the box it gates.
		sFP1005 = ToolsFunc.GETNORMIZB(DBConn, sIdVib, "1005");
		sFP1031 = ToolsFunc.GETNORMIZB(DBConn, sIdVib, "1031");
		sFP1032 = ToolsFunc.GETNORMIZB(DBConn, sIdVib, "1032");
		// Relative-kind checks run only for a non-empty id.
		if (!"".equals(sIDPersonaRO)&&(sIDPersonaRO!=null)) {
			String sVidRO = "";
			try{
				pSQLtmp = DBConn.prepareStatement("Select VIDRO FROM PERSONA_RO where IDPERSONARO =? ");
				pSQLtmp.setObject(1, sIDPersonaRO);
				ResultSet rs1 = pSQLtmp.executeQuery();
				rs1.next();
				sVidRO = rs1.getString("VIDRO");
				rs1.close();
				pSQLtmp.close();
			} catch (SQLException e){
				kdService.WriteLog("KDL_Signs_002", "pnlSigns", e.getMessage());
				e.printStackTrace();
			}
			
			// Spouse kinds are gated by norm 1005 and children by norm 1032; other kinds leave
			// chckbxFZ67 as it is. A failed lookup leaves sVidRO empty, matching neither group.
			if (("СУПРУГА".equalsIgnoreCase(sVidRO))||("СУПРУГ".equalsIgnoreCase(sVidRO))||("МУЖ".equalsIgnoreCase(sVidRO))||("ЖЕНА".equalsIgnoreCase(sVidRO))) {
				if (!"да".equalsIgnoreCase(sFP1005)){
					chckbxFZ67.setEnabled(false);
				}
			}
			if (("ДОЧЬ".equalsIgnoreCase(sVidRO))||("СЫН".equalsIgnoreCase(sVidRO))){
					if (!"да".equalsIgnoreCase(sFP1032)){
						chckbxFZ67.setEnabled(false);
					}
			}
		} 
		// Norm 1031 gates chckbxNotRF and chckbxTrade for every person, whether or not a relative
		// id was given.
		if (!"да".equalsIgnoreCase(sFP1031)) {
			chckbxNotRF.setEnabled(false);
			chckbxTrade.setEnabled(false);
		}
		// Norm 1004 only has an effect for shifr 339, where it can disable chckbxFZ67 after the
		// earlier checks.
		sFP1004= ToolsFunc.GETNORMIZB(DBConn, sIdVib, "1004"); 
		if ("339".equals(sShifr)){
			if (!"да".equalsIgnoreCase(sFP1004)) { // без признака 1004 = "да" флажок недоступен
				chckbxFZ67.setEnabled(false);
			}
		}
		
	}
	
}
