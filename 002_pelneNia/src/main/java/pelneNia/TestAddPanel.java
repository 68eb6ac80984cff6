/*
 * A test launcher for the document-output window frDocOut and the pnlInfobject panel, working
 * against an H2 database file under frDocOut.sPathDBTest (opened in Oracle compatibility mode) and
 * an Oracle database reached through the OCI driver. main opens both connections into static
 * fields and hands them to frDocOut. It then ties hiding or closing that window to committing and
 * closing the H2 connection and exiting the JVM. The constructor instead builds a frame that shows
 * a pnlInfobject above two buttons, and each button closes the shared static DBConn and exits.
 */
package pelneNia;

import java.awt.CardLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

import oracle.jdbc.pool.OracleDataSource;

public class TestAddPanel extends JFrame {

	private static final long serialVersionUID = 1L;
	private JPanel contentPane;
	private pnlInfobject addPanelInfobject;
	/**
	 * H2 connection shared by main, the constructor and every listener; each constructor call
	 * reassigns it, replacing whatever main opened.
	 */
	private static Connection DBConn;
	private JButton btnOK;
	private JButton btnNewButton;
	/**
	 * Oracle connection, opened only in main; it is null when GetORAConnection caught an
	 * SQLException.
	 */
	private static Connection ORA_RA;
	/**
	 * Set by main; null until main has built the frame.
	 */
	public static frDocOut frameDocOut;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {

		// Path is sPathDBTest plus the platform separator plus the file name; on failure a dialog
		// is shown and DBConn stays null.
		DBConn = GetH2Connection("sa","",frDocOut.sPathDBTest + File.separator + "KDLgW");
		ORA_RA = GetORAConnection("APP_USER","<password>","RA00Cik");

		try {
			// Either connection passed here may be null if opening it failed above.
			frameDocOut = new frDocOut(ORA_RA,DBConn, 1,false,false);
			frameDocOut.setVisible(true);
			frameDocOut.setExtendedState(Frame.MAXIMIZED_BOTH); 
			frameDocOut.setLocationRelativeTo(null);
			// DISPOSE_ON_CLOSE rather than exit, so that disposing the window fires windowClosed
			// and the commit below runs before the JVM stops.
			frameDocOut.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			//«Далее» и «Отмена» только скрывают окно: закрываем его, чтобы сработал windowClosed
			frameDocOut.addComponentListener(new ComponentAdapter() {
				public void componentHidden(ComponentEvent e) {
					frameDocOut.dispose();
				}
			});
			// Only windowClosed does work; the other six methods are empty because WindowListener
			// requires all of them.
			frameDocOut.addWindowListener(new WindowListener() {
			    public void windowOpened(WindowEvent evt) {
			    }
			    public void windowClosing(WindowEvent evt) {
			    }
			    // The commit comes before close so that frDocOut's changes are kept; an
			    // SQLException is only printed, and System.exit still runs because it sits outside
			    // the try.
			    public void windowClosed(WindowEvent evt) {
			    	try {
						DBConn.commit();
						DBConn.close();
					} catch (SQLException ex) {
						ex.printStackTrace();
					}
			    	System.exit(0);
			   }

			   public void windowIconified(WindowEvent evt) {
			   }
			    public void windowDeiconified(WindowEvent evt) {
			    }
			    public void windowActivated(WindowEvent evt) {
			    }
			    public void windowDeactivated(WindowEvent evt) {
			    }});


		} catch (Exception se) {
			se.printStackTrace();
		} finally {
			// Runs whether or not the setup threw; the visible frame keeps the program alive after
			// main returns, until a handler calls System.exit.
			System.err.println("finally");
		}		
	}

	public static Connection GetORAConnection(String sLogin, String sPassword, String sDatabase) {
		OracleDataSource ods = null;
		Connection ORAstartconnect = null;
		try {
			try {
				Class.forName("oracle.jdbc.OracleDriver");
			} catch (ClassNotFoundException e) {
				JOptionPane.showMessageDialog(null,
						"\u041e\u0448\u0438\u0431\u043a\u0430 \u043f\u0440\u0438 \u0440\u0435\u0433\u0438\u0441\u0442\u0440\u0438\u0440\u043e\u0432\u0430\u043d\u0438\u0438 \u0434\u0440\u0430\u0439\u0432\u0435\u0440\u0430 oracle.jdbc.OracleDriver : "
						+ e.getMessage(), "\u041e\u0448\u0438\u0431\u043a\u0430", JOptionPane.PLAIN_MESSAGE);
				e.printStackTrace();
			}
			ods = new OracleDataSource();
			ods.setUser(sLogin);
			ods.setPassword(sPassword);
			// In the OCI form, the text after @ is a connect identifier that the native Oracle
			// client resolves.
			ods.setURL("jdbc:oracle:oci:@" + sDatabase);
			ORAstartconnect = ods.getConnection();
		} catch (SQLException e) {
			JOptionPane.showMessageDialog(null,
					"\u041e\u0442\u0441\u0443\u0442\u0441\u0442\u0432\u0443\u0435\u0442 \u043f\u043e\u0434\u043a\u043b\u044e\u0447\u0435\u043d\u0438\u0435 \u043a \u0411\u0414 "
					+ sDatabase + ": " + e.getMessage(), "\u041e\u0448\u0438\u0431\u043a\u0430", JOptionPane.PLAIN_MESSAGE);
			JOptionPane.showMessageDialog(null, ":" + sLogin + " " + sDatabase,
					"\u0412\u043d\u0438\u043c\u0430\u043d\u0438\u0435", JOptionPane.PLAIN_MESSAGE);
		}
		return ORAstartconnect;
	}

	/**
	 * Same pattern for the embedded H2 database. A path "/data/KDLgW" becomes
	 * "jdbc:h2:/data/KDLgW;MODE=Oracle", and MODE=Oracle makes H2 accept Oracle-style SQL. Any
	 * exception while connecting shows dialogs and returns null.
	 */
	private static Connection GetH2Connection(String sLogin, String sPassword, String sPathH2) {
		Connection H2conn = null;
		try {
			Class.forName("org.h2.Driver");
		} catch (ClassNotFoundException e) {
			JOptionPane.showMessageDialog(null,
					"\u041d\u0435\u0432\u043e\u0437\u043c\u043e\u0436\u043d\u043e \u043f\u043e\u0434\u043a\u043b\u044e\u0447\u0438\u0442\u044c\u0441\u044f \u043a \u0411\u0414 (org.h2.Driver). (\u043a\u0430\u0442\u0430\u043b\u043e\u0433: "
					+ sPathH2 + ")" + ": " + e.getMessage(),
					"\u041e\u0448\u0438\u0431\u043a\u0430", JOptionPane.PLAIN_MESSAGE);
		}
		try {
			// By default H2 creates the database file at this path if it does not exist yet, which
			// is why the directory must be writable.
			H2conn = DriverManager.getConnection("jdbc:h2:" + sPathH2 + ";MODE=Oracle", sLogin, sPassword);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null,
					"\u041d\u0435\u0432\u043e\u0437\u043c\u043e\u0436\u043d\u043e \u0432\u044b\u043f\u043e\u043b\u043d\u0438\u0442\u044c \u043f\u043e\u0434\u043a\u043b\u044e\u0447\u0435\u043d\u0438\u0435 \u043a \u0411\u0414 (\u043a\u0430\u0442\u0430\u043b\u043e\u0433: "
					+ sPathH2 + ")" + ": " + e.getMessage() + ".\n"
					+ "\u041f\u0440\u043e\u0432\u0435\u0440\u044c\u0442\u0435, \u0432\u044b\u0441\u0442\u0430\u0432\u043b\u0435\u043d\u044b \u043b\u0438 \u0430\u0442\u0440\u0438\u0431\u0443\u0442\u044b \u043a\u0430\u0442\u0430\u043b\u043e\u0433\u0430 \u043d\u0430 \u0437\u0430\u043f\u0438\u0441\u044c.",
					"\u041e\u0448\u0438\u0431\u043a\u0430", JOptionPane.PLAIN_MESSAGE);
			JOptionPane.showMessageDialog(null,
					"\u041d\u0435\u0432\u043e\u0437\u043c\u043e\u0436\u043d\u043e \u0432\u044b\u043f\u043e\u043b\u043d\u0438\u0442\u044c \u043f\u043e\u0434\u043a\u043b\u044e\u0447\u0435\u043d\u0438\u0435 \u043a \u0411\u0414 (\u043a\u0430\u0442\u0430\u043b\u043e\u0433: "
					+ sPathH2 + ")" + ": " + e.getMessage() + ".\n"
					+ "\u041f\u0440\u043e\u0432\u0435\u0440\u044c\u0442\u0435, \u0432\u044b\u0441\u0442\u0430\u0432\u043b\u0435\u043d\u044b \u043b\u0438 \u0430\u0442\u0440\u0438\u0431\u0443\u0442\u044b \u043a\u0430\u0442\u0430\u043b\u043e\u0433\u0430 \u043d\u0430 \u0437\u0430\u043f\u0438\u0441\u044c.",
					"\u041e\u0448\u0438\u0431\u043a\u0430", JOptionPane.PLAIN_MESSAGE);
		}
		return H2conn;
	}

	/**
	 * Create the frame.
	 */
	public TestAddPanel() {
		DBConn = GetH2Connection("sa","",frDocOut.sPathDBTest + File.separator + "KDLgW");
		// Closing by the title bar exits without touching DBConn; only the two buttons close it
		// first.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setBounds(100, 100, 661, 587);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		GridBagLayout gbl_contentPane = new GridBagLayout();
		gbl_contentPane.columnWidths = new int[]{0, 0, 0};
		gbl_contentPane.rowHeights = new int[]{0, 0, 0};
		// Column 0 and row 0 take all spare space, so the panel grows with the frame and the
		// buttons stay on the bottom row.
		gbl_contentPane.columnWeights = new double[]{1.0, 0.0, Double.MIN_VALUE};
		gbl_contentPane.rowWeights = new double[]{1.0, 0.0, Double.MIN_VALUE};
		contentPane.setLayout(gbl_contentPane);
		
		JPanel panelInfobject = new JPanel();
		GridBagConstraints gbc_panelInfobject = new GridBagConstraints();
		gbc_panelInfobject.gridwidth = 2;
		gbc_panelInfobject.insets = new Insets(0, 0, 5, 0);
		gbc_panelInfobject.fill = GridBagConstraints.BOTH;
		gbc_panelInfobject.gridx = 0;
		gbc_panelInfobject.gridy = 0;
		contentPane.add(panelInfobject, gbc_panelInfobject);
		// A CardLayout makes the single card fill the whole slot.
		panelInfobject.setLayout(new CardLayout(0, 0));
		
		//pnlInfobject Creation
		addPanelInfobject = new pnlInfobject(DBConn,null,"1","148");	
		if (addPanelInfobject!=null) {
			panelInfobject.add(addPanelInfobject, "pnlTrade");
			// The frame is not yet laid out here, so these sizes are 0; the CardLayout sizes the
			// card when layout happens.
			addPanelInfobject.setSize(panelInfobject.getWidth(),
					panelInfobject.getHeight());
			addPanelInfobject.setVisible(true);
			addPanelInfobject.validate();			
		} else System.out.println("Panel pnlTrade not created");
		
		 btnOK = new JButton("New button");
		btnOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Must run before close, because the panel is handed DBConn to write its edits.
				addPanelInfobject.CommitChanged(DBConn, "1");
				
				try {
					DBConn.close();
				} catch (SQLException ex) {
					ex.printStackTrace();
				}	    			    	
		        System.exit(0);
				
			}
		});
		GridBagConstraints gbc_btnOK = new GridBagConstraints();
		gbc_btnOK.insets = new Insets(0, 0, 0, 5);
		// EAST anchor pushes this button to the right edge of the wide column 0, next to the
		// second button; the 5-pixel right inset separates the two.
		gbc_btnOK.anchor = GridBagConstraints.EAST;
		gbc_btnOK.gridx = 0;
		gbc_btnOK.gridy = 1;
		contentPane.add(btnOK, gbc_btnOK);
		
		 btnNewButton = new JButton("New button");
		btnNewButton.addActionListener(new ActionListener() {
			// Closes without calling CommitChanged, so this path does not write the panel's edits.
			public void actionPerformed(ActionEvent arg0) {
				try {
					DBConn.close();
				} catch (SQLException ex) {
					ex.printStackTrace();
				}	    			    	

				System.exit(0);
				
			}
		});
		GridBagConstraints gbc_btnNewButton = new GridBagConstraints();
		// Column 1 has weight 0, so this button keeps its preferred width.
		gbc_btnNewButton.gridx = 1;
		gbc_btnNewButton.gridy = 1;
		contentPane.add(btnNewButton, gbc_btnNewButton);
	}
}
