/*
 * Takes a share as either a percentage or an X/Y fraction, chosen by two exclusive radio buttons
 * over one text field. Outside "KOL" mode an inner DocumentFilter checks each insert and replace
 * against the selected mode; "KOL" mode installs DocumentFilterSum instead. ChangeRB adjusts the
 * text when the mode changes, and callers call GetProcParts before reading sProc, sPart1 and
 * sPart2.
 */
package dorleRo;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

import kdFuncLbr.DocumentFilterSum;

 public class pnlDolya
		extends JPanel{

 	public JTextField ftfDolya;
 	public JRadioButton rdbtnProc;
 	public JRadioButton rdbtnPart;
 	
 	/**
 	 * Each holds the text left in the other mode: sPartOwnProcOld is saved on entering percent
 	 * mode, so it keeps fraction text, and sPartOwnPartOld the reverse.
 	 */
 	private  String sPartOwnProcOld = "";
 	private  String sPartOwnPartOld = "";
 	
 	private  String sShifr;
 	private  String sMode;

 	public 	String 		sProc;
 	public 	String 		sPart1;
 	public 	String 		sPart2;
 	
 	
 	/**
 	 * Percent mode copies the untrimmed text to sProc; fraction mode trims and splits at the first
 	 * '/', so " 3/4" gives "3" and "4", "1/" gives "1" and "", and no '/' leaves both empty.
 	 */
 	public void GetProcParts(){
 		sProc  = "";
 		sPart1 = "";
 		sPart2 = "";
 		
 		if (rdbtnProc.isSelected()){
 			sProc  	= ftfDolya.getText();
 			sPart1  = "";
 			sPart2  = "";
 		}
 		
 		if (rdbtnPart.isSelected()){
 			sProc = "";
 			String sText = ftfDolya.getText().trim();
 		 
 			int nIndex = sText.indexOf("/");
 			if (nIndex != -1){
 				sPart1 = sText.substring(0, nIndex);
 				sPart2 = sText.substring(nIndex + 1, sText.length());
 				
 			}
 			else{
 				sPart1  = "";
 				sPart2  = "";
 			}
 			
 		}
 	
 		
 	}
 
 	 /**
 	  * Runs after the clicked button is selected, so the field still holds the old mode's text. An
 	  * empty field gets the text last left in the new mode; other text stays only if it has the
 	  * new separator. For example "50" in percent, then fraction: "50" is saved and cleared; back
 	  * to percent with the field empty restores "50".
 	  */
 	 private void ChangeRB()	
		{
 		 if (rdbtnPart.isSelected()){
 			sPartOwnPartOld = ftfDolya.getText();
 			
 			if ("".equals(ftfDolya.getText())){
				ftfDolya.setText( sPartOwnProcOld);
 			}
 			else{
 				if (ftfDolya.getText().indexOf("/") == -1){ ftfDolya.setText("");}
 			}
			
 		 }
		
		if (rdbtnProc.isSelected()){
			sPartOwnProcOld = ftfDolya.getText();
			 
			if ("".equals(ftfDolya.getText())){
				ftfDolya.setText( sPartOwnPartOld);
			}
			else{
	 			if (ftfDolya.getText().indexOf(".") == -1){ ftfDolya.setText("");}
			}
		}
		}
	 
	 
	 public pnlDolya(String sShifr_prm,String sMode_prm, int nMaxIntDigit, int nMaxDecimalDigit){
		
		 setPreferredSize(new Dimension(255, 60));
		 	setMinimumSize(new Dimension(230, 55));
		 
		sShifr = sShifr_prm;
		sMode = sMode_prm;
		 
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[]{102, 150, 0};
		gridBagLayout.rowHeights = new int[]{15, 0, 0};
		gridBagLayout.columnWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
		gridBagLayout.rowWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
		setLayout(gridBagLayout);
		
		
		rdbtnProc = new JRadioButton("Доля (%):");
		rdbtnProc.setSelected(true);
		
		rdbtnProc.setFont(rdbtnProc.getFont().deriveFont(rdbtnProc.getFont().getStyle() & ~Font.ITALIC & ~Font.BOLD));
		GridBagConstraints gbc_rdbtnProc = new GridBagConstraints();
		gbc_rdbtnProc.anchor = GridBagConstraints.SOUTH;
		gbc_rdbtnProc.insets = new Insets(0, 0, 5, 5);
		gbc_rdbtnProc.gridx = 0;
		gbc_rdbtnProc.gridy = 0;
		add(rdbtnProc, gbc_rdbtnProc);
		
		rdbtnPart = new JRadioButton("Доля (X/Y):");
		rdbtnPart.setFont(rdbtnPart.getFont().deriveFont(rdbtnPart.getFont().getStyle() & ~Font.ITALIC & ~Font.BOLD));
		GridBagConstraints gbc_rdbtnPart = new GridBagConstraints();
		gbc_rdbtnPart.insets = new Insets(0, 0, 5, 0);
		gbc_rdbtnPart.anchor = GridBagConstraints.SOUTHWEST;
		gbc_rdbtnPart.gridx = 1;
		gbc_rdbtnPart.gridy = 0;
		add(rdbtnPart, gbc_rdbtnPart);
		
			ButtonGroup bg = new ButtonGroup();
			bg.add(rdbtnProc);
			bg.add(rdbtnPart);

			ActionListener actionListenerRDbtns = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					ChangeRB();
				}
			};
			
			rdbtnProc.addActionListener(actionListenerRDbtns);
			rdbtnPart.addActionListener(actionListenerRDbtns);
		
		ftfDolya = new JTextField();
		ftfDolya.setMaximumSize(new Dimension(80, 2147483647));
		GridBagConstraints gbc_ftfDolya = new GridBagConstraints();
		gbc_ftfDolya.anchor = GridBagConstraints.NORTH;
		gbc_ftfDolya.gridwidth = 2;
		gbc_ftfDolya.fill = GridBagConstraints.HORIZONTAL;
		gbc_ftfDolya.gridx = 0;
		gbc_ftfDolya.gridy = 1;
		add(ftfDolya, gbc_ftfDolya);
		ftfDolya.setColumns(10);
		
		// Фильтр ввода доли: только цифры и один разделитель
		// ('.' для процентов, '/' для дроби X/Y)
			DocumentFilter df = new DocumentFilter() {

				// Range of the edit being checked, kept so isDigit can leave out replaced text; an
				// insert replaces nothing.
				private int nOffset = 0;
				private int nLength = 0;

				public void insertString(FilterBypass filterBypass,
						int offset, String text, AttributeSet attributes)
						throws BadLocationException {
					nOffset = offset;
					nLength = 0;
					if (isDigit(text))
						super.insertString(filterBypass, offset, text,
								attributes);
				}

				public void remove(FilterBypass filterBypass, int offset,
						int length) throws BadLocationException {
					super.remove(filterBypass, offset, length);
				}

				public void replace(FilterBypass filterBypass, int offset,
						int length, String text, AttributeSet attributes)
						throws BadLocationException {
					nOffset = offset;
					nLength = length;

					if (isDigit(text))
						super.replace(filterBypass, offset, length, text,
								attributes);

				}

				// Empty text, or neither button selected, is accepted without checks.
				private boolean isDigit(String text) {

					boolean bPart = false; 
					boolean bProc = false; 

					
					int nConstAsciiChar = -1;
					if (rdbtnPart.isSelected()) {
						nConstAsciiChar = (int) ('/');					
						bPart = true;	
					}
					if (rdbtnProc.isSelected()) {
						nConstAsciiChar = (int) ('.');
						bProc = true;	
					}

					boolean bAsciiChar = false;
					int nCountConstAsciiChar = 0;
							
					String sText = ftfDolya.getText();

					if (nConstAsciiChar > 0 && !"".equals(text)){

						// The scan stops at the first separator, so existing text adds at most one
						// to the count: replacing a selected "12.5" with "3.1" counts one
						// separator and passes, while typing '.' after "12.5" counts two and is
						// rejected.
						for (int n = 0; n < sText.length() && bAsciiChar != true; n++){
							char c = sText.charAt(n);
							int nAscii = (int) c;
							if (nAscii == nConstAsciiChar && (n < nOffset || n >= nOffset + nLength)){ //разделитель в заменяемом фрагменте не считаем
													bAsciiChar = true; 
													nCountConstAsciiChar++;
												 }
						}
	
						for (int n = 0; n < text.length(); n++) if (text.charAt(n) == nConstAsciiChar) { 
																				bAsciiChar = true;
																				nCountConstAsciiChar++;
																			   }
	
					if (bAsciiChar && !(bAsciiChar && nCountConstAsciiChar == 1)) {
								return false;
								}
	
					for (int n = 0; n < text.length(); n++) {
										char c = text.charAt(n);
										int nAscii = (int) c;
	
										if (Character.isDigit(c) || nAscii == nConstAsciiChar) {
											;
										} else {
												return false;
										}
									}
					
					
					
					if( nMaxIntDigit != -1){
						
						// Characters before '.' plus one for this edit; with nMaxIntDigit 3 a
						// fourth digit after "100" gives 4 and is refused, but '.' passes since
						// bAsciiChar is set.
						if (bProc){
							
							String sRest = sText.substring(0, nOffset) + sText.substring(nOffset + nLength);//без заменяемого фрагмента
							int nTemp = sRest.indexOf(".");
							if (nTemp == -1){ nTemp =  sRest.length();}
							nTemp++;
							if ( nTemp > nMaxIntDigit && bAsciiChar != true){
								return false;
							}
						}
						// Fraction lengths use a fixed 16, checked only when nMaxIntDigit is not
						// -1: "1/" plus 15 digits still accepts one digit, then 18 minus 1 gives
						// 17 and further input is refused.
						if (bPart){
							
						int nTemp = sText.indexOf("/");
						if (nTemp == -1){ 
							nTemp =  sText.length();
							nTemp++;
							if ( nTemp > 16 && bAsciiChar != true){
								return false;
							}
							
						}
						else{
							nTemp = sText.length() - nTemp;
							if ( nTemp > 16){
								return false;
							}
							
						}

						}
					}
					
					// The substring runs from '.' to the next-to-last character, so its length
					// equals the decimal digits; with nMaxDecimalDigit 2, "12.3" gives 1 and
					// passes, "12.34" gives 2 and refuses any further insert.
					if (bProc && nMaxDecimalDigit != -1){

						int nTemp = sText.indexOf(".");
						if (nTemp != -1 && nTemp < sText.length()) {
							String sTemp = sText.substring(nTemp,
									sText.length() - 1);
							if (sTemp
									.length() >= nMaxDecimalDigit) {
								return false;
							}
						}
					}
				// Checks the integer part of the text after the edit: "10" then "5" makes 105 and
				// is refused, while "100.5" passes as 100.
				if (rdbtnProc.isSelected()) {

				//Долю не более 100%	
					sText = sText.substring(0, nOffset) + text + sText.substring(nOffset + nLength);
					String sInt = (sText.indexOf(".") == -1) ? sText : sText.substring(0, sText.indexOf("."));
				if ((sInt.indexOf("/") == -1) && (!"".equals(sInt)) && (sInt != null)) {
					if ("KOL".equalsIgnoreCase(sMode)) 	{return true;}
					
					if (Integer.parseInt(sInt) > 100){
					return false;
					} else return true;}
				return true;}
				return true;
					
					
				}
					return true;
					
				}
				
			};
			
			// The inner filter is then not installed, so its separator and 100 percent checks do
			// not apply; DocumentFilterSum gets one more integer digit than nMaxIntDigit.
			if ("KOL".equalsIgnoreCase(sMode)){
				AbstractDocument pDocNominal = (AbstractDocument) ftfDolya
						.getDocument();
				pDocNominal.setDocumentFilter(new DocumentFilterSum(
						nMaxIntDigit+1, nMaxDecimalDigit));
			}
			else{
			AbstractDocument doc = (AbstractDocument) ftfDolya.getDocument();
			doc.setDocumentFilter(df);}
	
			ftfDolya.addFocusListener(new FocusAdapter() {

				public void focusGained(FocusEvent e) {

				}

				public void focusLost(FocusEvent e) {

				}

			});
			// Seeds the saved text of the starting mode from the field, which is still empty here.
			if (rdbtnProc.isSelected()){
	 			sPartOwnProcOld = ftfDolya.getText();}
				 
			if (rdbtnPart.isSelected()){
	 			sPartOwnPartOld = ftfDolya.getText();}

	 }

}
