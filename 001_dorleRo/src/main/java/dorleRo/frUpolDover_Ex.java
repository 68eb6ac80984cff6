/*
 * Builds a window hosting one pnlAnketa form in a card panel and ties the form's buttons to the
 * window's lifetime. The constructor hands both connections and every identifier straight to
 * pnlAnketa, places it between two 20-pixel struts, wires Exit, OK and Escape, and finally picks
 * the title from the sShifrSpis code.
 */
package dorleRo;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.sql.Connection;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

public class frUpolDover_Ex extends JFrame {
	
	private static final long serialVersionUID = 1L;
					 
	private JPanel 				contentPane;
	private JPanel 	panel_Anketa;	
		
	public pnlAnketa addPanelAnketa;
	private Component verticalStrut_1;
	
	/**
	 * Create the frame.
	 */
	public frUpolDover_Ex(Connection  DBConn, Connection DB_Attach, String sIDUnion_prm,String sIDCand_prm,String sIDInitCandCopy_prm,String sIDPersonaCand,String sUser, String sShifrSpis)
	{
		// Escape anywhere in the focused window clicks the form's Exit button, so it closes the
		// window exactly as that button does.
		this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "ClickESC");
		this.getRootPane().getActionMap().put("ClickESC", new AbstractAction() {
			private static final long serialVersionUID = 9163713956259398035L;
			public void actionPerformed(ActionEvent e) {
				addPanelAnketa.btnExit.doClick();
			}
		  });
		
		setIconImage(Toolkit.getDefaultToolkit().getImage(frUpolDover_Ex.class.getResource("/dorleRo/images/pfr64.jpg")));
		// Closing disposes this frame instead of exiting the application.
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		
		
				
		this.setBounds(100, 100, 695, 521);
				

		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		GridBagLayout gbl_contentPane = new GridBagLayout();
		gbl_contentPane.columnWidths = new int[]{0, 0};
		gbl_contentPane.rowHeights = new int[]{0, 0, 0, 0};
		gbl_contentPane.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		// Only row 1, the card panel, has weight, so it takes all extra height while the struts
		// keep 20 pixels.
		gbl_contentPane.rowWeights = new double[]{0.0, 1.0, 0.0, Double.MIN_VALUE};
		contentPane.setLayout(gbl_contentPane);
		
		Component verticalStrut = Box.createVerticalStrut(20);
		GridBagConstraints gbc_verticalStrut = new GridBagConstraints();
		gbc_verticalStrut.insets = new Insets(0, 0, 5, 0);
		gbc_verticalStrut.gridx = 0;
		gbc_verticalStrut.gridy = 0;
		contentPane.add(verticalStrut, gbc_verticalStrut);
				
		panel_Anketa = new JPanel();
		GridBagConstraints gbc_panel_Anketa = new GridBagConstraints();
		gbc_panel_Anketa.insets = new Insets(0, 0, 5, 0);
		gbc_panel_Anketa.fill = GridBagConstraints.BOTH;
		gbc_panel_Anketa.gridx = 0;
		gbc_panel_Anketa.gridy = 1;
		contentPane.add(panel_Anketa, gbc_panel_Anketa);
		panel_Anketa.setLayout(new CardLayout(0, 0));

		
		verticalStrut_1 = Box.createVerticalStrut(20);
		GridBagConstraints gbc_verticalStrut_1 = new GridBagConstraints();
		gbc_verticalStrut_1.gridx = 0;
		gbc_verticalStrut_1.gridy = 2;
		contentPane.add(verticalStrut_1, gbc_verticalStrut_1);
		
		addPanelAnketa = new pnlAnketa(DBConn,DB_Attach,sIDUnion_prm,sIDCand_prm,sIDInitCandCopy_prm,sIDPersonaCand,sUser,sShifrSpis,"0");
		
		if(addPanelAnketa != null){
			panel_Anketa.add(addPanelAnketa, "pnlAnketa");
			// The card panel is not laid out yet, so this size is provisional; CardLayout sizes
			// the card to the panel on each layout.
			addPanelAnketa.setSize(panel_Anketa.getWidth(), panel_Anketa.getHeight());
			addPanelAnketa.setVisible(true);
			addPanelAnketa.validate();
		}
				
		addPanelAnketa.btnExit.addActionListener( new ActionListener(){
			public void actionPerformed(ActionEvent arg0) {
				frUpolDover_Ex.this.dispose();
			}
		});
		
		addPanelAnketa.btnOK.addActionListener( new ActionListener(){
			public void actionPerformed(ActionEvent arg0) {
				// The window closes only when Save reports success; on false it stays open with
				// the entered data.
				if( addPanelAnketa.Save() ){
					frUpolDover_Ex.this.dispose();
				}
				
			}
		});
		
		// Each code is tested separately; they are distinct, so at most one title is set, and any
		// other code or null leaves the title empty. For example "145" gives the title for a
		// candidate's proxy, "17" that for an association's authorised representative.
		if("17".equals(sShifrSpis)){
			setTitle("Уполномоченный представитель избирательного объединения");
		}

		if("311".equals(sShifrSpis)){
			setTitle("Уполномоченный представитель");
		}

		if("203".equals(sShifrSpis)){
			setTitle("Уполномоченный представитель регионального отделения политической партии");
		}

		if("29".equals(sShifrSpis)){
			setTitle("Доверенное лицо кандидата мажоритарного округа");
		}

		if("144".equals(sShifrSpis)){
			setTitle("Доверенное лицо избирательного объединения");
		}

		if("145".equals(sShifrSpis)){
			setTitle("Доверенное лицо кандидата");
		}
		
		
		if("376".equals(sShifrSpis)){
			setTitle("Кандидатура в сенаторы Российской Федерации");
		}

	}
}
