/*
 * Plain holder for one menu entry's label, icon int and notification count. Values are set in the
 * constructor and can change later either through the setters or by writing the public fields
 * directly, and no Gson mapping is declared.
 */
package in.ixvorio.schoolapp.model;

public class MenuModel {
    public String menuName;
    public int menuIcon;
    public int notificationcount;
    public MenuModel(String name, int icon,int notificationcount) {
        menuName = name;
        menuIcon = icon;
        this.notificationcount = notificationcount;
    }
    public String getMenuName() { return menuName; }
    public int getMenuIcon() {
        return menuIcon;
    }
    public int getNotificationcount() {
        return notificationcount;
    }
    public void setMenuIcon(int menuIcon) {
        this.menuIcon = menuIcon;
    }
    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }
    public void setNotificationcount(int notificationcount) {
        this.notificationcount = notificationcount;
    }
}
