/*
 * Builds a Swing panel where the user picks a kind of ownership from a combo box filled from the
 * database, then either enters a share (as a percentage or as an X/Y fraction) or keeps a table of
 * co-owners. The combo box listener maps the chosen item to a code and shows the share panel, the
 * co-owner panel or neither. Add and Edit open a frEditOwn window; when that window closes with
 * bOK set, its fields are written into the twelve-column model tm. The hidden columns of tm keep
 * the raw values needed to refill the editor later. Delete removes the selected rows and renumbers
 * both the id and sequence columns. bFrameOwn and frameEditOwn are shared by Add and Edit, so only
 * one editor reference is tracked at a time.
 */
package dorleRo;

import java.awt.Color;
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
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.sql.Connection;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

import kdFuncLbr.DBfunctions;
import kdFuncLbr.DecimalFormatter;
import kdFuncLbr.frameFunctions;
import kdFuncLbr.kdService;

/**
 * The widgets that other code reads (table, combo box, share fields, radio buttons, label) are
 * public; the layout panels stay private.
 */
public class pnlOwn_old extends JPanel {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Shows the rows of tm; only columns 1 and 2 have width, and the others are squeezed to zero
	 * at the end of the constructor.
	 */
	public JTable tableSvl;
	/**
	 * Filled from the database at the end of the constructor, plus one blank entry; its selection
	 * decides which of panel_Dolya and panel is visible.
	 */
	public JComboBox cmbVidSobstv;

	/**
	 * Percentage share; it is editable only while rdbtnProcent is selected.
	 */
	public JFormattedTextField ftfDolya;
	/**
	 * Hidden field that holds the text after the slash typed into textFieldXY; ChangeXYfields sets
	 * it.
	 */
	public JFormattedTextField ftfY;
	/**
	 * Hidden field that holds the text before the slash, or the whole text when there is no slash.
	 */
	public JFormattedTextField ftfX;
	/**
	 * Visible fraction input where X/Y is typed as one string; a DocumentFilter limits what can be
	 * inserted into it.
	 */
	public JTextField textFieldXY;
	public JRadioButton rdbtnProcent;
	public JRadioButton rdbtnDrob;
	private JPanel panel;
	private JPanel panel_Dolya;
	private JLabel lblNewLabel_1;
	public JLabel lblVidSobstv;
	
	/**
	 * Passed with 8 to DBfunctions.ShifrNumDIC when cmbVidSobstv is filled.
	 */
	private String sShifr;
	/**
	 * Column 0 id of the row being edited; it is reset to an empty string on each Edit click.
	 */
	private String sIDOwn;
	/**
	 * The model's row Vector for the row being edited. windowClosed finds the row again by object
	 * identity, so the update still reaches the right row after other rows shift, and it is
	 * skipped if the row was deleted.
	 */
	private Object oRowOwn;
	
	private Connection DBConn = null;
	private String sIdUnion;
	
	/**
	 * Set when an editor window is activated and cleared when it closes; while it is set, Add and
	 * Edit raise the existing window instead of opening another. The Edit window also uses it to
	 * fill its fields on the first activation only.
	 */
	private boolean bFrameOwn = false;
	/**
	 * Single editor reference shared by Add and Edit; each click that opens a window overwrites
	 * it.
	 */
	private frEditOwn frameEditOwn;
	
	private frameFunctions frameFunctions = new frameFunctions();
	 private DBfunctions DBfunctions = new DBfunctions();
	 private kdService Service = new kdService();
	 
	 /**
	  * Model columns: 0 row id, 1 sequence number, 2 summary from GetSvlConcat, 3 "0" when
	  * rdbtnPhiz or "1" when rdbtnUr was selected, 4 textAreaName, 5–7 textFieldFam, textFieldImia
	  * and textFieldOtch, 8 country, 9 textFieldSubjRF, 10 textAreaNekonfAdr, 11 textAreaKonfAdr.
	  * The add, edit and delete code uses these indices directly.
	  */
	 private String[] ColTitles= 
       { "idOwn",
         "<html><center>№ п/п</center></html>",
         "<html><center>Сведения о совладельце</center></html>",
         "prYur",
         "sName",
         "F",
         "I",
         "O",
         "State",
         "Subj",
         "Nekonf",
         "Konf"};
   
   /**
    * Null until the end of the constructor. Every cell reports itself as non-editable, so rows
    * change only through addRow, setValueAt and removeRow.
    */
   public DefaultTableModel tm = null;

//ChangeXYfields()******************************************************************************************************************************
public void ChangeXYfields(){
    // Splits at the first slash: "3/4" gives X "3" and Y "4", "3/" gives X "3" and an empty Y, and
    // "5" with no slash gives X "5" and clears Y. It runs when textFieldXY loses focus.
    String sText = textFieldXY.getText().trim();
    int nIndex = sText.indexOf("/");  // поиск "/"
    if (nIndex != -1){
    	ftfX.setText(sText.substring(0, nIndex));
    	ftfY.setText(sText.substring(nIndex+1, sText.length()));
    }
    else {
		ftfX.setText(textFieldXY.getText().trim());
		ftfY.setText("");	
    }

}

//ChangeDolya() *********************************************************************************************************************************
public void ChangeDolya(){
	//запрещаем редактирование в невыбранных местах ввода данных
	ftfX.setEditable(false);
	ftfY.setEditable(false);
	textFieldXY.setEditable(false);
	ftfDolya.setEditable(false);

	// All four fields are locked first, so if neither radio button is selected every field stays
	// read-only; the percent branch then unlocks only ftfDolya.
	if (rdbtnProcent.isSelected()){
		ftfDolya.setEditable(true);
		ftfX.setEditable(false);
		ftfY.setEditable(false);
		textFieldXY.setEditable(false);
		ftfDolya.grabFocus();
	}
	// Fraction mode unlocks the X/Y fields and locks ftfDolya. textFieldXY receives the later of
	// the two focus requests.
	if (rdbtnDrob.isSelected()){
		ftfX.setEditable(true);
		ftfY.setEditable(true);
		textFieldXY.setEditable(true);
		ftfDolya.setEditable(false);
		ftfX.grabFocus();
		textFieldXY.grabFocus();
	}
	
}

// **********************************************************************************************************************************
//ActionListener rdbtns
  ActionListener actionListenerRDbtns = new ActionListener() {
    @Override
    public void actionPerformed(ActionEvent e) {
    	// Both radio buttons share this listener, so any click reapplies ChangeDolya's editable
    	// state and focus.
    	ChangeDolya(); 
    }
  };

//GetSvlConcat()********************************************************************************************************************************
public String GetSvlConcat(boolean bPhiz, String sF, String sI, String sO, 
		                     String sNameOrg, String sCountry, String sRF,
		                     String sNekonf, String sKonf){
	// Builds the summary for column 2. When bPhiz is true it joins surname, name and patronymic
	// with spaces, then the country and both address texts with ", ", and skips blank optional
	// parts: F "A", I "B", O "", country "C", Nekonf "D", Konf "" gives "A B, C, D". Otherwise it
	// returns only the trimmed sNameOrg. Each argument is trimmed before its null test, so callers
	// pass non-null strings.
	String sSVL ="";
	
    if (bPhiz==true){
    	sSVL = sF.trim();
    	if(!("".equals(sI.trim())) && (!(sI==null))) 
    		{sSVL = sSVL + " " + sI.trim();}
    	if(!("".equals(sO.trim())) && (!(sO==null))) 
    		{sSVL = sSVL + " " + sO.trim();}
    	if(!("".equals(sCountry.trim())) && (!(sCountry==null))) 
    		{sSVL = sSVL + ", " + sCountry.trim();}
    	if(!("".equals(sNekonf.trim())) && (!(sNekonf==null))) 
    		{sSVL = sSVL + ", "+ sNekonf.trim();}
    	if(!("".equals(sKonf.trim())) && (!(sKonf==null))) 
    		{sSVL = sSVL + ", " + sKonf.trim();}  
	}
    else {
    	sSVL = sNameOrg.trim();
    }
	return sSVL;
}

//public pnlOwn_old() **********************************************************************************************************
	public pnlOwn_old(Connection DBConn_prm, String sIdUnion_prm, String sShfr_prm) {
		// The connection and ids are kept for the dictionary lookup in the combo listener and for
		// building frEditOwn windows.
		sShifr=sShfr_prm;
		DBConn = DBConn_prm; 
	    sIdUnion = sIdUnion_prm;
		// Row 0 holds the ownership controls and panel_Dolya. Row 1 has weight 1.0 and holds the
		// co-owner panel, so that panel takes any spare height.
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[] {0, 114, 0, 0, 66, 0, 0};
		gridBagLayout.rowHeights = new int[] {0, 0, 0};
		gridBagLayout.columnWeights = new double[]{0.0, 0.0, 1.0, 0.0, 1.0, 0.0, Double.MIN_VALUE};
		gridBagLayout.rowWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		setLayout(gridBagLayout);
		
		lblVidSobstv = new JLabel("<html><center>Вид<br>собственности:<center></html>");
		lblVidSobstv.setFont(lblVidSobstv.getFont().deriveFont(lblVidSobstv.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_lblVidSobstv = new GridBagConstraints();
		gbc_lblVidSobstv.insets = new Insets(0, 0, 5, 5);
		gbc_lblVidSobstv.anchor = GridBagConstraints.EAST;
		gbc_lblVidSobstv.gridx = 0;
		gbc_lblVidSobstv.gridy = 0;
    add(lblVidSobstv, gbc_lblVidSobstv);
    
    // The action listener below uses panel_Dolya and panel, which are created further down, so the
    // combo box is filled only after both exist. Filling it or changing its selection can fire the
    // listener.
    cmbVidSobstv = new JComboBox();
    cmbVidSobstv.setMaximumSize(new Dimension(50, 32767));
   
   ActionListener actionListenerComboBox = new ActionListener() {
     @Override
    public void actionPerformed(ActionEvent e) {
     	String sTemp=(String)((JComboBox)e.getSource()).getSelectedItem();
     	String sVnCode ="";
     	// A null or empty selection, including the blank entry added at the end of the
     	// constructor, hides both panels.
     	if (!("".equals(sTemp)) && (!(sTemp==null))) {
     		// The selected text is mapped to a code through the dictionary chosen by
     		// ShifrNumDIC("332", 8); only the codes "22" and "21" show anything.
     		sVnCode=DBfunctions.GetVnCodeFromDIC(DBConn, sTemp, DBfunctions.ShifrNumDIC("332", 8));
        // Code "22" shows the share inputs and reapplies ChangeDolya, so the fields' editability
        // matches the current radio button.
        if ("22".equals(sVnCode)) {
          panel_Dolya.setVisible(true);
        	ChangeDolya();  
          panel.setVisible(false);        	
     			}
     		else
          if ("21".equals(sVnCode)) {
              // Code "21" shows the co-owner table instead; any other code hides both panels.
              panel_Dolya.setVisible(false);
              panel.setVisible(true);
          }
          else {
              panel_Dolya.setVisible(false);
              panel.setVisible(false);
          }
     		} // if (!("".equals(sTemp)) && (!(sTemp==null))) 
     	else {
       panel_Dolya.setVisible(false);
       panel.setVisible(false);
     	}
     } //public void actionPerformed(ActionEvent e)
   };
   cmbVidSobstv.addActionListener(actionListenerComboBox);
   cmbVidSobstv.setFont(cmbVidSobstv.getFont().deriveFont(cmbVidSobstv.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
   cmbVidSobstv.setBackground(Color.WHITE);
   cmbVidSobstv.setMinimumSize(new Dimension(28, 19));
   cmbVidSobstv.setPreferredSize(new Dimension(28, 19));
   GridBagConstraints gbc_cmbVidSobstv = new GridBagConstraints();
   gbc_cmbVidSobstv.insets = new Insets(0, 0, 5, 5);
   gbc_cmbVidSobstv.fill = GridBagConstraints.HORIZONTAL;
   gbc_cmbVidSobstv.gridx = 1;
   gbc_cmbVidSobstv.gridy = 0;
   add(cmbVidSobstv, gbc_cmbVidSobstv);
     
//Панель с долей     
		panel_Dolya = new JPanel();
		// panel_Dolya spans grid columns 2–5 of row 0 beside the combo box. Inside it, the radio
		// buttons sit in column 0 and the inputs in columns 1–3.
		GridBagConstraints gbc_panel_Dolya = new GridBagConstraints();
		gbc_panel_Dolya.gridwidth = 4;
		gbc_panel_Dolya.insets = new Insets(0, 0, 5, 5);
		gbc_panel_Dolya.fill = GridBagConstraints.BOTH;
		gbc_panel_Dolya.gridx = 2;
		gbc_panel_Dolya.gridy = 0;
		add(panel_Dolya, gbc_panel_Dolya);
		GridBagLayout gbl_panel_Dolya = new GridBagLayout();
		gbl_panel_Dolya.columnWidths = new int[] {0, 36, 0, 25, 0};
		gbl_panel_Dolya.rowHeights = new int[] {0, 0, 0};
		gbl_panel_Dolya.columnWeights = new double[]{0.0, 1.0, 0.0, 0.0, Double.MIN_VALUE};
		gbl_panel_Dolya.rowWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		panel_Dolya.setLayout(gbl_panel_Dolya);
		
		rdbtnProcent = new JRadioButton("Доля (%):");
		rdbtnProcent.setFont(rdbtnProcent.getFont().deriveFont(rdbtnProcent.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_rdbtnProcent = new GridBagConstraints();
		gbc_rdbtnProcent.anchor = GridBagConstraints.WEST;
		gbc_rdbtnProcent.insets = new Insets(0, 0, 5, 5);
		gbc_rdbtnProcent.gridx = 0;
		gbc_rdbtnProcent.gridy = 0;
		panel_Dolya.add(rdbtnProcent, gbc_rdbtnProcent);
		
		// This formatter is installed on ftfDolya below. setAllowsInvalid(false) makes the
		// formatted field reject edits the formatter cannot accept, instead of letting them
		// through.
		DecimalFormatter decimalFormatter = new DecimalFormatter(3, 20);
		decimalFormatter.setAllowsInvalid(false); 
         
    ftfDolya = new JFormattedTextField();
    GridBagConstraints gbc_ftfDolya = new GridBagConstraints();
    gbc_ftfDolya.fill = GridBagConstraints.HORIZONTAL;
    gbc_ftfDolya.insets = new Insets(0, 0, 5, 5);
    gbc_ftfDolya.gridx = 1;
    gbc_ftfDolya.gridy = 0;
    panel_Dolya.add(ftfDolya, gbc_ftfDolya);
        decimalFormatter.install(ftfDolya);  
  
        ftfDolya.addFocusListener(new FocusAdapter() {
        @Override
			  public void focusGained(FocusEvent e){
					}
				@Override
			  public void focusLost(FocusEvent e){

		    }
 			});   		
			
			// The slash label, ftfX and ftfY are laid out but hidden. The user types the fraction
			// into textFieldXY, and the parts reach ftfX and ftfY through ChangeXYfields.
			lblNewLabel_1 = new JLabel("/");
			//***********************************************************************************
			lblNewLabel_1.setVisible(false);
			//***********************************************************************************
			GridBagConstraints gbc_lblNewLabel_1 = new GridBagConstraints();
			gbc_lblNewLabel_1.anchor = GridBagConstraints.EAST;
			gbc_lblNewLabel_1.insets = new Insets(0, 0, 5, 5);
			gbc_lblNewLabel_1.gridx = 2;
			gbc_lblNewLabel_1.gridy = 0;
			panel_Dolya.add(lblNewLabel_1, gbc_lblNewLabel_1);
		// ftfX
			ftfX = new JFormattedTextField();
			//***********************************************************************************
			ftfX.setVisible(false);
			//***********************************************************************************
			GridBagConstraints gbc_ftfX = new GridBagConstraints();
			gbc_ftfX.insets = new Insets(0, 0, 5, 0);
			gbc_ftfX.fill = GridBagConstraints.HORIZONTAL;
			gbc_ftfX.gridx = 3;
			gbc_ftfX.gridy = 0;
			panel_Dolya.add(ftfX, gbc_ftfX);

			rdbtnDrob = new JRadioButton("Доля (X/Y):");
			rdbtnDrob.setFont(rdbtnDrob.getFont().deriveFont(rdbtnDrob.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
			GridBagConstraints gbc_rdbtnDrob = new GridBagConstraints();
			gbc_rdbtnDrob.insets = new Insets(0, 0, 0, 5);
			gbc_rdbtnDrob.anchor = GridBagConstraints.WEST;
			gbc_rdbtnDrob.gridx = 0;
			gbc_rdbtnDrob.gridy = 1;
			panel_Dolya.add(rdbtnDrob, gbc_rdbtnDrob);
  
      // ftfX and ftfY each get their own formatter instance; the second one is installed on ftfY
      // after that field is created.
      DecimalFormatter decimalFormatterPart1 = new DecimalFormatter(20, 0);
      decimalFormatterPart1.setAllowsInvalid(false);      
   		decimalFormatterPart1.install(ftfX);
      DecimalFormatter decimalFormatterPart2 = new DecimalFormatter(20, 0);
      decimalFormatterPart2.setAllowsInvalid(false);

      // Grouping makes the two radio buttons exclusive, which ChangeDolya relies on when it checks
      // them one after the other.
      ButtonGroup bg = new ButtonGroup();
      bg.add(rdbtnProcent);
      bg.add(rdbtnDrob);
      
			// Spans columns 1–2 of row 1, under ftfDolya and the slash label.
			textFieldXY = new JTextField();
			GridBagConstraints gbc_textFieldXY = new GridBagConstraints();
			gbc_textFieldXY.gridwidth = 2;
			gbc_textFieldXY.insets = new Insets(0, 0, 0, 5);
			gbc_textFieldXY.fill = GridBagConstraints.HORIZONTAL;
			gbc_textFieldXY.gridx = 1;
			gbc_textFieldXY.gridy = 1;
			panel_Dolya.add(textFieldXY, gbc_textFieldXY);
			textFieldXY.setColumns(10);
			
			// Every insertion and replacement into textFieldXY goes through isDigit. Deletions
			// pass unchanged, so a slash can always be removed and typed again.
			DocumentFilter df = new DocumentFilter() {
				  @Override
				  public void insertString(FilterBypass fb, int offset, String text, AttributeSet attrs) throws BadLocationException {
				    if (isDigit(text)) {
				      super.insertString(fb, offset, text, attrs);
				    }
				  }

				  @Override
				  public void remove(FilterBypass fb, int offset, int length) throws BadLocationException {
				    super.remove(fb, offset, length);
				  }

				  @Override
				  public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
				    if (isDigit(text) ){
				      super.replace(fb, offset, length, text, attrs);
				    }
				  }

				  // Checks the inserted text against the field's current text. The scan stops at
				  // the first slash already present, so it counts at most one; one more is counted
				  // if the inserted text ends with a slash, and a count of two rejects the insert.
				  // After that, every inserted character must be a digit or a slash. With "3" in
				  // the field, typing "/" counts 1 and is accepted; with "3/", another "/" counts
				  // 2 and is refused, while "4" gives "3/4".
				  private boolean isDigit(String text) {
				    boolean bAscii47=false;
				    int nCount47=0;
				    String sText = textFieldXY.getText();
				    for (int n=0; (n<sText.length() && bAscii47==false); n++){ 
					    char c = sText.charAt(n);
					    int nAscii = (int) c;
					    if (nAscii==47) {
					    	bAscii47 = true;
					    	nCount47++;
					    }
				    }
				    if (text.charAt(text.length()-1)=='/') {
				    	bAscii47 = true;
				    	nCount47++;
				    }
				    if (bAscii47==true && !(bAscii47==true && nCount47==1)) return false;

				    for (int n=0; n<text.length(); n++){
					    char c = text.charAt(n);
					    int nAscii = (int) c;
					    if (!Character.isDigit(c)  && !(nAscii==47)) return false;
				    }
				    return true;
				  }
				};
			((AbstractDocument)textFieldXY.getDocument()).setDocumentFilter(df);
			
			textFieldXY.addFocusListener(new FocusAdapter() {
				@Override
			  public void focusGained(FocusEvent e){ 
					}
				@Override
			  public void focusLost(FocusEvent e){
					
					// Leaving the field copies the typed fraction into ftfX and ftfY, so those
					// fields are current only after focus has left textFieldXY.
					ChangeXYfields(); 
			    }
	 			});
			
			ftfY = new JFormattedTextField();
			//***********************************************************************************
			ftfY.setVisible(false);
			//***********************************************************************************
			GridBagConstraints gbc_ftfY = new GridBagConstraints();
			gbc_ftfY.fill = GridBagConstraints.HORIZONTAL;
			gbc_ftfY.gridx = 3;
			gbc_ftfY.gridy = 1;
			panel_Dolya.add(ftfY, gbc_ftfY);
			// ftfY gets the second integer formatter created above.
			decimalFormatterPart2.install(ftfY);
			// Both radio buttons start unselected. When code "22" shows panel_Dolya, ChangeDolya
			// locks every share input until one of the buttons is clicked.
			rdbtnProcent.addActionListener(actionListenerRDbtns);
			rdbtnDrob.addActionListener(actionListenerRDbtns);
			
//Панель с фио			
			panel = new JPanel();
			// Titled panel shown for code "21". It spans all six columns of row 1, with the table
			// on the left and a column of buttons on the right.
			panel.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "Сведения о совладельцах", TitledBorder.LEADING, TitledBorder.TOP, new Font("Tahoma", Font.BOLD, 12), SystemColor.textHighlight));
			GridBagConstraints gbc_panel = new GridBagConstraints();
			gbc_panel.gridwidth = 6;
			gbc_panel.fill = GridBagConstraints.BOTH;
			gbc_panel.gridx = 0;
			gbc_panel.gridy = 1;
			add(panel, gbc_panel);
			GridBagLayout gbl_panel = new GridBagLayout();
			gbl_panel.columnWidths = new int[] {0, 0, 0};
			gbl_panel.rowHeights = new int[] {0, 0};
			gbl_panel.columnWeights = new double[]{1.0, 0.0, Double.MIN_VALUE};
			gbl_panel.rowWeights = new double[]{1.0, Double.MIN_VALUE};
			panel.setLayout(gbl_panel);
			
			JScrollPane scrollPane = new JScrollPane();
			GridBagConstraints gbc_scrollPane = new GridBagConstraints();
			gbc_scrollPane.insets = new Insets(0, 0, 0, 5);
			gbc_scrollPane.fill = GridBagConstraints.BOTH;
			gbc_scrollPane.gridx = 0;
			gbc_scrollPane.gridy = 0;
			panel.add(scrollPane, gbc_scrollPane);
			
			tableSvl = new JTable();
			// setFillsViewportHeight lets the table fill the scroll pane even when it has few or
			// no rows.
			tableSvl.setFillsViewportHeight(true);
			scrollPane.setViewportView(tableSvl);
			
			JPanel panel_1 = new JPanel();
			GridBagConstraints gbc_panel_1 = new GridBagConstraints();
			gbc_panel_1.fill = GridBagConstraints.BOTH;
			gbc_panel_1.gridx = 1;
			gbc_panel_1.gridy = 0;
			panel.add(panel_1, gbc_panel_1);
			GridBagLayout gbl_panel_1 = new GridBagLayout();
			gbl_panel_1.columnWidths = new int[] {142, 0};
			gbl_panel_1.rowHeights = new int[] {0, 0, 0, 0};
			gbl_panel_1.columnWeights = new double[]{0.0, Double.MIN_VALUE};
			gbl_panel_1.rowWeights = new double[]{0.0, 0.0, 0.0, Double.MIN_VALUE};
			panel_1.setLayout(gbl_panel_1);
			
			JButton btnAdd = new JButton("Добавить");
      btnAdd.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          // A new editor opens only when none is marked as open; otherwise the existing window is
          // raised.
          if (bFrameOwn == false) {
					  // The window is built later on the event queue, so bFrameOwn stays false
					  // until that window is first activated.
					  EventQueue.invokeLater(new Runnable() {
						  @Override
						  public void run() {
									 try {
									   // Add passes null as the third argument, where Edit passes
									   // the selected row's id.
									   frameEditOwn = new frEditOwn(DBConn, sIdUnion, null);
									   frameEditOwn.setLocationRelativeTo(null);
				            // DISPOSE_ON_CLOSE disposes the window when it is closed, and that
				            // disposal is what makes windowClosed below fire.
				            frameEditOwn.setDefaultCloseOperation (
		                   javax.swing.JFrame.DISPOSE_ON_CLOSE);
				            
				            frameEditOwn.setVisible(true);			  
//*********************************AddWindowListener*****************************************************************
				            frameEditOwn.addWindowListener(new WindowListener() {
        					  @Override
				              public void windowActivated(WindowEvent event) {
        					  	// Cleared in windowClosed whether or not the user confirmed.
        					  	bFrameOwn = true;
                  }
        					  
        					 @Override
					       public void windowClosed(WindowEvent event) {
        					 	bFrameOwn = false;	
        					 	// A row is added only when the window closed with bOK true;
        					 	// otherwise the table is left unchanged.
        					 	if (frameEditOwn.bOK==true) {
        					 	String sIDown = "";
        					  	//Определяем уникальный для соб-ка идентификатор
        					 		int nMaxId=1;
        					 		// The new id is one more than the largest id in column 0, or 1
        					 		// for an empty table: ids 1, 2 and 5 give 6. Integer.parseInt
        					 		// throws if column 0 holds anything but integers.
        					 		for (int iRow = 0; iRow < tableSvl.getRowCount(); iRow++){
        					 			if (Integer.parseInt(tableSvl.getValueAt(iRow, 0).toString())>=nMaxId)
            					 	   				nMaxId = Integer.parseInt(tableSvl.getValueAt(iRow, 0).toString())+1;
        					 		}
        					 	sIDown= Integer.toString(nMaxId); 
        					// формируем строчку для размещения в таблице			
        					 	 if (frameEditOwn.addPanelAdr.chckbxRF.isSelected()){ //...если адрес в РФ
				                 // With chckbxRF ticked, the country text is set to "Россия"
				                 // before the summary is built; otherwise the subject field is
				                 // cleared.
				                 frameEditOwn.addPanelAdr.textFieldCountry.setText("Россия");
              				}
				                else {
				                frameEditOwn.addPanelAdr.chckbxRF.setSelected(false);
				                frameEditOwn.addPanelAdr.textFieldSubjRF.setText("");
              				}											
					  			// The summary and all raw values are read after that
					  			// normalisation, so columns 8 and 9 match what GetSvlConcat saw.
					  			String sSVL = GetSvlConcat( frameEditOwn.rdbtnPhiz.isSelected(),
                                          frameEditOwn.textFieldFam.getText(), 
                                          frameEditOwn.textFieldImia.getText(), 
                                          frameEditOwn.textFieldOtch.getText(),
                                          frameEditOwn.textAreaName.getText(),
                                          frameEditOwn.addPanelAdr.textFieldCountry.getText(),
                                          frameEditOwn.addPanelAdr.textFieldSubjRF.getText(),
                                          frameEditOwn.addPanelAdr.textAreaNekonfAdr.getText(),
                                          frameEditOwn.addPanelAdr.textAreaKonfAdr.getText()) ;
								
        					      // Stays empty when neither rdbtnPhiz nor rdbtnUr is selected.
        					      String sPrYur="";
        					 		if (frameEditOwn.rdbtnPhiz.isSelected()) sPrYur="0";
        					 		if (frameEditOwn.rdbtnUr.isSelected()) sPrYur="1"; 
            		
        					 		// The sequence number is computed before the row is added:
        					 		// with 3 rows, the new row gets "4".
        					 		tm.addRow(new Object[]{
														new String(sIDown),
            		  							new String(Integer.toString(tableSvl.getRowCount()+1)), 
            		  							new String(sSVL), 
            		  							new String(sPrYur), 
                            new String(frameEditOwn.textAreaName.getText().toString().trim()), 
                            new String(frameEditOwn.textFieldFam.getText().toString().trim()), 
                            new String(frameEditOwn.textFieldImia.getText().toString().trim()), 
                            new String(frameEditOwn.textFieldOtch.getText().toString().trim()),
                            new String(frameEditOwn.addPanelAdr.textFieldCountry.getText().toString().trim()),
                            new String(frameEditOwn.addPanelAdr.textFieldSubjRF.getText().toString().trim()),
                            new String(frameEditOwn.addPanelAdr.textAreaNekonfAdr.getText().toString().trim()),
                            new String(frameEditOwn.addPanelAdr.textAreaKonfAdr.getText().toString().trim())}); //Вставляем данные в таблицу

//определение выбранной строки                
													int nSelectedRow = 0;
													// Finds the new row by its id, scrolls it into view
													// and makes it the only selected row.
													boolean bExist = false;
													for (int iRow = 0; iRow < tableSvl.getRowCount() && bExist==false; iRow++){
														if (sIDown.equals(tableSvl.getValueAt(iRow, 0).toString())){
												    	nSelectedRow = iRow;
												    	bExist = true;
												     }
												   }     
                        if (bExist==true){
                        tableSvl.clearSelection();
				            //прокрутка до позиции
                        tableSvl.scrollRectToVisible(tableSvl.getCellRect(nSelectedRow, 2, true));
                        tableSvl.addRowSelectionInterval(nSelectedRow, nSelectedRow);    
                       }
		          		} // if (frameEditOwn.bOK==true) 
        			 	} // public void windowClosed(WindowEvent event) {

        					 @Override
					       	public void windowClosing(WindowEvent event) {
					      	} 
        					 @Override
					       	public void windowDeactivated(WindowEvent event) {}
        					 @Override
					       	public void windowDeiconified(WindowEvent event) {}
        					 @Override
					       	public void windowIconified(WindowEvent event) {}
        					 @Override
					       	public void windowOpened(WindowEvent event) {}

					    });
		      	  // end AddWindowListener
				          } catch (Exception e) {
									   e.printStackTrace();
							   	  	 // Any exception while building or showing the editor is
							   	  	 // printed and logged under the code KDL_O_001, and no row is
							   	  	 // added.
							   	  	 Service.WriteLog("KDL_O_001", 
							   			 "pnlOwn", e.getMessage());
								}
					  	      
								}
							});//public void run()	
		          } // if (bFrameOwn == false)
		          else {
		          // An editor is already active, so it is raised and repainted instead of opening
		          // a second one.
		          frameEditOwn.toFront();
	            frameEditOwn.repaint();
	          }
          } // public void actionPerformed(ActionEvent evt)
      });
			btnAdd.setPreferredSize(new Dimension(110, 19));
			btnAdd.setMinimumSize(new Dimension(110, 19));
			btnAdd.setMaximumSize(new Dimension(110, 19));
      btnAdd.setFont(btnAdd.getFont().deriveFont(btnAdd.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
			GridBagConstraints gbc_btnAdd = new GridBagConstraints();
			gbc_btnAdd.insets = new Insets(0, 0, 5, 0);
			gbc_btnAdd.gridx = 0;
			gbc_btnAdd.gridy = 0;
			panel_1.add(btnAdd, gbc_btnAdd);
			
			JButton btnEdit = new JButton("Редактировать");
      btnEdit.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
            if (bFrameOwn == false) {
              // Without a selected row, sIDOwn stays empty and only a message is shown.
              sIDOwn=""; 
   		 				// getSelectedRow returns -1 when nothing is selected, and
   		 				// isRowSelected(-1) is false, so both reads below run only with a valid
   		 				// row.
   		 				if (tableSvl.isRowSelected(tableSvl.getSelectedRow())){
      				sIDOwn= tableSvl.getValueAt(tableSvl.getSelectedRow(), 0).toString(); 
      				// The row's Vector in the model is kept so the row can be matched by identity
      				// when the editor closes. View and model indexes match because no sorter is
      				// set on tableSvl.
      				oRowOwn = tm.getDataVector().elementAt(tableSvl.getSelectedRow());
      				}
      				if ("".equals(sIDOwn) || sIDOwn == null) {
        				JOptionPane.showMessageDialog(null, "Выберите строку из списка", "Внимание", JOptionPane.INFORMATION_MESSAGE);  	        					
        			}
        			else {
						  EventQueue.invokeLater(new Runnable() {
              	@Override
						  	public void run() {
						 		 try {
						 		 	 // The editor gets the row id; its fields are filled from the
						 		 	 // hidden table columns on the first activation.
						 		 	 frameEditOwn = new frEditOwn(DBConn, sIdUnion, sIDOwn);
									 frameEditOwn.setLocationRelativeTo(null);
        					 frameEditOwn.setDefaultCloseOperation (javax.swing.JFrame.DISPOSE_ON_CLOSE); 
				           frameEditOwn.setVisible(true);			  
//*********************************AddWindowListener*****************************************************************
				           frameEditOwn.addWindowListener(new WindowListener() {
        						 @Override
				             public void windowActivated(WindowEvent event) {
					     					// Later activations, such as returning from another
					     					// window, return early, so the user's edits are not
					     					// overwritten.
					     					if (bFrameOwn) return;//поля уже заполнены при первой активации
					     					bFrameOwn = true; // отслеживание открытия формы
			            			// Reads the table's selected row at the moment of activation.
			            			// A column 3 value of "1" fills only textAreaName; anything
			            			// else fills the three name fields and the address.
			            			if ("1".equals(tableSvl.getValueAt(tableSvl.getSelectedRow(), 3).toString())){
		                				frameEditOwn.rdbtnUr.setSelected(true);
				                		frameEditOwn.textAreaName.setText(tableSvl.getValueAt(tableSvl.getSelectedRow(), 4).toString()); //* наименование
            					    }
					                else {
					                	frameEditOwn.rdbtnPhiz.setSelected(true);
				                  	frameEditOwn.textFieldFam.setText(tableSvl.getValueAt(tableSvl.getSelectedRow(), 5).toString()); //* фамилия
				                  	frameEditOwn.textFieldImia.setText(tableSvl.getValueAt(tableSvl.getSelectedRow(), 6).toString()); //* имя
				                  	frameEditOwn.textFieldOtch.setText(tableSvl.getValueAt(tableSvl.getSelectedRow(), 7).toString()); //* отчество
				                  	  
                   					// A country of "Россия" in any letter case, or an empty
                   					// country, ticks chckbxRF and restores the subject from column
                   					// 9; any other country unticks it.
                   					if ("Россия".equalsIgnoreCase(tableSvl.getValueAt(tableSvl.getSelectedRow(), 8).toString()) 
	                        	|| "".equalsIgnoreCase(tableSvl.getValueAt(tableSvl.getSelectedRow(), 8).toString())){
					                  	frameEditOwn.addPanelAdr.chckbxRF.setSelected(true);
					                    frameEditOwn.addPanelAdr.textFieldSubjRF.setText(tableSvl.getValueAt(tableSvl.getSelectedRow(), 9).toString());
                    			}
                   					else {
			                      frameEditOwn.addPanelAdr.chckbxRF.setSelected(false);
					                }
					                // The country and both address texts are copied in either
					                // case, and addPanelAdr.ChangePanel runs after the checkbox
					                // and fields are set.
					                frameEditOwn.addPanelAdr.textFieldCountry.setText(tableSvl.getValueAt(tableSvl.getSelectedRow(), 8).toString());
					                frameEditOwn.addPanelAdr.textAreaNekonfAdr.setText(tableSvl.getValueAt(tableSvl.getSelectedRow(), 10).toString());
					                frameEditOwn.addPanelAdr.textAreaKonfAdr.setText(tableSvl.getValueAt(tableSvl.getSelectedRow(), 11).toString());
					                frameEditOwn.addPanelAdr.ChangePanel();
				                }
					           // ChangePane runs for both kinds of record, after the radio button
					           // has been set.
					           frameEditOwn.ChangePane(); 
        			     }

					     @Override
					     public void windowClosed(WindowEvent event) {
					     	bFrameOwn = false;	
					    	if (frameEditOwn.bOK==true) {
					    		int nRowTm = 0;
					    		boolean bExist = false;
					      	for (int iRow = 0; iRow < tm.getRowCount() && bExist==false; iRow++){
					      		// Matches by reference (==), not by content, against the Vector
					      		// saved at click time; if that row was deleted in the meantime,
					      		// nothing is updated.
					      		if (tm.getDataVector().elementAt(iRow) == oRowOwn){
			        				nRowTm = iRow;
			        				bExist = true;
			        			}
			        		}
					      	if (bExist==false) return;
							// Same normalisation as in Add: a ticked chckbxRF sets the country
							// text, otherwise the subject is cleared.
							if (frameEditOwn.addPanelAdr.chckbxRF.isSelected()){
        					frameEditOwn.addPanelAdr.textFieldCountry.setText("Россия");
				            }             			 
				            else{
	              				frameEditOwn.addPanelAdr.chckbxRF.setSelected(false);
	              				frameEditOwn.addPanelAdr.textFieldSubjRF.setText("");
              				}											
              				String sPrYur="";
              				String sSVL = GetSvlConcat( frameEditOwn.rdbtnPhiz.isSelected(),
										                            frameEditOwn.textFieldFam.getText(), 
										                            frameEditOwn.textFieldImia.getText(), 
										                            frameEditOwn.textFieldOtch.getText(),
										                            frameEditOwn.textAreaName.getText(),
										                            frameEditOwn.addPanelAdr.textFieldCountry.getText(),
										                            frameEditOwn.addPanelAdr.textFieldSubjRF.getText(),
										                            frameEditOwn.addPanelAdr.textAreaNekonfAdr.getText(),
										                            frameEditOwn.addPanelAdr.textAreaKonfAdr.getText()) ;
										if (frameEditOwn.rdbtnPhiz.isSelected()) { sPrYur="0"; }
					 					if (frameEditOwn.rdbtnUr.isSelected()) { sPrYur="1"; }
					 					System.out.println("sSVL="+sSVL);
              				
					 					// Columns 2–11 are overwritten; the id in column 0 and the
					 					// sequence number in column 1 keep their values.
					 					tm.setValueAt(sSVL, nRowTm, 2);
					 					tm.setValueAt(sPrYur, nRowTm, 3);
					          tm.setValueAt(frameEditOwn.textAreaName.getText().toString().trim(), nRowTm, 4);
			                  tm.setValueAt(frameEditOwn.textFieldFam.getText().toString().trim(), nRowTm, 5);
					          tm.setValueAt(frameEditOwn.textFieldImia.getText().toString().trim(), nRowTm, 6);
					          tm.setValueAt(frameEditOwn.textFieldOtch.getText().toString().trim(), nRowTm, 7);
					          tm.setValueAt(frameEditOwn.addPanelAdr.textFieldCountry.getText().toString().trim(), nRowTm, 8);
					          tm.setValueAt(frameEditOwn.addPanelAdr.textFieldSubjRF.getText().toString().trim(), nRowTm, 9);
					          tm.setValueAt(frameEditOwn.addPanelAdr.textAreaNekonfAdr.getText().toString().trim(), nRowTm, 10);
					          tm.setValueAt(frameEditOwn.addPanelAdr.textAreaKonfAdr.getText().toString().trim(), nRowTm, 11);
					    	} //if (frameEditOwn.bOK==true)
				    	} //public void windowClosed(WindowEvent event)

        			 @Override
				       	public void windowClosing(WindowEvent event) {
				      		}
        			 @Override
				       	public void windowDeactivated(WindowEvent event) {}
        			 @Override
				       	public void windowDeiconified(WindowEvent event) {}
        			 @Override
				       	public void windowIconified(WindowEvent event) {}
        			 @Override
				       	public void windowOpened(WindowEvent event) {}

				    	});
		      	  // end AddWindowListener
					  } catch (Exception e) {
				   	  e.printStackTrace();
				   	  Service.WriteLog("KDL_O_001", 
				     "pnlOwn", e.getMessage());
						}
					  	      
							}
					});//public void run()	
      			} //if else == null
      	  } // if (bFrameOwn == false)
      	  else {
            frameEditOwn.toFront();
            frameEditOwn.repaint();
          }        	  	
        }
      });    
           
			btnEdit.setMaximumSize(new Dimension(140, 19));
			btnEdit.setMinimumSize(new Dimension(135, 19));
			btnEdit.setPreferredSize(new Dimension(135, 19));
      btnEdit.setFont(btnEdit.getFont().deriveFont(btnEdit.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
			GridBagConstraints gbc_btnEdit = new GridBagConstraints();
			gbc_btnEdit.fill = GridBagConstraints.HORIZONTAL;
			gbc_btnEdit.insets = new Insets(0, 0, 5, 0);
			gbc_btnEdit.gridx = 0;
			gbc_btnEdit.gridy = 1;
			panel_1.add(btnEdit, gbc_btnEdit);
			
			JButton btnDel = new JButton("Удалить");
      btnDel.addActionListener(new ActionListener() {
      	public void actionPerformed(ActionEvent e) {
		      int[] selected = null;
		      int i=0;
		     	// getSelectedRows returns view indexes in ascending order; i starts at the last
		     	// one and is -1 when nothing is selected.
		     	selected=tableSvl.getSelectedRows(); 
		     	i=selected.length-1;
		     	if (i>=0) {
		      	int n = -1; 
              Object[] options = {"Да",  
                                  "Нет!"};   
              String sMessageTemp;
              // A single row gives a plain question; several rows add the count, for example "3
              // строк".
              if (selected.length==1)  sMessageTemp ="";

              else sMessageTemp = selected.length + " строк";
              n = JOptionPane.showOptionDialog(null,  
                  "Продолжить удаление "+sMessageTemp+"?",  
                  "Подтверждение",  
                  JOptionPane.YES_NO_OPTION,  
                  JOptionPane.QUESTION_MESSAGE,  
                  null,  
                  options,  
                  options[0]);
              // Option 0 is "Да". Closing the dialog returns -1, and nothing is deleted.
              if (n==0) {  
                 // Rows are removed from the highest index down so earlier indexes stay valid. For
                 // a selection of {1, 3}, removing 1 first would move the old row 3 to index 2,
                 // and the second removal would hit the wrong row.
                 for (; i>=0; i--){
				        	tm.removeRow(selected[i]);
				  		   }  	
				       	//нумерация после удаления
 		           for (int iRow = 0; iRow < tableSvl.getRowCount(); iRow++){
 		             // Both the id and the sequence number are reset to 1..n, so after a delete
 		             // the next Add id is n+1. JTable.setValueAt writes through to the model even
 		             // though the model reports its cells as non-editable.
 		             tableSvl.setValueAt(Integer.toString(iRow+1),iRow,0);  
 		             tableSvl.setValueAt(Integer.toString(iRow+1),iRow,1); 
 		           }
					 }
      			}
						else {
		        // With no selection, only an informational dialog with a single OK button is
		        // shown.
		        Object[] options = {"OK" };   
            JOptionPane.showOptionDialog(null,  
                  "Выберите строку для удаления",  
                  "Внимание",  
                  JOptionPane.YES_NO_OPTION,  
                  JOptionPane.QUESTION_MESSAGE,  
                  null,  
                  options,  
                  options[0]);
		       	}
					  } 
     		});
			btnDel.setPreferredSize(new Dimension(95, 19));
			btnDel.setMinimumSize(new Dimension(95, 19));
			btnDel.setMaximumSize(new Dimension(95, 19));
      btnDel.setFont(btnDel.getFont().deriveFont(btnDel.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
			GridBagConstraints gbc_btnDel = new GridBagConstraints();
			gbc_btnDel.gridx = 0;
			gbc_btnDel.gridy = 2;
			panel_1.add(btnDel, gbc_btnDel);
			
			// Runs after both panels exist, because the combo listener shows and hides them; the
			// dictionary comes from sShifr through ShifrNumDIC(sShifr, 8).
			frameFunctions.FillComboBox(DBConn, cmbVidSobstv, DBfunctions.ShifrNumDIC(sShifr, 8));

      // The blank entry lets the user go back to no kind of ownership, which the listener handles
      // by hiding both panels.
      cmbVidSobstv.addItem("");
			// Leaves no item selected; the listener treats a null selection like the blank entry
			// and hides both panels.
			cmbVidSobstv.setSelectedIndex(-1);
//TableInitiate
        Object[][] RowsData = {};
        // The model starts empty with the twelve ColTitles columns and refuses editing inside
        // cells, so rows change only through the buttons.
        tm = new DefaultTableModel(RowsData, ColTitles){
          @Override
          public boolean isCellEditable(int row, int column) {
        		  return false;//This causes all cells to be not editable
          }
        };

        tableSvl.setModel(tm);
        // Columns 0 and 3–11 get zero minimum and maximum width, so they stay in the model for the
        // editor code but take no room on screen; only columns 1 and 2 show.
        tableSvl.getColumnModel().getColumn(0).setMaxWidth(0);
        tableSvl.getColumnModel().getColumn(0).setMinWidth(0);
        tableSvl.getTableHeader().getColumnModel().getColumn(0).setMaxWidth(0);
        tableSvl.getTableHeader().getColumnModel().getColumn(0).setMinWidth(0);
        tableSvl.getColumnModel().getColumn(3).setMaxWidth(0);
        tableSvl.getColumnModel().getColumn(3).setMinWidth(0);
        tableSvl.getTableHeader().getColumnModel().getColumn(3).setMaxWidth(0);
        tableSvl.getTableHeader().getColumnModel().getColumn(3).setMinWidth(0);
			    
        tableSvl.getColumnModel().getColumn(4).setMaxWidth(0);
        tableSvl.getColumnModel().getColumn(4).setMinWidth(0);
        tableSvl.getTableHeader().getColumnModel().getColumn(4).setMaxWidth(0);
        tableSvl.getTableHeader().getColumnModel().getColumn(4).setMinWidth(0);

        tableSvl.getColumnModel().getColumn(5).setMaxWidth(0);
        tableSvl.getColumnModel().getColumn(5).setMinWidth(0);
        tableSvl.getTableHeader().getColumnModel().getColumn(5).setMaxWidth(0);
        tableSvl.getTableHeader().getColumnModel().getColumn(5).setMinWidth(0);

        tableSvl.getColumnModel().getColumn(6).setMaxWidth(0);
        tableSvl.getColumnModel().getColumn(6).setMinWidth(0);
        tableSvl.getTableHeader().getColumnModel().getColumn(6).setMaxWidth(0);
        tableSvl.getTableHeader().getColumnModel().getColumn(6).setMinWidth(0);

        tableSvl.getColumnModel().getColumn(7).setMaxWidth(0);
        tableSvl.getColumnModel().getColumn(7).setMinWidth(0);
        tableSvl.getTableHeader().getColumnModel().getColumn(7).setMaxWidth(0);
        tableSvl.getTableHeader().getColumnModel().getColumn(7).setMinWidth(0);

        tableSvl.getColumnModel().getColumn(8).setMaxWidth(0);
        tableSvl.getColumnModel().getColumn(8).setMinWidth(0);
        tableSvl.getTableHeader().getColumnModel().getColumn(8).setMaxWidth(0);
        tableSvl.getTableHeader().getColumnModel().getColumn(8).setMinWidth(0);

        tableSvl.getColumnModel().getColumn(9).setMaxWidth(0);
        tableSvl.getColumnModel().getColumn(9).setMinWidth(0);
        tableSvl.getTableHeader().getColumnModel().getColumn(9).setMaxWidth(0);
        tableSvl.getTableHeader().getColumnModel().getColumn(9).setMinWidth(0);

        tableSvl.getColumnModel().getColumn(10).setMaxWidth(0);
        tableSvl.getColumnModel().getColumn(10).setMinWidth(0);
        tableSvl.getTableHeader().getColumnModel().getColumn(10).setMaxWidth(0);
        tableSvl.getTableHeader().getColumnModel().getColumn(10).setMinWidth(0);

        tableSvl.getColumnModel().getColumn(11).setMaxWidth(0);
        tableSvl.getColumnModel().getColumn(11).setMinWidth(0);
        tableSvl.getTableHeader().getColumnModel().getColumn(11).setMaxWidth(0);
        tableSvl.getTableHeader().getColumnModel().getColumn(11).setMinWidth(0);
		       

        // Column 1, the sequence number, is capped at 60 pixels, and column 2 takes the rest of
        // the width.
        tableSvl.getTableHeader().getColumnModel().getColumn(1).setMaxWidth(60);
			  tableSvl.getTableHeader().getColumnModel().getColumn(1).setPreferredWidth(60);

 	      // setCellAlignWordWrap renderers are given "center" for the number column and "LEFT" for
 	      // the summary text.
 	      tableSvl.getColumnModel().getColumn(1).setCellRenderer(new setCellAlignWordWrap("center"));
 	      tableSvl.getColumnModel().getColumn(2).setCellRenderer(new setCellAlignWordWrap("LEFT"));

    } 

//*********************************************************************************************	
} // public class pnlOwn_old extends JPanel
