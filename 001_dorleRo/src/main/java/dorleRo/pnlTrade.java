/*
 * Builds a Swing panel for entering one trade: a date, a sum in roubles, a sum with its currency,
 * a three-year income sum and two text areas about income sources. All layout and wiring happen in
 * the constructor. The controls are kept in public fields, and the numeric and text fields get
 * document filters that screen every edit. The select button opens a frIncTrade window preloaded
 * with both text areas; when that window closes with its bOK flag set, its sIncTrade and
 * sDefIncTrade are copied back into them. The sShfr argument decides whether the currency
 * sub-panel is shown.
 */
package dorleRo;

import com.toedter.calendar.JDateChooser;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.sql.Connection;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.AbstractDocument;

import kdFuncLbr.DocumentFilterSum;
import kdFuncLbr.DocumentSizeFilter;

/**
 * The panel uses a three-row GridBagLayout: row 0 holds the date and the rouble sum, row 1 the
 * currency-sum panel, and row 2 the income panel, which takes all spare height.
 */
public class pnlTrade extends JPanel {
	
	/**
	 * Public controls that any class can read or fill directly, since the panel has no getters or
	 * setters.
	 */
	public JDateChooser dateChooserTrade;
	public JFormattedTextField ftfSumTrade;
	public JComboBox cmbValutaTrade;
	public JTextArea textAreaIncTrade;
	public JTextArea textAreaDefIncTrade;
	public JFormattedTextField ftfSummYears;
	public JFormattedTextField ftfSumTradeRub;
	public JLabel lblSummaTrade;
	public JLabel lblDateTrade;
	public JLabel lblSummaTradeRub;
	public JLabel lblValutaTrade;
	public JButton btnSelInc;
	
	/**
	 * Window opened by the select button. It is kept in a field so a later click can raise the
	 * same window and the close listener can read its result.
	 */
	private frIncTrade frameIncTrade;
	public JPanel panel_3;

	/**
	 * True while the income window is open. It is set when the window is activated and cleared in
	 * windowClosed, and it decides whether a click creates a new window or raises the existing
	 * one.
	 */
	boolean bFrameIncTrade = false;
	
	/**
	 * DBConn and sIdDI are handed to frIncTrade when the select button is clicked, and sShfr is
	 * checked at the end to hide panel_3. DBConn is used inside the anonymous listener, so it has
	 * to stay effectively final.
	 */
	public pnlTrade(Connection DBConn, final String sIdDI, final String sIdUnion_prm, final String sShfr) {

		//
		// action for set focus to next/previous component
		//
		AbstractAction transferFocus = new AbstractAction() {
			private static final long serialVersionUID = 1L;
	        @Override
			public void actionPerformed(ActionEvent e) {
	            // One action serves both the Tab and Shift+Tab bindings; the Shift bit in the
	            // event modifiers picks the direction, so Shift+Tab moves focus backward and plain
	            // Tab moves it forward.
	            if ((e.getModifiers() & ActionEvent.SHIFT_MASK) != 0) {
	                ((Component)e.getSource()).transferFocusBackward();
	            } else {
	                ((Component)e.getSource()).transferFocus();
	            }
	        }
	    };
		
		GridBagLayout gridBagLayout = new GridBagLayout();
		// Column 1 is at least 130 px wide for the date chooser. Only columns 4 and 5 carry
		// weight, so extra width goes to the rouble sum field that spans them.
		gridBagLayout.columnWidths = new int[]{0, 130, 0, 0, 0, 0, 0};
		gridBagLayout.rowHeights = new int[]{0, 9, 0, 0};
		gridBagLayout.columnWeights = new double[]{0.0, 0.0, 0.0, 0.0, 1.0, 1.0, Double.MIN_VALUE};
		// Row 1 keeps a 9 px minimum even when panel_3 is hidden, and row 2 (weight 1.0) takes all
		// extra height.
		gridBagLayout.rowWeights = new double[]{0.0, 0.0, 1.0, Double.MIN_VALUE};
		setLayout(gridBagLayout);
		
		lblDateTrade = new JLabel("Дата сделки:");
		// Clearing the BOLD and ITALIC bits gives a plain version of the default font; for
		// example, a style of BOLD (1) becomes 1 & ~1 & ~2 = 0, which is PLAIN. The same pattern
		// is applied to every label, the combo box and the button.
		lblDateTrade.setFont(lblDateTrade.getFont().deriveFont(lblDateTrade.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_lblDateTrade = new GridBagConstraints();
		gbc_lblDateTrade.insets = new Insets(0, 0, 5, 5);
		gbc_lblDateTrade.gridx = 0;
		gbc_lblDateTrade.gridy = 0;
		add(lblDateTrade, gbc_lblDateTrade);
		
		//
		// chooser for select trading date
		//
		dateChooserTrade = new JDateChooser();
		dateChooserTrade.setMaximumSize(new Dimension(100, 20));
		
		GridBagConstraints gbc_dateChooserTrade = new GridBagConstraints();
		gbc_dateChooserTrade.insets = new Insets(0, 0, 5, 5);
		gbc_dateChooserTrade.fill = GridBagConstraints.BOTH;
		gbc_dateChooserTrade.gridx = 1;
		gbc_dateChooserTrade.gridy = 0;
		add(dateChooserTrade, gbc_dateChooserTrade);
		
		Component horizontalStrut_1 = Box.createHorizontalStrut(20);
		GridBagConstraints gbc_horizontalStrut_1 = new GridBagConstraints();
		gbc_horizontalStrut_1.insets = new Insets(0, 0, 5, 5);
		gbc_horizontalStrut_1.gridx = 2;
		gbc_horizontalStrut_1.gridy = 0;
		add(horizontalStrut_1, gbc_horizontalStrut_1);
		
		lblSummaTradeRub = new JLabel("Сумма сделки (руб.):");
		lblSummaTradeRub.setFont(lblSummaTradeRub.getFont().deriveFont(lblSummaTradeRub.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_lblSummaTradeRub = new GridBagConstraints();
		gbc_lblSummaTradeRub.anchor = GridBagConstraints.EAST;
		gbc_lblSummaTradeRub.insets = new Insets(0, 0, 5, 5);
		gbc_lblSummaTradeRub.gridx = 3;
		gbc_lblSummaTradeRub.gridy = 0;
		add(lblSummaTradeRub, gbc_lblSummaTradeRub);
		
		ftfSumTradeRub = new JFormattedTextField();
		GridBagConstraints gbc_ftfSumTradeRub = new GridBagConstraints();
		// Spans columns 4 and 5, the two weighted columns, so this field stretches with the panel
		// width.
		gbc_ftfSumTradeRub.gridwidth = 2;
		gbc_ftfSumTradeRub.insets = new Insets(0, 0, 5, 0);
		gbc_ftfSumTradeRub.fill = GridBagConstraints.HORIZONTAL;
		gbc_ftfSumTradeRub.gridx = 4;
		gbc_ftfSumTradeRub.gridy = 0;
		add(ftfSumTradeRub, gbc_ftfSumTradeRub);

		//
		// create document filter for
		// set input parameters for numeric field
		//
		AbstractDocument pDocSumTradeRub = (AbstractDocument) ftfSumTradeRub.getDocument();
		// The filter sees every insert and replace on the field's document, including typed and
		// pasted text. The same (14, 2) arguments are used for ftfSumTrade, while ftfSummYears
		// uses (20, 2).
		pDocSumTradeRub.setDocumentFilter(new DocumentFilterSum(14, 2));
		
		panel_3 = new JPanel();
		panel_3.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "\u0421\u0443\u043C\u043C\u0430 \u0432 \u0432\u0430\u043B\u044E\u0442\u0435 \u0441\u043E\u0432\u0435\u0440\u0448\u0435\u043D\u0438\u044F \u0441\u0434\u0435\u043B\u043A\u0438", TitledBorder.LEADING, TitledBorder.TOP, new Font("Tahoma", Font.BOLD, 12), SystemColor.textHighlight));
		GridBagConstraints gbc_panel_3 = new GridBagConstraints();
		// Spans all six columns of row 1; the constructor may hide this panel at the end,
		// depending on sShfr.
		gbc_panel_3.gridwidth = 6;
		gbc_panel_3.insets = new Insets(0, 0, 5, 0);
		gbc_panel_3.fill = GridBagConstraints.BOTH;
		gbc_panel_3.gridx = 0;
		gbc_panel_3.gridy = 1;
		add(panel_3, gbc_panel_3);
		GridBagLayout gbl_panel_3 = new GridBagLayout();
		gbl_panel_3.columnWidths = new int[]{0, 89, 0, 0, 105, 0};
		gbl_panel_3.rowHeights = new int[]{0, 0};
		// Columns 1 and 4, the sum field and the currency combo, share the extra width equally.
		gbl_panel_3.columnWeights = new double[]{0.0, 1.0, 0.0, 0.0, 1.0, Double.MIN_VALUE};
		gbl_panel_3.rowWeights = new double[]{0.0, Double.MIN_VALUE};
		panel_3.setLayout(gbl_panel_3);
		
		lblSummaTrade = new JLabel("Сумма сделки:");
		GridBagConstraints gbc_lblSummaTrade = new GridBagConstraints();
		gbc_lblSummaTrade.insets = new Insets(0, 0, 0, 5);
		gbc_lblSummaTrade.gridx = 0;
		gbc_lblSummaTrade.gridy = 0;
		panel_3.add(lblSummaTrade, gbc_lblSummaTrade);
		lblSummaTrade.setFont(lblSummaTrade.getFont().deriveFont(lblSummaTrade.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		
		ftfSumTrade = new JFormattedTextField();
		GridBagConstraints gbc_ftfSumTrade = new GridBagConstraints();
		gbc_ftfSumTrade.insets = new Insets(0, 0, 0, 5);
		gbc_ftfSumTrade.fill = GridBagConstraints.HORIZONTAL;
		gbc_ftfSumTrade.gridx = 1;
		gbc_ftfSumTrade.gridy = 0;
		panel_3.add(ftfSumTrade, gbc_ftfSumTrade);
		
		//
		// create document filter for
		// set input parameters for numeric field
		//
		AbstractDocument pDocSumTrade = (AbstractDocument) ftfSumTrade.getDocument();
		// Same filter settings as the rouble sum field, so both trade sums accept the same input.
		pDocSumTrade.setDocumentFilter(new DocumentFilterSum(14, 2));
		
		lblValutaTrade = new JLabel("Валюта сделки:");
		GridBagConstraints gbc_lblValutaTrade = new GridBagConstraints();
		gbc_lblValutaTrade.insets = new Insets(0, 0, 0, 5);
		gbc_lblValutaTrade.gridx = 3;
		gbc_lblValutaTrade.gridy = 0;
		panel_3.add(lblValutaTrade, gbc_lblValutaTrade);
		lblValutaTrade.setFont(lblValutaTrade.getFont().deriveFont(lblValutaTrade.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		
		// The combo box is created with no items, and its list is not filled anywhere in this
		// class.
		cmbValutaTrade = new JComboBox();
		GridBagConstraints gbc_cmbValutaTrade = new GridBagConstraints();
		gbc_cmbValutaTrade.fill = GridBagConstraints.HORIZONTAL;
		gbc_cmbValutaTrade.gridx = 4;
		gbc_cmbValutaTrade.gridy = 0;
		panel_3.add(cmbValutaTrade, gbc_cmbValutaTrade);
		cmbValutaTrade.setBackground(Color.WHITE);
		cmbValutaTrade.setFont(cmbValutaTrade.getFont().deriveFont(cmbValutaTrade.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		
		JPanel panel = new JPanel();
		// GridBagLayout falls back to minimum sizes when space is short, so this panel is not
		// squeezed below 300x60.
		panel.setMinimumSize(new Dimension(300, 60));
		panel.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "\u0421\u0432\u0435\u0434\u0435\u043D\u0438\u044F \u043E\u0431 \u0438\u0441\u0442\u043E\u0447\u043D\u0438\u043A\u0430\u0445 \u043F\u043E\u043B\u0443\u0447\u0435\u043D\u0438\u044F \u0441\u0440\u0435\u0434\u0441\u0442\u0432", TitledBorder.LEADING, TitledBorder.TOP, new Font("Tahoma", Font.BOLD, 12), SystemColor.textHighlight));
		GridBagConstraints gbc_panel = new GridBagConstraints();
		gbc_panel.gridwidth = 6;
		gbc_panel.fill = GridBagConstraints.BOTH;
		gbc_panel.gridx = 0;
		gbc_panel.gridy = 2;
		add(panel, gbc_panel);
		GridBagLayout gbl_panel = new GridBagLayout();
		gbl_panel.columnWidths = new int[]{0, 0, 0};
		gbl_panel.rowHeights = new int[]{0, 26, 0, 0};
		gbl_panel.columnWeights = new double[]{1.0, 0.0, Double.MIN_VALUE};
		// Inside the income panel, row 0 holds the three-year sum, row 1 the source text area and
		// button, and row 2 the clarification area. Rows 1 and 2 split extra height equally, and
		// column 0 takes all extra width.
		gbl_panel.rowWeights = new double[]{0.0, 1.0, 1.0, Double.MIN_VALUE};
		panel.setLayout(gbl_panel);

		textAreaIncTrade = new JTextArea();
		// With a fixed preferred size, the area's preferred height stays 20 px however much text
		// wraps; it grows only through the fill and row weight of the layout.
		textAreaIncTrade.setPreferredSize(new Dimension(4, 20));
		textAreaIncTrade.setMinimumSize(new Dimension(200, 20));
		textAreaIncTrade.setWrapStyleWord(true);
		textAreaIncTrade.setLineWrap(true);
		//
		// create document filter for
		// limit text length
		//
		AbstractDocument pDocIncTrade = (AbstractDocument) textAreaIncTrade.getDocument();
		// The filter screens every edit of the area's document, so text set later through setText,
		// such as the value returned by frIncTrade, also passes through it.
		pDocIncTrade.setDocumentFilter(new DocumentSizeFilter(1000, false, false, false));
		
		//
		// set input focus for components in form to next/previous component in tabulation order 
		//
		textAreaIncTrade.getInputMap().put(KeyStroke.getKeyStroke("TAB"), "transferFocus");
		// JTextArea normally inserts a tab character on Tab. Rebinding Tab and Shift+Tab to
		// transferFocus lets the user leave the area with the keyboard, as in the other fields.
		textAreaIncTrade.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_DOWN_MASK), "BackTab");
		textAreaIncTrade.getActionMap().put("transferFocus", transferFocus);
		textAreaIncTrade.getActionMap().put("BackTab", transferFocus);
		
		JPanel panel_2 = new JPanel();
		GridBagConstraints gbc_panel_2 = new GridBagConstraints();
		gbc_panel_2.gridwidth = 2;
		gbc_panel_2.insets = new Insets(0, 0, 5, 5);
		gbc_panel_2.fill = GridBagConstraints.BOTH;
		gbc_panel_2.gridx = 0;
		gbc_panel_2.gridy = 0;
		panel.add(panel_2, gbc_panel_2);
		GridBagLayout gbl_panel_2 = new GridBagLayout();
		gbl_panel_2.columnWidths = new int[]{346, 0, 0};
		gbl_panel_2.rowHeights = new int[]{28, 0};
		gbl_panel_2.columnWeights = new double[]{1.0, 1.0, Double.MIN_VALUE};
		gbl_panel_2.rowWeights = new double[]{0.0, Double.MIN_VALUE};
		panel_2.setLayout(gbl_panel_2);
		
		// The html wrapper lets the JLabel wrap its long text over several lines within the 346 px
		// column instead of forcing one wide line.
		JLabel label = new JLabel("<html>Сумма общего дохода кандидата и его супруги (супруга) за три последних года, предшествующих сделке (руб.):</html>");
		label.setMinimumSize(new Dimension(100, 38));
		label.setMaximumSize(new Dimension(600, 70));
		label.setPreferredSize(new Dimension(350, 38));
		label.setFont(label.getFont().deriveFont(label.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_label = new GridBagConstraints();
		gbc_label.fill = GridBagConstraints.HORIZONTAL;
		gbc_label.insets = new Insets(0, 0, 0, 5);
		gbc_label.gridx = 0;
		gbc_label.gridy = 0;
		panel_2.add(label, gbc_label);
		
		ftfSummYears = new JFormattedTextField();
		ftfSummYears.setPreferredSize(new Dimension(70, 20));
		ftfSummYears.setMinimumSize(new Dimension(50, 20));
		GridBagConstraints gbc_ftfSummYears = new GridBagConstraints();
		gbc_ftfSummYears.fill = GridBagConstraints.HORIZONTAL;
		gbc_ftfSummYears.gridx = 1;
		gbc_ftfSummYears.gridy = 0;
		panel_2.add(ftfSummYears, gbc_ftfSummYears);
		
		//
		// create document filter for
		// set input parameters for numeric field
		//
		AbstractDocument pDocSummYears = (AbstractDocument) ftfSummYears.getDocument();
		// Same filter class as the trade sums, but with 20 in place of 14 as its first argument.
		pDocSummYears.setDocumentFilter(new DocumentFilterSum(20, 2));
		
		textAreaIncTrade.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
		GridBagConstraints gbc_textAreaIncTrade = new GridBagConstraints();
		gbc_textAreaIncTrade.insets = new Insets(0, 0, 5, 5);
		gbc_textAreaIncTrade.fill = GridBagConstraints.BOTH;
		gbc_textAreaIncTrade.gridx = 0;
		gbc_textAreaIncTrade.gridy = 1;
		panel.add(textAreaIncTrade, gbc_textAreaIncTrade);
		
		//
		// create  button for select additional information about income source
		//
		btnSelInc = new JButton("Выбрать");
		//
		// set event
		//
		btnSelInc.addActionListener(new ActionListener() {
			// While bFrameIncTrade is false, a click creates a new income window; once it is true,
			// a click only raises the window already held in frameIncTrade.
			public void actionPerformed(ActionEvent e) {
				if (!bFrameIncTrade) {
					// invokeLater defers creation, so the window is built in a later event-queue
					// task after this click handler returns.
					EventQueue.invokeLater(new Runnable() {
						public void run() {
							try {
								// The window starts from the current trimmed contents of both text
								// areas, so reopening it shows what was chosen or typed before.
								frameIncTrade = new frIncTrade(DBConn, sIdDI, 
										textAreaIncTrade.getText().trim(), 
										textAreaDefIncTrade.getText().trim());
								frameIncTrade.setLocationRelativeTo(null);
								// DISPOSE_ON_CLOSE disposes the window when it is closed, which is
								// what fires windowClosed below. With HIDE_ON_CLOSE that callback
								// would not run, and the flag would stay true.
								frameIncTrade.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
								frameIncTrade.setVisible(true);
								// The listener is added after setVisible(true). windowActivated
								// sets the flag, and windowClosed clears it and copies the result
								// back.
								frameIncTrade.addWindowListener(new WindowListener() { 
									@Override
									public void windowActivated(WindowEvent event) {
										// The flag turns true on activation rather than at
										// creation, and it is set again on every reactivation.
										bFrameIncTrade = true;
									}
									@Override
									public void windowClosed(WindowEvent event) {
										bFrameIncTrade = false;
										// Only a window closed with bOK true changes the text
										// areas; otherwise both keep their earlier text. Both
										// strings are trimmed before being set, and they pass
										// through the size filters installed above.
										if (frameIncTrade.bOK) {
											textAreaIncTrade.setText(frameIncTrade.sIncTrade.trim());
											textAreaDefIncTrade.setText(frameIncTrade.sDefIncTrade.trim());
										}
									}
									@Override
									public void windowClosing(WindowEvent arg0) { }

									@Override
									public void windowDeactivated(WindowEvent arg0) {
										// Whenever the income window loses activation, it is
										// brought back to the front, keeping it above other
										// windows until it is closed.
										frameIncTrade.toFront();
									}

									@Override
									public void windowDeiconified(WindowEvent arg0) { }
									@Override
									public void windowIconified(WindowEvent arg0) { }
									@Override
									public void windowOpened(WindowEvent arg0) { }
								});
							} catch (Exception e) {
								// Any exception while building or showing the window is only
								// printed. If the failure comes before the window is activated,
								// the flag is still false and the next click tries again.
								e.printStackTrace();
							}
						}
					});
				} else {
					// repaint after toFront redraws the raised window.
					frameIncTrade.toFront();
					frameIncTrade.repaint();
				}
			}
		});

		btnSelInc.setFont(btnSelInc.getFont().deriveFont(btnSelInc.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_btnSelInc = new GridBagConstraints();
		gbc_btnSelInc.insets = new Insets(0, 0, 5, 0);
		gbc_btnSelInc.gridx = 1;
		gbc_btnSelInc.gridy = 1;
		panel.add(btnSelInc, gbc_btnSelInc);
		
	    JPanel panel_1 = new JPanel();
		GridBagConstraints gbc_panel_1 = new GridBagConstraints();
		gbc_panel_1.gridwidth = 2;
		gbc_panel_1.fill = GridBagConstraints.BOTH;
		gbc_panel_1.gridx = 0;
		gbc_panel_1.gridy = 2;
		panel.add(panel_1, gbc_panel_1);
		GridBagLayout gbl_panel_1 = new GridBagLayout();
		gbl_panel_1.columnWidths = new int[]{0, 0, 0};
		gbl_panel_1.rowHeights = new int[]{0, 0};
		// Column 1 carries all extra width, so the clarification area stretches to the right of
		// its label.
		gbl_panel_1.columnWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		gbl_panel_1.rowWeights = new double[]{1.0, Double.MIN_VALUE};
		panel_1.setLayout(gbl_panel_1);
		
		JLabel lblNewLabel_3 = new JLabel("Уточнение:");
		lblNewLabel_3.setFont(lblNewLabel_3.getFont().deriveFont(lblNewLabel_3.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_lblNewLabel_3 = new GridBagConstraints();
		gbc_lblNewLabel_3.insets = new Insets(0, 0, 0, 5);
		gbc_lblNewLabel_3.gridx = 0;
		gbc_lblNewLabel_3.gridy = 0;
		panel_1.add(lblNewLabel_3, gbc_lblNewLabel_3);
		
		textAreaDefIncTrade = new JTextArea();
		textAreaDefIncTrade.setLineWrap(true);
		textAreaDefIncTrade.setWrapStyleWord(true);
		//
		// create document filter for
		// limit text length
		//
		AbstractDocument pDocDefIncTrade = (AbstractDocument) textAreaDefIncTrade.getDocument();
		// Uses the same DocumentSizeFilter arguments as textAreaIncTrade, so both texts copied
		// back from frIncTrade are screened the same way.
		pDocDefIncTrade.setDocumentFilter(new DocumentSizeFilter(1000, false, false, false));
		
		//
		// set input focus for components in form to next/previous component in tabulation order 
		//
		textAreaDefIncTrade.getInputMap().put(KeyStroke.getKeyStroke("TAB"), "transferFocus");
		// Same Tab and Shift+Tab rebinding as the first text area, sharing the one transferFocus
		// action.
		textAreaDefIncTrade.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_DOWN_MASK), "BackTab");
		textAreaDefIncTrade.getActionMap().put("transferFocus", transferFocus);
		textAreaDefIncTrade.getActionMap().put("BackTab", transferFocus);
		
		textAreaDefIncTrade.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
		GridBagConstraints gbc_textAreaDefIncTrade = new GridBagConstraints();
		gbc_textAreaDefIncTrade.fill = GridBagConstraints.BOTH;
		gbc_textAreaDefIncTrade.gridx = 1;
		gbc_textAreaDefIncTrade.gridy = 0;
		panel_1.add(textAreaDefIncTrade, gbc_textAreaDefIncTrade);
		
		//
		// hide the currency amount panel for these codes
		//
		if ("334".equals(sShfr) ||       
				"335".equals(sShfr) ||
				"337".equals(sShfr) ||
				"339".equals(sShfr)) {
			// equals is called on the literals, so a null sShfr matches none of the four codes and
			// the panel stays visible. When the panel is hidden, GridBagLayout skips it, and row 1
			// shrinks to its 9 px minimum.
			panel_3.setVisible(false);
		}
	}

}
