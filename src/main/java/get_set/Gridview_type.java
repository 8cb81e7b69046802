/*
 * Public fields with no accessors; both start null.
 */
package get_set;

/**
 * One product or page in a list: its name and image URL.
 */
public class Gridview_type {
    public String product_Name, product_Image;
}
