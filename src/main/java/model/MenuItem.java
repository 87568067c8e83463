package model;

/**
 * One grid tile: the id a tap dispatches on, its icon and its title.
 */
public class MenuItem {
    private final int id;
    private final int icon;
    private final String title;
    private final String tag;

    public MenuItem(int id, int icon, String title, String tag) {
        this.id = id;
        this.icon = icon;
        this.title = title;
        this.tag = tag;
    }

    public int getId() {
        return id;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }
}
