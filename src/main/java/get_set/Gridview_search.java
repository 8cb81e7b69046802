/*
 * Data holder for one post in a search grid; all ten fields are public strings, but only six have
 * a getter and setter pair. Callers may read and write every field directly, and accessors add no
 * checks, defaults or conversion.
 */
package get_set;

public class Gridview_search {

    /**
     * PDescription, P_Discount, PFeatures and product_price have no accessors here, so they can be
     * reached only through the public fields; every field starts null until assigned.
     */
    public String product_cat,PDescription,post_city,P_Discount,PFeatures,product_price,post_title,fromDate,Post_Id,post_username;


    public String getProduct_cat() {
        return product_cat;
    }

    public void setProduct_cat(String product_cat) {
        this.product_cat = product_cat;
    }

    public String getPost_city() {
        return post_city;
    }

    public void setPost_city(String post_city) {
        this.post_city = post_city;
    }

    public void setPost_title(String post_title) {
        this.post_title = post_title;
    }
    public String getPost_title() {
        return post_title;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public String getFromDate() {
        return fromDate;
    }

    /**
     * The parameter name differs from the field, so no "this." is needed to tell them apart.
     */
    public void setPost_Id(String PostId) {
        Post_Id = PostId;
    }
    public String getPost_Id() {
        return Post_Id;
    }

    public String getPost_username() {
        return post_username;
    }

    public void setPost_username(String post_username) {
        this.post_username = post_username;
    }
}
