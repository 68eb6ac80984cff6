/*
 * Builds a window for entering a co-owner, who is either a natural person or a legal entity,
 * picked with two grouped radio buttons. Each choice has its own panel, and both panels sit as
 * cards in a layered pane with a card layout. ChangePane shows the card that matches the selected
 * button. The person card holds surname, first name and patronymic fields plus an embedded
 * pnlAddress built from the connection and sIdUnion. The entity card holds one text area for the
 * name and details. The caller reads the public fields after the window closes, and bOK tells it
 * whether OK was pressed.
 */
package dorleRo;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.sql.Connection;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.AbstractDocument;

import kdFuncLbr.DocumentSizeFilter;

public class frEditOwn extends JFrame {

	private JPanel contentPane;
	public JTextField textFieldFam;
	public JTextField textFieldImia;
	public JTextField textFieldOtch;
	public JRadioButton rdbtnPhiz;
	public JRadioButton rdbtnUr;
	/**
	 * Name and details of a legal entity; it is the only input on the entity card.
	 */
	public JTextArea textAreaName;
	/**
	 * Holds panelPhiz and panelUr as the two cards of a CardLayout, so only the visible card takes
	 * the space.
	 */
	public JLayeredPane layeredPane;
	public JPanel panelPhiz;
	public JPanel panelUr;
	public JPanel panel_Adr;
	/**
	 * Address sub-panel shown inside panel_Adr on the person card; the constructor adds extra
	 * document filters to its public text components.
	 */
	public pnlAddress addPanelAdr;
	/**
	 * Set to true only by the OK button. Closing the window or pressing Выход leaves it false, so
	 * a caller can tell a confirmed entry from a cancelled one.
	 */
	public boolean bOK=false;
	public String sIdOwn_ADD;
	
	/**
	 * Makes the card for the selected button visible and hides the other, and moves the shown card
	 * to position 0 in its layer. Both buttons share a ButtonGroup, so at most one branch runs. If
	 * neither is selected, both panels keep their state and only the relayout below happens.
	 */
	public void ChangePane() {
		if (rdbtnUr.isSelected()) {
			panelUr.setVisible(true);panelPhiz.setVisible(false);
			layeredPane.setPosition(panelUr, 0);
			layeredPane.setPosition(panelPhiz, 1);
		}
		if (rdbtnPhiz.isSelected()) {
			panelPhiz.setVisible(true);panelUr.setVisible(false);
			layeredPane.setPosition(panelPhiz, 0);
			layeredPane.setPosition(panelUr, 1);
		}
		// Visibility changed without a CardLayout call, so revalidate and repaint are needed;
		// without them the pane would keep showing the old content until some other layout pass.
		layeredPane.revalidate();
		layeredPane.repaint();	
	}
/**
	 * Create the frame.
 */
	@SuppressWarnings("unused")
	public frEditOwn(final Connection DBConn, String sIdUnion, String sIdEdit) {
		setIconImage(Toolkit.getDefaultToolkit().getImage(frEditOwn.class.getResource("/dorleRo/images/pfr64.jpg")));
		setTitle("Сведения о совладельце");
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setBounds(100, 100, 682, 371);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		GridBagLayout gbl_contentPane = new GridBagLayout();
		gbl_contentPane.columnWidths = new int[]{0, 0};
		gbl_contentPane.rowHeights = new int[]{0, 0, 0};
		gbl_contentPane.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		// Row 1 has weight 1.0, so panel_1 with the form takes all extra height while the empty
		// top panel stays at its preferred size.
		gbl_contentPane.rowWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		contentPane.setLayout(gbl_contentPane);
		
		JPanel panel = new JPanel();
		GridBagConstraints gbc_panel = new GridBagConstraints();
		gbc_panel.insets = new Insets(0, 0, 5, 0);
		gbc_panel.fill = GridBagConstraints.BOTH;
		gbc_panel.gridx = 0;
		gbc_panel.gridy = 0;
		contentPane.add(panel, gbc_panel);
		
		JPanel panel_1 = new JPanel();
		panel_1.setBorder(null);
		GridBagConstraints gbc_panel_1 = new GridBagConstraints();
		gbc_panel_1.fill = GridBagConstraints.BOTH;
		gbc_panel_1.gridx = 0;
		gbc_panel_1.gridy = 1;
		contentPane.add(panel_1, gbc_panel_1);
		GridBagLayout gbl_panel_1 = new GridBagLayout();
		gbl_panel_1.columnWidths = new int[]{0, 0, 0, 0};
		gbl_panel_1.rowHeights = new int[]{0, 0, 0, 0, 0};
		gbl_panel_1.columnWeights = new double[]{0.0, 0.0, 1.0, Double.MIN_VALUE};
		gbl_panel_1.rowWeights = new double[]{0.0, 0.0, 1.0, 0.0, Double.MIN_VALUE};
		panel_1.setLayout(gbl_panel_1);
		
		JLabel label = new JLabel("Совладельцем является:");
		// Clearing the bold and italic bits from the current style gives a plain font. For
		// example, BOLD (1) becomes 1 & ~1 & ~2 = 0, which is Font.PLAIN. Every label and button
		// below repeats this pattern.
		label.setFont(label.getFont().deriveFont(label.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_label = new GridBagConstraints();
		gbc_label.insets = new Insets(0, 0, 5, 5);
		gbc_label.gridx = 0;
		gbc_label.gridy = 0;
		panel_1.add(label, gbc_label);
		
		rdbtnUr = new JRadioButton("юридическое лицо");
		rdbtnUr.setFont(rdbtnUr.getFont().deriveFont(rdbtnUr.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_rdbtnUr = new GridBagConstraints();
		gbc_rdbtnUr.anchor = GridBagConstraints.WEST;
		gbc_rdbtnUr.insets = new Insets(0, 0, 5, 5);
		gbc_rdbtnUr.gridx = 1;
		gbc_rdbtnUr.gridy = 0;
		panel_1.add(rdbtnUr, gbc_rdbtnUr);
		
		rdbtnPhiz = new JRadioButton("физическое лицо");
		// One listener serves both radio buttons, because ChangePane itself checks which button is
		// selected.
		ActionListener actionListenerRDbtns = new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				ChangePane();
			}
		};
		// The group makes the two buttons mutually exclusive, which ChangePane relies on to run
		// only one branch.
		ButtonGroup bg = new ButtonGroup(); 
		bg.add(rdbtnUr);
		bg.add(rdbtnPhiz);
		rdbtnUr.addActionListener(actionListenerRDbtns);
		rdbtnPhiz.addActionListener(actionListenerRDbtns);
		rdbtnPhiz.setFont(rdbtnPhiz.getFont().deriveFont(rdbtnPhiz.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_rdbtnPhiz = new GridBagConstraints();
		gbc_rdbtnPhiz.anchor = GridBagConstraints.WEST;
		gbc_rdbtnPhiz.insets = new Insets(0, 0, 5, 5);
		gbc_rdbtnPhiz.gridx = 1;
		gbc_rdbtnPhiz.gridy = 1;
		panel_1.add(rdbtnPhiz, gbc_rdbtnPhiz);
		
		layeredPane = new JLayeredPane();
		GridBagConstraints gbc_layeredPane = new GridBagConstraints();
		gbc_layeredPane.insets = new Insets(0, 0, 5, 0);
		gbc_layeredPane.fill = GridBagConstraints.BOTH;
		gbc_layeredPane.gridwidth = 3;
		gbc_layeredPane.gridx = 0;
		gbc_layeredPane.gridy = 2;
		panel_1.add(layeredPane, gbc_layeredPane);
		// Card layout with zero gaps, so each card fills the whole pane.
		layeredPane.setLayout(new CardLayout(0, 0));
		
		panelPhiz = new JPanel();
		// These card names are never used to switch cards; switching goes through visibility in
		// ChangePane.
		layeredPane.add(panelPhiz, "name_10924395018081");
		GridBagLayout gbl_panelPhiz = new GridBagLayout();
		gbl_panelPhiz.columnWidths = new int[]{0, 139, 56, 133, 90, 144, -41, 0};
		gbl_panelPhiz.rowHeights = new int[]{0, 0, 0};
		gbl_panelPhiz.columnWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE};
		gbl_panelPhiz.rowWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		panelPhiz.setLayout(gbl_panelPhiz);
		
		JLabel label_1 = new JLabel("Фамилия:");
		label_1.setFont(label_1.getFont().deriveFont(label_1.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_label_1 = new GridBagConstraints();
		gbc_label_1.anchor = GridBagConstraints.EAST;
		gbc_label_1.insets = new Insets(0, 0, 5, 5);
		gbc_label_1.gridx = 0;
		gbc_label_1.gridy = 0;
		panelPhiz.add(label_1, gbc_label_1);
		
		textFieldFam = new JTextField();
		// The cast holds because a JTextField's default document is an AbstractDocument subclass.
		// The filter installed on it sees every insertion and replacement, whether typed by the
		// user or set in code.
		AbstractDocument pDocFam = (AbstractDocument) textFieldFam.getDocument();
		// The surname filter is built with 70, while the first-name and patronymic filters below
		// use 20; all three use the same flags.
		pDocFam.setDocumentFilter(new DocumentSizeFilter(70, true, false, false));
		textFieldFam.setColumns(10);
		GridBagConstraints gbc_textFieldFam = new GridBagConstraints();
		gbc_textFieldFam.fill = GridBagConstraints.HORIZONTAL;
		gbc_textFieldFam.insets = new Insets(0, 0, 5, 5);
		gbc_textFieldFam.gridx = 1;
		gbc_textFieldFam.gridy = 0;
		panelPhiz.add(textFieldFam, gbc_textFieldFam);
		
		JLabel label_2 = new JLabel("Имя:");
		label_2.setFont(label_2.getFont().deriveFont(label_2.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_label_2 = new GridBagConstraints();
		gbc_label_2.anchor = GridBagConstraints.EAST;
		gbc_label_2.insets = new Insets(0, 0, 5, 5);
		gbc_label_2.gridx = 2;
		gbc_label_2.gridy = 0;
		panelPhiz.add(label_2, gbc_label_2);
		
		textFieldImia = new JTextField();
		AbstractDocument pDocImia = (AbstractDocument) textFieldImia.getDocument();
		pDocImia.setDocumentFilter(new DocumentSizeFilter(20, true, false, false));
		textFieldImia.setColumns(10);
		GridBagConstraints gbc_textFieldImia = new GridBagConstraints();
		gbc_textFieldImia.fill = GridBagConstraints.HORIZONTAL;
		gbc_textFieldImia.insets = new Insets(0, 0, 5, 5);
		gbc_textFieldImia.gridx = 3;
		gbc_textFieldImia.gridy = 0;
		panelPhiz.add(textFieldImia, gbc_textFieldImia);
		
		JLabel label_3 = new JLabel("Отчество:");
		label_3.setFont(label_3.getFont().deriveFont(label_3.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_label_3 = new GridBagConstraints();
		gbc_label_3.anchor = GridBagConstraints.EAST;
		gbc_label_3.insets = new Insets(0, 0, 5, 5);
		gbc_label_3.gridx = 4;
		gbc_label_3.gridy = 0;
		panelPhiz.add(label_3, gbc_label_3);
		
		textFieldOtch = new JTextField();
		AbstractDocument pDocOtch = (AbstractDocument) textFieldOtch.getDocument();
		pDocOtch.setDocumentFilter(new DocumentSizeFilter(20, true, false, false));
		textFieldOtch.setColumns(10);
		GridBagConstraints gbc_textFieldOtch = new GridBagConstraints();
		gbc_textFieldOtch.fill = GridBagConstraints.HORIZONTAL;
		gbc_textFieldOtch.insets = new Insets(0, 0, 5, 5);
		gbc_textFieldOtch.gridx = 5;
		gbc_textFieldOtch.gridy = 0;
		panelPhiz.add(textFieldOtch, gbc_textFieldOtch);
		
		panel_Adr = new JPanel();
		panel_Adr.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "Адрес места жительства (регистрации)", TitledBorder.LEADING, TitledBorder.TOP, null, new Color(49, 106, 197)));
		GridBagConstraints gbc_panel_Adr = new GridBagConstraints();
		gbc_panel_Adr.insets = new Insets(0, 0, 0, 5);
		gbc_panel_Adr.fill = GridBagConstraints.BOTH;
		// Spans all seven columns of panelPhiz, and the weight of 1.0 on row 1 gives the address
		// block the remaining height.
		gbc_panel_Adr.gridwidth = 7;
		gbc_panel_Adr.gridx = 0;
		gbc_panel_Adr.gridy = 1;
		panelPhiz.add(panel_Adr, gbc_panel_Adr);
		
		panel_Adr.setLayout(new CardLayout(0, 0));
		// The address panel gets the same connection and sIdUnion this frame received, with null
		// as its third argument.
		addPanelAdr = new pnlAddress(DBConn,sIdUnion,null);
		if (addPanelAdr !=null) {
			panel_Adr.add(addPanelAdr,"pnlAddress");
			addPanelAdr.setSize(panel_Adr.getWidth(), panel_Adr.getHeight());
			addPanelAdr.setVisible(true);
			addPanelAdr.validate();
			
			// An AbstractDocument holds a single filter, so this call replaces any filter
			// pnlAddress may already have put on textFieldSubjRF. The filter is built with 2 and a
			// different flag pattern (false, false, true) from the name fields.
			AbstractDocument pDocSubjRF = (AbstractDocument) addPanelAdr.textFieldSubjRF.getDocument();
			pDocSubjRF.setDocumentFilter(new DocumentSizeFilter(2, false, false, true));
			addPanelAdr.textFieldSubjRF.addFocusListener(new FocusAdapter() {
				@Override
				public void focusGained(FocusEvent arg0) {	}
				@Override
				public void focusLost(FocusEvent arg0) { }
			
			});
			// textAreaNekonfAdr and textAreaKonfAdr both get 254 with all flags false, the same
			// setup as textAreaName.
			AbstractDocument pDocNekonfAdr = (AbstractDocument) addPanelAdr.textAreaNekonfAdr.getDocument();
			pDocNekonfAdr.setDocumentFilter(new DocumentSizeFilter(254, false, false, false));
			addPanelAdr.textAreaNekonfAdr.addFocusListener(new FocusAdapter() {
				@Override
				public void focusGained(FocusEvent arg0) {	}
				@Override
				public void focusLost(FocusEvent arg0) { }
			
			});
			AbstractDocument pDocKonfAdr = (AbstractDocument) addPanelAdr.textAreaKonfAdr.getDocument();
			pDocKonfAdr.setDocumentFilter(new DocumentSizeFilter(254, false, false, false));
			addPanelAdr.textAreaKonfAdr.addFocusListener(new FocusAdapter() {
				@Override
				public void focusGained(FocusEvent arg0) {	}
				@Override
				public void focusLost(FocusEvent arg0) { }
			
			});
		} else {
			System.out.println("Panel pnlAddress not created");
		}		
		panelUr = new JPanel();
		// The entity card is added second. A CardLayout first shows the card added first, but
		// ChangePane at the end sets visibility explicitly anyway.
		layeredPane.add(panelUr, "name_10925716399710");
		
		GridBagLayout gbl_panelUr = new GridBagLayout();
		gbl_panelUr.columnWidths = new int[]{0, 0, 0};
		gbl_panelUr.rowHeights = new int[]{46, 0};
		gbl_panelUr.columnWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		gbl_panelUr.rowWeights = new double[]{0.0, Double.MIN_VALUE};
		panelUr.setLayout(gbl_panelUr);
		
		JLabel label_4 = new JLabel("Наименование и реквизиты:");
		label_4.setFont(label_4.getFont().deriveFont(label_4.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_label_4 = new GridBagConstraints();
		gbc_label_4.insets = new Insets(0, 0, 0, 5);
		gbc_label_4.gridx = 0;
		gbc_label_4.gridy = 0;
		panelUr.add(label_4, gbc_label_4);
		
		textAreaName = new JTextArea();
		AbstractDocument pDocName = (AbstractDocument) textAreaName.getDocument();
		pDocName.setDocumentFilter(new DocumentSizeFilter(254, false, false, false));
		textAreaName.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
		GridBagConstraints gbc_textAreaName = new GridBagConstraints();
		gbc_textAreaName.fill = GridBagConstraints.BOTH;
		gbc_textAreaName.gridx = 1;
		gbc_textAreaName.gridy = 0;
		panelUr.add(textAreaName, gbc_textAreaName);
		
		// Button row in row 3 of panel_1, below the cards.
		JPanel panel_3 = new JPanel();
		GridBagConstraints gbc_panel_3 = new GridBagConstraints();
		gbc_panel_3.gridwidth = 3;
		gbc_panel_3.fill = GridBagConstraints.BOTH;
		gbc_panel_3.gridx = 0;
		gbc_panel_3.gridy = 3;
		panel_1.add(panel_3, gbc_panel_3);
		GridBagLayout gbl_panel_3 = new GridBagLayout();
		gbl_panel_3.columnWidths = new int[]{0, 0, 0, 0};
		gbl_panel_3.rowHeights = new int[]{0, 0};
		// Column 0 is empty but has weight 1.0, so it pushes OK and Выход to the right edge.
		gbl_panel_3.columnWeights = new double[]{1.0, 0.0, 0.0, Double.MIN_VALUE};
		gbl_panel_3.rowWeights = new double[]{0.0, Double.MIN_VALUE};
		panel_3.setLayout(gbl_panel_3);
		
		JButton btnOK = new JButton("OK");
		btnOK.setFont(btnOK.getFont().deriveFont(btnOK.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		btnOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// bOK has to be set before dispose, because dispose fires the window-closed event
				// that a caller may use to read the result.
				bOK=true;
				dispose();
			}
		});
		GridBagConstraints gbc_btnOK = new GridBagConstraints();
		gbc_btnOK.insets = new Insets(0, 0, 0, 5);
		gbc_btnOK.gridx = 1;
		gbc_btnOK.gridy = 0;
		panel_3.add(btnOK, gbc_btnOK);
		
		JButton btnExit = new JButton("Выход");
		btnExit.setFont(btnExit.getFont().deriveFont(btnExit.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		btnExit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				dispose();
			}
		});
		GridBagConstraints gbc_btnExit = new GridBagConstraints();
		gbc_btnExit.gridx = 2;
		gbc_btnExit.gridy = 0;
		panel_3.add(btnExit, gbc_btnExit);
		
		// setSelected does not fire an ActionEvent, so ChangePane is called directly to show the
		// person card at start.
		rdbtnPhiz.setSelected(true);
		ChangePane();
		clFunctions clF = new clFunctions();
		// Runs last, once every text component has been added to the frame.
		clF.FieldsSetPopup(this);
	}

}
