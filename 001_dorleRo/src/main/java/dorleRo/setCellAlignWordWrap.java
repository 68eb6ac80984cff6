/*
 * Renders a JTable cell as a read-only text pane that wraps words and aligns paragraphs left or
 * centered. Each render call copies the table's colors, font and focus border, replaces the text,
 * aligns the whole document, then measures the wrapped height at the column width to size the row.
 */
package dorleRo;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/* Отображение текста ячейки таблицы с переносом по словам и выравниванием ("LEFT", "center"); высота строки подбирается по тексту */
public class setCellAlignWordWrap extends JTextPane implements TableCellRenderer {

	private static final long serialVersionUID = 1L;
	private int nAlign;

	public setCellAlignWordWrap(String sAlign) {
		// Any other value, in any letter case and including null, gives left alignment.
		nAlign = "center".equalsIgnoreCase(sAlign) ? StyleConstants.ALIGN_CENTER : StyleConstants.ALIGN_LEFT;
		setOpaque(true);
		setEditable(false);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		if (isSelected) {
			setForeground(table.getSelectionForeground());
			setBackground(table.getSelectionBackground());
		} else {
			setForeground(table.getForeground());
			setBackground(table.getBackground());
		}
		setFont(table.getFont());
		setBorder(hasFocus ? UIManager.getBorder("Table.focusCellHighlightBorder") : null);
		setText(value == null ? "" : value.toString());
		StyledDocument doc = getStyledDocument();
		SimpleAttributeSet attr = new SimpleAttributeSet();
		StyleConstants.setAlignment(attr, nAlign);
		doc.setParagraphAttributes(0, doc.getLength(), attr, false);

		// высота строки по самому высокому тексту в строке
		int nWidth = table.getColumnModel().getColumn(column).getWidth();
		// The width is fixed to the column's and the height left large, so the preferred height
		// reflects the wrapped line count.
		setSize(nWidth, Short.MAX_VALUE);
		int nHeight = getPreferredSize().height;
		// The row is only ever raised here, so its tallest cell decides: cells needing 32 and 48
		// pixels leave the row at 48.
		if (nHeight > table.getRowHeight(row))
			table.setRowHeight(row, nHeight);
		return this;
	}
}
