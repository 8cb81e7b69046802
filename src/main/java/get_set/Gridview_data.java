/*
 * A plain holder with one getter and setter per value. Each value is set and read back unchanged,
 * with no checks, defaults or parsing, so a field that was never set reads null.
 */
package get_set;

/**
 * One order row of the home lists: the item, the other party and the rental period.
 */
public class Gridview_data {
    /**
     * Every value, ids and dates included, is kept as a string; turning one into a number or a
     * date is left to the caller.
     */
    private String ItemName, UserName, OrderStatusId, StartTime, EndDate, EmailId, MobileNo, ImageUrl, ProductId, UserId;

    public String getItemName() {
        return ItemName;
    }

    public void setItemName(String itemName) {
        ItemName = itemName;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getOrderStatusId() {
        return OrderStatusId;
    }

    public void setOrderStatusId(String orderStatusId) {
        OrderStatusId = orderStatusId;
    }

    /**
     * StartTime and EndDate mark the ends of the period and are stored as given, so any formatting
     * is done where they are shown.
     */
    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public String getEndDate() {
        return EndDate;
    }

    public void setEndDate(String endDate) {
        EndDate = endDate;
    }

    public String getEmailId() {
        return EmailId;
    }

    public void setEmailId(String emailId) {
        EmailId = emailId;
    }

    public String getMobileNo() {
        return MobileNo;
    }

    public void setMobileNo(String mobileNo) {
        MobileNo = mobileNo;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    /**
     * On approval rows this holds the order id that ConfirmOrder sends.
     */
    public String getProductId() {
        return ProductId;
    }

    public void setProductId(String productId) {
        ProductId = productId;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }
}
