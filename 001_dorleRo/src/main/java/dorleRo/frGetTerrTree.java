/*
 * Lets the user pick a municipal territory from the CLSTERR hierarchy of the union's election
 * subject. The constructor loads the level-2 rows as the tree's first level: the one subject whose
 * code is found, or else every subject. Deeper rows are read by LoadChildren only when a node is
 * about to expand, and a "..." placeholder keeps unloaded nodes expandable. SelectTerr turns the
 * selected node, and for deeper levels its parent, into the public result fields, then disposes.
 * SetSelectNode, called on a built frame, follows IDPARENT links up from a VRN and opens the tree
 * along that chain through FindChild. Database errors are logged and leave the tree partly filled.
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
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedList;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import kdFuncLbr.kdService;

//*****************************************************************************
// frGetTerrTree - выбор территории из справочника CLSTERR (дерево субъекта выборов):
//		уровень 4 - муниципальный район, городской округ;
//		уровень 6 - иное муниципальное образование.
//		Результат: bOk, sId4/sName4, sId6/sName6 (VRN и NDNAME).
//*****************************************************************************
public class frGetTerrTree extends JFrame {

	private static final long serialVersionUID = 1L;

	public String sId4 = "";		// VRN территории уровня 4
	public String sId6 = "";		// VRN территории уровня 6
	public String sName4 = "";		// наименование территории уровня 4
	public String sName6 = "";		// наименование территории уровня 6
	public boolean bOk = false;		// Флаг подтверждения выбора

	private JPanel contentPane;
	private JTree tree;
	private DefaultTreeModel treeModel;
	private DefaultMutableTreeNode nodeRoot;
	/**
	 * Kept for lazy loading after the constructor, so it must stay open while the frame is in use.
	 */
	private Connection DBConn;
	private kdService Service = new kdService();

	// узел дерева: запись CLSTERR
	private static class TerrNode {
		/**
		 * Key for the child query (IDPARENT) and for FindChild. It is null only on the synthetic
		 * root, which stops LoadChildren from querying for it.
		 */
		String sId;
		String sVrn;
		/**
		 * Level code that decides the behaviour: 4 or less may have children, 2 or less is
		 * rejected by SelectTerr, and above 4 takes its parent as the level-4 territory.
		 */
		int nKterur;
		String sName;
		boolean bLoaded = false;		// дочерние узлы загружены
		TerrNode(String sId, String sVrn, int nKterur, String sName) {
			this.sId = sId;
			this.sVrn = sVrn;
			this.nKterur = nKterur;
			this.sName = sName;
		}
		public String toString() {
			return sName;
		}
	}

	/**
	 * Create the frame.
	 */
	public frGetTerrTree(Connection DBConn_prm, String sIDUnion) {
		DBConn = DBConn_prm;

		setTitle("Выбор территории");
		setIconImage(Toolkit.getDefaultToolkit().getImage(frGetTerrTree.class.getResource("/dorleRo/images/pfr64.jpg")));
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setBounds(100, 100, 600, 500);

		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		GridBagLayout gbl_contentPane = new GridBagLayout();
		gbl_contentPane.columnWidths = new int[]{0, 0};
		gbl_contentPane.rowHeights = new int[]{0, 0, 0};
		gbl_contentPane.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		gbl_contentPane.rowWeights = new double[]{1.0, 0.0, Double.MIN_VALUE};
		contentPane.setLayout(gbl_contentPane);

		JPanel panel = new JPanel();
		GridBagConstraints gbc_panel = new GridBagConstraints();
		gbc_panel.insets = new Insets(0, 0, 5, 0);
		gbc_panel.fill = GridBagConstraints.BOTH;
		gbc_panel.gridx = 0;
		gbc_panel.gridy = 0;
		contentPane.add(panel, gbc_panel);
		panel.setLayout(new CardLayout(0, 0));

		JScrollPane scrollPane = new JScrollPane();
		panel.add(scrollPane, "name_tree");

		// корень - субъект РФ выборов (без субъекта - все субъекты)
		nodeRoot = new DefaultMutableTreeNode(new TerrNode(null, null, 0, "Субъекты Российской Федерации"));
		// An empty code, meaning no row or a null column, switches to the query over every subject
		// except NKODIM1 99, ordered by NUM65 and then by name.
		String sSubjCode = GetSubjCode(sIDUnion);
		try {
			PreparedStatement SQLsel;
			if (!"".equals(sSubjCode)) {
				SQLsel = DBConn.prepareStatement("Select ID, VRN, KTERUR, NDNAME From CLSTERR Where KTERUR = 2 and SUBJCODE = ?");
				SQLsel.setString(1, sSubjCode);
			} else {
				SQLsel = DBConn.prepareStatement("Select ID, VRN, KTERUR, NDNAME From CLSTERR Where KTERUR = 2 and NKODIM1 != 99 order by NUM65, NDNAME");
			}
			ResultSet rs = SQLsel.executeQuery();
			while (rs.next()) {
				// Each subject gets a placeholder child from NewNode, so it shows as expandable
				// before any query.
				nodeRoot.add(NewNode(rs));
			}
			rs.close();
			SQLsel.close();
		} catch (SQLException e) {
			Service.WriteLog("KDL_GTT_001", "frGetTerrTree", e.getMessage());
			e.printStackTrace();
		}
		// The model is created after the root is filled, so these first children need no change
		// events.
		treeModel = new DefaultTreeModel(nodeRoot);
		tree = new JTree(treeModel);
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.setFont(tree.getFont().deriveFont(tree.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		// дочерние территории загружаются при раскрытии узла
		tree.addTreeWillExpandListener(new TreeWillExpandListener() {
			public void treeWillExpand(TreeExpansionEvent event) {
				// Fires before the expansion, so the placeholder is replaced by real rows before
				// they are drawn. Collapsing keeps loaded children, and bLoaded prevents a reload.
				LoadChildren((DefaultMutableTreeNode) event.getPath().getLastPathComponent());
			}
			public void treeWillCollapse(TreeExpansionEvent event) {}
		});
		// двойной щелчок по конечному узлу - выбор
		tree.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					TreePath path = tree.getPathForLocation(e.getX(), e.getY());
					// Only leaves are accepted here, so a double-click on a branch still just
					// toggles it. A level-4 node is not a leaf until its children load and none
					// come back; its placeholder makes it a branch. The "Выбрать" button can still
					// select a branch.
					if (path != null && ((DefaultMutableTreeNode) path.getLastPathComponent()).isLeaf()) {
						SelectTerr();
					}
				}
			}
		});
		// With exactly one subject the root is hidden and the subject is expanded. expandPath
		// fires treeWillExpand, so its children load at once. Root handles keep the toggles on the
		// now top-level nodes.
		if (nodeRoot.getChildCount() == 1) {
			tree.setRootVisible(false);
			tree.setShowsRootHandles(true);
			tree.expandPath(new TreePath(((DefaultMutableTreeNode) nodeRoot.getFirstChild()).getPath()));
		}
		scrollPane.setViewportView(tree);

		JPanel panel_1 = new JPanel();
		GridBagConstraints gbc_panel_1 = new GridBagConstraints();
		gbc_panel_1.fill = GridBagConstraints.BOTH;
		gbc_panel_1.gridx = 0;
		gbc_panel_1.gridy = 1;
		contentPane.add(panel_1, gbc_panel_1);
		GridBagLayout gbl_panel_1 = new GridBagLayout();
		gbl_panel_1.columnWidths = new int[]{0, 0, 0, 0};
		gbl_panel_1.rowHeights = new int[]{0, 0};
		gbl_panel_1.columnWeights = new double[]{1.0, 0.0, 0.0, Double.MIN_VALUE};
		gbl_panel_1.rowWeights = new double[]{0.0, Double.MIN_VALUE};
		panel_1.setLayout(gbl_panel_1);

		JButton btnOK = new JButton("Выбрать");
		btnOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				SelectTerr();
			}
		});
		btnOK.setFont(btnOK.getFont().deriveFont(btnOK.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_btnOK = new GridBagConstraints();
		gbc_btnOK.insets = new Insets(0, 0, 0, 5);
		gbc_btnOK.gridx = 1;
		gbc_btnOK.gridy = 0;
		panel_1.add(btnOK, gbc_btnOK);

		JButton btnExit = new JButton("Выход");
		btnExit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		btnExit.setFont(btnExit.getFont().deriveFont(btnExit.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_btnExit = new GridBagConstraints();
		gbc_btnExit.gridx = 2;
		gbc_btnExit.gridy = 0;
		panel_1.add(btnExit, gbc_btnExit);
	}

	// код субъекта РФ выборов объединения
	private String GetSubjCode(String sIDUnion) {
		String sSubjCode = "";
		try {
			// Joins T_UNION to VBRS by IDVBR and uses only the first row. No row or a null value
			// leaves the result "".
			PreparedStatement SQLsel = DBConn.prepareStatement("Select V.SUBJCOD From VBRS V, T_UNION U Where U.IDUNION = ? and U.IDVBR = V.IDVBR");
			SQLsel.setString(1, sIDUnion);
			ResultSet rs = SQLsel.executeQuery();
			if (rs.next() && rs.getString(1) != null) {
				sSubjCode = rs.getString(1);
			}
			rs.close();
			SQLsel.close();
		} catch (SQLException e) {
			Service.WriteLog("KDL_GTT_002", "frGetTerrTree", e.getMessage());
			e.printStackTrace();
		}
		return sSubjCode;
	}

	/**
	 * Reads the ID, VRN, KTERUR and NDNAME columns, so every query feeding it must select all
	 * four. Nodes above level 4, for example level 6, are made leaves. The others get a String
	 * placeholder, which LoadChildren and FindChild skip through their instanceof checks.
	 */
	private DefaultMutableTreeNode NewNode(ResultSet rs) throws SQLException {
		TerrNode terr = new TerrNode(rs.getString("ID"), rs.getString("VRN"), rs.getInt("KTERUR"), rs.getString("NDNAME"));
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(terr);
		// территории иных муниципальных образований (уровень выше 4) показываются без дочерних узлов
		node.setAllowsChildren(terr.nKterur <= 4);
		if (terr.nKterur <= 4) {
			node.add(new DefaultMutableTreeNode("..."));	// до загрузки дочерних узлов
		}
		return node;
	}

	// загрузка дочерних территорий узла
	private void LoadChildren(DefaultMutableTreeNode node) {
		// Returns for the placeholder, for the root (null sId) and for nodes already loaded.
		if (!(node.getUserObject() instanceof TerrNode)) return;
		TerrNode terr = (TerrNode) node.getUserObject();
		if (terr.bLoaded || terr.sId == null) return;
		// The flag is set and the placeholder removed before the query. After a failed query the
		// node stays empty and is not retried on the next expansion.
		terr.bLoaded = true;
		node.removeAllChildren();
		try {
			// Only rows up to level 6, sorted by name.
			PreparedStatement SQLsel = DBConn.prepareStatement("Select ID, VRN, KTERUR, NDNAME From CLSTERR Where IDPARENT = ? and KTERUR <= 6 Order By NDNAME");
			SQLsel.setString(1, terr.sId);
			ResultSet rs = SQLsel.executeQuery();
			while (rs.next()) {
				node.add(NewNode(rs));
			}
			rs.close();
			SQLsel.close();
		} catch (SQLException e) {
			Service.WriteLog("KDL_GTT_003", "frGetTerrTree", e.getMessage());
			e.printStackTrace();
		}
		// Children were changed on the node directly rather than through the model, so the JTree
		// has to be told to redraw this subtree.
		treeModel.nodeStructureChanged(node);
	}

	// поиск узла с заданным ID среди дочерних узлов (с загрузкой)
	private DefaultMutableTreeNode FindChild(DefaultMutableTreeNode node, String sId) {
		// Loads the children first, so the search can go down into nodes the user never expanded.
		// Returns null when no child has that ID.
		LoadChildren(node);
		for (int i = 0; i < node.getChildCount(); i++) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) node.getChildAt(i);
			if (child.getUserObject() instanceof TerrNode && sId.equals(((TerrNode) child.getUserObject()).sId)) {
				return child;
			}
		}
		return null;
	}

	// выделение узла территории с CLSTERR.VRN = sVrn
	public void SetSelectNode(String sVrn) {
		if ("".equals(sVrn) || sVrn == null) return;
		try {
			// цепочка ID от территории до субъекта
			LinkedList<String> listId = new LinkedList<String>();
			PreparedStatement SQLsel = DBConn.prepareStatement("Select ID, IDPARENT, KTERUR From CLSTERR Where VRN = ?");
			SQLsel.setString(1, sVrn);
			ResultSet rs = SQLsel.executeQuery();
			if (rs.next()) {
				listId.addFirst(rs.getString("ID"));
				String sIdParent = rs.getString("IDPARENT");
				int nKterur = rs.getInt("KTERUR");
				PreparedStatement SQLparent = DBConn.prepareStatement("Select ID, IDPARENT, KTERUR From CLSTERR Where ID = ?");
				while (sIdParent != null && nKterur > 2) {
					SQLparent.setString(1, sIdParent);
					ResultSet rsParent = SQLparent.executeQuery();
					if (rsParent.next()) {
						listId.addFirst(rsParent.getString("ID"));
						sIdParent = rsParent.getString("IDPARENT");
						nKterur = rsParent.getInt("KTERUR");
					} else {
						sIdParent = null;
					}
					rsParent.close();
				}
				SQLparent.close();
			}
			rs.close();
			SQLsel.close();

			DefaultMutableTreeNode node = nodeRoot;
			// Walks down from the root one ID at a time. If the chain leaves the loaded subjects
			// at any step, the method returns without selecting.
			for (String sId : listId) {
				node = FindChild(node, sId);
				if (node == null) return;
			}
			// The node is still the root only when listId was empty.
			if (node != nodeRoot) {
				TreePath path = new TreePath(node.getPath());
				// The parent is expanded first so that the node can be selected and scrolled into
				// view.
				tree.expandPath(path.getParentPath());
				tree.setSelectionPath(path);
				tree.scrollPathToVisible(path);
			}
		} catch (SQLException e) {
			Service.WriteLog("KDL_GTT_004", "frGetTerrTree", e.getMessage());
			e.printStackTrace();
		}
	}

	// выбор территории: значения берутся из выделенного узла
	private void SelectTerr() {
		// Rejects no selection, the placeholder, the root (level 0) and subjects (level 2), each
		// with a notice.
		TreePath path = tree.getSelectionPath();
		TerrNode terr = null;
		if (path != null && ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject() instanceof TerrNode) {
			terr = (TerrNode) ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
		}
		if (terr == null || terr.nKterur <= 2) {
			JOptionPane.showMessageDialog(this, "Выберите территорию (муниципальный район, городской округ или иное муниципальное образование)", "Внимание", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		// Levels 3 and 4 fill the level-4 pair and clear the level-6 pair.
		if (terr.nKterur <= 4) {
			sId4 = terr.sVrn;
			sName4 = terr.sName;
			sId6 = "";
			sName6 = "";
		} else {
			// Above level 4, the parent node's VRN and name become the level-4 pair, whatever the
			// parent's own level.
			TerrNode terrParent = (TerrNode) ((DefaultMutableTreeNode) path.getParentPath().getLastPathComponent()).getUserObject();
			sId6 = terr.sVrn;
			sName6 = terr.sName;
			sId4 = terrParent.sVrn;
			sName4 = terrParent.sName;
		}
		bOk = true;
		dispose();
	}
}
