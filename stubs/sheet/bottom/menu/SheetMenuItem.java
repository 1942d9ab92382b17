// Stand-in for the bottom-sheet menu library's item (the real library is not served).
package sheet.bottom.menu;

public class SheetMenuItem {
    private final int id;
    private final int position;
    private final CharSequence title;

    public SheetMenuItem(int id, int position, CharSequence title) {
        this.id = id;
        this.position = position;
        this.title = title;
    }

    /** The Menu item's id. */
    public int getId() {
        return id;
    }

    /** The item's index in the Menu. */
    public int getPosition() {
        return position;
    }

    public CharSequence getTitle() {
        return title;
    }
}
