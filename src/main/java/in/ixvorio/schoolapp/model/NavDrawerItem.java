package in.ixvorio.schoolapp.model;

/**
 * One navigation drawer row: its title and the drawable resource of its icon.
 */
public class NavDrawerItem {

    private String title;
    private int drawable;

    public NavDrawerItem(String title, int drawable) {
        this.title = title;
        this.drawable = drawable;
    }

    public String getTitle() {
        return title;
    }

    public int getDrawable() {
        return drawable;
    }
}
