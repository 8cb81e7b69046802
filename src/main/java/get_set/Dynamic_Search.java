/*
 * Plain holder for a submission date string and two string arrays, each with a public field plus a
 * getter and setter that read or replace it directly.
 */
package get_set;

public class Dynamic_Search {
    public String Submited_dt;
    public String[] Form_Field_Value ,Form_Field_Value_Id;

    public String getSubmited_dt() {
        return Submited_dt;
    }

    public void setSubmited_dt(String submited_dt) {
        Submited_dt = submited_dt;
    }

    public String[] getForm_Field_Value_Id() {
        return Form_Field_Value_Id;
    }

    /**
     * Stores the caller's array itself rather than a copy, so later changes the caller makes to
     * its elements are seen through this object and its getter.
     */
    public void setForm_Field_Value_Id(String[] form_Field_Value_Id) {
        Form_Field_Value_Id = form_Field_Value_Id;
    }

    public String[] getForm_Field_Value() {
        return Form_Field_Value;
    }

    public void setForm_Field_Value(String[] form_Field_Value) {
        Form_Field_Value = form_Field_Value;
    }

}
