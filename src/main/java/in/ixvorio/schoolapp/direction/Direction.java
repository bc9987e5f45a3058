package in.ixvorio.schoolapp.direction;

/**
 * Enumaration for direction members
 */
public enum  Direction {
    /**
     * RANDOM is a value like the other four, so any switch over this enum needs a case for it.
     */
    TOP, LEFT, RIGHT, BOTTOM,RANDOM
}
