/*
 * Adds the sub-page's text and routing values, as public strings, to the inherited name and image.
 */
package get_set;

/**
 * One sub-page in a list, with what its tap needs to route by design_layout_id.
 */
public class Gridview_type_perticulor extends Gridview_type {
    public String post_excerpt, post_content, content_type_id, content_type_value, design_layout_id;
}
