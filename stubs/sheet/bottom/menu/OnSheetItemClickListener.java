// Stand-in for the bottom-sheet menu library's click listener (the real library is not served).
package sheet.bottom.menu;

public interface OnSheetItemClickListener {
    void onItemClick(SheetMenuItem item);
}
