/*
 * Lets the user reorder the rows of one JTable by dragging. createTransferable remembers the
 * selected row in nRowFrom, canImport accepts only string drops onto the same table and shows the
 * matching cursor, importData moves that row in the DefaultTableModel and reselects it, and
 * exportDone restores the default cursor. The table's model must be a DefaultTableModel, since
 * importData casts it.
 */
package kdFuncLbr;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

import javax.swing.DropMode;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.TransferHandler;
import javax.swing.table.DefaultTableModel;

/* Перестановка строк таблицы перетаскиванием мышью */
public class TableRowTransferHandler extends TransferHandler {

	private static final long serialVersionUID = 1L;
	private JTable table;
	/**
	 * -1 means no drag is pending; importData refuses to act then and resets the field after each
	 * move.
	 */
	private int nRowFrom = -1;

	public TableRowTransferHandler(JTable table) {
		this.table = table;
		table.setDropMode(DropMode.INSERT_ROWS);
	}

	@Override
	protected Transferable createTransferable(JComponent c) {
		// getSelectedRow gives the first selected row, so with several rows selected only that one
		// moves.
		nRowFrom = table.getSelectedRow();
		return new StringSelection(String.valueOf(nRowFrom));
	}

	@Override
	public int getSourceActions(JComponent c) {
		return TransferHandler.MOVE;
	}

	@Override
	public boolean canImport(TransferHandler.TransferSupport info) {
		boolean b = info.getComponent() == table && info.isDrop() && info.isDataFlavorSupported(DataFlavor.stringFlavor);
		table.setCursor(b ? java.awt.dnd.DragSource.DefaultMoveDrop : java.awt.dnd.DragSource.DefaultMoveNoDrop);
		return b;
	}

	@Override
	public boolean importData(TransferHandler.TransferSupport info) {
		if (!canImport(info) || nRowFrom < 0) return false;
		JTable.DropLocation dl = (JTable.DropLocation) info.getDropLocation();
		int nRowTo = dl.getRow();
		DefaultTableModel model = (DefaultTableModel) table.getModel();
		int nMax = model.getRowCount();
		// A drop with no row or beyond the end becomes an append at the row count.
		if (nRowTo < 0 || nRowTo > nMax) nRowTo = nMax;
		// A target below the source shifts up by one because removing the source closes the gap:
		// row 1 dropped on the insert line before row 4 lands at index 3, and dropping on its own
		// line or the one just below does nothing.
		if (nRowTo > nRowFrom) nRowTo--;
		if (nRowTo == nRowFrom) return false;
		model.moveRow(nRowFrom, nRowFrom, nRowTo);
		table.getSelectionModel().setSelectionInterval(nRowTo, nRowTo);
		nRowFrom = -1;
		return true;
	}

	@Override
	protected void exportDone(JComponent c, Transferable t, int act) {
		table.setCursor(java.awt.Cursor.getDefaultCursor());
	}
}
