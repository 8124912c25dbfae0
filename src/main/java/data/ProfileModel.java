package data;

/**
 * One profile field: a title, its value and, for contact fields, the phone number to call.
 */
public class ProfileModel {

    private String title, value, phone;

    public ProfileModel() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
