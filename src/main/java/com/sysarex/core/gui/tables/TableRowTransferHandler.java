package com.sysarex.core.gui.tables;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

import javax.swing.DropMode;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.TransferHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Lets the user drag a row of the table to another place in it. The table's model must be a
 * Reorderable.
 */
public class TableRowTransferHandler extends TransferHandler {
	public static final Logger Log = LoggerFactory.getLogger(TableRowTransferHandler.class);

	/** Table model whose rows can be moved. */
	public interface Reorderable {
		/** Moves row from so that it stands before the row now at to (to = row count: at the end). */
		void reorder(int from, int to);
	}

	private static final DataFlavor ROW_FLAVOR = new DataFlavor(Integer.class, "Table row");

	private JTable table;

	public TableRowTransferHandler(JTable table) {
		this.table = table;
		table.setDragEnabled(true);
		table.setDropMode(DropMode.INSERT_ROWS);
	}

	@Override
	protected Transferable createTransferable(JComponent c) {
		int row = table.getSelectedRow();
		return new Transferable() {
			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[] { ROW_FLAVOR };
			}

			public boolean isDataFlavorSupported(DataFlavor flavor) {
				return ROW_FLAVOR.equals(flavor);
			}

			public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
				if (!isDataFlavorSupported(flavor)) throw new UnsupportedFlavorException(flavor);
				return row;
			}
		};
	}

	@Override
	public int getSourceActions(JComponent c) {
		return MOVE;
	}

	@Override
	public boolean canImport(TransferSupport support) {
		return support.getComponent() == table && support.isDrop() && support.isDataFlavorSupported(ROW_FLAVOR);
	}

	@Override
	public boolean importData(TransferSupport support) {
		if (!canImport(support)) return false;
		try {
			int from = (Integer) support.getTransferable().getTransferData(ROW_FLAVOR);
			int to = ((JTable.DropLocation) support.getDropLocation()).getRow();
			if (from < 0 || to < 0 || to == from || to == from + 1) return false;

			((Reorderable) table.getModel()).reorder(from, to);
			int newRow = to > from ? to - 1 : to;
			table.setRowSelectionInterval(newRow, newRow);
			return true;
		} catch (Exception e) {
			Log.error("Exc.", e);
			return false;
		}
	}
}
