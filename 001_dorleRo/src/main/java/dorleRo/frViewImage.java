/*
 * Opens a window showing a pnlViewImage in a card panel that fills all spare space, with a single
 * Exit button below it aligned to the right. Closing by either the button or the window frame
 * disposes only this window.
 */
package dorleRo;

import java.awt.CardLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class frViewImage extends JFrame {

	private static final long serialVersionUID = 1L;
	
	private JPanel 			contentPane;
	private JPanel 				panel_Image;
	public 	pnlViewImage 		addPanelViewImage;
	
	/**
	 * Create the frame.
	 */
	
	public frViewImage(){
		
		setTitle("Электронный образ документа");
		
		setIconImage(Toolkit.getDefaultToolkit().getImage(frViewImage.class.getResource("/dorleRo/images/pfr64.jpg")));
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setBounds(100, 100, 450, 300);
		
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		GridBagLayout gbl_contentPane = new GridBagLayout();
		gbl_contentPane.columnWidths = new int[]{0, 0};
		gbl_contentPane.rowHeights = new int[]{0, 0, 0};
		gbl_contentPane.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		// Row 0 (the image panel) has weight 1.0 and row 1 (the button) 0.0, so resizing the
		// window grows only the image area.
		gbl_contentPane.rowWeights = new double[]{1.0, 0.0, Double.MIN_VALUE};
		contentPane.setLayout(gbl_contentPane);
		
		panel_Image = new JPanel();
		GridBagConstraints gbc_panel_Image = new GridBagConstraints();
		gbc_panel_Image.insets = new Insets(0, 0, 5, 0);
		gbc_panel_Image.fill = GridBagConstraints.BOTH;
		gbc_panel_Image.gridx = 0;
		gbc_panel_Image.gridy = 0;
		contentPane.add(panel_Image, gbc_panel_Image);
		panel_Image.setLayout(new CardLayout(0, 0));
		
		addPanelViewImage = new pnlViewImage();
			
		if (addPanelViewImage != null) {
			panel_Image.add(addPanelViewImage, "pnlViewImage");
			// The card panel has no size yet at this point; CardLayout gives the card the panel's
			// full size when the frame is laid out.
			addPanelViewImage.setSize(panel_Image.getWidth(), panel_Image.getHeight());
			addPanelViewImage.setVisible(true);
			addPanelViewImage.validate();
		}
		else{
			System.out.println("Panel dorleRo.pnlDocument not created");
		}
		
		JButton btnExit = new JButton("Выход");
		btnExit.addActionListener( new ActionListener(){
			public void actionPerformed(ActionEvent paramActionEvent){
				frViewImage.this.dispose();
			}
		});
		
		// Clearing the ITALIC and BOLD bits from the current style keeps the same family and size,
		// so the button text is drawn plain.
		btnExit.setFont(btnExit.getFont().deriveFont(btnExit.getFont().getStyle() & ~Font.ITALIC & ~Font.BOLD));
		
		GridBagConstraints gbc_btnExit = new GridBagConstraints();
		// With no fill in this cell, the EAST anchor keeps the button at its preferred size
		// against the right edge.
		gbc_btnExit.anchor = GridBagConstraints.EAST;
		gbc_btnExit.gridx = 0;
		gbc_btnExit.gridy = 1;
		contentPane.add(btnExit, gbc_btnExit);
	}
}
